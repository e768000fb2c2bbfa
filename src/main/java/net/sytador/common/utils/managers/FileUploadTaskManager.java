/*
 * Builds upload options as a URL-encoded query string and posts each file as multipart
 * "attachFile" through one shared AsyncHttpClient with a 60-second timeout. getFixedParams
 * assembles the options from the camera CallbackData, buildUploadUrl encodes them, and
 * requestUploadFile sends. For image batches, uploadImage starts the next file from inside the
 * previous file's response callback, so at most one request per batch is in flight. The batch
 * state (cancel flag, current request handle, listener) lives in singleton fields that
 * cancelUploadImages reads, so they describe only the latest batch. Content-scheme entries are
 * first copied into the cache directory and that copy is deleted once its request ends.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.FileUploadResultMap;

/**
 * Uploads the camera module's images and videos to the file upload server as multipart
 * "attachFile" posts. The upload options go in the query string; the server answers with
 * "key:value" pairs (FileUploadResultMap). Images are sent one after another.
 */
public class FileUploadTaskManager {

    /**
     * onResult fires once per list entry, unreadable entries included, so the last call has index
     * equal to total before onComplete.
     */
    public interface FilesUploadListener {
        /**
         * @param index    how many files are done, this one included
         * @param response the parsed answer, or null when this file failed
         */
        void onResult(int total, int index, HashMap<?, ?> response);

        /**
         * Also called straight away for an empty list, since index 0 already reaches total 0.
         */
        void onComplete();

        /**
         * Only cancelUploadImages fires this, and it still does so after onComplete, because the
         * listener field is not cleared when a batch completes.
         */
        void onCancel();
    }

    static final String UPLOAD_URL = "http://upload.example/FileUpload/Upload.aspx";
    /**
     * 60 * 1000 = 60,000 ms, set once on the shared client.
     */
    private static final int TIME_OUT_MS = 60 * 1000;
    /**
     * Equals 4 × 1024 × 1024; sent as the size option when the callback data gives no positive
     * file size for an image.
     */
    private static final String DEFAULT_IMAGE_SIZE = "4194304";
    /**
     * Checked against the lower-cased name with a leading dot, so "CLIP.MP4" matches but a file
     * named just "mp4" does not.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "m4v"};

    private static FileUploadTaskManager sInstance;
    private final Context mContext;
    private final AsyncHttpClient mClient;
    private RequestHandle mImageRequest;
    private FilesUploadListener mImageListener;
    private boolean mImagesCanceled;

    private FileUploadTaskManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mClient = new AsyncHttpClient();
        mClient.setTimeout(TIME_OUT_MS);
    }

    public static synchronized FileUploadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileUploadTaskManager(context);
        }
        return sInstance;
    }

    /**
     * A missing file is false whatever its name.
     */
    public static boolean isSupportVideoFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (String ext : VIDEO_EXTENSIONS) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The upload address; on the test API's host while the test-API setting is set.
     */
    public static String getUploadUrl() {
        // When no test API is set, getHost returns its argument and the address stays as it is.
        return UPLOAD_URL.replace("http://upload.example", getHost("http://upload.example"));
    }

    /**
     * The host (upload host, or the host that serves the uploaded files); the test API's host
     * while the test-API setting is set.
     */
    public static String getHost(String host) {
        String testApi = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
        return TextUtils.isEmpty(testApi) ? host : testApi.replaceFirst("^([a-z]+://[^/]+).*$", "$1");
    }

    /**
     * Pairs are encoded as UTF-8 in list order, so a folder of "a b" is sent as "folder=a+b".
     */
    static String buildUploadUrl(List<ParamData> params) {
        StringBuilder builder = new StringBuilder(getUploadUrl()).append('?');
        for (int i = 0; i < params.size(); i++) {
            ParamData param = params.get(i);
            if (i > 0) {
                builder.append('&');
            }
            try {
                builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every JVM supports UTF-8, so this only turns the checked exception into an
                // unchecked one.
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }

    /**
     * Posts one file with the given upload options.
     */
    public RequestHandle requestUploadFile(ArrayList<ParamData> params, File file, AsyncHttpResponseHandler responseHandler) {
        RequestParams httpParams = new RequestParams();
        try {
            httpParams.put("attachFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The user agent is set on the shared client, so it also applies to every later request
        // made through it.
        mClient.setUserAgent(AppUtils.getCustomUserAgent(mContext));
        // The returned handle is what cancelUploadImages uses to stop an image upload.
        return mClient.post(mContext, buildUploadUrl(params), httpParams, responseHandler);
    }

    /**
     * The option order is fixed, and extras from the callback data come last.
     */
    private ArrayList<ParamData> getFixedParams(CallbackData callbackData, boolean isVideo) {
        ArrayList<ParamData> params = new ArrayList<>();
        String size = DEFAULT_IMAGE_SIZE;
        if (callbackData != null) {
            // A video's limit is its file size setting as the app checks it (0: none).
            if (isVideo || callbackData.getFileSize() > 0) {
                // Images use the callback size only when positive (fileSize 0 keeps "4194304");
                // videos always use it, so 0 is sent as "0".
                size = String.valueOf(callbackData.getFileSize());
            }
        }
        params.add(new ParamData("size", size));
        params.add(new ParamData("ext", isVideo ? "video" : "image"));
        params.add(new ParamData("folder", callbackData == null ? "" : callbackData.getFolder()));
        params.add(new ParamData("date", "daily"));
        params.add(new ParamData("basepath", callbackData == null ? "" : callbackData.getBasePath()));
        params.add(new ParamData("callback", callbackData == null ? "" : callbackData.getCallback()));
        params.add(new ParamData("width", callbackData == null ? "" : callbackData.getWidth()));
        params.add(new ParamData("height", callbackData == null ? "" : callbackData.getHeight()));
        params.add(new ParamData("quality", "80"));
        // The key is made when the options are built; an image batch builds them once, so all its
        // files share one key.
        params.add(new ParamData("key", getImageParamKey()));
        params.add(new ParamData("result_flag", "STRING"));
        params.add(new ParamData("commitYn", "N"));
        params.add(new ParamData("upload_channel", "MB"));
        if (isVideo) {
            params.add(new ParamData("video_encoded", callbackData != null && callbackData.isVideoEncoded() ? "Y" : "N"));
        }
        String siteCode = AppInitializer.sApplicationInfo == null ? null : AppInitializer.sApplicationInfo.getContentsSiteCode();
        // Upper-casing with Locale.ENGLISH keeps the code the same on devices whose default locale
        // changes letters such as "i"; empty when application info is not set yet.
        params.add(new ParamData("svc_nation_cd", siteCode == null ? "" : siteCode.toUpperCase(Locale.ENGLISH)));
        if (callbackData != null) {
            // Extras follow the fixed options, so a repeated key is sent twice in the query.
            params.addAll(callbackData.getExtPrams());
        }
        return params;
    }

    /**
     * The upload key: the current time, DES-encrypted; empty if encryption fails.
     */
    private static String getImageParamKey() {
        try {
            // The time uses the device's default time zone and is prefixed with "Shop:" before
            // encryption.
            String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            return CryptDES.encryptByKey(String.format("Shop:%s", date), "CHANGEME");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the client, whose cancelRequests stops the upload.
     */
    public AsyncHttpClient requestUploadVideoFileFixedParams(CallbackData callbackData, File file, AsyncHttpResponseHandler responseHandler) {
        // The request handle is dropped; the caller stops this upload through the returned shared
        // client.
        requestUploadFile(getFixedParams(callbackData, true), file, responseHandler);
        return mClient;
    }

    /**
     * Uploads the images in order; the listener hears of each, then onComplete, or onCancel
     * after cancelUploadImages.
     */
    public void requestUploadImagesFixedParams(CallbackData callbackData, ArrayList<String> uriList, FilesUploadListener listener) {
        // The flag is reset before starting so an earlier cancel does not stop the new batch, and
        // the listener is kept for cancelUploadImages.
        mImagesCanceled = false;
        mImageListener = listener;
        // The options are built once and reused for every image of the batch.
        uploadImage(getFixedParams(callbackData, false), uriList, 0, listener);
    }

    private void uploadImage(final ArrayList<ParamData> params, final ArrayList<String> uriList, final int index,
                             final FilesUploadListener listener) {
        // After a cancel the chain stops without onResult or onComplete.
        if (mImagesCanceled) {
            return;
        }
        final int total = uriList.size();
        if (index >= total) {
            mImageRequest = null;
            listener.onComplete();
            return;
        }
        final File file = toFile(uriList.get(index));
        // Only content-scheme entries were copied by toFile, so only those copies are deleted
        // below; a path the caller passed is never deleted.
        final boolean copied = "content".equals(Uri.parse(uriList.get(index)).getScheme());
        if (file == null) {
            // An unreadable entry is reported as a failure and skipped at once, without a request.
            listener.onResult(total, index + 1, null);
            uploadImage(params, uriList, index + 1, listener);
            return;
        }
        // The next image starts only from this handler's success or failure callback, which keeps
        // the batch in list order.
        mImageRequest = requestUploadFile(params, file, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The copy is deleted before the cancel check, so it is removed even when the
                // batch was canceled meanwhile.
                if (copied) {
                    file.delete();
                }
                if (mImagesCanceled) {
                    return;
                }
                HashMap<String, Object> response = null;
                // An empty body gives a null response, the same as a failure.
                if (responseBody != null && responseBody.length > 0) {
                    // The body is decoded as UTF-8 and parsed into the server's key:value pairs.
                    response = new HashMap<String, Object>(new FileUploadResultMap(new String(responseBody, StandardCharsets.UTF_8)));
                }
                listener.onResult(total, index + 1, response);
                uploadImage(params, uriList, index + 1, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (copied) {
                    file.delete();
                }
                if (mImagesCanceled) {
                    return;
                }
                // A failed file does not stop the batch; the next one is started.
                listener.onResult(total, index + 1, null);
                uploadImage(params, uriList, index + 1, listener);
            }

            @Override
            public void onCancel() {
                // On cancel only the copy is deleted; the listener hears of it from
                // cancelUploadImages.
                if (copied) {
                    file.delete();
                }
            }
        });
    }

    public void cancelUploadImages() {
        // Set first so callbacks that arrive after the cancel return without notifying or
        // continuing.
        mImagesCanceled = true;
        if (mImageRequest != null) {
            // true allows the running request thread to be interrupted.
            mImageRequest.cancel(true);
            mImageRequest = null;
        }
        if (mImageListener != null) {
            mImageListener.onCancel();
            // Cleared so a second call does not notify again.
            mImageListener = null;
        }
    }

    /**
     * A file path, a file:// uri, or a content:// uri (copied to the cache first).
     */
    private File toFile(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        if ("content".equals(uri.getScheme())) {
            // nanoTime gives each copy its own name in the cache directory.
            File target = new File(mContext.getCacheDir(), "upload_" + System.nanoTime());
            try {
                InputStream in = mContext.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // Both streams are closed in finally, on a failed copy as well.
                    out.close();
                    in.close();
                }
                return target;
            } catch (Exception e) {
                // Any failure, including a provider that cannot be opened, yields null, which
                // uploadImage reports as a failed entry.
                e.printStackTrace();
                return null;
            }
        }
        // A file uri uses its path; anything else is taken as a plain path, and a missing file
        // gives null.
        File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : uriString);
        return file.exists() ? file : null;
    }
}
