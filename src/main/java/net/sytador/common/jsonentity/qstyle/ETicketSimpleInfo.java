/*
 * Gson holder for a response with one ETickList array. Each element becomes a
 * SytadorMobileETicketSimpleInfo, whose public fields and getters hold the raw strings from the
 * JSON.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The user's e-tickets, as the e-ticket list API returns them.
 */
public class ETicketSimpleInfo {
    /**
     * Null when ETickList is missing and empty for an empty array; callers iterating it should
     * check for null first.
     */
    @SerializedName("ETickList")
    public List<SytadorMobileETicketSimpleInfo> eTickList;

    public List<SytadorMobileETicketSimpleInfo> getETickList() { return eTickList; }
    
    public static class SytadorMobileETicketSimpleInfo {
        @SerializedName("CONTR_NO")
        public String contrNo;
        public String getContrNo() { return contrNo; }

        @SerializedName("PACK_NO")
        public String packNo;
        public String getPackNo() { return packNo; }

        @SerializedName("GD_NM")
        public String gdNm;
        public String getGdNm() { return gdNm; }

        @SerializedName("GD_IMAGE_URL")
        public String gdImageUrl;
        public String getGdImageUrl() { return gdImageUrl; }

        @SerializedName("OPTION_INFO")
        public String optionInfo;
        public String getOptionInfo() { return optionInfo; }

        /**
         * QTY and USABLE_QTY are strings, so comparing or subtracting them needs parsing first.
         */
        @SerializedName("QTY")
        public String qty;
        public String getQty() { return qty; }

        @SerializedName("USABLE_QTY")
        public String usableQty;
        public String getUsableQty() { return usableQty; }

        @SerializedName("ISSUE_DATE")
        public String issueDate;
        public String getIssueDate() { return issueDate; }

        /**
         * Issue, start and expiry dates are raw strings; nothing here parses or orders them.
         */
        @SerializedName("START_DATE")
        public String startDate;
        public String getStartDate() { return startDate; }

        @SerializedName("EXPIRE_DATE")
        public String expireDate;
        public String getExpireDate() { return expireDate; }
    }
}
