package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bottom bar of the image detail and crop screens. In the gallery pager it has "GALLERY",
 * "CROP" and "UPLOAD" (with the selected count); in the crop screen "CANCEL" and "COMPLETION".
 * A tap reports the button's tag.
 */
class CameraDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface CameraDetailBottomViewListener {
        fun onClickView(tag: String)
    }

    private var listener: CameraDetailBottomViewListener? = null
    private var uploadButton: TextView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#222222"))
        // Taps count while the bar is clickable; the crop screen turns that off while it saves.
        isClickable = true
    }

    fun setCameraDetailBottomListener(listener: CameraDetailBottomViewListener) {
        this.listener = listener
    }

    fun initGalleryPagerFragment() {
        removeAllViews()
        addButton("Gallery", "GALLERY")
        addButton("Crop", "CROP")
        uploadButton = addButton("Upload", "UPLOAD")
    }

    fun initUpLoadImageCrop() {
        removeAllViews()
        uploadButton = null
        addButton("Cancel", "CANCEL")
        addButton("Done", "COMPLETION")
    }

    /**
     * Shows the number of selected images on the upload button, e.g. "Upload (3)"; none for 0.
     */
    fun setImageCount(count: Int) {
        uploadButton?.text = if (count > 0) "Upload ($count)" else "Upload"
    }

    private fun addButton(label: String, tag: String): TextView {
        val button = TextView(context)
        val pad = (14 * resources.displayMetrics.density).toInt()
        button.text = label
        button.tag = tag
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.WHITE)
        button.setPadding(0, pad, 0, pad)
        button.setOnClickListener { if (isClickable) listener?.onClickView(tag) }
        addView(button, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return button
    }
}
