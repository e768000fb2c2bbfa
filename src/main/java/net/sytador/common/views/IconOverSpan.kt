package net.sytador.common.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Draws a drawable behind the spanned text, as a tag background of the given height centred on
 * the line, with the text drawn over it.
 */
class IconOverSpan(private val height: Int, private val drawable: Drawable) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return Math.round(paint.measureText(text, start, end))
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end)
        val lineCenter = (top + bottom) / 2
        val h = if (height > 0) height else bottom - top
        drawable.setBounds(x.toInt(), lineCenter - h / 2, (x + width).toInt(), lineCenter + h / 2)
        drawable.draw(canvas)
        if (text != null) canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
}
