package net.sytador.common.views;

import android.widget.PopupWindow;

import net.sytador.common.jsonentity.QooboApiParams;

/**
 * What the Qoobo recommendation rows need from the popup that hosts them.
 */
public interface QooboListener {
    QooboApiParams getApiParam();

    String getBannerNo();

    /**
     * Closes the host after an item was opened; a popup host dismisses itself.
     */
    default void onDismiss() {
        if (this instanceof PopupWindow) {
            ((PopupWindow) this).dismiss();
        }
    }
}
