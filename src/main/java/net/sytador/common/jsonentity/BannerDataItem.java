package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of a banner contents file. A banner may carry its own image and link for male ("M")
 * and female ("F") members; without them the common image and link are used. Banners are compared
 * by reference.
 */
public class BannerDataItem {
    @SerializedName("Title")
    private String title;

    @SerializedName("IconImage")
    private String iconImage;

    @SerializedName("Action")
    private String action;

    @SerializedName("IconImageMale")
    private String iconImageMale;

    @SerializedName("IconImageFemale")
    private String iconImageFemale;

    @SerializedName("ActionMale")
    private String actionMale;

    @SerializedName("ActionFemale")
    private String actionFemale;

    /** "Y" marks an adult banner. */
    @SerializedName("Etc10")
    private String etc10;

    @SerializedName("Priority")
    private int priority;

    public String getTitle() { return title; }
    public String getIconImage() { return iconImage; }
    public String getAction() { return action; }
    public String getEtc10() { return etc10; }
    public int getPriority() { return priority; }

    public String getIconImageWithGender(String gender) {
        return withGender(gender, iconImage, iconImageMale, iconImageFemale);
    }

    public String getActionWithGender(String gender) {
        return withGender(gender, action, actionMale, actionFemale);
    }

    private static String withGender(String gender, String common, String male, String female) {
        if ("M".equalsIgnoreCase(gender) && !TextUtils.isEmpty(male)) return male;
        if ("F".equalsIgnoreCase(gender) && !TextUtils.isEmpty(female)) return female;
        return common;
    }
}
