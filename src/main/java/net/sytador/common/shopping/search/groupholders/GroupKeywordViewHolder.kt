/*
 * Passes a keyword list to the CategoryKeywordView that is the item view itself. The view is shown
 * with the data when the list has entries, and set to GONE when the list is null or empty.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.contentsview.CategoryKeywordView
import net.sytador.common.shopping.main.DataBindable

class GroupKeywordViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<KeywordData>> {

    private val mKeywordView : CategoryKeywordView

    init {
        // The item view must be a CategoryKeywordView, or this cast throws.
        mKeywordView = itemView as CategoryKeywordView
    }

    override fun bindData(keywordDatas: List<KeywordData>?) {
        if (keywordDatas != null && !keywordDatas.isEmpty()) {
            mKeywordView.setViewVisible(View.VISIBLE)
            mKeywordView.setKeywordData(keywordDatas)
        } else {
            mKeywordView.setViewVisible(View.GONE)
        }
    }
}
