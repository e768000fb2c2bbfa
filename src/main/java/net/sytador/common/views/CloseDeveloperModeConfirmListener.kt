/*
 * Confirms leaving developer mode: clears the stored flag, resets the developer values of the view
 * reached through owner, hides the three hidden-menu views, then calls the view's close listener
 * if one is set.
 */
package net.sytador.common.views

import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.database.DefaultDataManager

internal class CloseDeveloperModeConfirmListener(private val owner: CloseDeveloperModeListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DefaultDataManager.getInstance(owner.view.context).isDeveloperMode = false

        owner.view.resetDevelopMode()

        // These IDs match the three views that showHiddenMenu makes visible, so the whole hidden
        // menu disappears.
        owner.view.findViewById<TextView>(R.id.hidden_developer_mode_text).visibility = View.GONE
        owner.view.findViewById<RelativeLayout>(R.id.hidden_developer_mode_on).visibility = View.GONE
        owner.view.findViewById<RelativeLayout>(R.id.hidden_developer_mode_off).visibility = View.GONE

        if (owner.view.mListener != null)
            owner.view.mListener!!.reset()
    }
}
