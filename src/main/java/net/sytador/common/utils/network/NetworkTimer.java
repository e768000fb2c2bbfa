package net.sytador.common.utils.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps network error dialogs from stacking: after one is shown, startTimer() holds the others
 * back for a few seconds.
 */
public class NetworkTimer {

    private static final long DIALOG_INTERVAL_MS = 3000;

    public static volatile boolean canVisibleNetworkDialog = true;

    public static void startTimer() {
        canVisibleNetworkDialog = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> canVisibleNetworkDialog = true, DIALOG_INTERVAL_MS);
    }
}
