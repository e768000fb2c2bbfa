/*
 * Builds a full-width dark bar in code at the bottom of the screen, with a message naming the
 * unfollowed shop and an Undo action. Tapping Undo posts the news data under the event key and
 * then closes the dialog. A touch outside closes it without posting anything.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper

/**
 * Bottom notice after a shop was unfollowed from the news list. "Undo" posts
 * "tweets_data_undo", which puts the shop's tweets back; the position is the row that was tapped.
 */
class TweetsUndoDialog(context: Context, theme: Int, val tweetsData: ShoppingNewsData?, val position: Int) : Dialog(context, theme) {

    init {
        // Anchors the window to the bottom of the screen. The width is set last, after the
        // content.
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        // 16 dp in pixels, used for the bar's padding and for the gap before Undo.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setBackgroundColor(Color.parseColor("#333333"))
        root.setPadding(pad, pad, pad, pad)
        val message = TextView(context)
        message.setTextColor(Color.WHITE)
        // A null tweetsData or a null title gives "Unfollowed " with nothing after it.
        message.text = "Unfollowed ${tweetsData?.getShop_title() ?: ""}"
        // Width 0 with weight 1 lets the message take whatever space Undo leaves.
        root.addView(message, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val undo = TextView(context)
        undo.setTextColor(Color.parseColor("#ffcc00"))
        undo.text = "Undo"
        undo.setPadding(pad, 0, 0, 0)
        undo.setOnClickListener {
            // tweetsData is posted as it is, null included, before the dialog closes.
            EventBusPostHelper.postEvent("tweets_data_undo", tweetsData)
            dismiss()
        }
        root.addView(undo, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        // Set after setContentView so that the bar spans the full screen width.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
