/*
 * Binds one search result into a grid cell with an image, title, price and wish button. Click
 * listeners are set once in init and read url and wishItem, which bind overwrites for each item,
 * so a recycled cell acts on the last bound result. Before the first bind a click does nothing,
 * because url is empty and wishItem is null.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Rect
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.shopping.sg.R

class CategoryBestSellerPageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView: SquareImageView = itemView.findViewById(R.id.main_st_img)
    private val title: TextView = itemView.findViewById(R.id.main_st_item_title)
    private val price: CellItemTextView = itemView.findViewById(R.id.main_st_item_price)
    val wishButton: ImageButton = itemView.findViewById(R.id.main_st_wish)

    private var url: String = ""
    private var wishItem: TodayWishList.TodaysWishItem? = null

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        }

        wishButton.setOnClickListener {
            wishItem?.let {
                // The wish state is read at click time rather than taken from bind, so it reflects
                // changes made elsewhere since the cell was bound. The request then adds or
                // removes based on that state.
                val isWishItem = WishDataHelper.getInstance(itemView.context).isWishItem(it.gd_no, it.auctionNo)

                object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        AnimationPopup.showDefaultAddPopup(itemView.context, wishButton)
                        // The icon swaps happen in these callbacks, after the request reports its
                        // outcome.
                        wishButton.setImageResource(net.sytador.common.R.drawable.wishicon_s)
                    }

                    override fun onRemoveWishItem() {
                        AnimationPopup.showDefaultRemovePopup(itemView.context, wishButton)
                        wishButton.setImageResource(net.sytador.common.R.drawable.wishicon_h)
                    }

                }.requestAddOrRemoveWishItem(itemView.context, isWishItem, it)
            }

        }

        // Enlarges the wish button's touch area by 20px on each side
        val view = itemView.findViewById<ConstraintLayout>(net.sytador.common.R.id.main_st_item_layout)
        // Posted so the button's hit rect is read after layout. The 20 is in raw pixels, so a rect
        // of (100,100,140,140) becomes (80,80,160,160). The delegate goes on the button's direct
        // parent and replaces any delegate that parent had.
        view.post {
            val rect = Rect()
            wishButton.getHitRect(rect)
            rect.left -= 20
            rect.top -= 20
            rect.right += 20
            rect.bottom += 20
            (wishButton.parent as? View)?.touchDelegate = TouchDelegate(rect, wishButton)
        }
    }

    fun bind(item: SytadorSearchAPIResult) {
        Qoo10GlideImageLoader.displayImage(itemView.context, item.m4SImageUrl, imageView,
            CommApplication.getGlideDisplayImageOptions(net.sytador.common.R.drawable.loading_m), item.isAdultGoods)
        title.text = item.gdNm

        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)
        // The plain sell price text is set first, and then the branch below applies a
        // nation-specific price display.
        price.setSellPriceText(sellPrice, item.isSoldOut, false)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            val dispType = item.wholesaleDispType
            price.setSellPriceTextByDispType(sellPrice, item.isSoldOut, PriceUtils.isAuction(item), dispType)
        } else {
            price.setSellPrice2(itemView.context, item)
        }

        // The icon is reset on every bind because a recycled cell may still show the previous
        // item's wish state.
        if (WishDataHelper.getInstance(itemView.context).isWishItem(item)) wishButton.setImageResource(net.sytador.common.R.drawable.wishicon_s)
        else wishButton.setImageResource(net.sytador.common.R.drawable.wishicon_h)

        url = item.linkUrl

        val auctionYn = if (PriceUtils.isAuction(item)) "Y" else "N"
        val adultYn = if (item.isAdultGoods) "Y" else "N"
        // The wish item is rebuilt from the bound result with Y/N flags for auction and adult
        // goods, and it is what the wish button sends.
        wishItem = TodayWishList.TodaysWishItem(item.gdNo, item.calSellPrice, item.m4SImageUrl, item.auctionNo.toString(), auctionYn, adultYn)

    }

}
