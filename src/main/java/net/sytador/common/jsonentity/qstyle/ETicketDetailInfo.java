/*
 * Gson holder for a response that wraps its order object under the ETicketDetailData key. That
 * object carries a DETAIL_INFO array, with one SytadorMobileETicketDetailInfo per element. Every
 * field is public with a matching getter. Every value, including prices, quantities and dates,
 * stays the raw string from the JSON, and nothing here converts or checks it.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One e-ticket order, as the e-ticket detail API returns it.
 */
public class ETicketDetailInfo {
    /**
     * Null when the response has no ETicketDetailData key, so callers must check it before reading
     * any order field.
     */
    @SerializedName("ETicketDetailData")
    public ETicketDetailData eTicketDetailData;

    public ETicketDetailData geteTicketDetailData() { return eTicketDetailData; }
    
    public static class ETicketDetailData {
        @SerializedName("CONTR_NO")
        public String contrNo;
        public String getContrNo() { return contrNo; }

        @SerializedName("GD_NO")
        public String gdNo;
        public String getGdNo() { return gdNo; }

        @SerializedName("GD_NM")
        public String gdNm;
        public String getGdNm() { return gdNm; }

        @SerializedName("GD_IMAGE_URL")
        public String gdImageUrl;
        public String getGdImageUrl() { return gdImageUrl; }

        @SerializedName("MINISHOP_NM")
        public String miniShopNm;
        public String getMiniShopNm() { return miniShopNm; }

        @SerializedName("BUYER_NM")
        public String buyerNm;
        public String getBuyerNm() { return buyerNm; }

        @SerializedName("CONTR_DT")
        public String contrDt;
        public String getContrDt() { return contrDt; }

        /**
         * PRICE and QTY are strings, not numbers; a caller must parse them and handle null or
         * non-numeric text.
         */
        @SerializedName("PRICE")
        public String price;
        public String getPrice() { return price; }

        @SerializedName("QTY")
        public String qty;
        public String getQty() { return qty; }

        /**
         * The expiry range is two raw date strings in whatever format the API sends; no parsing or
         * ordering check happens here.
         */
        @SerializedName("EXPIRE_START_DATE")
        public String expireStartDate;
        public String getExpireStartDate() { return expireStartDate; }

        @SerializedName("EXPIRE_END_DATE")
        public String expireEndDate;
        public String getExpireEndDate() { return expireEndDate; }

        @SerializedName("REQUEST_MSG")
        public String requestMsg;
        public String getRequestMsg() { return requestMsg; }

        @SerializedName("LOCATION_URL")
        public String locationUrl;
        public String getLocationUrl() { return locationUrl; }

        /**
         * Null if DETAIL_INFO is absent and empty for an empty array; each element becomes one
         * entry of the nested type below.
         */
        @SerializedName("DETAIL_INFO")
        public List<SytadorMobileETicketDetailInfo> detailInfo;
        public List<SytadorMobileETicketDetailInfo> getDetailInfo() { return detailInfo; }
    }

    /**
     * One DETAIL_INFO element; a key absent from it leaves that field null.
     */
    public static class SytadorMobileETicketDetailInfo {
        @SerializedName("COUPON_NO")
        public String couponNo;
        public String getCouponNo() { return couponNo; }

        @SerializedName("OUTER_AUTH_NO")
        public String outerAuthNo;
        public String getOuterAuthNo() { return outerAuthNo; }

        @SerializedName("BARCODE_URL")
        public String barcodeUrl;
        public String getBarcodeUrl() { return barcodeUrl; }

        @SerializedName("OPTION_INFO")
        public String optionInfo;
        public String getOptionInfo() { return optionInfo; }

        @SerializedName("VOUCHER_URL")
        public String voucherUrl;
        public String getVoucherUrl() { return voucherUrl; }

        @SerializedName("AUTH_DT")
        public String authDt;
        public String getAuthDt() { return authDt; }

        @SerializedName("AUTH_PL_NM")
        public String authPlNm;
        public String getAuthPlNm() { return authPlNm; }

        @SerializedName("USE_STAT")
        public String useStat;
        public String getUseStat() { return useStat; }

        /**
         * USABLE_YN stays a raw string with no boolean accessor, so callers compare the string
         * themselves.
         */
        @SerializedName("USABLE_YN")
        public String usableYn;
        public String getUsableYn() { return usableYn; }
    }
}
