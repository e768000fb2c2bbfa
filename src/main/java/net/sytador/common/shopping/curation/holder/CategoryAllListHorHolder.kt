/*
 * Binds one QstyleData into a ThemeItemView row. The item view is cast to ThemeItemView when the
 * holder is built and set to full width with wrapping height. On each bind the row is shown and
 * filled, or hidden when the data is null.
 */
package net.sytador.common.shopping.curation.holder

import android.view.View
import android.view.ViewGroup

import net.sytador.common.shopping.curation.data.QstyleData
import net.sytador.common.shopping.curation.view.ThemeItemView
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class CategoryAllListHorHolder(itemView: View) : MainBaseRecyclerViewAdapter<QstyleData>(itemView) {
    /**
     * The cast throws ClassCastException if the holder is created with any view that is not a
     * ThemeItemView.
     */
    private val mHorHolder: ThemeItemView = itemView as ThemeItemView

    init {
        mHorHolder.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindData(qstyleDatas: QstyleData?) {
        if (qstyleDatas != null) {
            itemView.visibility = View.VISIBLE
            mHorHolder.bindData(qstyleDatas)
        } else {
            itemView.visibility = View.GONE
        }
    }

    companion object {
        const val VIEW_TYPE = 16
    }
}
