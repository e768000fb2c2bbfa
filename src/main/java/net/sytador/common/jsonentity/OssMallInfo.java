package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * An omni shopping mall near the user.
 */
public class OssMallInfo {
    @SerializedName("OSS_NO")
    public String ossNo;

    @SerializedName("OSS_NAME")
    public String ossName;
}
