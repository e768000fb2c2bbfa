/*
 * Draws a horizontal row of dot indicators for a pager. initViews rebuilds the row with one dot
 * per page, all off. setPosition then turns on the dot at one index and turns off the rest.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class PagerNavigationView : LinearLayout {
    private var indicatorViews: ArrayList<ImageView>? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
    }

    /**
     * Clears earlier dots first, so calling it again replaces the row; a totalSize of zero or less
     * leaves it empty.
     */
    fun initViews(totalSize: Int) {
        indicatorViews = ArrayList()
        removeAllViews()
        for (index in 0 until totalSize) {
            val imageView = ImageView(context)
            // The height is fixed at 6dp. The 5dp right padding spaces the dots apart.
            imageView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            imageView.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            imageView.adjustViewBounds = true
            imageView.setImageResource(R.drawable.indicator_off)
            indicatorViews!!.add(imageView)
        }
        // Added in list order, so child index and list index always match.
        for (view in indicatorViews!!) {
            addView(view)
        }
    }

    /**
     * Ignored before initViews; an index outside the list turns every dot off. After initViews(3),
     * setPosition(1) gives off, on, off.
     */
    fun setPosition(position: Int) {
        if (indicatorViews == null) {
            return
        }
        val size = indicatorViews!!.size
        for (index in 0 until size) {
            if (index == position) {
                indicatorViews!![index].setImageResource(R.drawable.indicator_on)
            } else {
                indicatorViews!![index].setImageResource(R.drawable.indicator_off)
            }
        }
    }
}
