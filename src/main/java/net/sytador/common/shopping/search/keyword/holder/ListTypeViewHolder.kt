/*
 * Binds one search-result item to a list-row layout that shows its image, wish state, title,
 * prices, rating, badges, shipping info and seller shop name. Child views are looked up once when
 * the holder is built, and `bindData` rewrites them on every call, so each branch sets visibility
 * both ways to clear state left by an earlier item. Several outputs depend on the service nation
 * checked through `ServiceNationType`, such as the QB price path, the SG alcohol flag and the
 * CN/HK global rule. The seller-name click listener is attached once in `init` and reads
 * `mSellerShopUrl`, which `bindData` refreshes. The row divider stays hidden until a caller sets
 * it through `setDividerVisibility`.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ListTypeViewHolder private constructor(itemView: View, listener: SearchListener) : ViewHolder(itemView) {

    private val listImage: SquareImageView = itemView.findViewById(R.id.list_image)
    private val couponImage: TextView = itemView.findViewById(R.id.coupon_image)
    private val gdRecommendCount: TextView = itemView.findViewById(R.id.recommendcount_text)
    private val gdName: ImageTextView = itemView.findViewById(net.sytador.shopping.sg.R.id.title_text)
    private val gdRetailPrice: CellItemTextView = itemView.findViewById(R.id.retailprice_text)
    private val gdSellPrice: CellItemTextView = itemView.findViewById(R.id.sellprice_text)
    private val unitItem: UnitItemView = itemView.findViewById(net.sytador.shopping.sg.R.id.unit_text)
    private val freeDelivery: ShippingPriceTag = itemView.findViewById(net.sytador.shopping.sg.R.id.free_delivery)
    private val starCount: ImageView = itemView.findViewById(R.id.star_image)
    private val alcoholFlag: ImageView = itemView.findViewById(R.id.alcohol_flag_list)
    private val shipNation: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
    private val mQuickTag: QuickTag = itemView.findViewById(net.sytador.shopping.sg.R.id.quick_delivery)


    private val deliveryDivider: View = itemView.findViewById(net.sytador.shopping.sg.R.id.delivery_divider)
    private val shipNationDivider: View = itemView.findViewById(net.sytador.shopping.sg.R.id.nation_divider)
    private val mAddWishBtn: ImageButton = itemView.findViewById(R.id.btn_wish_add)

    /**
     * Shop URL for the currently bound item. `bindData` writes it and the seller-name click
     * listener set in `init` reads it, so a click always uses the latest bound item.
     */
    private var mSellerShopUrl: String? = null;

    private val mListener = listener;
    private val mSellerShopName = itemView.findViewById<TextView>(R.id.search_item_list_seller_shop_name);
    private val mDivider = itemView.findViewById<View>(R.id.list_divider);
    private val mContext = itemView.context;

    /**
     * The click listener is attached here only once. It stays valid across rebinds because it
     * reads the mutable URL field rather than capturing a value.
     */
    init {
        listImage.changeHeightRatio(1.0f)

        mSellerShopName.setOnClickListener {
            if (!TextUtils.isEmpty(mSellerShopUrl)) {
                mSellerShopUrl?.let {
                    AppUtils.startActivityWithUrl(mContext, mSellerShopUrl)
                }
            }
        }

        // The divider starts hidden. Only `setDividerVisibility` shows it.
        mDivider.visibility = View.GONE;
    }

    /**
     * When `item` is null, no view is touched, so the row keeps whatever the previous bind left.
     * `globalYN` and `shipTo` come from the caller and affect only the global tag and the ship-to
     * flag.
     */
    fun bindData(item: SytadorSearchAPIResult?, globalYN: String, position: Int, shipTo: String) {
        item?.let {
            Qoo10GlideImageLoader.displayImageWithCrossFade(mContext, item.m4SImageUrl, listImage,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)

            // The wish state is read once at bind time. The click handler below reports this
            // snapshot, so the reported state goes stale until the row is bound again.
            var isAddWish = WishDataHelper.getInstance(mContext).isWishItem(item)
            if (isAddWish) {
                mAddWishBtn.setImageResource(R.drawable.wishicon_s)
            } else {
                mAddWishBtn.setImageResource(R.drawable.wish_btn)
            }

            // The listener is replaced on every bind so that it captures the current `position`,
            // `isAddWish` and `item`.
            mAddWishBtn.setOnClickListener {
                mListener?.let {
                    mListener.onAddedWishItem(position, isAddWish, item)
                }
            }

            val isGlobal: Boolean
            // The global mark is suppressed in two cases: when the caller passes "Y", or when the
            // nation is CN or HK. In every other case it follows the item. For example, globalYN
            // "N" on SG with `item.isGlobal` true gives true.
            if ("Y" == globalYN || ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) {
                isGlobal = false
            } else {
                isGlobal = item.isGlobal
            }

            val wholesaleDispType = item.wholesaleDispType
            // Items with an auction kind get a tagged title with no padding, and `isPremium` must
            // be non-null or `!!` throws. Plain titles get 5dp of top padding instead. The
            // wholesale display type is passed only on QB inside `SearchTotalActivity`; otherwise
            // an empty string is sent.
            if (item.auctionKind != null) {
                gdName.setPadding(0, 0, 0, 0);
                if (mContext is SearchTotalActivity && ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    gdName.initTagText(item.auctionKind, item.text, item.basisType, item.gdNm, isGlobal, item.isPremium!!, wholesaleDispType);
                } else {
                    gdName.initTagText(item.auctionKind, item.text, item.basisType, item.gdNm, isGlobal, item.isPremium!!, "");
                }
            } else {
                gdName.setPadding(0, AppUtils.dipToPx(mContext, 5f), 0, 0);
                gdName.text = item.gdNm
            }

            val retailPrice: Double
            val rewardPrice: Double
            val resultPrice: Double

            // The sell price is computed before the branches because both the retail strike text
            // and the QB sell-price path need it.
            val sellPrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal);
            // The retail slot shows different content by case. Reward items show the reward price.
            // Group-buy items (basisType "GB", any case) show the group-buy retail price. Auctions
            // show blank text. All other items show the regular retail price.
            if (item.isRewardItem) {
                rewardPrice = PriceUtils.getRewardPrice(mContext, item.shareRewardPrice, item.totalRewardAmount);
                gdRetailPrice.visibility = View.VISIBLE

                gdRetailPrice.setRewardPriceText(rewardPrice)
            } else {
                gdRetailPrice.visibility = View.VISIBLE
                if ("GB".equals(item.basisType, true)) {
                    retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(mContext, item, PriceUtils.GoodsType.normal)
                    gdRetailPrice.setRetailPriceText(retailPrice, sellPrice, true)
                } else if (PriceUtils.isAuction(item)) {
                    gdRetailPrice.text = ""
                } else {
                    retailPrice = PriceUtils.calculateRetailPriceWithoutAuctionKind(mContext, item, PriceUtils.GoodsType.normal)
                    gdRetailPrice.setRetailPriceText(retailPrice, sellPrice, true)
                }
            }

            // QB formats the sell price by wholesale display type and adds a unit line. When the
            // unit line ends up visible, it overrides the earlier VISIBLE on the retail text,
            // which is why this check must run after the retail branch.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                resultPrice = sellPrice
                gdSellPrice.setSellPriceTextByDispType(resultPrice, item.isSoldOut, PriceUtils.isAuction(item), wholesaleDispType)
                unitItem.setUnitTextForQuuBe(item, resultPrice)
                if (unitItem.visibility == View.VISIBLE) {
                    gdRetailPrice.visibility = View.GONE
                }
            } else {
                gdSellPrice.setSellPrice2(mContext, item)
            }

            couponYN(couponImage, item, gdRetailPrice)

            val count = AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint)
            // The star image is chosen by adding the count to the resource ID of
            // `comm_img_starblack00`. For example, a count of 3 selects the ID three above it.
            starCount.setImageResource(R.drawable.comm_img_starblack00 + count)
            // Tapping the row opens the item's link URL. Nothing happens when the URL is empty or
            // null.
            itemView.setOnClickListener {
                val goodsUrl = item.linkUrl;
                if (!TextUtils.isEmpty(goodsUrl)) {
                    startWebActivity(goodsUrl)
                }
            }

            // The alcohol flag shows only on SG, and only for items that require an age check.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (item.isAlcoholAgeCheck) {
                    alcoholFlag.visibility = View.VISIBLE
                } else {
                    alcoholFlag.visibility = View.GONE
                }
            } else {
                alcoholFlag.visibility = View.GONE
            }

            // A count of zero hides the label. Other counts are grouped by `%,d` with a trailing
            // space, so 12345 becomes "12,345 " under a comma-grouping locale.
            var recommendCnt = item.recommendCnt

            if (recommendCnt == 0) {
                gdRecommendCount.visibility = View.GONE
            } else {
                gdRecommendCount.visibility = View.VISIBLE
                var recommendStr: String = String.format("%,d ", recommendCnt)
                gdRecommendCount.text = recommendStr
            }

            var nationCode: String? = item.shipFromNationCode

            // The ship-from nation and its divider appear only when a nation code exists and the
            // delivery flag is not "FR". The `let` block runs only because the code is non-null
            // here.
            if (!TextUtils.isEmpty(nationCode)  && !isFoodExpressDelivery(item.getDeliveryFlag())) {
                nationCode?.let {
                    shipNationDivider.visibility = View.VISIBLE
                    shipNation.visibility = View.VISIBLE
                    shipNation.text = nationCode
                }
            } else {
                shipNationDivider.visibility = View.GONE
                shipNation.visibility = View.GONE
            }

            // This must run before the quick-delivery check below, because that check reads the
            // `freeDelivery` visibility that this call sets.
            QShipToFlagUtils.setShipToFlag(mContext, freeDelivery, item, shipTo, true)

            // Prime Today의 경우, Quick 배송 지원 안함
            if (!item.isPrimeToday && item.isQuickDelivery) {
                // The divider between the ship-to tag and the quick tag appears only when both are
                // visible.
                if (freeDelivery.visibility == View.VISIBLE) {
                    deliveryDivider.visibility = View.VISIBLE
                } else {
                    deliveryDivider.visibility = View.GONE
                }

                mQuickTag.visibility = View.VISIBLE;
            } else {
                deliveryDivider.visibility = View.GONE
                mQuickTag.visibility = View.GONE
            }

            // The seller name prefers `nickName` and falls back to `sellerpShopNickName`; both
            // cases use `minishopUrl`. When neither exists, the name and URL are cleared, so the
            // click listener in `init` does nothing and no earlier item's shop is opened.
            if (!TextUtils.isEmpty(item.nickName)) {
                mSellerShopName.setText(item.nickName);
                mSellerShopUrl = item.minishopUrl;
            } else if (!TextUtils.isEmpty(item.sellerpShopNickName)) {
                mSellerShopName.setText(item.sellerpShopNickName);
                mSellerShopUrl = item.minishopUrl;
            } else {
                mSellerShopName.setText("");
                mSellerShopUrl = "";
            }
        }
    }

    /**
     * Returns true only for positive integers, so "3" gives true and "0" gives false. Non-numeric
     * text makes `parseInt` throw `NumberFormatException`.
     */
    private fun compareQs(qs: String): Boolean {
        return Integer.parseInt(qs) > 0
    }

    /**
     * Returns true only when the flag is exactly "FR". A null flag gives false.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return if (flag != null && flag == "FR") {
            true
        } else false
    }

    /**
     * The coupon badge follows the item's `seller_coupon` flag alone.
     */
    private fun couponYN(couponView: TextView, item: SytadorSearchAPIResult, retail: CellItemTextView) {
        if (item.seller_coupon) {
            couponView.visibility = View.VISIBLE
        } else {
            couponView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The view is inflated with `attachToRoot` false, so the parent only supplies layout
         * params. The view type is stored in the root view's tag.
         */
        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): ListTypeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.search_item_list, parent, false)
            view.tag = viewType

            return ListTypeViewHolder(view, listener)
        }
    }

    fun setDividerVisibility(visibility: Boolean) {
        if (visibility) {
            mDivider.visibility = View.VISIBLE;
        } else {
            mDivider.visibility = View.GONE;
        }
    }
}
