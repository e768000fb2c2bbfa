package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SellerShopInfo;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;

/**
 * App-wide helpers: screen starts by url and deep link, package and nation checks, dp/px and
 * small formatting rules. Helpers that QstyleUtils already holds are reused from there.
 */
public class AppUtils {

    public static final String PACKAGE_SHOPPING = "net.sytador.shopping.sg";
    public static final String PACKAGE_M18 = "com.m18.mobile.android";
    public static final String PACKAGE_QSTYLE_PREFIX = "net.sytador.qstyle.";
    public static final String APP_SCHEME = "qoo10";

    /** Preference key of the affiliation code a deep link brings in (jaehuid parameter). */
    private static final String AFFILIATION_CODE = "affiliationCode";

    /** Site codes that have their own site; other countries use the global (us) site. */
    private static final String[] SITES = {"sg", "my", "id", "us", "cn", "hk", "in"};

    private AppUtils() {
    }

    // ---------------------------------------------------------------- screen starts by url

    /** Opens a url: page uris (qoo10://) restore their native screen, app links go out, web urls open in the app web screen. */
    public static void startActivityWithUrl(Context context, String url) {
        startActivityWithUrl(context, url, false, null);
    }

    public static void startNewTaskActivityWithUrl(Context context, String url) {
        startActivityWithUrl(context, url, true, null);
    }

    public static void startActivityWithUrlFromScheme(Activity activity, String url) {
        startActivityWithUrl(activity, url, false, null);
    }

    public static void startActivityWithUrlFromScheme(Activity activity, String url, String cancelScript) {
        startActivityWithUrl(activity, url, false, cancelScript);
    }

    public static void startNewTaskActivityWithUrlFromScheme(Context context, String url, String cancelScript) {
        startActivityWithUrl(context, url, true, cancelScript);
    }

    /** A menu url equal to the page on screen opens nothing; any other url opens as usual. */
    public static void startUrlCheckActivityWithUrl(Context context, String url, String currentUrl) {
        if (TextUtils.isEmpty(url) || url.equals(currentUrl)) return;
        startActivityWithUrl(context, url);
    }

    /** Opens the url a push badge left, and drops it so it opens once. */
    public static void startWebActivityWithBadgeUrl(Activity activity, String badgeUrl) {
        PreferenceManager.getInstance(activity).setBadgeUrl("");
        startActivityWithUrl(activity, badgeUrl);
    }

    /**
     * Deep links (dynamic links, banner links): the affiliation code they carry is kept, then the
     * link opens like any url.
     */
    public static void handleDeepLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            String jaehuId = uri.getQueryParameter("jaehuid");
            if (!TextUtils.isEmpty(jaehuId)) {
                PreferenceManager.getInstance(context).setString(AFFILIATION_CODE, jaehuId);
            }
        }
        startActivityWithUrl(context, url);
    }

    public static void clearAffiliationCode() {
        if (CommApplication.sAppContext != null) {
            PreferenceManager.getInstance(CommApplication.sAppContext).setString(AFFILIATION_CODE, "");
        }
    }

    private static void startActivityWithUrl(Context context, String url, boolean newTask, String cancelScript) {
        if (context == null || TextUtils.isEmpty(url)) return;
        String trimmed = url.trim();
        if (PageUri.isPageUri(trimmed)) {
            PageUri.startRestoreActivity(context, trimmed);
            return;
        }
        String lower = trimmed.toLowerCase(Locale.ROOT);
        if (lower.startsWith("market://") || lower.startsWith("tel:") || lower.startsWith("mailto:")) {
            sendIntentActionView(context, trimmed);
            return;
        }
        if (lower.startsWith("intent:")) {
            sendExecuteScheme(context, null, trimmed);
            return;
        }
        Intent intent = new Intent(context, ShoppingWebActivity.class);
        intent.putExtra("url", trimmed);
        if (cancelScript != null) intent.putExtra("cancelScript", cancelScript);
        if (newTask || !(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goHistory(Activity activity) {
        activity.startActivity(new Intent(activity, HistoryActivity.class));
    }

    /** The search conditions a page uri (qoo10://searchtotal?search_str=..) describes. */
    public static SearchInfo getSearchRestoreData(String uriString) {
        return PageUri.getSearchInfo(uriString);
    }

    // ---------------------------------------------------------------- other apps and intents

    public static void sendIntentActionView(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs an intent: scheme url, in the given package when one is named; the store page when nothing can take it. */
    public static void sendExecuteScheme(Context context, String packageName, String url) {
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (url.startsWith("intent:")) {
            // An intent: url runs as a browser runs it: no named component or selector, browsable activities only
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        }
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            String target = !TextUtils.isEmpty(packageName) ? packageName : intent.getPackage();
            if (!TextUtils.isEmpty(target)) movePlayStoreForQShoppingAppDownload(context, target);
        }
    }

    /** True when an installed app can take the intent: scheme url. */
    public static boolean canOpenIntent(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) return false;
        try {
            Intent intent = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** True when the intent: url's package is installed at the given version code or later. */
    public static boolean canOpenIntentScheme(Context context, String scheme, int minVersionCode) {
        if (context == null || TextUtils.isEmpty(scheme)) return false;
        try {
            Intent intent = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
            String packageName = intent.getPackage();
            if (TextUtils.isEmpty(packageName)) {
                return intent.resolveActivity(context.getPackageManager()) != null;
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= minVersionCode;
        } catch (URISyntaxException | PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalledApplication(Context context, String packageName) {
        return QstyleUtils.isInstalledApplication(context, packageName);
    }

    public static boolean movePlayStoreForQShoppingAppDownload(Context context, String packageName) {
        return QstyleUtils.movePlayStoreForQShoppingAppDownload(context, packageName);
    }

    /** The app's own url scheme (page uris and the scheme links that SchemeInterfaceActivity takes). */
    public static String getSchemeString(Context context) {
        return APP_SCHEME;
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void showAlertStyle1(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    // ---------------------------------------------------------------- packages and processes

    public static boolean isAppPackage(Context context, String packageName) {
        return context != null && context.getPackageName().equals(packageName);
    }

    public static boolean isM18Package(Context context) {
        return isAppPackage(context, PACKAGE_M18);
    }

    /** The style apps of their own (net.sytador.qstyle.*). */
    public static boolean isQStyleInPackage(Context context) {
        return context != null && context.getPackageName().startsWith(PACKAGE_QSTYLE_PREFIX);
    }

    /** Style apps, M18 included. */
    public static boolean isQStylePackage(Context context) {
        return isQStyleInPackage(context) || isM18Package(context);
    }

    public static boolean isStyleClubApp(Context context) {
        return isQStylePackage(context);
    }

    public static boolean isStyleClubAppExceptM18(Context context) {
        return isQStyleInPackage(context);
    }

    public static boolean isBaseActivityRunning(Context context, String packageName, String activityClassName) {
        return QstyleUtils.isActivityRunning(context, packageName, activityClassName);
    }

    /** True when no task of this app is in front. */
    public static boolean isAppBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** Name of a secondary process of this app; empty in the main process. */
    public static String getProcessName(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = android.app.Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) name = info.processName;
                }
            }
        }
        if (name == null || name.equals(context.getPackageName())) return "";
        return name;
    }

    // ---------------------------------------------------------------- login, badges, notifications

    /** Drops the local login state and tells the screens. */
    public static void appLogOut(Context context) {
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(context);
        loginManager.setLoginInfoValue("", false);
        loginManager.setLoginKeyValue("");
        loginManager.clearLoginInfoForOld();
        PreferenceManager.getInstance(context).setCurrentCartCount(0);
        EventBusPostHelper.postEvent("refresh_login_info");
        EventBusPostHelper.postEvent("event_action_cart_badge_change");
    }

    /** After a login the Q-coin and wallet views reload with the new account. */
    public static void checkQCoinWalletAddress(Context context) {
        EventBusPostHelper.postEvent("refresh_login_info");
    }

    /** Launcher badge count through the common badge broadcast. */
    public static void broadcastBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    /** Notification id of a push message, from its sequence and message numbers. */
    public static int getNotificationIdBySeqNm(String seqNo, String msgNo) {
        return (QMathUtils.parseInt(seqNo) * 31) + QMathUtils.parseInt(msgNo);
    }

    public static void clearNotification(Context context, int notificationId) {
        QstyleUtils.clearNofitication(context, notificationId);
    }

    // ---------------------------------------------------------------- user agent, device

    public static synchronized String getCustomUserAgent(Context context) {
        return QstyleUtils.getCustomUserAgent(context);
    }

    /**
     * The same agent as getCustomUserAgent(Context), for app information that is not yet the
     * current one: QstyleUtils builds it while that information stands in for the current one.
     */
    public static synchronized String getCustomUserAgent(Context context, AppResourceInfoData info) {
        AppResourceInfoData current = AppInitializer.sApplicationInfo;
        AppInitializer.sApplicationInfo = info;
        try {
            return QstyleUtils.getCustomUserAgent(context);
        } finally {
            AppInitializer.sApplicationInfo = current;
        }
    }

    public static String getUUID(Context context) {
        return QstyleUtils.getUUID(context);
    }

    public static String getNetworkState(Context context) {
        return QstyleUtils.getNetworkState(context);
    }

    public static String getLocationInfo(Context context) {
        return QstyleUtils.getLocationInfo(context);
    }

    /** Value of the check header: the native check data for this package. */
    public static String getCheckCode() {
        Context context = CommApplication.sAppContext;
        try {
            return new CommonNDK().getCheckData(context, context.getPackageName());
        } catch (UnsatisfiedLinkError e) {
            return "";
        }
    }

    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return android.content.res.Resources.getSystem().getConfiguration().locale;
    }

    public static String getMsTimeString(long msTime, String pattern) {
        return QDateUtil.getMsTimeString(msTime, pattern);
    }

    // ---------------------------------------------------------------- sizes and drawables

    public static int dipToPx(Context context, float dip) {
        return QstyleUtils.dipToPx(context, dip);
    }

    public static int dipToPx(Context context, int dip) {
        return QstyleUtils.dipToPx(context, dip);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dipToPx(context, 24f);
    }

    /** Height of the normal header bar (48dp), with the status bar when asked. */
    public static int getNormalHeaderHeight(Context context, boolean withStatusBar) {
        return dipToPx(context, 48f) + (withStatusBar ? getStatusBarHeight(context) : 0);
    }

    /** Contents images are drawn for xhdpi (density 2): the factor scales them to this screen. */
    public static float getScaleFactor(Context context) {
        return context.getResources().getDisplayMetrics().density / 2f;
    }

    public static Drawable getScaledDrawable(Context context, Bitmap bitmap, float scaleFactor) {
        if (bitmap == null) return null;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scaleFactor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scaleFactor));
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    public static StateListDrawable getDrawableSelecter(Drawable normal, Drawable pressed, Drawable selected) {
        return QstyleUtils.getDrawableSelecter(normal, pressed, selected);
    }

    public static StateListDrawable getDrawableSelecter(Drawable normal, Drawable pressed) {
        return QstyleUtils.getDrawableSelecter(normal, pressed);
    }

    public static int getMameIconDrawableID() {
        return R.drawable.qsq_mameimg;
    }

    // ---------------------------------------------------------------- nation, ship-to, language

    /** The ship-to the user chose; the service nation when none is set. */
    public static String getFirstShipToNation(Context context) {
        String deliveryNation = PreferenceManager.getInstance(context).getDeliveryNationCd();
        if (!TextUtils.isEmpty(deliveryNation)) return deliveryNation;
        return DefaultDataManager.getInstance(context).getServiceNationType(context).name();
    }

    /** True when the user has chosen a ship-to nation. */
    public static boolean isSetUpShipTo(Context context) {
        return !TextUtils.isEmpty(PreferenceManager.getInstance(context).getDeliveryNationCd());
    }

    /** Ship-from label: the nation name, or the domestic label when it ships from the ship-to nation; empty without a nation. */
    public static String getShippingFromNation(Context context, String shipFromNationCode, String lastDeliveryNationCode) {
        if (TextUtils.isEmpty(shipFromNationCode)) return "";
        String shipTo = TextUtils.isEmpty(lastDeliveryNationCode) ? getFirstShipToNation(context) : lastDeliveryNationCode;
        if (shipFromNationCode.equalsIgnoreCase(shipTo)) return context.getString(R.string.shipping_domestic);
        String name = NationHashMap.getInstance().get(shipFromNationCode.toUpperCase(Locale.ROOT));
        return TextUtils.isEmpty(name) ? shipFromNationCode.toUpperCase(Locale.ROOT) : name;
    }

    /** String resource of a nation's name; the SG site name for nations without one. */
    public static int getCountryId(String nationCode) {
        ServiceNationType type = ServiceNationType.get(nationCode);
        if (type == null) return R.string.site_sg;
        switch (type) {
            case US:
                return R.string.site_us;
            case ID:
                return R.string.nation_id;
            case MY:
                return R.string.nation_my;
            case CN:
                return R.string.nation_cn;
            case HK:
                return R.string.nation_hk;
            default:
                return R.string.site_sg;
        }
    }

    /** Site code of a country: its own site, or the global (us) site. */
    public static String getDefaultSite(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            String code = countryCode.toLowerCase(Locale.ROOT);
            for (String site : SITES) {
                if (site.equals(code)) return site;
            }
        }
        return "us";
    }

    /** Site of the device's country; empty when that country has no site of its own. */
    public static String getDefaultSiteByLocale() {
        String code = getSystemLocale().getCountry().toLowerCase(Locale.ROOT);
        for (String site : SITES) {
            if (site.equals(code)) return site;
        }
        return "";
    }

    /** Language index of the current language: en 0, ko 1, ja 2, zh-cn 3, zh 4, ms 5, id 6, th 7, in 8 (hi), else 0. */
    public static int getLanguageCode(Context context) {
        String lang = DefaultDataManager.getInstance(context).getLanguageType();
        if (TextUtils.isEmpty(lang)) lang = QstyleUtils.getLangCodeByDeviceSetting(context);
        String[] codes = {"en", "ko", "ja", "zh-cn", "zh", "ms", "id", "th", "hi"};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(lang)) return i;
        }
        return 0;
    }

    /** The device's country in lower case ("sg"): CommApplicationUtils.setDefaultCurrency picks the display currency by it. */
    public static String getLocaleCodeForCurrencyGlobal() {
        return getSystemLocale().getCountry().toLowerCase(Locale.ROOT);
    }

    public static synchronized String getShareImageLogoUrl(Context context) {
        return AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Images/share_logo.png";
    }

    // ---------------------------------------------------------------- contents, caches

    public static <T> T getParsingContents(Context context, Class<T> classType, String filePath, String contentsName) {
        T parsingContents = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                String rawString = ContentsUtils.readContentsFile(context, filePath);
                parsingContents = new Gson().fromJson(rawString, classType);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // Broken contents: reset the local version so they are downloaded again
                ContentsManager.getInstance().setLocalVersion(contentsName, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsingContents;
    }

    public static void clearApplicationCache(Context context) {
        QstyleUtils.clearApplicationCache(context, context.getCacheDir());
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Deletes the files of a cache directory (the app cache directory when none is given). */
    public static void clearApplicationCacheDir(Context context, File dir) {
        File target = dir != null ? dir : context.getCacheDir();
        deleteChildren(target);
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) deleteChildren(child);
            child.delete();
        }
    }

    // ---------------------------------------------------------------- small rules

    public static int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
        return QstyleUtils.getGoodsAvgPointToStarCount(goodsAvgPoint);
    }

    /** Seller credit (0-100) as a 0-5 star rating in half stars. */
    public static double convertCreditToStarRating(String creditPoint) {
        double rating = Math.max(0, Math.min(100, QMathUtils.parseDouble(creditPoint))) / 20.0;
        return Math.round(rating * 2) / 2.0;
    }

    /** Coupon label of a seller shop: unit "R" is a rate ("10%"), any other unit a price in the display currency. */
    public static String parseCouponCost(SellerShopInfo data) {
        if ("R".equalsIgnoreCase(data.getShopCostUnit())) {
            return data.getShopCostRate() + "%";
        }
        return PriceUtils.getCurrencyPrice(CommApplication.sAppContext, data.getShopCostPrice());
    }

    public static boolean paseAbleToInteger(String value) {
        if (TextUtils.isEmpty(value)) return false;
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The keyword with regex metacharacters escaped, for ".*keyword.*" matching. */
    public static String escapeKeyword(String keyword) {
        if (keyword == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : keyword.toCharArray()) {
            if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    /** A small category (gdsc) is chosen: its items are shown without the tabs. */
    public static boolean isDisplaySmallCategory(String gdscCode) {
        return !TextUtils.isEmpty(gdscCode) && !"null".equalsIgnoreCase(gdscCode) && !"0".equals(gdscCode);
    }

    /** The categories meant for a deal type ("T" time sale, "G" group buy): their type lists it. */
    public static List<DataList.DataItem> typeCheckCtgList(List<DataList.DataItem> list, String type) {
        if (list == null) return null;
        List<DataList.DataItem> result = new ArrayList<>();
        for (DataList.DataItem item : list) {
            String itemType = item.getType();
            if (TextUtils.isEmpty(itemType) || itemType.toUpperCase(Locale.ROOT).contains(type.toUpperCase(Locale.ROOT))) {
                result.add(item);
            }
        }
        return result;
    }
}
