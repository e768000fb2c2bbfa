package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.qlibrary.Log.Logger;

/**
 * Traces the network path to the host of a page that failed to load (like traceroute: one ping
 * per hop with a growing TTL) on a worker thread, and reports the hops with the error.
 */
public class TracePath {

    static final int MAX_HOPS = 30;
    private static final Pattern HOP_PATTERN = Pattern.compile("[Ff]rom ([^\\s:]+)");
    private static final String TAG = "TracePath";

    protected final Context mContext;
    private final int mErrorCode;
    private final String mDescription;
    private final String mFailingUrl;

    public TracePath(Context context, int errorCode, String description, String failingUrl) {
        mContext = context;
        mErrorCode = errorCode;
        mDescription = description;
        mFailingUrl = failingUrl;
    }

    public void start() {
        final String host = getHost(mFailingUrl);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String trace = trace(host);
                report("TracePath : " + mErrorCode + " " + mDescription, "url : " + mFailingUrl + "\n" + trace);
            }
        }).start();
    }

    static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    protected static void report(String title, String message) {
        try {
            Logger.getInstance().report(false, TAG, Log.ERROR, title, message, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One line per hop, "ttl address" ("ttl *" when the hop does not answer), until the host
     * answers or MAX_HOPS is reached. Blocks: call it off the main thread.
     */
    static String trace(String host) {
        StringBuilder result = new StringBuilder("trace " + host + "\n");
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String output = ping(host, ttl);
            String hop = parseHop(output);
            result.append(ttl).append(' ').append(hop == null ? "*" : hop).append('\n');
            if (output != null && isReached(output)) {
                break;
            }
        }
        return result.toString();
    }

    /**
     * The address that answered, taken from a "From x" / "from x" line of ping's output.
     */
    static String parseHop(String pingOutput) {
        if (pingOutput == null) {
            return null;
        }
        Matcher matcher = HOP_PATTERN.matcher(pingOutput);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Whether the host itself answered ("bytes from", not "Time to live exceeded").
     */
    static boolean isReached(String pingOutput) {
        return pingOutput.contains("bytes from");
    }

    private static String ping(String host, int ttl) {
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
            return output.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
