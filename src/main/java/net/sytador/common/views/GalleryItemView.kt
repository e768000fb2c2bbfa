/*
 * Builds one product cell of a gallery from a search result by inflating a fixed layout into
 * itself and filling its child views. The constructors call init, which caches every child view,
 * so each setter below assumes those views exist. initCell casts the item and then sets the image,
 * title, rating, recommend count, prices, ship-to tag, quick tag and origin-nation label in turn.
 * setVerticalAlign only stores a flag, which the price step reads later, so it must be called
 * before initCell to take effect.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType

class GalleryItemView : ConstraintLayout {
    private lateinit var mItemImage: QplayImageView
    private lateinit var mTitle: ImageTextView
    private lateinit var mRetailPrice: CellItemTextView
    private lateinit var mSellPrice: CellItemTextView
    private lateinit var mNumber: TextView
    private lateinit var mRatingImage: ImageView
    private lateinit var mRecommendCount: TextView
    lateinit var divider: View
        private set
    private lateinit var mUnitItem: UnitItemView
    private lateinit var mShipFrom: TextView
    lateinit var shipDivider: View
        private set
    private lateinit var mShipTag: ShippingPriceTag
    private lateinit var mQuickTag: QuickTag
    private lateinit var mFlagLayout: LinearLayout

    /**
     * Read only by setPriceSetting when it lays out the retail price text.
     */
    private var isVerticalAling: Boolean = false

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    override fun setTag(tag: Any) {
        super.setTag(tag)
    }

    private fun init() {
        // Inflating with attachToRoot true makes the layout's views children of this cell, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.comm_item_gallery, this, true)
        mItemImage = findViewById(R.id.item_image_imageButton)
        mTitle = findViewById(R.id.gdname_textview)
        mRetailPrice = findViewById(R.id.retailprice_textview)
        mSellPrice = findViewById(R.id.sellprice_textview)
        mNumber = findViewById(R.id.item_numbering_textview)
        mRatingImage = findViewById(R.id.rating_view)
        mRecommendCount = findViewById(R.id.recommend_count_view)
        divider = findViewById(net.sytador.shopping.sg.R.id.divider)
        mUnitItem = findViewById(net.sytador.shopping.sg.R.id.unit_text)
        mShipFrom = findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        shipDivider = findViewById(net.sytador.shopping.sg.R.id.nation_divider)
        mShipTag = findViewById(net.sytador.shopping.sg.R.id.free_delivery)

        mQuickTag = findViewById(R.id.flag_quick)
        // The quick tag's text is hidden once here; initCell changes only the tag's visibility.
        mQuickTag.setTextVisibility(false)

        mFlagLayout = findViewById(R.id.flag_layout)
    }

    fun getmNumber(): TextView {
        return mNumber
    }

    /**
     * initCell later sets the visibility of the quick tag and the recommend count again, so
     * calling this before initCell does not keep those two hidden.
     */
    fun goneFlagReviewLayout() {
        mFlagLayout.visibility = View.GONE
        mQuickTag.visibility = View.GONE
        divider.visibility = View.GONE
        mRatingImage.visibility = View.GONE
        mRecommendCount.visibility = View.GONE
        mNumber.visibility = View.GONE
    }

    /**
     * The cast throws ClassCastException unless the item is a SytadorSearchAPIResult.
     */
    fun <T> initCell(item: T) {
        item as SytadorSearchAPIResult

        // When the URL is empty, displayImage skips the load and the image view keeps whatever it
        // already shows.
        displayImage(item.m4SImageUrl, item.isAdultGoods)

        mItemImage.initTag(item.isGlobal)

        // The QB service nation shows the item's name field, and every other nation shows gdNm.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            mTitle.text = item.name
        else
            mTitle.text = item.gdNm

        setShipAndRecommendCount(item)

        setPriceSetting(item)

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, true)

        // The tag shows only when the item is not marked prime-today and is marked for quick
        // delivery.
        if (item.isPrimeToday == false && item.isQuickDelivery == true) {
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickTag.visibility = View.GONE
        }

        // 해외 상품 플래그
        val shipFromNationCode = item.shipFromNationCode
        if (!TextUtils.isEmpty(shipFromNationCode) and !isFoodExpressDelivery(item.deliveryFlag)) {
            shipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            shipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }
    }

    /**
     * Same steps as the single-argument initCell, except that currentShipTo is passed on to the
     * ship-to flag.
     */
    fun <T> initCell(item: T, currentShipTo: String?) {
        item as SytadorSearchAPIResult

        displayImage(item.m4SImageUrl, item.isAdultGoods)

        mItemImage.initTag(item.isGlobal)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            mTitle.text = item.name
        else
            mTitle.text = item.gdNm

        setShipAndRecommendCount(item)

        setPriceSetting(item)

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, true)

        if (item.isPrimeToday == false && item.isQuickDelivery == true) {
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickTag.visibility = View.GONE
        }

        // 해외 상품 플래그
        val shipFromNationCode = item.shipFromNationCode
        if (!TextUtils.isEmpty(shipFromNationCode) && !isFoodExpressDelivery(item.deliveryFlag)) {
            shipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            shipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }
    }

    fun setVerticalAlign(enable: Boolean) {
        isVerticalAling = enable
    }

    /** The cell's background drawable. */
    fun setBackgroundImage(resId: Int) {
        setBackgroundResource(resId)
    }

    private fun displayImage(imageUrl: String, isAdultGoods: Boolean) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mItemImage.setImage(imageUrl, isAdultGoods)
        }
    }

    private fun setPriceSetting(item: SytadorSearchAPIResult) {
        // The sell price is computed once and passed to both the retail price text and the sell
        // price text.
        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)

        val sellingType = item.wholesaleDispType

        // The retail price is first made visible, so a cell reused from a QB unit-price layout
        // shows it again.
        mRetailPrice.visibility = View.VISIBLE
        mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.normal), sellPrice, isVerticalAling)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItem.setUnitTextForQuuBe(item, sellPrice)
            // This check must follow setUnitTextForQuuBe, which decides whether the unit text is
            // visible; a visible unit price replaces the retail price.
            if (mUnitItem.visibility == View.VISIBLE) mRetailPrice.visibility = View.GONE

            mSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, PriceUtils.isAuction(item), sellingType)
        } else {
            mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, PriceUtils.isAuction(item))
        }
    }

    private fun setShipAndRecommendCount(item: SytadorSearchAPIResult) {
        val shipTo = AppUtils.getFirstShipToNation(context)
        if ("ALL".equals(shipTo, true))
            AppUtils.getShippingFromNation(context, item.shipFromNationCode, "")

        val recommendCount = item.recommendCnt

        // A zero count uses INVISIBLE instead of GONE, so the view keeps its space in the layout.
        if (recommendCount == 0) {
            mRecommendCount.visibility = View.INVISIBLE
        } else {
            // The comma flag groups digits with the default locale's separator, for example 12345
            // becomes "12,345".
            val formatRecommendCnt = String.format("%,d", recommendCount)
            mRecommendCount.text = formatRecommendCnt
            mRecommendCount.visibility = View.VISIBLE
        }

        // The star count offsets into a run of consecutive rating drawables starting at this resource id
        val imageId = AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint) + R.drawable.star00_s
        mRatingImage.setImageResource(imageId)
    }

    private fun dpToPx(dp: Int): Int {
        return AppUtils.dipToPx(context, dp)
    }

    fun <T> setTextFlag(item: T) {
        item as SytadorSearchAPIResult

        // Only the title's tag text is set here, from the item's name and its wholesale display
        // type.
        mTitle.initTagText("", "", item.name, false, false, item.wholesaleDispType)
    }

    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // Matches only the exact code "FR", so null or any other flag returns false, and for "FR"
        // initCell hides the origin-nation label.
        return if (deliveryFlag == null) false else deliveryFlag == "FR"
    }
}
