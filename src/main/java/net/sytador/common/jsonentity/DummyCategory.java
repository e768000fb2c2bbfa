package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * A category button of the home or group screen. Type "G" opens the group groupCode, type "C"
 * opens customUrl. The name may name a string resource of the app, which is then shown in the
 * app's language.
 */
public class DummyCategory {

    @SerializedName("Type")
    private String type;

    @SerializedName("GroupCode")
    private String groupCode;

    @SerializedName("CustomUrl")
    private String customUrl;

    @SerializedName("ImgPath")
    private String imgPath;

    @SerializedName("Name")
    private String name;

    /** The button's place; extra groups are left out by their priority. */
    @SerializedName("Priority")
    private int priority;

    public String getType() { return type; }
    public String getGroupCode() { return groupCode; }
    public String getCustomUrl() { return customUrl == null ? "" : customUrl; }
    public String getImgPath() { return imgPath; }
    public int getPriority() { return priority; }

    public String getName(Context context) {
        return getResourceName(context, name);
    }

    /** The string resource called name, or name itself when the app has none of that name. */
    static String getResourceName(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) return name;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
