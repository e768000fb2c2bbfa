/*
 * Image view that, once it has a drawable, takes the full offered width and sets its height to
 * width / 5.12 rounded up (a 512:100 ratio); for example, width 1080 gives 211. Without a
 * drawable, the normal image-view measuring applies.
 */
package net.sytador.common.shopping.categorymap.holder

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class CategoryPremiumBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable != null) {
            val factor = 512.0 / 100
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = Math.ceil(width / factor)
            setMeasuredDimension(width, height.toInt())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
