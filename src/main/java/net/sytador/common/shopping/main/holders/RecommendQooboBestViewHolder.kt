/*
 * Shows one search result as a row with image, title, price, wish toggle and seller-shop link, and
 * opens the item's link when the row is tapped. The row listener is attached once in init and
 * reads mLinkUrl at tap time, so it follows whatever bind set last and ignores taps before the
 * first bind. The wish icon starts from the stored wish state and changes only through the
 * WishItemApiUtils callbacks, which also show a popup. Bottom line and footer visibility are set
 * by separate calls, independent of bind.
 */
package net.sytador.common.shopping.main.holders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.qlibrary.utils.UriHelper

class RecommendQooboBestViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {

    private val mItemImage: ImageView = itemView.findViewById(net.sytador.shopping.sg.R.id.item_image)
    private val mItemTitle: TextView = itemView.findViewById(R.id.item_title)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.sell_price)
    internal val mItemWish: ImageView = itemView.findViewById(R.id.icon_wish)
    private val mShopContainer: LinearLayout = itemView.findViewById(R.id.shop_container)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.sellershop_title)
    private val mBottomLine: View = itemView.findViewById(R.id.line_bottom)
    private val mFooter: View = itemView.findViewById(R.id.qoobo_footer)

    /**
     * Empty until bind runs; the row listener checks it, so an unbound row does nothing on tap.
     */
    private var mLinkUrl: String = ""

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mLinkUrl)) {
                var link = mLinkUrl
                // Tag the link with the banner number of the target nation
                val bannerNo = when {
                    // SG is checked before US, so it wins if both match; when neither matches
                    // bannerNo is null and the link is opened unchanged.
                    ServiceNationType.containsTargetNation(ServiceNationType.SG) -> "1845690"
                    ServiceNationType.containsTargetNation(ServiceNationType.US) -> "192565"
                    else -> null
                }
                if (!TextUtils.isEmpty(bannerNo)) {
                    val uriHelper = UriHelper(link)
                    uriHelper.addParameter("banner_no", bannerNo, true)
                    // The tagged link is rebuilt from the helper's uri; mLinkUrl itself is left
                    // untouched, so the tag is added afresh on each tap.
                    link = uriHelper.uri.toString()
                }
                AppUtils.startActivityWithUrl(itemView.context, link)
            }
        }
    }

    fun bind(item: SytadorSearchAPIResult) {
        Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.sImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
        mItemTitle.text = item.gdNm

        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)

        // Only sets the starting icon; later changes come from the wish callbacks below.
        if (WishDataHelper.getInstance(context).isWishItem(item)) {
            mItemWish.setImageResource(R.drawable.btn_wish_s)
        } else {
            mItemWish.setImageResource(R.drawable.btn_wish_n)
        }
        mItemWish.setOnClickListener {
            // Wish state is read again at tap time rather than reused from bind, so the request
            // receives the current stored state.
            val isWishItem = WishDataHelper.getInstance(context).isWishItem(item)
            object : WishItemApiUtils() {

                override fun onAddWishItem() {
                    // The popup is shown on itemView.rootView, the root of the view hierarchy, not
                    // on this row alone.
                    AnimationPopup.makePopup(context, 2000L).setPopupImage(R.drawable.wishicon_addbg).setAnimType(0).show(itemView.rootView)
                    mItemWish.setImageResource(R.drawable.btn_wish_s)
                }

                override fun onRemoveWishItem() {
                    AnimationPopup.makePopup(context, 1500L).setPopupImage(R.drawable.wishicon_removebg).setPopupText(context.getString(R.string.removed)).setAnimType(0).show(itemView.rootView)
                    mItemWish.setImageResource(R.drawable.btn_wish_n)
                }

            }.requestAddOrRemoveWishItem(context, isWishItem, item)
        }

        // Seller-shop taps go to sellerShopURL, separate from the row's item link.
        mSellerTitle.text = item.nickName
        mShopContainer.setOnClickListener {
            AppUtils.startActivityWithUrl(itemView.context, item.sellerShopURL)
        }

        // Set last; the listener from init reads it on the next tap.
        mLinkUrl = item.linkUrl
    }

    fun setBottomLineVisibility(line: Boolean) {
        if (line) {
            mBottomLine.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the line's space in the layout, unlike the footer below.
            mBottomLine.visibility = View.INVISIBLE
        }
    }

    fun setFooterVisibility(visibility: Boolean) {
        if (visibility) {
            mFooter.visibility = View.VISIBLE
        } else {
            // GONE removes the footer's space entirely.
            mFooter.visibility = View.GONE
        }
    }

}
