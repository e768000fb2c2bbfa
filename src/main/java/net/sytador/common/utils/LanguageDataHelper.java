package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * The languages of the service nation (contents "ContentsLanguage") and the texts of the
 * multi-language contents tables in the app's language.
 */
public class LanguageDataHelper {

    public static final String CONTENTS_NAME = "ContentsLanguage";
    public static final String CONTENTS_FILE = "Contents.json";

    public interface OnContentsLoadFinishedListener {
        void onContentsLoaded(ContentsLanguageList languageList);
    }

    private static LanguageDataHelper sInstance;

    private ContentsLanguageList mLanguageList;

    private LanguageDataHelper() {
    }

    public static synchronized LanguageDataHelper getInstance() {
        if (sInstance == null) sInstance = new LanguageDataHelper();
        return sInstance;
    }

    /** A fresh helper, for a nation or language change. */
    public static synchronized LanguageDataHelper newInstance() {
        sInstance = new LanguageDataHelper();
        return sInstance;
    }

    /** Loads the nation's language list ahead of use. */
    public void loadContents(Context context) {
        getContents(context, null);
    }

    /** The nation's languages; the default list of the nation until its contents are there. */
    public void getContents(Context context, final OnContentsLoadFinishedListener listener) {
        if (mLanguageList == null) {
            Context con = context != null ? context : CommApplication.sAppContext;
            mLanguageList = ContentsLanguageList.getDefaultList(DefaultDataManager.getInstance(con).getServiceNationType(con).name());
        }
        ContentsManager.getInstance().getContentsDeserializeObject(this, CONTENTS_NAME, CONTENTS_FILE, ContentsLanguageList.class,
                new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        if (parsingObject instanceof ContentsLanguageList && !((ContentsLanguageList) parsingObject).isEmpty()) {
                            mLanguageList = (ContentsLanguageList) parsingObject;
                        }
                        if (listener != null && isLastVersionContents) listener.onContentsLoaded(mLanguageList);
                    }
                });
    }

    public void getContentsFromSettingDialog(OnContentsLoadFinishedListener listener) {
        getContents(CommApplication.sAppContext, listener);
    }

    /** Text for code in a multi-language table; defaultText when the table has none. */
    public String getContentsMultiLangRes(String table, String code, String defaultText) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(table, code, defaultText);
    }

    /** Display title of a language code; the code itself when the list does not have it. */
    public String getLangTitle(String langCode) {
        if (mLanguageList != null && langCode != null) {
            for (ContentsLanguage language : mLanguageList) {
                if (langCode.equalsIgnoreCase(language.getCode())) return language.getTitle();
            }
        }
        return langCode == null ? "" : langCode;
    }

    /** The app's language for the web pages: the chosen one, else the device's. */
    public String getLangCodeForWeb() {
        Context context = CommApplication.sAppContext;
        String langType = DefaultDataManager.getInstance(context).getLanguageType();
        if (TextUtils.isEmpty(langType)) langType = QstyleUtils.getLangCodeByDeviceSetting(context);
        return langType;
    }
}
