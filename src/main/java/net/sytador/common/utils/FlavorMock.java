package net.sytador.common.utils;

import android.content.Context;

import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Values that differ per build flavour. This build has no JPush flavour: the JPush key is the one
 * stored by the push registration, empty when none was made.
 */
public class FlavorMock {

    private FlavorMock() {
    }

    public static String getRegistrationIdForJPush(Context context) {
        String key = DefaultDataManager.getInstance(context).getJPushRegKey();
        return key == null ? "" : key;
    }
}
