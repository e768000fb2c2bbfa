package net.sytador.qlibrary.contents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import net.sytador.qlibrary.Log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the app's contents: folders of JSON files (and their images) under the app's files, one
 * set a service nation. The bundled default archive is installed once (again after a reset), each
 * folder's version is kept in {@link ContentsPreferenceManager}, and a file is handed to the
 * caller's listener. When a request queue and an open API URL are configured, the API
 * (GetContentsVersion2) is asked whether a folder has a newer version; a newer archive is fetched,
 * installed, and the listener is called a second time with it (so is the listener of each other
 * file of that contents loaded while the check is on its way).
 */
public class ContentsManager {
    private static final String TAG = "ContentsManager";
    private static final String API_CONTENTS_VERSION = "GetContentsVersion2";
    /** A folder's version is asked for at most once in this time, unless the sync time is reset. */
    static final long SERVER_SYNC_INTERVAL_MS = 10 * 60 * 1000L;

    public static boolean sShowErrorLog = false;

    private static ContentsManager sInstance;

    private ContentsManagerConfiguration mConfig;
    private String mUserAgent = "";
    private String mNation;
    private boolean mEnableServerVersionRequest = true;
    private boolean mContentsInstalled = false;
    private final Map<String, Long> mSyncTimes = new HashMap<>();
    /** Per contents whose server check is on its way, the loads of it that wait for the check's outcome. */
    private final Map<String, List<Runnable>> mPendingLoads = new HashMap<>();
    /** Per contents whose server check is on its way, the owner of that check. */
    private final Map<String, Object> mCheckOwners = new HashMap<>();
    private final Map<Object, Boolean> mOwners = new WeakHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Told once the default archive is installed, or found installed, or failed. */
    public interface OnDefaultContentsInitializeListener {
        void onInitialized(boolean isSuccess);
    }

    public static synchronized ContentsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContentsManager();
        }
        return sInstance;
    }

    public void init(ContentsManagerConfiguration config, String userAgent) {
        mConfig = config;
        mUserAgent = userAgent == null ? "" : userAgent;
    }

    private Context context() {
        if (mConfig == null) {
            throw new IllegalStateException("ContentsManager.init was not called");
        }
        return mConfig.context;
    }

    private synchronized ContentsPreferenceManager prefs() {
        ContentsPreferenceManager prefs = ContentsPreferenceManager.getInstance();
        if (prefs == null || (mNation != null && !mNation.equalsIgnoreCase(prefs.getNation()))) {
            prefs = ContentsPreferenceManager.newInstance(context(), mNation != null ? mNation : "");
        }
        return prefs;
    }

    private File contentsRoot() {
        String nation = mNation != null ? mNation : prefs().getNation();
        return new File(new File(context().getFilesDir(), mConfig.defaultContentsDir), nation.toLowerCase());
    }

    File getInstalledFile(String contentsName, String fileName) {
        return new File(new File(contentsRoot(), contentsName), fileName);
    }

    /**
     * Chooses the nation whose contents are used from now on. With needReset, that nation's
     * installed contents and versions are removed, so the default archive is installed again.
     */
    public void resetContentsBeforeInitDefaultZip(String nation, boolean needReset) {
        String previousNation = mNation;
        mNation = nation == null ? "" : nation.toLowerCase();
        if (needReset || !mNation.equals(previousNation)) {
            initializeServerVersionSyncTime();
        }
        if (needReset) {
            ContentsUtils.deleteRecursive(contentsRoot());
            prefs().clear();
            ContentsCacheHelper.INSTANCE.clearCache();
            mContentsInstalled = false;
        }
    }

    /**
     * Installs the asset zipName unless it is already installed for this nation. The archive holds
     * one folder a contents and the version list (the configured contentsVersionFileName). A
     * bundled folder replaces an installed one only when its version is not older.
     */
    public void initializeContentsWithDefaultZip(String zipName, Object owner, final OnDefaultContentsInitializeListener listener) {
        boolean success;
        ContentsPreferenceManager prefs = prefs();
        File root = contentsRoot();
        if (zipName.equals(prefs.getInstalledDefaultZip()) && root.isDirectory()) {
            success = true;
        } else {
            success = installDefaultZip(zipName, prefs, root);
        }
        mContentsInstalled = success;
        final boolean result = success;
        if (listener != null) {
            mMainHandler.post(() -> listener.onInitialized(result));
        }
    }

    private boolean installDefaultZip(String zipName, ContentsPreferenceManager prefs, File root) {
        File temp = new File(root.getParentFile(), "." + root.getName() + "_default");
        ContentsUtils.deleteRecursive(temp);
        ContentsInitInfoList.ContentsInitInfo current = new ContentsInitInfoList.ContentsInitInfo(zipName, "", null);
        try (InputStream in = context().getAssets().open(zipName)) {
            ContentsUtils.unzip(in, temp);
            ContentsInitInfoList versions = readVersionList(new File(temp, mConfig.contentsVersionFileName));
            root.mkdirs();
            for (ContentsInitInfoList.ContentsInitInfo info : versions) {
                current = info;
                File source = new File(temp, info.getContentsName());
                if (!source.isDirectory()
                        || ContentsUtils.compareVersion(info.getContentsVersion(), prefs.getVersion(info.getContentsName())) < 0) {
                    continue;
                }
                File target = new File(root, info.getContentsName());
                ContentsUtils.deleteRecursive(target);
                if (!source.renameTo(target)) {
                    throw new IOException("Cannot move " + source + " to " + target);
                }
                prefs.setVersion(info.getContentsName(), info.getContentsVersion());
            }
            prefs.setInstalledDefaultZip(zipName);
            ContentsCacheHelper.INSTANCE.clearCache();
            return true;
        } catch (Exception e) {
            reportCopyError(e, current);
            return false;
        } finally {
            ContentsUtils.deleteRecursive(temp);
        }
    }

    private ContentsInitInfoList readVersionList(File file) throws IOException {
        ContentsInitInfoList list = null;
        if (file.isFile()) {
            list = new Gson().fromJson(ContentsUtils.readContentsFile(null, file.getPath()), ContentsInitInfoList.class);
        }
        return list != null ? list : new ContentsInitInfoList();
    }

    private void reportCopyError(Exception e, ContentsInitInfoList.ContentsInitInfo info) {
        QLog.e(TAG, "contents copy failed: " + info + " " + e);
        OnContentsDownCopyErrorListener listener = mConfig != null ? mConfig.downCopyErrorListener : null;
        if (listener == null) {
            return;
        }
        String message = String.valueOf(e.getMessage());
        if (message.contains("ENOSPC") || message.toLowerCase().contains("no space left")) {
            listener.onNoSpaceLeftOnDevice(message);
        } else {
            listener.onFail(e, info);
        }
    }

    public boolean isContestsInstalled() {
        return mContentsInstalled;
    }

    public void setEnableServerVersionRequest(boolean enable) {
        mEnableServerVersionRequest = enable;
    }

    /** The next load of each contents asks the server again. */
    public synchronized void initializeServerVersionSyncTime() {
        mSyncTimes.clear();
    }

    /** Sets the stored version; "0" makes the next server check fetch the contents again. */
    public synchronized void setLocalVersion(String contentsName, String version) {
        prefs().setVersion(contentsName, version);
        mSyncTimes.remove(contentsName);
    }

    /** Every installed contents gets version "0", so each is fetched again on its next load. */
    public synchronized void clearContentsVersion() {
        ContentsPreferenceManager prefs = prefs();
        for (String name : prefs.getVersions().keySet()) {
            prefs.setVersion(name, "0");
        }
        mSyncTimes.clear();
        ContentsCacheHelper.INSTANCE.clearCache();
    }

    /** Removes every installed contents of the nation; the default archive is installed again. */
    public synchronized void clearAllContents() {
        ContentsUtils.deleteRecursive(contentsRoot());
        prefs().clear();
        mSyncTimes.clear();
        ContentsCacheHelper.INSTANCE.clearCache();
        mContentsInstalled = false;
    }

    /** One line a contents, "name : version", after the nation and the installed archive. */
    public String getContentsVersionInfo() {
        ContentsPreferenceManager prefs = prefs();
        StringBuilder sb = new StringBuilder();
        sb.append("Nation : ").append(prefs.getNation()).append('\n');
        sb.append("Default : ").append(prefs.getInstalledDefaultZip()).append('\n');
        for (Map.Entry<String, String> e : prefs.getVersions().entrySet()) {
            sb.append(e.getKey()).append(" : ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    /** Drops the pending answers for owner: its listeners are not called any more. */
    public void unRegisterCallbackObj(Object owner) {
        synchronized (mOwners) {
            mOwners.remove(owner);
        }
        if (mConfig != null && mConfig.requestQueue != null && owner != null) {
            mConfig.requestQueue.cancelAll(owner);
            // the loads that waited for its cancelled checks keep what they have
            List<String> cancelled = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<String, Object> check : mCheckOwners.entrySet()) {
                    if (check.getValue() == owner) {
                        cancelled.add(check.getKey());
                    }
                }
            }
            for (String contentsName : cancelled) {
                finishServerCheck(contentsName);
            }
        }
    }

    /** Reloads the multi-language tables in use, asking the server for newer ones. */
    public void updateMultiLangWithCache() {
        for (final String table : ContentsMultiLangCacheHelper.INSTANCE.getLoadedTables()) {
            getContentsDirPath(ContentsMultiLangCacheHelper.INSTANCE, table, ContentsMultiLangCacheHelper.FILE_NAME,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLast, int count, ContentsLoadData data, T obj) {
                            ContentsMultiLangCacheHelper.INSTANCE.reload(table, data.getContentsPath());
                        }
                    });
        }
    }

    public void getContentsDeserializeObject(Object owner, String contentsName, String fileName, Class<?> type, OnContentsManagerListener listener) {
        load(owner, contentsName, null, fileName, type, listener, true);
    }

    /** Like getContentsDeserializeObject, without asking the server. */
    public void getContentsDeserializeObjectWithoutUpdate(Object owner, String contentsName, String fileName, Class<?> type, OnContentsManagerListener listener) {
        load(owner, contentsName, null, fileName, type, listener, false);
    }

    /** The file of one gender lies in a sub-folder named by it; an empty gender means none. */
    public void getContentsDeserializeObjectWithGender(Object owner, String contentsName, String fileName, String gender, Class<?> type, OnContentsManagerListener listener) {
        load(owner, contentsName, gender, fileName, type, listener, true);
    }

    /** Hands over the file's path and folder only; parsingObject is null. */
    public void getContentsDirPath(Object owner, String contentsName, String fileName, OnContentsManagerListener listener) {
        load(owner, contentsName, null, fileName, null, listener, true);
    }

    public void getContentsDirPathWithGender(Object owner, String contentsName, String fileName, String gender, OnContentsManagerListener listener) {
        load(owner, contentsName, gender, fileName, null, listener, true);
    }

    private void load(Object owner, String contentsName, String gender, String fileName, Class<?> type,
                      OnContentsManagerListener listener, boolean update) {
        synchronized (mOwners) {
            mOwners.put(owner, Boolean.TRUE);
        }
        boolean askServer = update && startServerCheck(owner, contentsName);
        // another file of a contents whose check is on its way is handed over again once the check is done
        boolean waiting = update && !askServer && waitForServerCheck(contentsName, () -> {
            ContentsLoadData last = localData(contentsName, gender, fileName, true);
            deliver(owner, listener, true, 2, last, parse(last, type));
        });
        ContentsLoadData data = localData(contentsName, gender, fileName, !askServer && !waiting);
        deliver(owner, listener, !askServer && !waiting, 1, data, parse(data, type));
        if (askServer) {
            requestServerVersion(owner, contentsName, gender, fileName, type, listener);
        }
    }

    private synchronized boolean waitForServerCheck(String contentsName, Runnable whenDone) {
        List<Runnable> pending = mPendingLoads.get(contentsName);
        if (pending != null) {
            pending.add(whenDone);
        }
        return pending != null;
    }

    private void finishServerCheck(String contentsName) {
        List<Runnable> pending;
        synchronized (this) {
            pending = mPendingLoads.remove(contentsName);
            mCheckOwners.remove(contentsName);
        }
        if (pending != null) {
            for (Runnable load : pending) {
                load.run();
            }
        }
    }

    private synchronized boolean startServerCheck(Object owner, String contentsName) {
        if (!mEnableServerVersionRequest || mConfig == null || mConfig.requestQueue == null
                || TextUtils.isEmpty(mConfig.openApiUrl) || mPendingLoads.containsKey(contentsName)) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long last = mSyncTimes.get(contentsName);
        if (last != null && now - last < SERVER_SYNC_INTERVAL_MS) {
            return false;
        }
        mSyncTimes.put(contentsName, now);
        mPendingLoads.put(contentsName, new ArrayList<>());
        mCheckOwners.put(contentsName, owner);
        return true;
    }

    private ContentsLoadData localData(String contentsName, String gender, String fileName, boolean isLast) {
        File dir = new File(contentsRoot(), contentsName);
        if (!TextUtils.isEmpty(gender)) {
            dir = new File(dir, gender);
        }
        File file = new File(dir, fileName);
        return new ContentsLoadData(contentsName, prefs().getVersion(contentsName), dir.getPath() + File.separator,
                file.isFile() ? file.getPath() : "", isLast);
    }

    private Object parse(ContentsLoadData data, Class<?> type) {
        if (type == null || TextUtils.isEmpty(data.getContentsPath())) {
            return null;
        }
        try {
            String text = ContentsCacheHelper.INSTANCE.get(data.getContentsPath(), data.getContentsVersion());
            if (text == null) {
                text = ContentsUtils.readContentsFile(null, data.getContentsPath());
                ContentsCacheHelper.INSTANCE.put(data.getContentsPath(), data.getContentsVersion(), text);
            }
            return new Gson().fromJson(text, type);
        } catch (Exception e) {
            showError("Contents parse error : " + data.getContentsPath() + " " + e.getMessage());
            return null;
        }
    }

    private void showError(final String message) {
        QLog.e(TAG, message);
        if (sShowErrorLog && mConfig != null) {
            mMainHandler.post(() -> Toast.makeText(mConfig.context, message, Toast.LENGTH_LONG).show());
        }
    }

    private void deliver(final Object owner, final OnContentsManagerListener listener, final boolean isLast,
                         final int count, final ContentsLoadData data, final Object parsed) {
        mMainHandler.post(() -> {
            boolean registered;
            synchronized (mOwners) {
                registered = mOwners.containsKey(owner);
            }
            if (registered && listener != null) {
                listener.onContentsLoaded(isLast, count, data, parsed);
            }
        });
    }

    private void requestServerVersion(final Object owner, final String contentsName, final String gender, final String fileName,
                                      final Class<?> type, final OnContentsManagerListener listener) {
        final String localVersion = prefs().getVersion(contentsName);
        JSONObject body = new JSONObject();
        try {
            body.put("app_code", mConfig.appCode);
            body.put("contents_name", contentsName);
            body.put("contents_version", localVersion);
            body.put("nation", prefs().getNation());
            body.put("gender", TextUtils.isEmpty(gender) ? mConfig.gender : gender);
            body.put("key_value", mConfig.loginKeyValue);
            body.put("idfa", mConfig.idfa);
            body.put("adult_yn", mConfig.isAdult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = mConfig.openApiUrl + "/" + API_CONTENTS_VERSION + "?key=" + mConfig.apiKey;
        final Runnable finishUnchanged = () -> {
            ContentsLoadData data = localData(contentsName, gender, fileName, true);
            deliver(owner, listener, true, 2, data, parse(data, type));
            finishServerCheck(contentsName);
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            JSONObject result = response.optJSONObject("ResultObject");
            if (result == null) {
                result = response;
            }
            String serverVersion = result.optString("contents_version", "");
            String contentsUrl = result.optString("contents_url", "");
            if (ContentsUtils.compareVersion(serverVersion, localVersion) > 0 && !TextUtils.isEmpty(contentsUrl)) {
                ContentsInitInfoList.ContentsInitInfo info = new ContentsInitInfoList.ContentsInitInfo(contentsName, serverVersion, contentsUrl);
                download(owner, info, finishUnchanged);
            } else {
                finishUnchanged.run();
            }
        }, error -> {
            showError("Contents version request failed : " + contentsName + " " + error);
            finishUnchanged.run();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", mUserAgent);
                return headers;
            }
        };
        request.setTag(owner);
        mConfig.requestQueue.add(request);
    }

    private void download(Object owner, final ContentsInitInfoList.ContentsInitInfo info, final Runnable finish) {
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, info.getContentsUrl(), error -> {
            showError("Contents download failed : " + info + " " + error);
            finish.run();
        }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                installDownloaded(info, data);
                finish.run();
            }
        };
        request.setTag(owner);
        mConfig.requestQueue.add(request);
    }

    /** Unpacks a fetched archive over the contents folder and stores its version. */
    synchronized boolean installDownloaded(ContentsInitInfoList.ContentsInitInfo info, byte[] zip) {
        File root = contentsRoot();
        File temp = new File(root, "." + info.getContentsName() + "_download");
        try {
            ContentsUtils.deleteRecursive(temp);
            ContentsUtils.unzip(new ByteArrayInputStream(zip), temp);
            File target = new File(root, info.getContentsName());
            ContentsUtils.deleteRecursive(target);
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot move " + temp + " to " + target);
            }
            prefs().setVersion(info.getContentsName(), info.getContentsVersion());
            return true;
        } catch (Exception e) {
            reportCopyError(e, info);
            return false;
        } finally {
            ContentsUtils.deleteRecursive(temp);
        }
    }
}
