/*
 * Paints horizontal divider bands under list, card and gallery rows after the RecyclerView draws
 * its items. onDrawOver reads each visible child's Int tag to tell the row kind apart. For gallery
 * rows it marks only the first of each pair. While items animate, it draws the drawable shifted by
 * the child's translationY. Otherwise it fills two overlapping rectangles that getRect places from
 * the layout manager's decorated bottom. The two offsets computed in init set how tall the bands
 * are.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

/**
 * Draws the dividers below search result items.
 */
open class SearchItemDecoration(private val mContext: Context, private val listType: Int, private val galleryType: Int, private val cardType: Int) : RecyclerView.ItemDecoration() {

    /**
     * Used only on the animated path, where its intrinsic height sets the divider's thickness.
     */
    private val mDivider: Drawable = mContext.resources.getDrawable(R.drawable.search_item_divider)
    /**
     * One Paint is shared by all draw methods, so each sets its own colour before drawing.
     */
    private val itemDivider = Paint(Paint.ANTI_ALIAS_FLAG)

    private val topOffsets: Int
    private val bottomOffsets: Int

    init {
        topOffsets = AppUtils.dipToPx(mContext, 4f)
        bottomOffsets = AppUtils.dipToPx(mContext, 1f)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        // Counts consecutive gallery rows. Any list or card row resets it, so pairing starts over
        // after them.
        var galleryCount = 0

        for (index in 0 until childCount) {
            val view = parent.getChildAt(index)
            val tag = view?.tag

            // Children without an Int tag are skipped and do not change galleryCount.
            if (view == null || tag !is Int) continue
            val contentsType = tag

            if (contentsType == listType || contentsType == cardType) {
                galleryCount = 0
                view?.let {
                    // getDecoratedBottom ignores translation, so the animated path uses
                    // child.bottom plus translationY instead.
                    if (parent.isAnimating)
                        drawDividerAnim(c, parent, view)
                    else {
                        drawDivider(c, parent, view)
                        drawDarkDivider(c, parent, view)
                    }
                }
            } else if (contentsType == galleryType) {
                // gallery items come in pairs, so only every second one gets a divider
                if (galleryCount % 2 == 0) {
                    view?.let {
                        if (parent.isAnimating)
                            drawDividerAnim(c, parent, view)
                        else {
                            drawDivider(c, parent, view)
                            drawDarkDivider(c, parent, view)
                        }
                    }
                }
                galleryCount++
            }
        }
    }

    fun drawDividerAnim(c: Canvas, parent: RecyclerView, child: View) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val bottomMargin = topOffsets + bottomOffsets

        // At density 1, with bottom 500, offsets 4+1 and translationY 20.4, top = 500 - 5 + 20 =
        // 515.
        val top = child.bottom - bottomMargin + Math.round(child.translationY)
        val bottom = top + mDivider.intrinsicHeight

        mDivider.setBounds(left, top, right, bottom)
        mDivider.draw(c)

    }

    fun drawDarkDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#f8f8f8")
        itemDivider.style = Paint.Style.FILL

        // Drawn after drawDivider, this band covers the bottom 4dp. Of the #eaeaea band (5dp to
        // 1dp above the bottom), only a 1dp line at the top stays visible.
        c.drawRect(getRect(c, parent, child, 0, +topOffsets, 0, 0), itemDivider)
    }

    fun drawDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#eaeaea")
        itemDivider.style = Paint.Style.FILL

        c.drawRect(getRect(c, parent, child, 0, +topOffsets + bottomOffsets, 0, +bottomOffsets), itemDivider)

    }

    /**
     * A 1dp line ending at the decorated bottom, inset 19dp on each side.
     */
    fun drawRelatedKeywordDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#eeeeee")
        itemDivider.style = Paint.Style.FILL

        c.drawRect(getRect(c, parent, child, AppUtils.dipToPx(mContext, 19f), +AppUtils.dipToPx(mContext, 1f), AppUtils.dipToPx(mContext, 19f), 0), itemDivider)
    }

    fun drawBottomDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#efefef")
        itemDivider.style = Paint.Style.FILL

        c.drawRect(getRect(c, parent, child, 0, 0, 0, +AppUtils.dipToPx(mContext, 1f)), itemDivider)
    }

    /**
     * Same as drawRelatedKeywordDivider, but inset 10dp on each side.
     */
    fun drawSellerShopDivider(c: Canvas, parent: RecyclerView, child: View) {
        itemDivider.color = Color.parseColor("#efefef")
        itemDivider.style = Paint.Style.FILL

        c.drawRect(getRect(c, parent, child, AppUtils.dipToPx(mContext, 10f), +AppUtils.dipToPx(mContext, 1f), AppUtils.dipToPx(mContext, 10f), 0), itemDivider)
    }

    /**
     * Offsets are measured up from the child's decorated bottom and inward from the parent's
     * edges. The offset parameters shadow the fields of the same name. With no layout manager it
     * returns an empty RectF.
     */
    fun getRect(c: Canvas, parent: RecyclerView, child: View, leftTopOffsets: Int, topOffsets: Int, rightOffsets: Int, bottomOffsets: Int): RectF {
        val layoutManager = parent.layoutManager

        return layoutManager?.let {
            val top = layoutManager.getDecoratedBottom(child) - topOffsets
            val left = parent.left + leftTopOffsets
            val right = parent.right - rightOffsets
            val bottom = layoutManager.getDecoratedBottom(child) - bottomOffsets

            RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        } ?: RectF()
    }

}
