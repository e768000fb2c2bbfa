package net.sytador.common.shopping.search.groupholders

import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner
import net.sytador.common.shopping.main.DataBindable

/**
 * The group page's theme (Q special) banner pager.
 */
class GroupQspecialViewHolder(private val mBanner: CategoryQSpecialBanner) : BaseRecyclerViewHolder(mBanner.getContentsView()), DataBindable<List<BannerDataItem>> {

    override fun bindData(banners: List<BannerDataItem>?) {
        mBanner.setContentsData(banners)
    }

    fun setTitleLink(link: String?) {
        mBanner.setTitleLink(link ?: "")
    }
}
