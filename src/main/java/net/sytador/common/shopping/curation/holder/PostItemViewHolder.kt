package net.sytador.common.shopping.curation.holder

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo
import net.sytador.common.shopping.curation.view.PostItemView

/**
 * Row of the post list: the post card fills the whole row.
 */
class PostItemViewHolder(private val postItemView: PostItemView) : RecyclerView.ViewHolder(postItemView) {

    fun bindData(position: Int, item: QstyleSearchPostInfo.QstyleSearchPost) {
        postItemView.bindData(position, item)
    }
}
