/*
 * After the base startup runs, copies the Sony jaehuId from the shared application info into
 * preferences, but only when that ID is non-empty.
 */
package net.sytador.shopping.sg;

import android.text.TextUtils;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;

public class ApplicationSony extends CommApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        String jaehuId = AppInitializer.sApplicationInfo.getJaehuIdForSony();
        // A null or empty ID skips the write, so any value already stored stays.
        if( !TextUtils.isEmpty( jaehuId ) ) {
            PreferenceManager.getInstance( sAppContext ).setJaehuIdforSony(jaehuId);
        }
    }
}
