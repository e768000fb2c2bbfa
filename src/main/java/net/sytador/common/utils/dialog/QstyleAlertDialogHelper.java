/*
 * Builds and shows a platform AlertDialog from a QstyleDialogConfiguration, returning it, or null
 * when nothing could be shown. Only parts whose resource id is non-zero are set on the builder.
 */
package net.sytador.common.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a two-button alert from a QstyleDialogConfiguration. The left button is the dialog's
 * positive button, the right one its negative button.
 */
public class QstyleAlertDialogHelper {

    public static AlertDialog showQstyleDialog(QstyleDialogConfiguration configuration) {
        // No config or context means no dialog; callers must be ready for null.
        if (configuration == null || configuration.con == null) {
            return null;
        }
        // An Activity that is already finishing gets no dialog either.
        if (configuration.con instanceof Activity && ((Activity) configuration.con).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(configuration.con);
        if (configuration.title != 0) {
            builder.setTitle(configuration.title);
        }
        if (configuration.message != 0) {
            builder.setMessage(configuration.message);
        }
        // A button whose title id is 0 is not added, so a config with both titles 0 shows a dialog
        // without buttons.
        if (configuration.leftButtonTitle != 0) {
            builder.setPositiveButton(configuration.leftButtonTitle, configuration.leftButtonListener);
        }
        if (configuration.rightButtonTitle != 0) {
            builder.setNegativeButton(configuration.rightButtonTitle, configuration.rightButtonListener);
        }
        // When false, back and outside touches do not dismiss the dialog.
        builder.setCancelable(configuration.cancelable);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
