/*
 * Static helpers shared across the app for device identity, locale, app and web navigation,
 * pricing, notifications and task state. getCustomUserAgent builds a request identifier from the
 * package version, getUUID (which draws on ANDROID_ID and the IMEI or Wi‑Fi MAC),
 * getLangCodeByDeviceSetting and values in AppInitializer.sApplicationInfo, which must be
 * initialised before most methods here run. App launching falls back in a chain:
 * moveToOtherApplication hands off to movePlayStoreForQShoppingAppDownload, which opens the
 * market, a site page or a store URI. The three setNotificationInfo methods post notifications
 * keyed by the message sequence number, the same id clearNofitication takes to cancel one. The
 * pricing helpers turn raw prices into display prices, discount rates, star counts and currency
 * strings.
 */
package net.sytador.common.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.crypto.CryptDES;

/**
 * Holds no state of its own; every method is static and reads shared state from
 * AppInitializer.sApplicationInfo, CommApplication.sAppContext or the preference managers.
 */
public class QstyleUtils {

    public static final String TAG = "QstyleUtils";

    /**
     * Private so the class is used only through its static members.
     */
    private QstyleUtils() {
    }

    /**
     * Builds
     * deviceType_appName_versionName_versionCode(uuid;model;osRelease;lang_country;jaehuId). If
     * the package lookup throws, both version fields stay empty strings, so the string is still
     * produced with empty segments.
     */
    public static String getCustomUserAgent(Context context) {
        String applicationVersionName = "";
        String applicationVersionCode = "";
        String appName = AppInitializer.sApplicationInfo.getAppName();
        String deviceType = AppInitializer.sApplicationInfo.getDeviceType();
        // The country comes from the resources configuration locale, the same locale
        // getLangCodeByDeviceSetting reads, and is joined after the language code below.
        String countryCode = context.getResources().getConfiguration().locale.getCountry();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            applicationVersionName = packageInfo.versionName;
            applicationVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuffer userAgent = new StringBuffer();
        userAgent.append(deviceType);
        userAgent.append("_");
        userAgent.append(appName);
        userAgent.append("_");
        userAgent.append(applicationVersionName);
        userAgent.append("_");
        userAgent.append(applicationVersionCode);
        userAgent.append("(");
        // getUUID reads ANDROID_ID and the IMEI or MAC again on every call; nothing is cached.
        userAgent.append(getUUID(context));
        userAgent.append(";");
        userAgent.append(Build.MODEL);
        userAgent.append(";");
        userAgent.append(Build.VERSION.RELEASE);
        userAgent.append(";");
        userAgent.append(QstyleUtils.getLangCodeByDeviceSetting(context));
        userAgent.append("_");
        userAgent.append(countryCode);
        userAgent.append(";");
        userAgent.append(AppInitializer.sApplicationInfo.getJaehuId());
        userAgent.append(")");

        return userAgent.toString();
    }

    /**
     * Reads the version name through the application-wide context, so no caller context is needed;
     * CommApplication.sAppContext must be set first.
     */
    public static String getApplicationVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = CommApplication.sAppContext.getPackageManager().getPackageInfo(CommApplication.sAppContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * Maps the configuration locale to one of en, ja, ko, zh or zh-cn. Examples: zh with TW gives
     * zh, zh with CN or an empty country gives zh-cn, ko gives ko, fr gives en.
     */
    public static String getLangCodeByDeviceSetting(Context context) {
        String langCode = context.getResources().getConfiguration().locale.getLanguage();
        String countryCode = context.getResources().getConfiguration().locale.getCountry();
        String returnCode = "en";

        if (langCode != null) {
            if (langCode.equals("zh")) {
                if (countryCode != null) {
                    // Only HK, TW and HANT keep the bare zh code; every other country, including
                    // an empty one, takes the else branch because equals fails on it.
                    if (countryCode.equals("HK") || countryCode.equals("TW") || countryCode.equals("HANT")) {
                        // 繁体
                        returnCode = langCode;
                        // 그외 중국 简体
                    } else {
                        returnCode = langCode + "-cn";
                    }
                    // 국가코드가 나오지 않는 경우 简体
                } else {
                    returnCode = langCode + "-cn";
                }
            } else if (langCode.equals("ja") || langCode.equals("ko")) {
                // 일본, 한국
                returnCode = langCode;
            } else {
                // 그외 언어는 모두 영어
                returnCode = "en";
            }
        }
        Log.i("TEST", "Current Lang : " + langCode + ", Country Code : " + countryCode);
        return returnCode;
    }

    /**
     * Joins ANDROID_ID and a hardware id with the androidIDKey separator: the IMEI when it is
     * non-empty, otherwise the Wi‑Fi MAC. A missing ANDROID_ID becomes an empty prefix, and a null
     * MAC is written by %s as the text null.
     */
    public static String getUUID(Context context) {
        String uuid = "";
        String androidIDKey = "____";

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidID == null) {
            androidID = "";
        }

        String imeiStr = getIMEI(context);
        String macAddressStr = getMacAddress(context);

        if (imeiStr != null && !imeiStr.equals("")) {
            uuid = String.format("%s" + androidIDKey + "%s", androidID, imeiStr);
        } else {
            uuid = String.format("%s" + androidIDKey + "%s", androidID, macAddressStr);
        }

        return uuid;
    }

    /**
     * Returns null rather than an empty string when there is no telephony service or device id, so
     * the single non-empty check in getUUID covers both cases.
     */
    private static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = null;

        if (telephonyManager != null) {
            deviceID = telephonyManager.getDeviceId();
            if (deviceID == null || deviceID.length() < 1)
                deviceID = null;
        }
        return deviceID;
    }

    /**
     * Returns null when either the Wi‑Fi service or its connection info is absent.
     */
    private static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wm != null) {
            WifiInfo wiFiInfo = wm.getConnectionInfo();
            if (wiFiInfo != null) {
                return wiFiInfo.getMacAddress();
            }
        }

        return null;
    }

    /**
     * Returns WiFi, 3G or None. Wi‑Fi is checked first, so a device with both links connected
     * reports WiFi, and any connected mobile network is reported as 3G whatever its generation.
     */
    public static String getNetworkState(Context context) {
        String networkState = "None";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi != null && wifi.isConnected()) {
            networkState = "WiFi";
        } else if (mobile != null && mobile.isConnected()) {
            networkState = "3G";
        }

        return String.format("%s", networkState);
    }

    // 클릭, 포커스 리스너
    public static StateListDrawable getDrawableSelecter(Drawable imageNormal, Drawable imageHigh, Drawable imageOver) {
        // StateListDrawable uses the first added state set that matches, so the order of addState
        // calls sets priority. The normal entry needs neither pressed nor selected; a view that is
        // both pressed and selected matches the pressed entry because it is added before the
        // selected one.
        StateListDrawable imageDraw = new StateListDrawable();
        // A null drawable skips its addState call, so that state gets no entry of its own.
        if (null != imageNormal)
            imageDraw.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, imageNormal);
        if (null != imageHigh)
            imageDraw.addState(new int[] { android.R.attr.state_pressed }, imageHigh);
        if (null != imageOver)
            imageDraw.addState(new int[] { android.R.attr.state_selected }, imageOver);

        return imageDraw;
    }

    /**
     * Two-state variant with the same normal and pressed entries and no selected entry.
     */
    public static StateListDrawable getDrawableSelecter(Drawable imageNormal, Drawable imageHigh) {
        StateListDrawable imageDraw = new StateListDrawable();
        if (null != imageNormal)
            imageDraw.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, imageNormal);
        if (null != imageHigh)
            imageDraw.addState(new int[] { android.R.attr.state_pressed }, imageHigh);

        return imageDraw;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
     * next line means it is installed.
     */
    public static boolean isInstalledApplication(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean bIsInstalled = false;
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            bIsInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            bIsInstalled = false;
        }
        return bIsInstalled;
    }

    /**
     * Starts the installed package through its launcher intent; otherwise hands off to
     * movePlayStoreForQShoppingAppDownload and ignores its boolean result.
     */
    public static void moveToOtherApplication(Context context, String packageName) {
        if (isInstalledApplication(context, packageName)) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(i);
        } else {
            QstyleUtils.movePlayStoreForQShoppingAppDownload(context, packageName);
        }
    }

    /**
     * Opens the market details page for the package; FLAG_ACTIVITY_NEW_TASK lets the intent start
     * from a context that is not an Activity.
     */
    private static void moveToMarketForAppDownload(Context context, String packageName) {
        String playLink = "market://details?id=" + packageName;
        Uri uri = Uri.parse(playLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true when some screen was opened. With Google Play services available it always
     * opens the market page; otherwise three exact package names map to pages on the configured
     * site URL over http, and failing those the store URI is opened only when isBlackBerryApp is
     * true. false means no intent was started.
     */
    public static boolean movePlayStoreForQShoppingAppDownload(Context context, String packageName) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            moveToMarketForAppDownload(context, packageName);
            return true;
        } else {
            if (packageName.equals("net.sytador.shopping.cn.nonepush")) {
                String webUrl = String.format("http://%s/%s", AppInitializer.sApplicationInfo.getSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=3186");
                QstyleUtils.moveToWebBrowser(context, webUrl);
                return true;
            } else if (packageName.equals("com.m18.mobile.android")) {
                String webUrl = String.format("http://%s/%s", AppInitializer.sApplicationInfo.getSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=3185");
                QstyleUtils.moveToWebBrowser(context, webUrl);
                return true;
            } else if (packageName.equals("net.sytador.qpost")) {
                String webUrl = String.format("http://%s/%s", AppInitializer.sApplicationInfo.getSiteUrl(), "gmkt.inc/Mobile/qtalk/qtalk.aspx");
                QstyleUtils.moveToWebBrowser(context, webUrl);
                return true;
            } else if (QstyleUtils.isBlackBerryApp()) {
                String blackBerryAppUrl = "appworld://content/" + AppInitializer.sApplicationInfo.getBlackBerryAppId();
                QstyleUtils.moveToWebBrowser(context, blackBerryAppUrl);
                return true;
            }

            return false;
        }
    }

    /**
     * True only for app codes B001 and B004; an empty or null code yields false.
     */
    public static boolean isBlackBerryApp() {
        String appCode = AppInitializer.sApplicationInfo.getSytadorAppCode();
        if (!TextUtils.isEmpty(appCode) && (appCode.equals("B001") || appCode.equals("B004"))) {
            return true;
        }

        return false;
    }

    /**
     * Any URI scheme is passed through, including the store URI built above, and the intent starts
     * in a new task.
     */
    public static void moveToWebBrowser(Context context, String url) {
        Uri uri = Uri.parse(url); // missing 'http://' will cause crash
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears cached data in steps: the image cache, the WebView cache and its databases, stored
     * content versions, the last login values when no one is logged in, and the stored event popup
     * settings.
     */
    public static void clearApplicationCache(Context context, File dir) {

        // cached image's file remove
        ContentsCacheHelper.INSTANCE.clearCache();

        // A WebView instance is needed to call clearCache; it is destroyed once the cache and the
        // two WebView databases have been removed.
        WebView tempWebView = new WebView(context);
        tempWebView.clearCache(true);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        tempWebView.destroy();

        ContentsManager.getInstance().clearContentsVersion();

        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
        // Saved last-login values are reset only when no login info is stored, so a logged-in
        // user's values are kept.
        if (loginInfo == null) {
            PreferenceLoginManager.getInstance(context).setLastLoginValues("", false);
        }

        // PreferenceManager clear
        String emptyStr = "";
        // Sets the do-not-show time to 0 and blanks each popup key; each key string is used as
        // written and must match the key the popup settings are stored under.
        PreferenceManager.getInstance(context).setEventPopupDoNotShowAgainMills(0);
        PreferenceManager.getInstance(context).setEventPopupInfo("evetnUrl", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventStartDate", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventBannerImageUrl", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventDoNotShowAgainDefaultHour", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventCloseButtonStyle", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventType", emptyStr);
        PreferenceManager.getInstance(context).setEventPopupInfo("eventAppDownloadWeekCheck", emptyStr);
    }

    // 할인가 산출
    public static double getDisplayPrice(double normalPrice, double sellPriceValue, double adjustAmountODValue, int strikethoughType) {
        // Returns only the price to show as the normal (struck-through) price; the sell price is
        // returned instead only when strikethoughType is non-zero. Example: normal 100, sell 80,
        // adjust 10 gives normal 100 and sell 70, so 100 is returned, or 70 with a non-zero
        // strikethoughType.
        double displayNormalPrice = 0;
        double displaySellPrice = 0;

        // With an order adjustment the normal price is shown, or the sell price when normal is 0,
        // against sell minus the adjustment.
        if (adjustAmountODValue > 0.0) {
            if (normalPrice != 0) {
                displayNormalPrice = normalPrice;
            } else {
                displayNormalPrice = sellPriceValue;
            }
            displaySellPrice = sellPriceValue - adjustAmountODValue;

        } else if (normalPrice > 0.0 && normalPrice > sellPriceValue) {
            displayNormalPrice = normalPrice;
            displaySellPrice = sellPriceValue;
        } else {
            displaySellPrice = sellPriceValue;
        }

        // Applied after the branches: when the adjustment reaches or exceeds the sell price both
        // values become 0, e.g. sell 80 with adjust 90.
        if (sellPriceValue - adjustAmountODValue <= 0.0) {
            displayNormalPrice = 0;
            displaySellPrice = 0;
        }
        // A non-zero type replaces the normal price with the sell price, so the caller receives
        // the discounted price.
        if (strikethoughType != 0) {
            displayNormalPrice = displaySellPrice;
        }

        return displayNormalPrice;
    }

    // 국가별 통화 표시
    public static String getCurrencyPrice(Context context, double value) {
        // Formats with a locale currency instance whose symbol is emptied and whose separators are
        // forced to comma grouping and dot decimal, then adds the app's currency before or after
        // the number. Returns an empty string for any site code not listed.
        String currencyPrice = "";

        DecimalFormatSymbols nfs = new DecimalFormatSymbols();
        nfs.setCurrencySymbol("");
        nfs.setGroupingSeparator(',');
        nfs.setDecimalSeparator('.');

        // sg, hk, us, id and my put the currency first; jp and cn put it after the number.
        if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("sg")) {
            Locale tempLocale = new Locale("en", "SG");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            String returnStr = tempNumberFormat.format(value);
            currencyPrice = AppInitializer.sApplicationInfo.getCurrency() + returnStr;
        } else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("jp")) {
            Locale tempLocale = new Locale("ja", "JP");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            // Fraction digits are dropped, e.g. 1234.6 is formatted as 1,235 before the currency
            // is appended.
            tempNumberFormat.setMaximumFractionDigits(0);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            String returnStr = tempNumberFormat.format(value);
            currencyPrice = returnStr + AppInitializer.sApplicationInfo.getCurrency();
        } else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("cn")) {
            Locale tempLocale = new Locale("zh", "CN");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            String returnStr = tempNumberFormat.format(value);
            // Only an exact .00 is removed: 1200 becomes 1,200 but 12.5 stays 12.50.
            returnStr = returnStr.replace(".00", "");
            currencyPrice = returnStr + AppInitializer.sApplicationInfo.getCurrency();
        } else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("hk")) {
            Locale tempLocale = new Locale("zh", "HK");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            String returnStr = tempNumberFormat.format(value);
            currencyPrice = AppInitializer.sApplicationInfo.getCurrency() + returnStr;
        } else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("us")) {
            Locale tempLocale = new Locale("en", "US");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            String returnStr = tempNumberFormat.format(value);
            currencyPrice = AppInitializer.sApplicationInfo.getCurrency() + returnStr;
        } else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("id")) {

            // in is the legacy Java code for Indonesian; fraction digits are dropped here as for
            // jp.
            Locale tempLocale = new Locale("in", "ID");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            tempNumberFormat.setMaximumFractionDigits(0);
            String returnStr = tempNumberFormat.format(value);
            currencyPrice = AppInitializer.sApplicationInfo.getCurrency() + returnStr;
        } else if (AppInitializer.sApplicationInfo.getContentsSiteCode().equals("my")) {
            Locale tempLocale = new Locale("ms", "MY");
            NumberFormat tempNumberFormat = NumberFormat.getCurrencyInstance(tempLocale);
            ((DecimalFormat) tempNumberFormat).setDecimalFormatSymbols(nfs);
            String returnStr = tempNumberFormat.format(value);
            currencyPrice = AppInitializer.sApplicationInfo.getCurrency() + returnStr;
        }
        return currencyPrice;
    }

    /**
     * Buckets a point total into 0 to 5 stars with inclusive upper bounds: 0 or less gives 0, 10
     * gives 1, 11 gives 2, 50 gives 3, 99 gives 4, and 100 or more gives 5.
     */
    public static int getGoodsAvgPointToStarCount(int goodPoint) {
        int resultValue = 0;
        if (goodPoint <= 0) {
            resultValue = 0;
        } else if (goodPoint <= 10) {
            resultValue = 1;
        } else if (goodPoint <= 20) {
            resultValue = 2;
        } else if (goodPoint <= 50) {
            resultValue = 3;
        } else if (goodPoint <= 99) {
            resultValue = 4;
        } else {
            resultValue = 5;
        }

        return resultValue;
    }

    // 할인률 산출
    public static int discountRateByNation(Context context, double retailPrice, double usPrice) {
        // Computes the rounded percentage off retail, e.g. retail 100 and usPrice 70 give 30; a
        // retail price of 0 or less leaves 0.
        float discountRate = 0;
        if (retailPrice > 0) {
            discountRate = (int) Math.round(((retailPrice - usPrice) / retailPrice) * 100);
        }

        // For these two package names the rate becomes a single digit from the remaining share in
        // tenths, kept between 1 and 9: 30 percent off leaves 70, giving 7; 95 off leaves 5,
        // raised to 1; a negative rate such as -20 leaves 120, capped at 9. A rate of exactly 0
        // stays 0.
        if (context.getPackageName().equals("net.sytador.shopping.cn.nonepush") || context.getPackageName().equals("com.m18.mobile.android")) {
            int iDiffPrice = 100 - (int) discountRate;
            if (discountRate == 0) {
                // 0% 할인은 표시안함
            } else {
                if (iDiffPrice / 10 < 1) {
                    iDiffPrice = 1;
                } else if (iDiffPrice / 10 > 9) {
                    iDiffPrice = 9;
                } else {
                    iDiffPrice = iDiffPrice / 10;
                }
                discountRate = iDiffPrice;
            }
        } else if (discountRate < 10) {
            // 10% 미만 할인인 경우 표시안함
            discountRate = 0;
        }

        // For other packages the whole percentage is returned, with anything below 10, negative
        // rates included, already forced to 0.
        return (int) discountRate;
    }

    // 현재 디바이스 Density 값에 따른 Dip값 환산
    public static int dipToPx(Context context, float dip) {
        // applyDimension scales by display density and the cast truncates, e.g. 3 dip at density
        // 1.5 is 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns latitude/longitude of the last known fix from the best enabled coarse, low-power
     * provider, formatted with %f in the default locale, so each value has six decimals. With no
     * fix, or if the lookup throws, both values are 0.
     */
    public static String getLocationInfo(Context context) {
        double myLatitude = 0.0;
        double myLongitude = 0.0;

        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Passing true limits the choice to enabled providers; a null result makes the lookup
        // below throw, and that exception is caught.
        String provider = locManager.getBestProvider(criteria, true);

        Location myLocation = null;
        try {
            myLocation = locManager.getLastKnownLocation(provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myLocation != null) {
            myLatitude = myLocation.getLatitude();
            myLongitude = myLocation.getLongitude();
        }

        return String.format("%f/%f", myLatitude, myLongitude);
    }

    /**
     * Posts a standard notification using the sequence number both as the PendingIntent request
     * code and as the notification id, so a later message with the same number replaces this one
     * and clearNofitication can cancel it.
     */
    public static void setNotificationInfoDefault(Context context, TotalMessageHelper.MessageData msgData, Intent intent) {
        // 노티바 설정
        NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This legacy Notification is built only to supply its when and defaults values to the
        // builder below, and is then replaced.
        Notification notification = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
        // defaults starts at 0, so the decrement makes it -1, the value with every default bit
        // set, equal to Notification.DEFAULT_ALL.
        notification.defaults--;

        // PendingIntent를 생성
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msgData.messageSeqNo, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT keeps the PendingIntent for this request code but refreshes its
        // extras from the new intent. Unlike the other two variants, no auto-cancel is set.
        notification = new NotificationCompat.Builder(context).setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setWhen(notification.when)
                .setContentTitle(msgData.title).setContentText(msgData.content).setContentIntent(pendingIntent).setDefaults(notification.defaults).build();

        notiMgr.notify(msgData.messageSeqNo, notification);
        Log.d(TAG, "Setting Notification Default : " + msgData.messageSeqNo);
    }

    /**
     * Posts a notification with a custom layout showing title, message, app icon, an optional
     * time, optional colours and an optional small image; on the builder path it vibrates, plays
     * the default notification sound and auto-cancels when tapped.
     */
    @SuppressWarnings("deprecation")
    public static void setNotificationInfoNormal(Context context, TotalMessageHelper.MessageData msgData, Intent intent, Bitmap smallImage) {
        // 노티바 설정
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti);

        // PendingIntent를 생성
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msgData.messageSeqNo, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder keeps this RemoteViews object, and build() runs only after the view updates
        // below, so those updates reach the posted notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(msgData.iconResourceId)
                .setTicker(msgData.content).setContentTitle(msgData.title).setContentText(msgData.content).setContentIntent(pendingIntent)
                .setContent(remoteViews);

        remoteViews.setTextViewText(R.id.push_title, msgData.title);
        remoteViews.setTextViewText(R.id.push_message, msgData.content);
        // set icon
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), msgData.iconResourceId);
        remoteViews.setImageViewBitmap(R.id.push_icon, icon);

        // 날짜 표시 여부
        if (PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1; e.g. 5 March at 09:07 is shown as 3/5
            // 09:07.
            remoteViews.setTextViewText(R.id.push_time, String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        }

        // Color.parseColor throws IllegalArgumentException on an unparsable value; the catch lets
        // the notification still post, but colours after the failing one are not applied.
        try {
            if (!TextUtils.isEmpty(msgData.titleColor)) {
                remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
            }

            if (!TextUtils.isEmpty(msgData.contentsColor)) {
                remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
            }

            if (!TextUtils.isEmpty(msgData.backColor)) {
                remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor", Color.parseColor(sharpChack(msgData.backColor)));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The small image view is made visible only when an image is supplied; otherwise its
        // layout visibility is left as it is.
        if (smallImage != null) {
            remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.push_small_image, smallImage);
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build.VERSION.SDK is the API level as a string. Below API 14 a legacy Notification is
        // posted with only the layout and intent, so the vibration, sound and auto-cancel set on
        // the builder apply only on the newer path.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification noti = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
            noti.contentView = remoteViews;
            noti.contentIntent = pendingIntent;
            notificationManager.notify(msgData.messageSeqNo, noti);
        } else {
            notificationManager.notify(msgData.messageSeqNo, builder.build());
        }
        Log.d(TAG, "Setting NotificationType Normal : " + msgData.messageSeqNo);
    }

    /**
     * Prefixes # when the string contains none, e.g. FF0000 becomes #FF0000; the argument must not
     * be null, which the callers ensure with TextUtils.isEmpty.
     */
    public static String sharpChack(String color) {
        if (!color.contains("#")) {
            return "#" + color;
        }
        return color;
    }

    /**
     * Same flow as setNotificationInfoNormal, but the layout shows only the full image and the
     * optional time, and no content title or text is set on the builder.
     */
    public static void setNotificationInfoFullImage(Context context, TotalMessageHelper.MessageData msgData, Intent intent, Bitmap fullImage) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti_fullimage);
        // PendingIntent를 생성
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msgData.messageSeqNo, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(msgData.iconResourceId)
                .setTicker(msgData.content).setContentIntent(pendingIntent).setContent(remoteViews);

        remoteViews.setImageViewBitmap(R.id.comm_push_noti_type3_image, fullImage);

        if (PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();
            remoteViews.setTextViewText(R.id.push_time_type3, String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same API-level split as in setNotificationInfoNormal: the legacy path carries only the
        // layout and intent.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification noti = new Notification(msgData.iconResourceId, msgData.content, System.currentTimeMillis());
            noti.contentView = remoteViews;
            noti.contentIntent = pendingIntent;
            notificationManager.notify(msgData.messageSeqNo, noti);
        } else {

            notificationManager.notify(msgData.messageSeqNo, builder.build());
        }
        Log.d(TAG, "Setting NotificationType Full Image : " + msgData.messageSeqNo);
    }

    /**
     * Reports whether the display is on, as PowerManager sees it.
     */
    public static boolean isScreenON(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Examines only the top task; it matches when the top activity's class name contains
     * activityFullName anywhere, as a substring rather than an exact name, and the activity
     * belongs to this app's package.
     */
    public static boolean isTopRunningActivity(Context context, String activityFullName) {
        ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = actvityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.topActivity.getClassName().indexOf(activityFullName) != -1 && runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans up to 100 tasks and needs exact matches of both package and class on each task's base
     * (root) activity, so an activity higher up in a task is not found.
     */
    public static boolean isActivityRunning(Context context, String packageName, String activityClassName) {
        boolean isActivityFound = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(packageName) && runningTaskInfo.baseActivity.getClassName().equals(activityClassName)) {
                isActivityFound = true;
                break;
            }
        }
        return isActivityFound;
    }

    /**
     * Shows a toast with a custom layout; the y offset of 75 is in pixels, not dip, so its
     * on-screen distance varies with density.
     */
    public static void showCustomToast(Context context, int iconRsrc, String title, String message, int gravity, int duration) {

        Toast toast = new Toast(context);

        View layout = View.inflate(context, R.layout.qstyle_push_alert_toast, null);
        TextView titleTextView = layout.findViewById(R.id.push_toast_title_text_view);
        TextView contentTextView = layout.findViewById(R.id.push_alert_content_text_view);
        ImageView iconImageView = layout.findViewById(R.id.push_toast_app_logo_image_view);

        titleTextView.setText(title);
        contentTextView.setText(message);
        iconImageView.setBackgroundResource(iconRsrc);

        toast.setView(layout);
        toast.setGravity(gravity, 0, 75);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Cancels every notification this app has posted, including those from the three
     * setNotificationInfo methods.
     */
    public static void clearAllNotification(Context context) {
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancelAll();
    }

    /**
     * clearC2DMSeqID must be the messageSeqNo that was passed to notify for that notification.
     */
    public static void clearNofitication(Context context, int clearC2DMSeqID) {
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancel(clearC2DMSeqID);
    }

    /**
     * True unless this app's package owns the top activity of the top task; an empty task list
     * also yields true.
     */
    public static boolean isBackgroundState(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a JSON string with hp_no as +countryCode-localNumber and enc_hp_no as the GMT
     * timestamp, then ::, then hp_no, passed through CryptDES.encrypt. Both fields are empty when
     * the line number is empty or the SIM country maps to calling code 0.
     */
    public static String getSimHpNoJson(Context con) {
        TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = manager.getLine1Number();

        if (!TextUtils.isEmpty(phoneNum)) {
            // Numbers starting with +65 lose only that prefix; other international numbers lose
            // the + and the SIM country's calling-code digits and gain a leading 0. Example:
            // +821012345678 on a KR SIM (code 82) becomes 01012345678, later sent as
            // +82-01012345678.
            if (phoneNum.startsWith("+65")) {
                phoneNum = phoneNum.substring(3, phoneNum.length());
            } else if (phoneNum.charAt(0) == '+') {
                int simCountryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());
                phoneNum = phoneNum.substring(1 + String.valueOf(simCountryCode).length(), phoneNum.length());
                phoneNum = "0" + phoneNum;
            }
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The calling code comes from the SIM country, not from the number's own prefix.
        int countryCode = phoneUtil.getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());

        CommJsonObject jsonObj = new CommJsonObject();
        if (countryCode == 0 || TextUtils.isEmpty(phoneNum)) {
            jsonObj.insert("hp_no", "");
            jsonObj.insert("enc_hp_no", "");
        } else {
            String hp_no = "+" + countryCode + "-" + phoneNum;
            String enc_hp_no = getGMTTime("yyyy-MM-dd HH:mm:ss") + "::" + hp_no;
            try {
                enc_hp_no = CryptDES.encrypt(con, enc_hp_no);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObj.insert("hp_no", hp_no);
            jsonObj.insert("enc_hp_no", enc_hp_no);
        }
        return jsonObj.toString();
    }

    /**
     * Formats the current time in GMT with English symbols, so the timestamp does not depend on
     * the device's time zone or locale.
     */
    private static String getGMTTime(String format) {
        Date today = new Date();
        SimpleDateFormat gmtFormatter = new SimpleDateFormat(format, Locale.ENGLISH);
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmtFormatter.format(today);
    }
}
