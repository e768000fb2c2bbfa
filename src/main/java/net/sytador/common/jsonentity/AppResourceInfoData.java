package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.ContentsAppResource;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's resource info for one service nation: hosts, keys, currencies and page patterns. It is
 * read from the ContentsAppInfo contents file (Contents.json); the JSON keys are the field names.
 * Every text defaults to "" so that a value missing from the file reads as empty, never null.
 */
public class AppResourceInfoData implements ContentsAppResource {

    private String appName = "";
    private String appNo = "";
    private String deviceType = "";
    private String jaehuId = "";
    private String jaehuIdForSony = "";
    private String blackBerryAppId = "";
    private String facebookAppID = "";
    private String pushServiceType = "";
    private String logMode = "";

    private String siteUrl = "";
    private String webSiteUrl = "";
    private String siteSSLUri = "";
    private String siteCookieDomain = "";
    private String loginUrl = "";
    private String contentsSiteCode = "";

    private String openApiUrl = "";
    private String realApiKey = "";
    private String testApiKey = "";
    private String sytadorAppCode = "";

    private String currency = "";
    private String currencyCode = "";
    private String exchangeCurrency = "";
    private String exchangeCurrencyCode = "";
    private String QCOCurrencyCode = "";
    private String priceCurrency = "";

    private String itemPagePattern = "";
    private String popupPagePattern = "";
    private String minishopPagePattern = "";

    private String defaultGeoLatitude = "";
    private String defaultGeoLongitude = "";

    /** Web error codes that start a trace in developer mode. */
    private ArrayList<Integer> errorTypeList = new ArrayList<>();

    /**
     * The class the ContentsAppInfo file of this nation is read into. Every nation shares one
     * layout.
     */
    public static Class<? extends AppResourceInfoData> get(ServiceNationType type) {
        return AppResourceInfoData.class;
    }

    /**
     * The info used until the contents file is loaded: only the nation's contents site code
     * (the nation name in lower case) is known.
     */
    public static AppResourceInfoData init(ServiceNationType type) {
        AppResourceInfoData info = new AppResourceInfoData();
        if (type != null) {
            info.contentsSiteCode = type.name().toLowerCase(Locale.ROOT);
        }
        return info;
    }

    public boolean hasType(int errorCode) {
        return errorTypeList != null && errorTypeList.contains(errorCode);
    }

    public String getAppName() { return appName; }
    public String getAppNo() { return appNo; }
    public String getDeviceType() { return deviceType; }
    public String getJaehuId() { return jaehuId; }
    public String getJaehuIdForSony() { return jaehuIdForSony; }
    public String getBlackBerryAppId() { return blackBerryAppId; }
    public String getFacebookAppID() { return facebookAppID; }
    public String getPushServiceType() { return pushServiceType; }
    public String getLogMode() { return logMode; }

    public String getSiteUrl() { return siteUrl; }
    /** The test site url while the developer screen has set one, else the nation's own. */
    public String getWebSiteUrl() {
        Context context = CommApplication.sAppContext;
        String testUrl = context == null ? "" : DefaultDataManager.getInstance(context).getCurrentTestUrl();
        return TextUtils.isEmpty(testUrl) ? webSiteUrl : testUrl;
    }
    public String getSiteSSLUri() { return siteSSLUri; }
    public String getSiteCookieDomain() { return siteCookieDomain; }
    public String getLoginUrl() { return loginUrl; }
    public String getContentsSiteCode() { return contentsSiteCode; }

    public String getOpenApiUrl() { return openApiUrl; }
    /** The test key while the developer screen has chosen the test API ("test"), else the real one. */
    public String getApiKey() {
        Context context = CommApplication.sAppContext;
        boolean test = context != null && "test".equalsIgnoreCase(DefaultDataManager.getInstance(context).getDevApiKey());
        return test ? testApiKey : realApiKey;
    }
    public String getRealApiKey() { return realApiKey; }
    public String getTestApiKey() { return testApiKey; }
    public String getSytadorAppCode() { return sytadorAppCode; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public String getExchangeCurrency() { return exchangeCurrency; }
    public void setExchangeCurrency(String exchangeCurrency) { this.exchangeCurrency = exchangeCurrency; }
    public String getExchangeCurrencyCode() { return exchangeCurrencyCode; }
    public void setExchangeCurrencyCode(String exchangeCurrencyCode) { this.exchangeCurrencyCode = exchangeCurrencyCode; }
    public String getQCOCurrencyCode() { return QCOCurrencyCode; }
    public String getPriceCurrency() { return priceCurrency; }
    public void setPriceCurrency(String priceCurrency) { this.priceCurrency = priceCurrency; }

    public String getItemPagePattern() { return itemPagePattern; }
    public String getPopupPagePattern() { return popupPagePattern; }
    public String getMinishopPagePattern() { return minishopPagePattern; }

    public String getDefaultGeoLatitude() { return defaultGeoLatitude; }
    public String getDefaultGeoLongitude() { return defaultGeoLongitude; }

    /** The developer-mode report. */
    @Override
    public String toString() {
        return " [AppResourceInfo] : \n"
                + "contentsSiteCode=" + contentsSiteCode + "\n"
                + "appName=" + appName + ", appNo=" + appNo + ", deviceType=" + deviceType + "\n"
                + "siteUrl=" + siteUrl + "\n"
                + "webSiteUrl=" + webSiteUrl + "\n"
                + "siteSSLUri=" + siteSSLUri + "\n"
                + "loginUrl=" + loginUrl + "\n"
                + "openApiUrl=" + openApiUrl + "\n"
                + "sytadorAppCode=" + sytadorAppCode + ", logMode=" + logMode + ", pushServiceType=" + pushServiceType + "\n"
                + "currency=" + currency + ", currencyCode=" + currencyCode + ", priceCurrency=" + priceCurrency + "\n"
                + "exchangeCurrency=" + exchangeCurrency + ", exchangeCurrencyCode=" + exchangeCurrencyCode + ", QCOCurrencyCode=" + QCOCurrencyCode;
    }
}
