/*
 * Adds a fixed gap before every item except the first. The gap goes above the item when
 * orientation is VERTICAL and to its left otherwise. The space value is used as given, with no dp
 * conversion.
 */
package net.sytador.common.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 간격 설정 필요시 사용
 *
 */
class ItemSpaceDecoration @JvmOverloads constructor(space: Int, orientation: Int? = 0) : RecyclerView.ItemDecoration() {

    private var space = space
    private var orientation = orientation

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Uses layout position, so the gap is skipped only for the item currently laid out first.
        val position = parent.getChildLayoutPosition(view)
        if (position != 0) {
            // Any orientation that is not VERTICAL, including null or HORIZONTAL, falls through to
            // the left offset.
            if(this.orientation == VERTICAL)
                outRect.top = space
            else
                outRect.left = space
        }
    }

    companion object {

        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
