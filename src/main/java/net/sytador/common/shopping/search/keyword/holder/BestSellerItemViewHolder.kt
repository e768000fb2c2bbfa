/*
 * Binds one best-seller search result into a GalleryItemView and shows its rank number. Tapping
 * the view opens the goods page for the item's gdNo on the configured site. newInstance builds a
 * bare GalleryItemView for the first constructor. The second constructor instead finds that view
 * inside a larger layout by id and tags it with the view type.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.View
import android.view.ViewGroup

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.GalleryItemView

class BestSellerItemViewHolder : ViewHolder {

    private val mItemView: GalleryItemView

    constructor(itemView: View) : super(itemView) {
        // The cast throws ClassCastException if itemView is not a GalleryItemView.
        mItemView = itemView as GalleryItemView
    }

    constructor(itemView: View, viewType: Int) : super(itemView) {
        mItemView = itemView.findViewById(R.id.search_best_seller_item_view)
        mItemView.tag = viewType
    }

    fun bindData(item: SytadorSearchAPIResult, index: Int) {

        mItemView.initCell(item)

        // The text flag is added only when the QB nation is among the target nations.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mItemView.setTextFlag(item)
        }

        mItemView.getmNumber().visibility = View.VISIBLE
        // The index is shown exactly as passed, so the caller decides where numbering starts.
        mItemView.getmNumber().text = index.toString()
        mItemView.setOnClickListener {
            val siteURL = AppInitializer.sApplicationInfo.webSiteUrl
            // The link is the site URL followed by the mobile goods path, with gdNo as the
            // goodscode query value.
            val linkUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", siteURL, item.gdNo)
            AppUtils.startActivityWithUrl(itemView.context, linkUrl)
        }
    }


    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): BestSellerItemViewHolder {
            val itemView = GalleryItemView(parent.context)
            itemView.tag = viewType

            return BestSellerItemViewHolder(itemView)
        }
    }
}
