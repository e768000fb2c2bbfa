/*
 * Static helpers for app-wide tasks: choosing the app type from a package name, showing the exit
 * dialog, ending the process, clearing web cookies and WebView caches, forcing the resource
 * locale, and writing the default currency format. The class holds no state of its own. Several
 * helpers branch on the running package name. setDefaultCurrency hands its result to other code
 * only through eight PreferenceManager string keys and, for one package, an event-bus post.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.RoundedDrawable;

public class CommApplicationUtils {

    private CommApplicationUtils() {
    }

    /** The style apps (net.sytador.qstyle.*, M18) are Qstyle; every other package is Qshopping. */
    public static CommConstants.AppType getApplicationType(String packageName) {
        // A null package name also yields Qshopping.
        boolean isStyle = packageName != null && (packageName.startsWith(AppUtils.PACKAGE_QSTYLE_PREFIX) || AppUtils.PACKAGE_M18.equals(packageName));
        return isStyle ? CommConstants.AppType.Qstyle : CommConstants.AppType.Qshopping;
    }

    /**
     * Inflates a new dialog layout on each call. With a bitmap, the image and quit message are
     * filled in, and tapping the image dismisses the dialog before calling onClickListener, which
     * must then be non-null. Without a bitmap, those views keep their layout defaults and
     * onClickListener is never used. Cancel only dismisses; OK dismisses and finishes the
     * activity.
     */
    public static void showExitDialogWithAd(final Activity activity, Bitmap bitmap, final View.OnClickListener onClickListener) {
        View exitDialogContent = View.inflate(activity, R.layout.shopping_view_exit_dialog_ad, null);

        final Dialog exitDialog = new Dialog(activity);

        if (bitmap != null) {
            ImageView imageView = exitDialogContent.findViewById(R.id.contentImageView);
            TextView textView = exitDialogContent.findViewById(R.id.contentTextView);

            String brandName = activity.getApplicationContext().getString(R.string.app_name);

            // Outside the M18 package, the app name is cut to its first five characters, so
            // app_name needs at least five characters or substring throws.
            if (activity.getApplicationContext().getPackageName().equals("com.m18.mobile.android") == false) {
                brandName = brandName.substring(0, 5);
            }

            // brandName fills the placeholder in shopping_quit_message.
            String contentString = String.format(activity.getString(R.string.shopping_quit_message), brandName);
            textView.setText(contentString);
            imageView.setImageDrawable(new RoundedDrawable(bitmap, 10, 0));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    onClickListener.onClick(v);
                }
            });
        }

        Button cancelButton = exitDialogContent.findViewById(R.id.btnLeft);
        Button okButton = exitDialogContent.findViewById(R.id.btnRight);

        cancelButton.setText(R.string.cancel_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        okButton.setText(R.string.ok_text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                activity.finish();
            }
        });

        // The transparent window background lets the layout draw its own shape.
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(exitDialogContent);
        exitDialog.show();

        // Runs as soon as the dialog is shown, not when the user answers it.
        CurrencyDataHelper.setDefaultCurrencyByLanguage();
    }

    /**
     * Finishes every tracked activity and sends the task to the background before ending the
     * activity and then its own process by pid.
     */
    public static void requestKillProcess(Activity activity) {
        CommApplication.finishActivities();

        activity.moveTaskToBack(true);
        activity.finish();

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);

        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(activity.getPackageName());
    }

    /**
     * Reads the cookies for the site cookie domain and discards the result, then removes all
     * session cookies. Any exception, including one from unset application info, is printed and
     * swallowed.
     */
    public static void removeSessionCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.getCookie("http://" + AppInitializer.sApplicationInfo.getSiteCookieDomain());
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static void clearWebViewCache(WebView webView) {
        // A null WebView is ignored. clearCache(true) also removes cached disk files, and the two
        // deleteDatabase calls remove those named databases from the WebView's context if they
        // exist.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();

            webView.getContext().deleteDatabase("webview.db");
            webView.getContext().deleteDatabase("webviewCache.db");
        }
    }

    /**
     * Applies a Locale built from localeStr as the language and, normally, the current
     * configuration's country. For xyz.quube.mobile, Chinese tags are split: "zh-hk" gives zh_HK,
     * "zh-tw" gives zh_TW, and any other tag starting with "zh" gives zh_CN. Other tags keep the
     * current country, so "ja" on a device set to US gives ja_US.
     */
    public static void setLocale(Context context, String localeStr) {
        String contry = context.getResources().getConfiguration().locale.getCountry();

        if (context.getPackageName().equals("xyz.quube.mobile")) {
            if (localeStr.startsWith("zh")) {
                if (localeStr.equals("zh-hk"))
                    contry = "HK";
                else if (localeStr.equals("zh-tw"))
                    contry = "TW";
                else
                    contry = "CN";

                localeStr = "zh";
            } else {
                contry = context.getResources().getConfiguration().locale.getCountry();
            }
        }

        Locale locale = new Locale(localeStr, contry);

        // Locale.getDefault()에 국가가 없으면 context 의 locale 과 맞춘다.
        if (TextUtils.isEmpty(Locale.getDefault().getCountry())) {
            Locale.setDefault(locale);
        }

        // The new Configuration carries only the locale, which is applied together with the
        // current display metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Picks a currency format from the prefix of AppUtils.getLocaleCodeForCurrencyGlobal and
     * stores it as eight strings. The first matching branch wins. An empty code, "en", "ca" or any
     * prefix not listed leaves the USD defaults.
     */
    public static void setDefaultCurrency(Context context) {
        String currencyCode = "USD"; // 표준 화폐단위(ISO 4217)
        String currency = "US$"; // 화폐기호
        String decimalSeparator = ".";
        String groupingSeparator = ",";
        String currencyPattern = "$n";
        String currencyNegativePattern = "-$n";
        String currencyViewPoint = "2";
        String currencyDecimalPoint = "2";

        String currencyLanguageGlobal = AppUtils.getLocaleCodeForCurrencyGlobal();

        //en-us : default
        if (TextUtils.isEmpty(currencyLanguageGlobal) ||
                currencyLanguageGlobal.startsWith("en") ||
                currencyLanguageGlobal.startsWith("ca")) {
            currencyCode = "USD";
            currency = "US$";
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 한국
        else if (currencyLanguageGlobal.startsWith("kr")) {
            // Example: a code starting with "kr" stores KRW, symbol 원, pattern "$n", decimal point
            // "0", view point "-1", grouping "," and an empty decimal separator.
            currencyCode = "KRW";
            currency = "원";
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "0";
            currencyViewPoint = "-1";
            groupingSeparator = ",";
            decimalSeparator = "";
        }
        // 일본
        else if (currencyLanguageGlobal.startsWith("jp")) {
            currencyCode = "JPY";
            currency = "円"; //0x5186
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "0";
            currencyViewPoint = "0";
            groupingSeparator = ",";
            decimalSeparator = "";
        }
        // 차이나, 소문자
        else if (currencyLanguageGlobal.startsWith("cn")) {
            currencyCode = "CNY";
            currency = "元"; //0x5143
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 홍콩, 마카오
        else if (currencyLanguageGlobal.startsWith("hk") || currencyLanguageGlobal.startsWith("mo")) {
            // Macau ("mo") shares the Hong Kong format, just as Brunei ("bn") shares the Singapore
            // one below.
            currencyCode = "HKD";
            currency = "HK$";
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 싱가폴, 브루나이
        else if (currencyLanguageGlobal.startsWith("sg") || currencyLanguageGlobal.startsWith("bn")) {
            currencyCode = "SGD";
            currency = "S$";
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 인도네시아
        else if (currencyLanguageGlobal.startsWith("id")) {
            currencyCode = "IDR";
            currency = "Rp";
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "0";
            currencyViewPoint = "-2";
            groupingSeparator = ".";
            decimalSeparator = "";
        }
        // 말레이시아
        else if (currencyLanguageGlobal.startsWith("my")) {
            currencyCode = "MYR";
            currency = "RM";
            currencyPattern = "$ n";
            currencyNegativePattern = "-$ n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 필리핀
        else if (currencyLanguageGlobal.startsWith("ph")) {
            currencyCode = "PHP"; // 표준 화폐단위(ISO 4217)
            currency = "P";
            decimalSeparator = ".";
            groupingSeparator = ",";
            currencyNegativePattern = "-$n";
            currencyPattern = "$n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "0";
        }
        // 대만
        else if (currencyLanguageGlobal.startsWith("tw")) {
            currencyCode = "TWD";
            currency = "NT$";
            groupingSeparator = ",";
            currencyDecimalPoint = "0";
            currencyViewPoint = "0";
            decimalSeparator = "";
            currencyNegativePattern = "-$n";
            currencyPattern = "$n";
        }
        // 베트남
        else if (currencyLanguageGlobal.startsWith("vn")) {
            // Vietnam and Russia are the only formats that put n before $ in both patterns.
            currencyCode = "VND";
            currency = "₫";
            groupingSeparator = ".";
            currencyDecimalPoint = "0";
            currencyViewPoint = "-2";
            decimalSeparator = "";
            currencyNegativePattern = "-n$";
            currencyPattern = "n$";
        }
        // 태국어
        else if (currencyLanguageGlobal.startsWith("th")) {
            currencyCode = "THB"; // 표준 화폐단위(ISO 4217)
            currency = "฿";
            groupingSeparator = ",";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            decimalSeparator = ".";
            currencyNegativePattern = "-$n";
            currencyPattern = "$n";
        }
        // 인디아
        else if (currencyLanguageGlobal.startsWith("in")) {
            // No patterns are set here or in the "gb" branch, so these keep the default "$n" and
            // "-$n".
            currencyCode = "INR";
            currency = "₹";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 러시아
        else if (currencyLanguageGlobal.startsWith("ru")) {
            currencyCode = "RUB";
            currency = "₽";
            currencyNegativePattern = "-n$";
            currencyPattern = "n$";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = " ";
            decimalSeparator = ",";
        }
        // 영국
        else if (currencyLanguageGlobal.startsWith("gb")) {
            currencyCode = "GBP";
            currency = "£";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }
        // 유럽
        else if (currencyLanguageGlobal.startsWith("fr")
                || currencyLanguageGlobal.startsWith("de")
                || currencyLanguageGlobal.startsWith("es")
                || currencyLanguageGlobal.startsWith("pt")
                || currencyLanguageGlobal.startsWith("nl")
                || currencyLanguageGlobal.startsWith("be")
                || currencyLanguageGlobal.startsWith("lu")
                || currencyLanguageGlobal.startsWith("at")
                || currencyLanguageGlobal.startsWith("it")
                || currencyLanguageGlobal.startsWith("gr")
                || currencyLanguageGlobal.startsWith("cy")
                || currencyLanguageGlobal.startsWith("lt")
                || currencyLanguageGlobal.startsWith("lv")
                || currencyLanguageGlobal.startsWith("ee")
                || currencyLanguageGlobal.startsWith("fi")
                || currencyLanguageGlobal.startsWith("si")
                || currencyLanguageGlobal.startsWith("sk")
                || currencyLanguageGlobal.startsWith("ie")) {
            // Every listed euro prefix gets the same values, with a space between symbol and
            // number, "." grouping and "," decimals.
            currencyCode = "EUR";
            currency = "€";
            currencyNegativePattern = "-$ n";
            currencyPattern = "$ n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ".";
            decimalSeparator = ",";
        }
        // 호주, 뉴질랜드
        else if (currencyLanguageGlobal.startsWith("au") || currencyLanguageGlobal.startsWith("nz")) {
            // New Zealand ("nz") is stored with the AUD format too.
            currencyCode = "AUD";
            currency = "AU$";
            currencyPattern = "$n";
            currencyNegativePattern = "-$n";
            currencyDecimalPoint = "2";
            currencyViewPoint = "2";
            groupingSeparator = ",";
            decimalSeparator = ".";
        }

        // All eight keys are written on every call, so an unmatched code replaces any earlier
        // stored format with the USD defaults.
        PreferenceManager.getInstance(context).setString("currentCurrencyCode", currencyCode);
        PreferenceManager.getInstance(context).setString("currentCurrency", currency);
        PreferenceManager.getInstance(context).setString("currentCurrencyPositivePattern", currencyPattern);
        PreferenceManager.getInstance(context).setString("currentCurrencyNegativePattern", currencyNegativePattern);
        PreferenceManager.getInstance(context).setString("currentCurrencyDecimalPoint", currencyDecimalPoint);
        PreferenceManager.getInstance(context).setString("currentCurrencyViewPoint", currencyViewPoint);
        PreferenceManager.getInstance(context).setString("currentCurrencyGroupSeparator", groupingSeparator);
        PreferenceManager.getInstance(context).setString("currentCurrencyDecimalSeparator", decimalSeparator);

        // Posted only for xyz.quube.mobile and only after every key is written, so receivers read
        // the new values.
        if (context.getPackageName().equals("xyz.quube.mobile"))
            EventBusPostHelper.postEvent("default_currency_fnished", null);
    }
}
