/*
 * Sets up the app's shared services at startup: per-nation preference stores, crash reporting, the
 * app resource info, the contents manager and its default zip, the image loaders, the logger and
 * the Volley queue. init runs these in a fixed order because later steps read sApplicationInfo and
 * the preference singletons that earlier steps create. When the default zip install reports back,
 * its callback loads the Contents.json app info, replaces sApplicationInfo, updates the open API
 * URL, web controller and log mode, and starts push once. One instance is kept in sInstance, and
 * newInstance replaces it after a nation change, passing a listener that hears when that update
 * ends.
 */
package net.sytador.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CrashlyticsUtil;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.API;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsInitInfoList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;
import net.sytador.qlibrary.contents.ContentsPreferenceManager;
import net.sytador.qlibrary.contents.OnContentsDownCopyErrorListener;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AppInitializer {
    /**
     * Returned by getInstance; clearInstance nulls it and newInstance overwrites it, so a caller
     * still holding an earlier reference keeps using the earlier object.
     */
    private static AppInitializer sInstance;

    /**
     * Assigned only in initImageLoader, whose null check on this field keeps the loaders from
     * being configured twice by one instance.
     */
    private Qoo10ImageLoader mImageLoader;
    /**
     * Built on first use by either getUniversalDisplayImageOptions or
     * getUniversalDisplayNoDefaultImageOptions, so both return this same object.
     */
    private DisplayImageOptions mImageOption;
    private DisplayImageOptions mPlaceHolderOption;
    private ImageLoaderConfiguration mConfig;

    /**
     * Static, so it outlives clearInstance and newInstance; initAppInfo seeds it with the nation's
     * defaults and the Contents.json callback replaces it.
     */
    public static AppResourceInfoData sApplicationInfo;

    /**
     * Kept after initContentsManager so the contents callback can change the open API URL on the
     * live configuration.
     */
    private ContentsManagerConfiguration mContentsConfig;

    /**
     * False until the default zip callback runs, then holds the success flag that callback
     * received.
     */
    private boolean isContentsInstalled = false;
    /**
     * True only for instances built through the listener constructor; handed to
     * CommWebViewHolder.initWebController.
     */
    private boolean fromNationChange = false;


    /**
     * Notified from the default zip callback, so a listener set after that callback has run is
     * never called.
     */
    private API.OnCompleteListener mDefaultContentListener;
    /**
     * Called once when the app info update finishes and then cleared; also called from the catch
     * block if the contents request throws.
     */
    private API.OnCompleteListener mResourceInfoUpdateListener;

    /**
     * Keeps push setup and registration to a single run per instance even if the contents listener
     * fires more than once.
     */
    private boolean isPushServiceInitialized = false;

    public AppInitializer(Context context) {
        init(context);
    }

    /**
     * The listener and flag are set before init so the contents callback can see them; the test
     * URL and API are cleared only after init, so init itself still read the previous values.
     */
    public AppInitializer(Context context, API.OnCompleteListener listener) {
        mResourceInfoUpdateListener = listener;
        fromNationChange = true;
        init(context);

        DefaultDataManager.getInstance(context).setCurrentTestUrl("");
        DefaultDataManager.getInstance(context).setCurrentTestApi("");
    }

    /**
     * Builds the instance on the first call only; later calls ignore the context they are given.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AppInitializer(context);
        return sInstance;
    }

    /**
     * The next getInstance call builds a fresh instance and runs the whole of init again.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Always runs init, even when an instance already exists.
     */
    public static AppInitializer newInstance(Context context, API.OnCompleteListener listener) {
        sInstance = new AppInitializer(context, listener);
        return sInstance;
    }

    private void init(Context context) {
        WriteAccessLogger.startAppTime();
        // Runs first because the steps below read these preference singletons through getInstance.
        changePreferenceWithServiceNation(context);
        CrashlyticsUtil.initCrashlytics(context);
        // Must come before initContentsManager and initLogger, which read the sApplicationInfo set
        // here.
        initAppInfo(context);
        // The contents manager is configured before initDefaultContents hands it the default zip.
        initContentsManager(context);
        initDefaultContents(context);
        initImageLoader(context);
        initLogger(context);
        initVolleyManager(context);
        AppInformationManager.resetTimer();

        if (PreferenceManager.getInstance(context).hasBadgeUrl()) {
            AppUtils.broadcastBadgeCount(context, 1);
        }

        // Runs on its own thread, so the ad ID may not be stored yet when initContentsManager
        // reads it above.
        saveGoogleAdvertisingId(context);

        // A one-time disk cache wipe: the stored flag stops it from repeating on later launches.
        if (!DefaultDataManager.getInstance(context).isClearedUilDiskCache()) {
            Qoo10ImageLoader.getInstance().clearDiskCache();
            DefaultDataManager.getInstance(context).setClearedUilDiskCache();
        }
    }

    /**
     * Replaces each preference singleton with a new instance built from context instead of reusing
     * whatever was loaded before.
     */
    private void changePreferenceWithServiceNation(Context context) {
        PreferenceManager.newInstance(context);
        PreferenceLoginManager.newInstance(context);
        ImageSearchLogManager.newInstance(context);
        TodayViewDataManager.newInstance(context);
        PageLogPreference.newInstance(context);
    }

    /**
     * True when either the shopping main screen or the intro banner screen is running as a base
     * activity of this package.
     */
    public boolean isAppRunning(Context con) {
        return AppUtils.isBaseActivityRunning(con, con.getPackageName(), ShoppingMainActivity.class.getName())
                || AppUtils.isBaseActivityRunning(con, con.getPackageName(), IntroBannerActivity.class.getName());
    }

    /**
     * Any exception, including a missing package entry, is printed and swallowed, so the zip is
     * not installed and mDefaultContentListener is never called.
     */
    private void initDefaultContents(final Context con) {
        try {
            String last_Version_Name = PreferenceManager.getInstance(con).getVersionForContentsInitialize();
            PackageInfo info = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            String versionName = info.versionName;
            String contentsServiceNation = DefaultDataManager.getInstance(con).getServiceNationType(con).name().toLowerCase();

            // The second argument is true when the app version differs from the one stored by the
            // last install, e.g. stored "6.0.9" against current "6.1.0".
            ContentsManager.getInstance().resetContentsBeforeInitDefaultZip(contentsServiceNation, !(last_Version_Name.equals(versionName)));

            // Stored before the install result is known, so the next launch compares against this
            // version even if the install fails.
            PreferenceManager.getInstance(con).setVersionForContentsInitialize(versionName);

            // The nation name is lowercased here; for "sg" this gives "qshop_and_sg.zip", or
            // "qshop_and_qstlsg.zip" for a QStyle package.
            String zipName = String.format( AppUtils.isQStylePackage(CommApplication.sAppContext) ? "qshop_and_qstl%s.zip" : "qshop_and_%s.zip", contentsServiceNation);

            if ("m18".equalsIgnoreCase(contentsServiceNation)) {
                zipName = "qm18_and_cn.zip";
            } else if("qb".equalsIgnoreCase(contentsServiceNation)) {
                zipName = "qube_and_qb.zip";
            }

            // The callback runs its loading steps whether or not isSuccess is true, reading
            // whatever contents are installed.
            ContentsManager.getInstance().initializeContentsWithDefaultZip(zipName, this, isSuccess -> {
                initContentsAppResource(con);
                LanguageDataHelper.newInstance().loadContents(con);
                NationHashMap.getInstance().loadNationContents();

                isContentsInstalled = isSuccess;

                if(mDefaultContentListener != null) {
                    mDefaultContentListener.onComplete();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The class to deserialize into is chosen per service nation, and the listener's handling runs
     * only after the contents load reports back.
     */
    private void initContentsAppResource(final Context con) {
        try {
            Class appInfoClass = AppResourceInfoData.get(DefaultDataManager.getInstance(con).getServiceNationType(con));
            ContentsManager.getInstance().getContentsDeserializeObjectWithoutUpdate(con, "ContentsAppInfo", "Contents.json", appInfoClass, new OnContentsManagerListener() {
                @Override
                public <T extends Object> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T item) {

                    AppResourceInfoData appInfo = (AppResourceInfoData) item;
                    if (appInfo != null) {
                        String openUrl = appInfo.getOpenApiUrl();

                        // sApplicationInfo still holds the previous info here; it is replaced
                        // below, so the URL is compared against the old value.
                        if (!TextUtils.isEmpty(openUrl) && !openUrl.equals(sApplicationInfo.getOpenApiUrl())) {
                            // the test API, when set, stays in place of the nation's open API (as in initContentsManager)
                            String testApi = DefaultDataManager.getInstance(con).getCurrentTestApi();
                            mContentsConfig.updateOpenApiURL(TextUtils.isEmpty(testApi) ? openUrl : testApi);
                            // The preference keeps the nation's URL even when the configuration
                            // was given the test API instead.
                            PreferenceManager.getInstance(con).setString("openApiUrl", openUrl);
                        }

                        // The session cookie is dropped only while a main screen is running.
                        if(isAppRunning(con)) {
                            CommApplicationUtils.removeSessionCookie();
                        }

                        sApplicationInfo = appInfo;
                        // the new information's rates, and the currency chosen in settings, which it doesn't hold
                        PriceUtils.applySavedCurrencyInfo(con, CurrencyDataHelper.getInstance());

                        // Wrapped on its own so a web controller failure does not stop the log
                        // mode, push setup or listener steps below.
                        try {
                            CommWebViewHolder.initWebController(con, isAppRunning(con), fromNationChange);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Logger.getInstance().setMode(sApplicationInfo.getLogMode());
                    }

                    // Runs even when appInfo is null, so push starts with whatever app info is
                    // already in place.
                    if (!isPushServiceInitialized) {
                        initPushService(con);
                        registrationGCM();
                        isPushServiceInitialized = true;
                    }

                    if (mResourceInfoUpdateListener != null) {
                        mResourceInfoUpdateListener.onComplete();
                        mResourceInfoUpdateListener = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Notifying on failure keeps a nation change caller from waiting forever; the listener
            // is not cleared on this path.
            if (mResourceInfoUpdateListener != null)
                mResourceInfoUpdateListener.onComplete();
        }
    }

    //가격, 통화 변경에 따른 metaData 업데이트 및 통화 다시 생성
    public void updateContentsAppResourcePriceCurrency(final Context con) {
        // Only the price currency is copied into the existing sApplicationInfo, and only when it
        // differs, so every other field keeps its current value.
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(con, "ContentsAppInfo", "Contents.json", AppResourceInfoData.class, new OnContentsManagerListener() {
                @Override
                public <T extends Object> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T item) {
                    AppResourceInfoData appInfo = (AppResourceInfoData) item;
                    if (appInfo != null && !appInfo.getPriceCurrency().equals(sApplicationInfo.getPriceCurrency())) {

                        //가격, 통화
                        sApplicationInfo.setPriceCurrency(appInfo.getPriceCurrency());

                        PriceUtils.applySavedCurrencyInfo(con, CurrencyDataHelper.getInstance());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared queue when the helper returns one; a null queue is skipped.
     */
    private void initVolleyManager(Context context) {
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue(context);

        if(requestQueue != null) {
            requestQueue.start();
        }
    }

    /**
     * With no sApplicationInfo, the URL, key and app code stay empty strings when passed to the
     * builder.
     */
    private void initContentsManager(final Context con) {
        LogHelperForLib.setApplicationContext(con);

        String openApiUrl = "";
        String apiKey = "";
        String sytadorAppCode = "";

        AppResourceInfoData info = sApplicationInfo;
        if(info != null) {
            // the test API from the developer screens, when set, replaces the nation's open API
            openApiUrl = VolleyRequestHelper.getOpenAPIUrl();
            apiKey = info.getApiKey();
            sytadorAppCode = info.getSytadorAppCode();
        }

        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue(con);

        mContentsConfig = new ContentsManagerConfiguration.Builder(
                con,
                openApiUrl,
                apiKey,
                sytadorAppCode, requestQueue)
                .userAgent(AppUtils.getCustomUserAgent(con, sApplicationInfo))
                .idfa(DefaultDataManager.getInstance(CommApplication.sAppContext).getGoogleAdId())
                .sytadorGender(PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue())
                .loginKeyValue(PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue())
                .isAdult(PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginAdultValue())
                .contentsVersionFileName("contents_version.json")
                .setDefaultContentsDir("__defaultContentsZip")
                .setOnContentsDownCopyErrorListener(new OnContentsDownCopyErrorListener() {
                    @Override
                    public void onFail(Exception e, ContentsInitInfoList.ContentsInitInfo info) {
                        CrashlyticsUtil.contentsDownCopyError(e, info);
                    }

                    @Override
                    public void onNoSpaceLeftOnDevice(String message) {
                        CrashlyticsUtil.onNoSpaceLeftOnDevice(message);
                    }
                })
                .build();

        // Keyed by the nation's enum name as written, whereas initDefaultContents lowercases the
        // same name for zip names.
        ContentsPreferenceManager.newInstance(con, DefaultDataManager.getInstance(con).getServiceNationType(con).name());
        ContentsManager.getInstance().init(mContentsConfig, AppUtils.getCustomUserAgent(con, sApplicationInfo));
        // Copies the stored error-log setting onto the contents manager's static flag.
        ContentsManager.sShowErrorLog = DefaultDataManager.getInstance(con).getShowErrorLog();
    }

    /**
     * Does nothing when sApplicationInfo is null; a failed version lookup leaves the version name
     * as an empty string.
     */
    private void initLogger(Context con) {
        if (sApplicationInfo != null) {
            String appNo = "";
            String userAgent = "";
            String openApiUrl = sApplicationInfo.getOpenApiUrl();
            String apiKey = sApplicationInfo.getApiKey();
            String versionName = "";

            try {
                versionName = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            appNo = sApplicationInfo.getAppNo();
            userAgent = AppUtils.getCustomUserAgent(con, sApplicationInfo);

            String userInfo = getUserInfo(con);
            String logMode = sApplicationInfo.getLogMode();
            Logger.getInstance().init(con, logMode, openApiUrl, apiKey, versionName, userInfo, appNo, userAgent);
            // cleanAll runs right after init, on the logger configured with these values.
            Logger.getInstance().cleanAll();
        }
    }

    /**
     * Replaces the login the app holds (key, encoded login info, gender); the setting screen's
     * logout passes empty values, which log out.
     */
    public static void setLoginInfo(String loginKey, String loginInfo, int loginType, String gender) {
        // A nonzero loginType becomes true for the key's second argument; the login info is always
        // saved with false.
        PreferenceLoginManager prefs = PreferenceLoginManager.getInstance(CommApplication.sAppContext);
        prefs.setLoginKeyValue(loginKey, loginType != 0);
        prefs.setLoginInfoValue(loginInfo, false);
        prefs.setGenderValue(gender);
    }

    /**
     * Builds "[isLogin:NO]" when no login is stored, otherwise
     * "[isLogin:YES//Name:<name>//Email:<email>]".
     */
    private String getUserInfo(Context context) {
        LoginInfoData loginResult = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        if (loginResult == null) {
            sb.append("isLogin:").append("NO");
        } else {
            sb.append("isLogin:").append("YES").append("//");
            sb.append("Name:").append(loginResult.getUserName()).append("//");
            sb.append("Email:").append(loginResult.getUserEmail());
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Does nothing once mImageLoader is set; an existing mConfig is reused instead of being
     * rebuilt.
     */
    private void initImageLoader(Context context) {
        if (mImageLoader == null) {
            if (mConfig == null) {
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .memoryCacheSizePercentage(20)
                        .imageDownloader(new BaseImageDownloader(CommApplication.sAppContext){
                            @Override
                            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                                HttpURLConnection conn = super.createConnection(url, extra);
                                // Every download connection sends the app's custom User-Agent
                                // instead of the default one.
                                conn.setRequestProperty("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
                                return conn;
                            }
                        });

                try {
                    // If the cache directory lookup or the 250 MiB (262,144,000 byte) disk cache
                    // throws, the configuration is built without this disk cache.
                    File cacheDir = StorageUtils.getCacheDirectory(context);
                    builder.diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 250 * 1024 * 1024));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mConfig = builder.build();
            }

            mImageLoader = Qoo10ImageLoader.getInstance();
            // Both the app's loader and the library's global ImageLoader get the same
            // configuration.
            mImageLoader.init(mConfig);
            ImageLoader.getInstance().init(mConfig);
        }
    }

    /**
     * Seeds nation defaults so the steps in init have app info before Contents.json loads.
     */
    public void initAppInfo(Context context) {
        sApplicationInfo = AppResourceInfoData.init(DefaultDataManager.getInstance(context).getServiceNationType());
    }

    /**
     * Uses FCM unless the app info names JPUSH, in any letter case.
     */
    public void initPushService(Context con) {
        SytadorPushServiceRegister.PushServiceType pushServiceType = SytadorPushServiceRegister.PushServiceType.FCM;

        if ("JPUSH".equalsIgnoreCase(AppInitializer.getInstance(con).getApplicationInfo().getPushServiceType())) {
            pushServiceType = SytadorPushServiceRegister.PushServiceType.JPUSH;
        }

        SytadorPushServiceRegister.getInstance().init(con, pushServiceType);
    }

    /**
     * Called after initPushService, which configures the register this uses.
     */
    private void registrationGCM() {
        SytadorPushServiceRegister.getInstance().registration();
    }

    public AppResourceInfoData getApplicationInfo() {
        return sApplicationInfo;
    }

    public interface AppInfoUpdateListener {
        void update(AppResourceInfoData appResourceInfo);
    }

    /**
     * The same drawable is shown while loading and on error.
     */
    public RequestOptions getGlideDefaultImageOptions(int placeholder_l) {
        return new RequestOptions().placeholder(placeholder_l).error(placeholder_l);
    }

    /**
     * Fades images in over 500 ms and decodes as RGB_565, two bytes per pixel, scaled to fit the
     * view exactly.
     */
    public DisplayImageOptions getUniversalDisplayImageOptions() {
        if (mImageOption == null) {
            mImageOption = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return mImageOption;
    }

    /**
     * Shows the loading_l drawable both while loading and on failure.
     */
    public DisplayImageOptions getUniversalPlaceHolderImageOptions() {
        if (mPlaceHolderOption == null) {
            mPlaceHolderOption = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.loading_l)
                    .showImageOnFail(R.drawable.loading_l)
                    .build();
        }

        return mPlaceHolderOption;
    }

    /**
     * Shares mImageOption with getUniversalDisplayImageOptions, so it returns that same object.
     */
    public DisplayImageOptions getUniversalDisplayNoDefaultImageOptions() {
        if (mImageOption == null) {
            mImageOption = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return mImageOption;
    }

    /**
     * Looked up on a new thread; when the lookup throws, nothing is stored, and a null info stores
     * an empty string.
     */
    private void saveGoogleAdvertisingId(final Context context) {
        Observable.create((Subscriber<? super AdvertisingIdClient.Info> subscriber) -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);

                String googleAdId = (info != null) ? info.getId() : "";
                DefaultDataManager.getInstance(context).setGoogleAdId(googleAdId);

            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    public void setDefaultContentListener(API.OnCompleteListener listener) {
        mDefaultContentListener = listener;
    }

    public Qoo10ImageLoader getUniversalImageLoader() {
        return mImageLoader;
    }

    public boolean isContentsInstalled() {
        return isContentsInstalled;
    }
}
