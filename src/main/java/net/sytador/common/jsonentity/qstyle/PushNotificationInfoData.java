package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * The cart count and latest app version the QStyle main screen shows.
 */
public class PushNotificationInfoData {
    @SerializedName("Datas")
    public Datas datas;
    public Datas getDatas() { return datas; }

    public static class Datas {
        @SerializedName("CartCount")
        public String cartCount;
        public String getCartCount() { return cartCount; }

        @SerializedName("AppVersion")
        public String appVersion;
        public String getAppVersion() { return appVersion; }
    }
}
