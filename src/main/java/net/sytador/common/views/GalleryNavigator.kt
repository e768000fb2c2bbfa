/*
 * Draws a row of page-indicator dots, filling the dot at the current position with the on-paint
 * and the rest with the off-paint. In the default type all size dots are laid out from x = 0. In
 * the repeat type the dots are split into groups of mMaximumCircleSize, only the group holding the
 * current position is drawn, and arrow bitmaps can sit at either end. onMeasure and onDraw use the
 * same dp-to-pixel conversion to get dot sizes and width. The setters only store values and call
 * neither invalidate nor requestLayout.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import net.sytador.common.R

/**
 * 갤러리 페이지 위치를 점으로 표시하는 뷰.
 */
class GalleryNavigator : View {
    /**
     * Each navigator has its own paints, so a constructor sets only its own colors, and setPaints
     * on one leaves the others as they are.
     */
    constructor(context: Context?) : super(context) {
        // Property initializers, including the two paints, run before a secondary constructor's
        // body, so mOnPaint and mOffPaint already exist here.
        mOnPaint.color = Color.DKGRAY
        mOffPaint.color = Color.LTGRAY
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mOnPaint.color = Color.DKGRAY
        mOffPaint.color = Color.LTGRAY
    }

    /**
     * Delegates to the one-argument constructor for the default colors, then replaces the default
     * dot count of 4.
     */
    constructor(c: Context?, size: Int) : this(c) {
        this.size = size
    }

    private val SPACING = 6
    /**
     * RADIUS and SPACING are in dp; onDraw and onMeasure convert them to pixels on every call.
     */
    private var RADIUS = 2
    var size = 4
    /**
     * Zero-based index of the selected dot across all size dots; in repeat mode its group is
     * mPosition / mMaximumCircleSize and its dot within that group is mPosition %
     * mMaximumCircleSize.
     */
    private var mPosition = 0

    fun setPosition(position: Int) {
        mPosition = position
    }

    fun setRadius(radius: Int) {
        RADIUS = radius
    }

    /**
     * Dots per group in repeat mode; it must be positive there, because onDraw divides by it and a
     * zero would throw ArithmeticException.
     */
    private var mMaximumCircleSize = 10
    private var NAVIGATION_TYPE = TYPE_DEFAULT

    // 인스턴스마다 따로 갖는 페인트
    private val mOnPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mOffPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    companion object {
        var TYPE_DEFAULT = 0
        var TYPE_REPEAT = 1
    }

    fun setNavigationType(type: Int) {
        NAVIGATION_TYPE = type
        if (NAVIGATION_TYPE == TYPE_REPEAT) {
            // Arrows are decoded only when switching to repeat mode, and the repeat branches of
            // onMeasure and onDraw dereference them with !!. Switching back to the default type
            // keeps the decoded bitmaps.
            rightArrow = BitmapFactory.decodeResource(resources,
                    R.drawable.shopping_gallery_navi_page_next)
            leftArrow = BitmapFactory
                    .decodeResource(resources, R.drawable.page_prev)
        }
    }

    fun setMaximumCircleSize(size: Int) {
        mMaximumCircleSize = size
    }

    private var rightArrow: Bitmap? = null
    private var leftArrow: Bitmap? = null

    fun setPaints(onColor: Int, offColor: Int) {
        mOnPaint.color = onColor
        mOffPaint.color = offColor
    }

    fun setBlack() {
        // 0xE6000000 is a Long literal because it exceeds Int.MAX_VALUE, hence toInt(); 0x66000000
        // already fits in an Int.
        setPaints(0xE6000000.toInt(), 0x66000000)
    }

    override fun onDraw(canvas: Canvas) {
        // Example at density 1 with the defaults: radius is 2 px and padding 6 px, so each dot
        // slot is 10 px wide and dot i is centered at x = i * 10 + 2, y = 2.
        val radius: Int = dipToPx(context, RADIUS.toFloat())
        val padding: Int = dipToPx(context, SPACING.toFloat())
        if (NAVIGATION_TYPE == TYPE_DEFAULT) {
            for (i in 0 until size) {
                // 선택된 점과 선택되지 않은 점을 결정
                if (i == mPosition) {
                    canvas.drawCircle((i * (radius * 2 + padding) + radius).toFloat(), radius.toFloat(), radius.toFloat(), mOnPaint)
                } else {
                    canvas.drawCircle((i * (radius * 2 + padding) + radius).toFloat(), radius.toFloat(), radius.toFloat(), mOffPaint)
                }
            }
        } else if (NAVIGATION_TYPE == TYPE_REPEAT) {
            // Example: size 23 with groups of 10 gives pages = 2 full groups and mod = 3 dots in a
            // trailing partial group.
            val pages = size / mMaximumCircleSize
            val mod = size % mMaximumCircleSize
            if (mod > 0) {
                // In that example, positions 20 to 22 fall in the partial group. Position 21
                // lights dot 21 % 10 = 1 of the 3, and this branch draws no right arrow.
                if (mPosition >= pages * mMaximumCircleSize) {
                    // 마지막 페이지(이전 화살표만 노출)
                    if (pages != 0) {
                        canvas.drawBitmap(leftArrow!!, 0f,
                                ((height - leftArrow!!.height) / 2).toFloat(),
                                null)
                    }
                    for (i in 0 until mod) {
                        // 선택된 점과 선택되지 않은 점을 결정
                        if (i == mPosition % mMaximumCircleSize) {
                            // Dots are shifted one slot right (i + 1) to leave slot 0 for the left
                            // arrow, and they are centered vertically in the measured height.
                            canvas.drawCircle((i + 1) * (radius * 2 + padding) + radius.toFloat(), (height / 2).toFloat(),
                                    radius.toFloat(), mOnPaint)
                        } else {
                            canvas.drawCircle((i + 1) * (radius * 2 + padding) + radius.toFloat(), (height / 2).toFloat(),
                                    radius.toFloat(), mOffPaint)
                        }
                    }
                } else {
                    // The left arrow appears only from the second group on, e.g. for position 12
                    // with groups of 10.
                    if (mPosition >= mMaximumCircleSize) {
                        canvas.drawBitmap(leftArrow!!, 0f,
                                ((height - rightArrow!!.height) / 2).toFloat(),
                                null)
                    }
                    for (i in 0 until mMaximumCircleSize) {
                        // 선택된 점과 선택되지 않은 점을 결정
                        if (i == mPosition % mMaximumCircleSize) {
                            canvas.drawCircle((i + 1) * (radius * 2 + padding) + radius.toFloat(), (height / 2).toFloat(),
                                    radius.toFloat(), mOnPaint)
                        } else {
                            canvas.drawCircle((i + 1) * (radius * 2 + padding) + radius.toFloat(), (height / 2).toFloat(),
                                    radius.toFloat(), mOffPaint)
                        }
                    }
                    // For position 5 in the 23-dot example, 5 / 10 = 0 ≤ 2, so the right arrow is
                    // drawn in slot mMaximumCircleSize + 1, at x = 110 px at density 1.
                    if (mPosition / mMaximumCircleSize <= pages) {
                        canvas.drawBitmap(rightArrow!!, ((mMaximumCircleSize + 1) * (radius * 2 + padding)).toFloat(),
                                ((height - rightArrow!!.height) / 2).toFloat(),
                                null)
                    }
                }
            } else {
                // When size is an exact multiple, e.g. 20 with groups of 10, pages is 2 and every
                // group is full.
                for (i in 0 until mMaximumCircleSize) {
                    if (mPosition >= mMaximumCircleSize) {
                        canvas.drawBitmap(leftArrow!!, 0f,
                                ((height - rightArrow!!.height) / 2).toFloat(),
                                null)
                    }
                    // 선택된 점과 선택되지 않은 점을 결정
                    if (i == mPosition % mMaximumCircleSize) {
                        canvas.drawCircle((i + 1) * (radius * 2 + padding) + radius.toFloat(), (height / 2).toFloat(),
                                radius.toFloat(), mOnPaint)
                    } else {
                        canvas.drawCircle((i + 1) * (radius * 2 + padding) + radius.toFloat(), (height / 2).toFloat(),
                                radius.toFloat(), mOffPaint)
                    }
                    // 오른쪽 화살표 노출 결정
                    if (mPosition < (pages - 1) * mMaximumCircleSize) {
                        canvas.drawBitmap(rightArrow!!, ((mMaximumCircleSize + 1) * (radius * 2 + padding)).toFloat(),
                                ((height - rightArrow!!.height) / 2).toFloat(),
                                null)
                    }
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val padding: Int = dipToPx(context, SPACING.toFloat())
        if (NAVIGATION_TYPE == TYPE_DEFAULT) {
            // Default width spans size slots minus the trailing gap: size 4 at density 1 gives 4 *
            // 10 - 6 = 34 px, and the height is one dot diameter.
            val width = size * (dipToPx(context, RADIUS.toFloat()) * 2 + padding) - padding
            setMeasuredDimension(width, dipToPx(context, RADIUS.toFloat()) * 2)
        } else if (NAVIGATION_TYPE == TYPE_REPEAT) {
            // Repeat width reserves two extra slots for the arrows: groups of 10 give 12 * 10 - 6
            // = 114 px, and the height follows the right arrow bitmap.
            val width = (mMaximumCircleSize + 2) * (dipToPx(context, RADIUS.toFloat()) * 2 + padding) - padding
            setMeasuredDimension(width, rightArrow!!.height)
        }
    }

    /**
     * applyDimension scales by display density and toInt truncates, e.g. 6 dp at density 2.625 is
     * 15.75 and becomes 15 px.
     */
    private fun dipToPx(context: Context, number: Float): Int {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, r.displayMetrics).toInt()
    }
}
