/*
 * Keeps a text log of reports on the device and packs it for mailing. getInstance gives the one
 * shared Logger, and init must come first: until it sets the context nothing is written and the
 * folder methods return empty or do nothing. Each report goes to Android's log at once. While the
 * mode allows writing, the report is also appended with a timestamp to log.txt in today's folder,
 * and the day's first entry is preceded by the header built in init. Day folders can be listed
 * newest first, zipped one at a time or all together, pruned by age or deleted, and their zips
 * attached to a mail through sendMail.
 */
package net.sytador.qlibrary.Log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's report log: reports are appended to a file in a folder a day under the app's files
 * (qlog/yyyyMMdd/log.txt). A folder can be zipped and mailed. Log mode "0" or "off" stops writing.
 */
public class Logger {
    private static final String TAG = "Logger";
    private static final String ROOT = "qlog";
    private static final String ALL = "All";
    /** Folders older than this many days are removed by cleanAll. */
    static final int KEEP_DAYS = 7;

    /**
     * Created lazily by getInstance and shared by every caller, so init and setMode affect all of
     * them.
     */
    private static Logger sInstance;

    private Context mContext;
    private String mMode = "";
    private String mHeader = "";

    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public void init(Context context, String logMode, String openApiUrl, String apiKey, String versionName,
                     String userInfo, String appNo, String userAgent) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mMode = logMode == null ? "" : logMode;
        // Written once per day file, ahead of its first entry; the api key given to init is not
        // part of it.
        mHeader = "version=" + versionName + " appNo=" + appNo + " api=" + openApiUrl + "\nuser=" + userInfo
                + "\nua=" + userAgent + "\n";
    }

    public void setMode(String logMode) {
        mMode = logMode == null ? "" : logMode;
    }

    /**
     * An empty mode, as before init or after a null mode, counts as writing; only "0", or "off" in
     * any case, stops it.
     */
    private boolean isWriting() {
        return mContext != null && !"0".equals(mMode) && !"off".equalsIgnoreCase(mMode);
    }

    private File rootDir() {
        return new File(mContext.getFilesDir(), ROOT);
    }

    private File todayDir() {
        // The folder name is the date as yyyyMMdd in the device's default time zone, so entries
        // move to a new folder at local midnight.
        return new File(rootDir(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /**
     * Writes one report. sendNow and withLogFiles are noted in the entry; the report stays in the
     * day's log until it is mailed.
     */
    public void report(boolean sendNow, String tag, int level, String title, String detail, boolean withLogFiles) {
        // Goes to Android's log even while file writing is off; a null tag becomes "Logger" here,
        // while the file entry shows it as "null".
        Log.println(level, tag == null ? TAG : tag, title + "\n" + detail);
        append("[" + levelName(level) + "] " + tag + (sendNow ? " (send)" : "") + (withLogFiles ? " (files)" : "")
                + "\n" + title + "\n" + detail + "\n");
    }

    /** Writes one report and keeps html beside it in its own file. */
    public void reportFile(int level, String tag, String detail, String html) {
        String name = "page_" + new SimpleDateFormat("HHmmss_SSS", Locale.US).format(new Date()) + ".html";
        append("[" + levelName(level) + "] " + tag + " -> " + name + "\n" + detail + "\n");
        // The entry goes through append, which checks isWriting itself, so the html file needs its
        // own check.
        if (isWriting()) {
            write(new File(todayDir(), name), html == null ? "" : html, false);
        }
    }

    /** Writes message as a report and zips every log folder into one file beside them. */
    public File reportWithAllLogFile(String message) {
        append("[REPORT] " + message + "\n");
        // Refresh is set, so All.zip in the log root is always rebuilt and includes the message
        // just appended; before init this returns null.
        return mContext == null ? null : getLogZipFile(ALL, true);
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.ERROR: return "E";
            case Log.WARN: return "W";
            case Log.INFO: return "I";
            case Log.DEBUG: return "D";
            // Other levels, such as Log.VERBOSE, show as their number, here "2".
            default: return String.valueOf(level);
        }
    }

    /**
     * Synchronized so entries from several threads are not interleaved; the header is added only
     * when log.txt does not exist yet, that is, for the day's first entry.
     */
    private synchronized void append(String entry) {
        if (!isWriting()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        File file = new File(todayDir(), "log.txt");
        write(file, (file.exists() ? "" : mHeader) + time + " " + entry, true);
    }

    private static void write(File file, String text, boolean append) {
        // Creates the day folder on first use; an IOException is logged and dropped, so callers
        // never see it.
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            w.write(text);
        } catch (IOException e) {
            Log.e(TAG, "log write failed", e);
        }
    }

    /** The names of the day folders, newest first. */
    public List<String> getLogDirList() {
        List<String> names = new ArrayList<>();
        if (mContext == null) {
            return names;
        }
        // Only folders are listed, so the .zip files in the same root are left out.
        File[] dirs = rootDir().listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                names.add(dir.getName());
            }
        }
        // The yyyyMMdd names have a fixed width, so descending string order puts the newest day
        // first.
        names.sort((a, b) -> b.compareTo(a));
        return names;
    }

    public void delete(String dirName) {
        if (mContext != null) {
            deleteRecursive(new File(rootDir(), dirName));
            // The folder's zip, which getLogZipFile keeps beside it, is removed as well.
            new File(rootDir(), dirName + ".zip").delete();
        }
    }

    public void deleteAll() {
        if (mContext != null) {
            deleteRecursive(rootDir());
        }
    }

    /** Removes the day folders older than KEEP_DAYS days. */
    public void cleanAll() {
        if (mContext == null) {
            return;
        }
        // 7 days is 604,800,000 ms. The day name of that instant is the oldest one kept, and
        // because names sort like dates, any folder whose name compares lower is deleted.
        String oldest = new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(new Date(System.currentTimeMillis() - KEEP_DAYS * 24L * 60 * 60 * 1000));
        for (String name : getLogDirList()) {
            if (name.compareTo(oldest) < 0) {
                delete(name);
            }
        }
    }

    /**
     * A zip of one day folder, or of all of them for "All". An existing zip is reused unless
     * refresh is set.
     */
    public File getLogZipFile(String dirName, boolean refresh) {
        // For "All" this is All.zip in the root; for a day folder D it is D.zip beside D.
        File zip = new File(rootDir(), dirName + ".zip");
        if (zip.exists() && !refresh) {
            return zip;
        }
        // Entries are named folder/file, which keeps same-named files of different days apart in
        // the combined zip; subfolders are not read.
        List<String> dirs = ALL.equals(dirName) ? getLogDirList() : Arrays.asList(dirName);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (String dir : dirs) {
                File[] files = new File(rootDir(), dir).listFiles(File::isFile);
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    out.putNextEntry(new ZipEntry(dir + "/" + f.getName()));
                    try (FileInputStream in = new FileInputStream(f)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            // The zip file is still returned after a failure and may then be incomplete.
            Log.e(TAG, "log zip failed", e);
        }
        return zip;
    }

    /** Opens a mail chooser with the given files attached. */
    public void sendMail(Activity activity, String[] to, String subject, String body, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
        if (attachments != null) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        // Lets the app that receives the mail read the attached content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    private static void deleteRecursive(File file) {
        // Children are removed first, because a folder can only be deleted once it is empty;
        // failures are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
