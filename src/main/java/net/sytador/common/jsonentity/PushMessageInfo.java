/*
 * Plain holder that Gson fills from a push's JSON payload; each field is read from the key named
 * in its annotation and stays null when the payload lacks it.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The message a push carries for the alarm dialog.
 */
public class PushMessageInfo {

    /**
     * All five fields are strings, including the button labels, so a missing key gives null, not
     * an empty text.
     */
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("action_param")
    public String actionParam;

    @SerializedName("confirm_button_text")
    public String confirmButtonText;

    @SerializedName("cancel_button_text")
    public String cancelButtonText;
}
