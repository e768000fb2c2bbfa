/*
 * Draws a horizontal scroll indicator: a light rounded track centered in the view, with a
 * theme-colored handle that slides along it. setContentsSize must be called before anything is
 * drawn, since onDraw returns early while either bar is null. setScaleValue only takes effect at
 * the next setContentsSize. setPositionRate moves the handle, and setBgLengthByHandle can instead
 * set the track length as a multiple of the handle width.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import net.sytador.common.R

class ScrollNavigationView : View {

    private val round = 100

    private var bgBarInfo: BarInfo? = null
    private var hdBarInfo: BarInfo? = null

    private var bgPaint: Paint? = null
    private var hdPaint: Paint? = null

    private var hdPosRate: Int = 0

    private var enableByHandle: Boolean = false
    private var handleCount: Float = 0.0f

    private var bgScale = 12
    private var hdScale = 20

    inner class BarInfo(var width: Int, val height: Int)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun setScaleValue(bgScale: Int, hdScale: Int) {
        this.bgScale = bgScale
        this.hdScale = hdScale
    }

    fun setContentsSize(totalWidth: Int, dispWidth: Int) {
        // Sizes are the content widths divided by the scale factors. With the defaults, totalWidth
        // 1200 and dispWidth 400 give a 100x20 track and a 20x20 handle. The track height also
        // comes from dispWidth, so both bars are the same height.
        bgBarInfo = BarInfo(totalWidth / bgScale, dispWidth / hdScale)
        hdBarInfo = BarInfo(dispWidth / hdScale, dispWidth / hdScale)
        invalidate()
    }

    fun setBgLengthByHandle(enableByHandle: Boolean, handleCount: Float) {
        this.enableByHandle = enableByHandle
        this.handleCount = handleCount
    }

    /**
     * Creates the paint on first use and caches it for later draws.
     */
    private fun getBgPaint(): Paint? {
        var p = bgPaint
        if (p == null) {
            p = Paint()
            bgPaint = p
            p.isAntiAlias = true
            p.color = Color.parseColor("#f3f3f3")
        }
        return p
    }

    private fun getHdPaint(): Paint? {
        var p = hdPaint
        if (p == null) {
            p = Paint()
            hdPaint = p
            p.isAntiAlias = true
            p.color = context.resources.getColor(R.color.theme_color)
        }
        return p
    }

    override fun onDraw(canvas: Canvas) {
        val bgInfo = bgBarInfo ?: return
        val hdInfo = hdBarInfo ?: return

        val vWidth = canvas.width
        val vHeight = canvas.height

        // Overwrites the stored track width; for example, a 20px handle with handleCount 3.5 gives
        // 70. This width stays until setContentsSize rebuilds the bars.
        if (enableByHandle) {
            bgInfo.width = (hdInfo.width * handleCount).toInt()
        }

        val centerWidth = vWidth / 2
        val centerHeight = vHeight / 2

        // Bg Bar 그리기.
        val bgRect = RectF((centerWidth - bgInfo.width / 2).toFloat(), (centerHeight - bgInfo.height / 2).toFloat(),
                (centerWidth + bgInfo.width / 2).toFloat(), (centerHeight + bgInfo.height / 2).toFloat())
        canvas.drawRoundRect(bgRect, round.toFloat(), round.toFloat(), getBgPaint()!!)

        // Handle Bar 그리기.
        val moveStartX = bgRect.left
        // The handle's left edge travels over the track width minus the handle width, split into
        // 100 steps. With a 100px track and a 20px handle, the range is 80 and each step is 0.8,
        // so rate 50 puts the handle 40px from the track's left edge.
        val moveRange = bgRect.right - bgRect.left - hdInfo.width
        val rangeXPer100 = moveRange / 100
        val moveX = moveStartX + rangeXPer100 * hdPosRate

        val handleRect = RectF(moveX, (centerHeight - hdInfo.height / 2).toFloat(),
                moveX + hdInfo.width, (centerHeight + hdInfo.height / 2).toFloat())
        canvas.drawRoundRect(handleRect, round.toFloat(), round.toFloat(), getHdPaint()!!)
    }

    fun setPositionRate(posRate: Float) {
        // Values outside 0 to 100, and NaN, are ignored. Fractions are truncated, so 49.9 becomes
        // 49.
        if (!(posRate >= 0.0 && posRate <= 100.0)) return

        hdPosRate = posRate.toInt()
        invalidate()
    }
}
