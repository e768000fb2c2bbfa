package net.sytador.common.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import net.sytador.common.shopping.activities.SelectNationActivity

/**
 * Shown on the first QB start while no ship-to nation is set up: it leads to the nation, language
 * and currency settings screen.
 */
class TotalSettingDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage("Please choose your ship-to country, language and currency.")
        setCancelable(false)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            context.startActivity(Intent(context, SelectNationActivity::class.java))
        }
    }
}
