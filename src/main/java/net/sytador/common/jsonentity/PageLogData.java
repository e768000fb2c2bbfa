/*
 * Gson model of one visited page. Time is a boxed Long, so a record without it yields null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A page the user visited, kept for the history screen.
 */
public class PageLogData {
    @SerializedName("uri")
    public String uri;
    public String getUri() { return uri; }

    @SerializedName("title")
    public String title;
    public String getTitle() { return title; }

    @SerializedName("imagePath")
    public String imagePath;
    public String getImagePath() { return imagePath; }

    @SerializedName("time")
    public Long time;
    public Long getTime() { return time; }

    /**
     * Transient, so Gson skips it: the check state is neither saved nor read back and starts
     * false.
     */
    private transient boolean checked;

    public boolean isChecked() { return checked; }

    public void changeCheckState(boolean checked) { this.checked = checked; }
}
