/*
 * Paints a bitmap through a shader so the image fills the drawable's bounds, with only the top
 * corners rounded. The bounds-change step scales the shader and sizes both shapes, and draw reuses
 * them. onBoundsChange must run before draw, since bottomRect is only set there.
 */
package net.sytador.common.views

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

open class RoundedDrawable(bitmap: Bitmap, cornerRadius: Int, protected val margin: Int) : Drawable() {

    protected val paint: Paint

    private val cornerRadius: Float
    private val mRect = RectF()
    private val mBitmapRect: RectF
    private val bitmapShader: BitmapShader

    private lateinit var bottomRect: Rect

    init {
        this.cornerRadius = cornerRadius.toFloat()
        // Source area of the bitmap, inset by margin on every side; this area is stretched into
        // the target rectangle.
        this.mBitmapRect = RectF(margin.toFloat(), margin.toFloat(), (bitmap.width - margin).toFloat(), (bitmap.height - margin).toFloat())
        this.bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        this.paint = Paint()
        this.paint.isAntiAlias = true
        this.paint.shader = bitmapShader
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        mRect.set(margin.toFloat(), margin.toFloat(), (bounds.width() - margin).toFloat(), (bounds.height() - margin).toFloat())
        val shaderMatrix = Matrix()
        // FILL scales each axis separately, so the aspect ratio is not kept. For example, with
        // margin 0, a 200x100 bitmap in 400x300 bounds is scaled 2x across and 3x down.
        shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL)
        bitmapShader.setLocalMatrix(shaderMatrix)

        // Covers the lower half of the full bounds, ignoring margin, which squares off the bottom
        // corners.
        bottomRect = Rect(0, bounds.height() / 2, bounds.width(), bounds.height())
    }

    override fun draw(canvas: Canvas) {
        // Rounded rect, then the bottom half drawn square so only the top corners stay rounded
        canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint)
        canvas.drawRect(bottomRect, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    /**
     * Reports translucent because the rounded corners leave transparent pixels.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
