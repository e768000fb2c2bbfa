/*
 * Binds one search result into a grid cell: the constructor inflates the layout once and caches
 * its child views, and initCell fills them each time the cell is bound. initCell casts the item to
 * SytadorSearchAPIResult and sets the image, wish button, margins, quick tag and title itself. It
 * then hands the item to private helpers for the ship nation, rating, ship flag and prices. Many
 * branches depend on the service nation type (QB, CN, HK). Most helpers set visibility in both
 * branches of their checks, so a rebound cell does not keep the previous item's state.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.QplayImageView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.UnitItemView

class GallerySearchItemView : RelativeLayout {
    private lateinit var mRootRelative: ConstraintLayout
    private lateinit var mTitle: ImageTextView
    private lateinit var mItemImage: QplayImageView
    private lateinit var mRetailPrice: CellItemTextView
    private lateinit var mSellPrice: CellItemTextView
    /**
     * Alternate slot for the sell price. It is used only under QB, when neither a unit price nor a
     * retail price is shown.
     */
    private lateinit var mBlindSellPrice: CellItemTextView
    private lateinit var unitItem: UnitItemView
    private lateinit var mShipTag: ShippingPriceTag
    private lateinit var mRatingImage: ImageView
    private lateinit var mRecommendCount: TextView
    private lateinit var mAddWishBtn: ImageButton
    private lateinit var mQuickTag: QuickTag
    private lateinit var shipNation: TextView
    private lateinit var shipNationDivider: View

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // With attachToRoot true, the layout's views become children of this view, so every
        // findViewById below must run after this call.
        LayoutInflater.from(context).inflate(R.layout.search_item_gallery, this, true)
        mRootRelative = findViewById(R.id.list_grid_relative)
        mItemImage = findViewById(R.id.item_image_imageButton)
        mTitle = findViewById(R.id.gdname_textview)
        mRetailPrice = findViewById(R.id.retailprice_textview)
        mSellPrice = findViewById(R.id.sellprice_textview)
        mBlindSellPrice = findViewById(R.id.blind_sellprice_textview)
        unitItem = findViewById(R.id.unit_text)
        mShipTag = findViewById(R.id.free_delivery)
        mRatingImage = findViewById(R.id.rating_view)
        mRecommendCount = findViewById(R.id.recommend_count_view)
        mAddWishBtn = findViewById(R.id.btn_wish_add)
        mQuickTag = findViewById(R.id.flag_quick)
        shipNation = findViewById(R.id.ship_nation)
        shipNationDivider = findViewById(R.id.nation_divider)

        mQuickTag.setTextVisibility(false)
    }

    /**
     * initCell needs this view to already have MarginLayoutParams, because the casts in the margin
     * step fail otherwise. position drives both the margin side and the value passed back to the
     * wish listener.
     */
    fun <T> initCell(position: Int, item: T, globalYN: String, listener: SearchListener?, shipTo: String) {
        // item must be a SytadorSearchAPIResult. A null item throws at the !! below.
        val gallery = item as SytadorSearchAPIResult?
        displayImage(gallery!!.m4SImageUrl, gallery.isAdultGoods)
        val serviceType = DefaultDataManager.getInstance(context).getServiceNationType(context)
        var isGlobal = gallery.isGlobal
        // isGlobal keeps the item's own flag only when globalYN is not "Y" and the service nation
        // is neither CN nor HK. Any one of those three conditions forces it to false before it
        // reaches the title tag.
        if ("Y" == globalYN || ServiceNationType.CN == serviceType || serviceType == ServiceNationType.HK) {
            isGlobal = false
        }
        mItemImage.initSearchTag(gallery.seller_coupon)

        val isWishItem = WishDataHelper.getInstance(context).isWishItem(gallery)
        if (isWishItem) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s)
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn)
        }
        // isWishItem is captured at bind time, so the listener reports the state as of the last
        // initCell until the cell is bound again.
        mAddWishBtn.setOnClickListener { listener?.onAddedWishItem(position, isWishItem, gallery) }
        // Parity mirrors the margins of neighbouring cells. Position 4 gets 12dp left and 9dp
        // right, and position 5 gets 9dp left and 12dp right.
        if (position % 2 == 0) {
            val param = layoutParams as MarginLayoutParams
            param.setMargins(AppUtils.dipToPx(context, 12f), 0, AppUtils.dipToPx(context, 9f), 0)
        } else {
            val param = layoutParams as MarginLayoutParams
            param.setMargins(AppUtils.dipToPx(context, 9f), 0, AppUtils.dipToPx(context, 12f), 0)
        }
        // The quick tag shows only for quick-delivery items that are not prime-today items.
        mQuickTag.visibility = if (!gallery.isPrimeToday && gallery.isQuickDelivery) View.VISIBLE else View.GONE
        // Only under QB does the title receive the wholesale display type. Other nations pass an
        // empty string.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mTitle.initTagText(gallery.auctionKind, gallery.text,
                                gallery.basisType, gallery.gdNm, isGlobal, gallery.isPremium, gallery.wholesaleDispType)
        } else {
            mTitle.initTagText(gallery.auctionKind, gallery.text,
                                gallery.basisType, gallery.gdNm, isGlobal, gallery.isPremium, "")
        }
        setShipNation(gallery)
        setRecommendCount(gallery)
        setShipTag(gallery, shipTo)
        setPriceSetting(gallery)
    }


    private fun displayImage(imageUrl: String, isAdultGoods: Boolean) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mItemImage.setImage(imageUrl, isAdultGoods)
        }
    }

    /**
     * Price visibility is settled in stages. First the sell price is set, then the retail or
     * reward price, and under QB the unit price, which can hide the retail price. The final QB
     * check then decides whether the sell price uses its normal slot or the blind slot.
     */
    private fun setPriceSetting(item: SytadorSearchAPIResult) {
        val wholesaleDispType = item.wholesaleDispType
        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, PriceUtils.isAuction(item), wholesaleDispType)
        } else {
            mSellPrice.setSellPrice2(context, item)
        }

        // rewardPrice
        if (item.isRewardItem) {
            mSellPrice.visibility = View.VISIBLE
            mRetailPrice.visibility = View.VISIBLE
            // The reward branch forces both the sell price and the retail price visible and reuses
            // the retail view to show the reward amount.
            var rewardPrice = PriceUtils.getRewardPrice(context, item.shareRewardPrice, item.totalRewardAmount, )
            mRetailPrice.setRewardPriceText(rewardPrice)
        } else {
            mRetailPrice.visibility = View.VISIBLE
            // The retail price is chosen by case. A basisType of "GB" (any case) uses the
            // group-buy retail price. An auction clears the text. Anything else uses the retail
            // price without auction kind.
            if ("GB".equals(item.basisType, ignoreCase = true)) mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(context, item, PriceUtils.GoodsType.normal), sellPrice) else if (PriceUtils.isAuction(item)) mRetailPrice.text = "" else mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(context, item, PriceUtils.GoodsType.normal), sellPrice)
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // A wholesale display type of "P" (any case) hides the unit price. mRetailPrice keeps
            // the visibility set above.
            if ("P".equals(wholesaleDispType, true)) {
                unitItem.visibility = View.GONE
            } else {
                mRetailPrice.visibility = View.VISIBLE
                unitItem.setUnitTextForQuuBe(item, sellPrice)
                // The unit view sets its own visibility inside setUnitTextForQuuBe, so it is read
                // back here to decide whether the retail price gives way to it.
                if (unitItem.visibility == View.VISIBLE) {
                    mRetailPrice.visibility = View.GONE

                }
            }
            // with neither a unit price nor a retail price shown, the sell price moves to the blind slot
            if (unitItem.visibility != View.VISIBLE && (mRetailPrice.visibility != View.VISIBLE || TextUtils.isEmpty(mRetailPrice.text))) {
                mSellPrice.visibility = View.INVISIBLE
                mBlindSellPrice.visibility = View.VISIBLE
                mBlindSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, PriceUtils.isAuction(item), wholesaleDispType)
            } else {
                // Both slots are reset here, so a cell rebound from the blind case shows the
                // normal sell price again.
                mSellPrice.visibility = View.VISIBLE
                mBlindSellPrice.visibility = View.INVISIBLE
            }
        }
    }

    private fun setShipNation(item: SytadorSearchAPIResult) {
        val shipNationCode = item.shipFromNationCode

        // The nation code shows only when it is non-empty and the delivery flag is not "FR".
        if (!TextUtils.isEmpty(shipNationCode) && !isFoodExpressDelivery(item.deliveryFlag)) {
            shipNationDivider.visibility = View.VISIBLE //구분 라인
            shipNation.visibility = View.VISIBLE
            shipNation.text = shipNationCode

        } else {
            shipNationDivider.visibility = View.GONE
            shipNation.visibility = View.GONE
            // Clearing the text keeps a rebound cell from holding the previous item's code.
            shipNation.text = ""
        }
    }

    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // The comparison is exact and case-sensitive, and a null flag gives false.
        return deliveryFlag != null && deliveryFlag == "FR"
    }

    private fun setRecommendCount(item: SytadorSearchAPIResult) {
        val recommendCount = item.recommendCnt
        // A zero count hides the view with INVISIBLE, which keeps its space in the layout. Any
        // other value, including a negative one, is shown.
        if (recommendCount == 0) {
            mRecommendCount.visibility = View.INVISIBLE
        } else {
            // The grouping separator follows the default locale. In an English locale, 12345
            // becomes "12,345".
            val formedCount = String.format("%,d", recommendCount)
            mRecommendCount.text = formedCount
            mRecommendCount.visibility = View.VISIBLE
        }
        // The star count is added to result_stargrade01's resource id to pick the drawable. A
        // count of 2 gives that id plus 2.
        mRatingImage.setImageResource(AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint) + R.drawable.result_stargrade01)

    }

    /**
     * The ship-to value from initCell arrives here as countryNo and is passed on, together with
     * the fixed true flag, to QShipToFlagUtils.
     */
    private fun setShipTag(item: SytadorSearchAPIResult, countryNo: String) {
        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, countryNo, true)
    }
}
