package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.utils.RefererRecordable;

/**
 * The app page the user came from, sent to the site as the "Referrer" header of web pages.
 * Each screen records itself (RefererRecordable.recodeReferer) when it is shown.
 */
public class RefererDataManager {

    private static final String REFERER_DATA = "refererData";

    private static RefererDataManager sInstance;
    private final SharedPreferences mPref;

    private RefererDataManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized RefererDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RefererDataManager(context);
        }
        return sInstance;
    }

    public void recode(RefererRecordable.RefererType type) {
        recode(type, null);
    }

    /**
     * Records the page as "<page>" or "<page>:<pageUri>". The today's view list is a layer over
     * another page, so it is recorded as "todaysviewlayer".
     */
    public void recode(RefererRecordable.RefererType type, String pageUri) {
        if (type == null) {
            return;
        }
        String page = type.name().toLowerCase(Locale.ENGLISH);
        if (type == RefererRecordable.RefererType.TODAYSVIEW) {
            page += "layer";
        }
        String data = TextUtils.isEmpty(pageUri) ? page : page + ":" + pageUri;
        mPref.edit().putString(REFERER_DATA, data).commit();
    }

    public String getRefererData() {
        return mPref.getString(REFERER_DATA, "");
    }
}
