/*
 * Binds one bestseller product as a gallery cell. It hands the item to a GalleryItemView, then
 * sets the rank number, the divider colours and a tap that opens the goods page. As with the card,
 * bindData resets the background and the number's visibility. The init methods then restyle the
 * cell for the best-value, global, Qoobo or selected state, so they must run after binding.
 */
package net.sytador.common.shopping.bestseller.holder

import android.graphics.Color
import android.view.View
import java.util.Locale
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.GalleryItemView

class ItemGalleryViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult?>(itemView) {
    private val mGalleryItemView: GalleryItemView = itemView.findViewById(R.id.gallery_item_view)
    private val mSelectedView: View = itemView.findViewById(R.id.gallery_selected_view)

    /**
     * Vertical alignment is set once at creation, since bindData never touches it.
     */
    init {
        mGalleryItemView.setVerticalAlign(true)
    }

    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        item ?: return

        mGalleryItemView.visibility = View.VISIBLE
        mGalleryItemView.initCell(item, currentShipTo)
        mGalleryItemView.divider.setBackgroundColor(Color.parseColor("#eeeeee"))
        // Runs after initCell, so these divider colours are the ones left after binding: #eeeeee
        // for QB and #f2f2f2 otherwise.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mGalleryItemView.shipDivider.setBackgroundColor(Color.parseColor("#eeeeee"))
        } else {
            mGalleryItemView.shipDivider.setBackgroundColor(Color.parseColor("#f2f2f2"))
        }
        itemView.setBackgroundColor(Color.WHITE)
        mGalleryItemView.getmNumber().visibility = View.VISIBLE
        mGalleryItemView.getmNumber().text = item.bestSellerNumbering.toString()
        // The listener is set on the gallery view, not on itemView. Qoobo results open through
        // startGoodsPageFromQoobo and others through startWebActivity.
        mGalleryItemView.setOnClickListener {
            val url = AppInitializer.sApplicationInfo.webSiteUrl + String.format("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", item.gdNo)
            if (item is QooboSytadorSearchAPIResult) {
                startGoodsPageFromQoobo(context, url)
            } else {
                startWebActivity(context, url)
            }
        }
    }

    /**
     * Hides the whole gallery view, leaving only the tinted best-value background. bindData makes
     * the view visible again.
     */
    fun initEmptyBestValue() {
        mGalleryItemView.visibility = View.GONE
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
    }

    fun initBestValue() {
        mGalleryItemView.getmNumber().visibility = View.GONE
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
        //divider
        mGalleryItemView.divider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        //SG global
        mGalleryItemView.shipDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
    }

    fun initGlobalItem(itemNumber: Int) {
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_global))
        mGalleryItemView.getmNumber().visibility = View.VISIBLE
        mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.globalqshop_flg)
        mGalleryItemView.getmNumber().text = String.format(Locale.ENGLISH, "%d", itemNumber)
    }

    /**
     * When unselected, the view gets a transparent colour instead of a cleared resource, so the
     * selected drawable is replaced in both cases.
     */
    fun initSelectedItem(isSelected: Boolean) {
        if (isSelected) {
            mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg)
        } else {
            mSelectedView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Hides the rank number and calls goneFlagReviewLayout on the gallery view.
     */
    fun initQooboItem() {
        mGalleryItemView.getmNumber().visibility = View.GONE
        mGalleryItemView.goneFlagReviewLayout()
    }
}
