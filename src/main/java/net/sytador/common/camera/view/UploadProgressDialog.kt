/*
 * A dialog that shows how many images of a batch are done, as text and as a horizontal bar. update
 * posts its change to the text view, so it can be called from any thread. Cancelling calls the
 * listener first and then closes the dialog.
 */
package net.sytador.common.camera.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Progress of a multi-image upload: "index / total" with a bar, and a cancel button that reports
 * to the listener and closes the dialog.
 */
class UploadProgressDialog(context: Context, private val listener: ClickListener?) : Dialog(context) {

    interface ClickListener {
        fun onCancel()
    }

    private val countText = TextView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // The back key and taps outside don't close the dialog, which leaves the cancel button as
        // the user's way out.
        setCancelable(false)
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)
        countText.setTextColor(Color.parseColor("#333333"))
        root.addView(countText)
        root.addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val cancel = Button(context)
        cancel.setText(android.R.string.cancel)
        cancel.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        root.addView(cancel)
        setContentView(root)
    }

    /**
     * index images of total are done.
     */
    fun update(total: Int, index: Int) {
        countText.post {
            countText.text = "$index / $total"
            // A total of 0 would give the bar no range, so the maximum becomes 1. For example,
            // update(0, 0) shows "0 / 0" with an empty bar.
            progressBar.max = if (total > 0) total else 1
            progressBar.progress = index
        }
    }
}
