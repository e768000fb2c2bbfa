package net.sytador.common.shopping.search.groupholders

import android.view.View

import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner
import net.sytador.common.shopping.main.DataBindable

/**
 * The group page's theme (Q special) banner pager.
 */
class GroupQspecialViewHolder(private val mBanner: CategoryQSpecialBanner) : BaseRecyclerViewHolder(mBanner.getContentsView()), DataBindable<List<BannerDataItem>> {

    /**
     * The banner's view starts hidden until it has banners; this row is added only when it has.
     */
    override fun bindData(banners: List<BannerDataItem>?) {
        mBanner.setContentsData(banners)
        itemView.visibility = if (banners.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTitleLink(link: String?) {
        mBanner.setTitleLink(link ?: "")
    }
}
