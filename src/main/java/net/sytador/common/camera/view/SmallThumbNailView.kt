package net.sytador.common.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

/**
 * Link preview card with a small square image beside the page's title and domain, for images
 * too narrow for the wide card.
 */
class SmallThumbNailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BigThumbNailView(context, attrs) {

    override fun layoutViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (90 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size))
        addView(textLayout, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
}
