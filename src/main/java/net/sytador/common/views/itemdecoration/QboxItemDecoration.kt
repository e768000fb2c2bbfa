package net.sytador.common.views.itemdecoration

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Separates the sections of the Qbox list with an 8dp gap below every row but the last.
 */
class QboxItemDecoration : RecyclerView.ItemDecoration() {

    private val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position in 0 until count - 1) outRect.bottom = gap
    }
}
