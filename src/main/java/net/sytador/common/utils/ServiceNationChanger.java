package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Moves the app to another service nation: the nation is stored, the app information, languages,
 * currencies and nation names are set up again (onApplicationReady), then the login is settled.
 * A member of the new nation (its joined nation list holds it) stays logged in
 * (onCompleteRelatedLogin); any other login ends and the new nation's login page is offered
 * (onUnRelatedLoginUrl); without a login, onCompleteLogOut. An unknown nation changes nothing
 * and ends in onTimeOut.
 */
public abstract class ServiceNationChanger {

    private final Context mContext;

    public ServiceNationChanger(Context context) {
        mContext = context;
    }

    public abstract void onApplicationReady();

    public abstract void onCompleteRelatedLogin();

    public abstract void onUnRelatedLoginUrl(String loginUrl);

    public abstract void onCompleteLogOut();

    public abstract void onTimeOut();

    public void initiateChangeNation(String nationCode) {
        ServiceNationType type = ServiceNationType.get(nationCode);
        if (type == null) {
            onTimeOut();
            return;
        }
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(mContext);
        boolean wasLogin = loginManager.isLogin();
        boolean isMember = isJoinedNation(loginManager.getJoinedNationList(), type.name());

        DefaultDataManager.getInstance(mContext).setServiceNationType(type);
        AppInitializer.clearInstance();
        AppInitializer.getInstance(mContext);
        LanguageDataHelper.newInstance();
        CurrencyDataHelper.clearInstance();
        NationHashMap.newInstance();
        onApplicationReady();

        if (!wasLogin) {
            onCompleteLogOut();
        } else if (isMember) {
            onCompleteRelatedLogin();
        } else {
            AppUtils.appLogOut(mContext);
            onUnRelatedLoginUrl(AppInitializer.sApplicationInfo.getLoginUrl());
        }
    }

    static boolean isJoinedNation(String joinedNationList, String nationCode) {
        if (TextUtils.isEmpty(joinedNationList)) return false;
        for (String nation : joinedNationList.split("[,|\\s]+")) {
            if (nation.equalsIgnoreCase(nationCode)) return true;
        }
        return false;
    }
}
