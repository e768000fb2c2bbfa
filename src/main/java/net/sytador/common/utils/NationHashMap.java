package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Nation names by nation code. It starts with the ISO country names and takes the names, flags
 * and main ship-to nations of the contents "ContentsNation" (a JSON array of {code, name,
 * flagImageUrl, iconImage, mainShipTo}) once they are loaded; "nation_contents_loaded" is posted
 * then.
 */
public class NationHashMap extends HashMap<String, String> {

    public static final String CONTENTS_NAME = "ContentsNation";
    public static final String CONTENTS_FILE = "Contents.json";
    public static final String MULTI_LANG_TABLE = "NationMultiLang";

    public static class NationData {
        @SerializedName("code")
        public String code;
        @SerializedName("name")
        public String name;
        @SerializedName("flagImageUrl")
        public String flagImageUrl;
        @SerializedName("iconImage")
        public String iconImage;
        @SerializedName("mainShipTo")
        public String mainShipTo;
    }

    private static NationHashMap sInstance;

    private final HashMap<String, NationData> mNationData = new HashMap<>();
    private String mContentsDir;
    private String[] mMainShipToList;

    private NationHashMap() {
        for (String code : Locale.getISOCountries()) {
            put(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        }
    }

    public static synchronized NationHashMap getInstance() {
        if (sInstance == null) {
            sInstance = new NationHashMap();
            sInstance.loadNationContents();
        }
        return sInstance;
    }

    /** A fresh map, for a nation or language change. */
    public static synchronized NationHashMap newInstance() {
        sInstance = new NationHashMap();
        sInstance.loadNationContents();
        return sInstance;
    }

    public void loadNationContents() {
        ContentsManager.getInstance().getContentsDeserializeObject(this, CONTENTS_NAME, CONTENTS_FILE, NationData[].class,
                new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        if (parsingObject instanceof NationData[]) {
                            setNationData((NationData[]) parsingObject, loadedData == null ? null : loadedData.getContentsDir());
                            EventBusPostHelper.postEvent("nation_contents_loaded");
                        }
                    }
                });
    }

    synchronized void setNationData(NationData[] nations, String contentsDir) {
        mContentsDir = contentsDir;
        List<String> main = new ArrayList<>();
        for (NationData nation : nations) {
            if (nation == null || TextUtils.isEmpty(nation.code)) continue;
            String code = nation.code.toUpperCase(Locale.ROOT);
            mNationData.put(code, nation);
            if (!TextUtils.isEmpty(nation.name)) put(code, nation.name);
            if ("Y".equalsIgnoreCase(nation.mainShipTo)) main.add(code);
        }
        mMainShipToList = main.isEmpty() ? null : main.toArray(new String[0]);
    }

    /** Nations shown first in ship-to choices; null until the contents name them. */
    public String[] getMainShipToList() {
        return mMainShipToList;
    }

    public String getNationFlagImageUrl(String code) {
        NationData nation = code == null ? null : mNationData.get(code.toUpperCase(Locale.ROOT));
        return nation == null ? null : nation.flagImageUrl;
    }

    /** The flag icon file of the contents; null when there is none. */
    public String getIconFilePath(String code) {
        NationData nation = code == null ? null : mNationData.get(code.toUpperCase(Locale.ROOT));
        if (nation == null || TextUtils.isEmpty(nation.iconImage) || mContentsDir == null) return null;
        File file = new File(mContentsDir, nation.iconImage);
        return file.exists() ? file.getPath() : null;
    }

    /** A nation name in the app's language; the name itself when the language table has none. */
    public String getMultiTitle(Context context, String nationName) {
        if (TextUtils.isEmpty(nationName)) return "";
        return LanguageDataHelper.getInstance().getContentsMultiLangRes(MULTI_LANG_TABLE, nationName, nationName);
    }
}
