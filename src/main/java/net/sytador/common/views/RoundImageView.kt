/*
 * Draws an image clipped to a rounded rectangle the size of the view, using radius as the corner
 * radius in pixels.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundImageView : AppCompatImageView {
    var radius = 23f

    /**
     * The nullable context is forced to non-null, so passing null throws here.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        // On API levels 11 to 17, clipPath is not supported under hardware acceleration, so the
        // view switches to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        try {
            val path = Path()
            val rect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
            path.addRoundRect(rect, radius, radius, Path.Direction.CW)
            canvas.clipPath(path)
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        super.onDraw(canvas)
    }
}
