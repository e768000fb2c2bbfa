package net.sytador.common.camera.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.format.Formatter
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Progress of a video upload in two stages: 0 while the video is copied and encoded (percent),
 * 1 while it is sent (bytes, with the upload size limit if one is set). Cancel reports to the
 * listener, which decides what to stop.
 */
class VideoProgressDialog(context: Context) : Dialog(context) {

    interface OnCancelListener {
        fun onCancel()
    }

    private val stageText = TextView(context)
    private val progressText = TextView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var cancelListener: OnCancelListener? = null
    private var uploadLimitSize = 0L

    init {
        setCancelable(false)
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(Color.WHITE)
        stageText.setTextColor(Color.parseColor("#222222"))
        progressText.setTextColor(Color.parseColor("#666666"))
        root.addView(stageText)
        root.addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(progressText)
        val cancel = Button(context)
        cancel.setText(android.R.string.cancel)
        cancel.setOnClickListener { cancelListener?.onCancel() }
        root.addView(cancel)
        setContentView(root)
    }

    fun setUploadLimitSize(size: Long) {
        uploadLimitSize = size
    }

    fun setCancelListener(listener: OnCancelListener?) {
        cancelListener = listener
    }

    /**
     * Shows the dialog at a stage: 0 encoding, 1 uploading. The progress starts at 0.
     */
    fun show(stage: Int) {
        stageText.text = if (stage == 0) "Encoding video..." else "Uploading video..."
        progressBar.max = 100
        progressBar.progress = 0
        progressText.text = ""
        show()
    }

    /**
     * Encoding progress in percent.
     */
    fun setProgress(percent: Int) {
        progressBar.post {
            progressBar.max = 100
            progressBar.progress = percent.coerceIn(0, 100)
            progressText.text = "$percent%"
        }
    }

    /**
     * Upload progress in bytes.
     */
    fun setProgress(bytesWritten: Long, totalSize: Long) {
        progressBar.post {
            progressBar.max = 1000
            progressBar.progress = if (totalSize > 0) (bytesWritten * 1000 / totalSize).toInt() else 0
            val sent = Formatter.formatShortFileSize(context, bytesWritten)
            val total = Formatter.formatShortFileSize(context, totalSize)
            progressText.text = if (uploadLimitSize > 0) "$sent / $total (max ${Formatter.formatShortFileSize(context, uploadLimitSize)})" else "$sent / $total"
        }
    }
}
