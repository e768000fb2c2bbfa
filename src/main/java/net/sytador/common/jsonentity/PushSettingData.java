/*
 * Gson reply shapes for reading and writing the push receive flags. The read reply nests a
 * GetPushResult holding two flag strings, and the write reply nests a SetPushResult holding one
 * integer result code.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Answers of the push receive-flag APIs.
 */
public class PushSettingData {

    /**
     * Outer object of the read reply; the flags sit one level down under the "GetPushResult" key.
     */
    public static class GetPushRecvData {
        @SerializedName("GetPushResult")
        public GetPushResult getPushResult;
    }

    public static class GetPushResult {
        /**
         * Kept as the raw string from the reply; no parsing to a boolean is done here.
         */
        @SerializedName("recv_flag")
        public String recvFlag;

        @SerializedName("recv_flag_seller")
        public String recvFlagSeller;
    }

    public static class SetPushRecvData {
        @SerializedName("SetPushResult")
        public SetPushResult setPushResult;
    }

    /**
     * The code is a primitive int, so it reads as 0 when the reply carries no "ResultCode".
     */
    public static class SetPushResult {
        @SerializedName("ResultCode")
        public int resultCode;
    }
}
