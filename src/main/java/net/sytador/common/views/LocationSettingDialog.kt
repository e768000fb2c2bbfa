package net.sytador.common.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Asks the user to turn location on, and opens the system location settings if they agree.
 */
class LocationSettingDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage("Location is turned off. Turn it on in the settings?")
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { dialog, _ -> dialog.dismiss() }
    }
}
