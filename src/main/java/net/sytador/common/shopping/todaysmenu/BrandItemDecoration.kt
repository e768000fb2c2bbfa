package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.utils.AppUtils

/**
 * Spacing of the two-column brand grid in the today's drawer: 4dp around each brand cell.
 */
class BrandItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = AppUtils.dipToPx(context, 4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
