/*
 * Draws the item_divider drawable as a band beneath each on-screen row of view type 1 or 4, over
 * the rows' content. The band starts at the row's decorated bottom and follows the row's vertical
 * translation. It is 4dp tall, or 8dp for the row just before the adapter's
 * totalFirstItemPosition.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import kotlin.math.roundToInt

class ItemDecorationQb(private val mContext: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable = mContext.resources.getDrawable(R.drawable.item_divider)
    private val mDivider: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mBounds = Rect()

    private val margin = AppUtils.dipToPx(mContext, 4f)

    init {
        mDivider.style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()

        val childCount = parent.childCount
        val totalFirstItemPosition = getTotalFirstItemPosition(parent)
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val viewType = holder.itemViewType

            when (viewType) {
                1, 4 -> {
                    // The last item before the total list gets a double-height divider
                    var extraMargin = if (parent.getChildAdapterPosition(child) == totalFirstItemPosition - 1) margin * 2 else margin

                    // mBounds is reused for each child and receives bounds that include decoration
                    // offsets and layout margins, in the parent's coordinates.
                    parent.getDecoratedBoundsWithMargins(child, mBounds)
                    val left = mBounds.left
                    val right = mBounds.right

                    // Adding translationY keeps the band attached to the row while it is animated
                    // or moved.
                    val top = mBounds.bottom + child.translationY.roundToInt()
                    // The drawable spans extraMargin px downward from the item's bottom.
                    val bottom = top + extraMargin
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(c)
                }
            }
        }

        c.restore()
    }

    private fun getTotalFirstItemPosition(parent: RecyclerView): Int {
        var totalSize = -1;
        if (parent.adapter != null && parent.adapter is SectionResultAdapter) {
            totalSize = (parent.getAdapter() as SectionResultAdapter).totalFirstItemPosition
        }
        return totalSize
    }
}
