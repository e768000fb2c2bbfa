package net.sytador.common.views

import android.app.AlertDialog
import android.view.View

/**
 * The settings screen's "close developer mode" button: asks first, and CloseDeveloperModeConfirmListener
 * does the closing when the user confirms.
 */
internal class CloseDeveloperModeListener(val view: CommSettingView) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(view.context)
                .setMessage("Close developer mode?")
                .setPositiveButton(android.R.string.ok, CloseDeveloperModeConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }
}
