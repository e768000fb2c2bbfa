/*
 * Shows the cast ThemeItemView and fills it from a QstyleData, or hides it when the data is null;
 * unlike CategoryAllListHorHolder it keeps the layout params the view already has.
 */
package net.sytador.common.shopping.curation.holder

import android.view.View

import net.sytador.common.shopping.curation.data.QstyleData
import net.sytador.common.shopping.curation.view.ThemeItemView
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class CategoryAllListVerHolder(itemView: View) : MainBaseRecyclerViewAdapter<QstyleData>(itemView) {
    private val mVerHolder: ThemeItemView = itemView as ThemeItemView

    override fun bindData(qstyleDatas: QstyleData?) {
        if (qstyleDatas != null) {
            itemView.visibility = View.VISIBLE
            mVerHolder.bindData(qstyleDatas)
        } else {
            // GONE rather than INVISIBLE, so a null item takes no space in the list.
            itemView.visibility = View.GONE
        }
    }

    companion object {
        const val VIEW_TYPE = 17
    }
}
