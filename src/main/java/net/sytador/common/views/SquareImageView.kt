/*
 * An image view whose measured height is its width times heightRatio, which defaults to 1.0
 * (square). The ratio comes from index 0 of the SquareImageView styleable at construction, or
 * later from changeHeightRatio, which requests a new layout.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import net.sytador.common.R

/**
 * 정사각형 노출이미지 위한 사용
 *
 */
class SquareImageView : BorderImageView {

    private var heightRatio: Float = 1.0f

    constructor(context: Context?) : super(context!!, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = R.attr.imageViewStyle) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyle, 0)
        val extraHeight = typedArray.getFloat(0, 1f)

        if (extraHeight != 1f) {
            changeHeightRatio(extraHeight)
        }
        typedArray.recycle()
    }


    /**
     * The height spec is ignored. A 300px width with ratio 1.5 measures 300×450, with the height
     * truncated toward zero.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val size = View.MeasureSpec.getSize(widthMeasureSpec)

        setMeasuredDimension(size, (size * heightRatio).toInt())
    }

    fun changeHeightRatio(heightRatio: Float) {
        this.heightRatio = heightRatio
        requestLayout()
    }
}
