package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Intro banner images, one file per ship-to nation, downloaded in the background for a later
 * start, and the time the intro was last skipped: after a skip the banner is not shown again for
 * a day. The pass time is the one IntroDataManager reads (same file and key).
 */
public class IntroImageManager {

    private static final String DIR_NAME = "intro";
    private static final String INTRO_PASS_TIME = "introPassTime";
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    private static IntroImageManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPref;

    private IntroImageManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized IntroImageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IntroImageManager(context);
        }
        return sInstance;
    }

    private File getIntroImageFile(String nation) {
        return new File(new File(mContext.getFilesDir(), DIR_NAME), "intro_" + nation);
    }

    public boolean hasContents(String nation) {
        return !TextUtils.isEmpty(nation) && getIntroImageFile(nation).length() > 0;
    }

    public String getIntroImagePath(String nation) {
        return getIntroImageFile(nation).getAbsolutePath();
    }

    public void setIntroPassTimeMs(long timeMs) {
        mPref.edit().putLong(INTRO_PASS_TIME, timeMs).commit();
    }

    /**
     * True when the intro was never skipped or was skipped 24 hours ago or more.
     */
    public boolean isPassedOneDay() {
        long passTime = mPref.getLong(INTRO_PASS_TIME, 0L);
        return System.currentTimeMillis() - passTime >= ONE_DAY_MS;
    }

    /**
     * Downloads the image on a worker thread; the file appears only when complete.
     */
    public void downloadIntroImage(final String url, final String nation) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(nation)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, getIntroImageFile(nation));
            }
        }).start();
    }

    static boolean download(String url, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
