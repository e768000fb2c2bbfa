/*
 * Binds one Tweet Plus post through a TweetPlusItemView that is created once per holder over the
 * row's view. Each bind hands the post, which may be null, to setView.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.shopping.search.view.TweetPlusItemView

/**
 * One Tweet Plus post in the keyword results.
 */
class TweetPlusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mItemView = TweetPlusItemView(itemView.context, itemView)

    fun bindData(item: TweetPlusInfo?) {
        mItemView.setView(item)
    }
}
