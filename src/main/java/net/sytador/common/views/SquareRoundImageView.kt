/*
 * An image view sized like SquareImageView (height equals width times heightRatio) that clips all
 * drawing to a rounded rectangle of the given radius. It reads the same SquareImageView styleable
 * at index 0 for the ratio. Each onDraw builds a full-size rounded path and clips the canvas
 * before the superclass draws.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import net.sytador.common.R

class SquareRoundImageView : BorderImageView {

    private var heightRatio: Float = 1.0f
    /**
     * Corner radius in canvas pixels, 23 by default. setRadius does not invalidate, so a new value
     * shows on the next draw.
     */
    private var radius: Float = 23f

    constructor(context: Context?) : super(context!!, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = R.attr.imageViewStyle) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyle, 0)
        val extraHeight = typedArray.getFloat(0, 1f)

        if (extraHeight != 1f) {
            changeHeightRatio(extraHeight)
        }
        typedArray.recycle()  // typedArray.recycle()을 반드시 해준다.
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun getRadius(): Float {
        return this.radius
    }

    override fun onDraw(canvas: Canvas) {
        // Before API 18, clipPath is unsupported under hardware acceleration, so on API 11 to 17
        // the view switches to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        try {
            val path = Path()
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            path.addRoundRect(rect, radius, radius, Path.Direction.CW)
            canvas.clipPath(path)

        } catch (e: UnsupportedOperationException) { // clipPath 를 지원하지 않는 환경 대비
            e.printStackTrace()
        }

        super.onDraw(canvas)
    }

    /**
     * Same measuring rule as SquareImageView: the width decides both dimensions.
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
