/*
 * Renders one ranked product cell as a RelativeLayout with image, rank, title and price texts, and
 * opens the product's goods page on tap. The layout inflates into the view itself when it is
 * built, so every lateinit field is set before setData runs. setData pads the cell by position,
 * loads the image, and works out one sell price that the price, blind price and unit views share.
 * The retail, unit and blind price views are shown or hidden only when the QB nation is targeted.
 * Otherwise their visibility stays as the layout or an earlier bind left it.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class CategoryBestView : RelativeLayout {
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private lateinit var mImageView: SquareImageView
    private lateinit var mRankView: TextView
    private lateinit var mTitleView: TextView
    private lateinit var mPriceView: CellItemTextView
    private lateinit var mRetailPriceView: CellItemTextView
    private lateinit var mBlindPriceView: CellItemTextView
    private lateinit var mUnitItemView: UnitItemView
    private lateinit var mRootLayout: RelativeLayout

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // attachToRoot is true, so the inflated children belong to this view and are found through
        // it.
        val view = LayoutInflater.from(context).inflate(R.layout.group_category_best_item, this, true)

        mRootLayout = view.findViewById(R.id.best_root_layout)
        mImageView = view.findViewById(R.id.best_image)
        mRankView = view.findViewById(R.id.best_rank)
        mTitleView = view.findViewById(R.id.title_text)
        mPriceView = view.findViewById(R.id.best_price)
        mRetailPriceView = view.findViewById(R.id.best_retail_price)
        mBlindPriceView = view.findViewById(R.id.blind_best_price)
        mUnitItemView = view.findViewById(R.id.unit_text)
    }

    fun setData(data: SytadorSearchAPIResult?, position: Int) {
        if (data == null) return

        // Padding mirrors by parity: position 0 gets 12dp left and 8dp right, and position 1 gets
        // 8dp left and 12dp right.
        if (position % 2 == 0) {
            mRootLayout.setPadding(AppUtils.dipToPx(context, 12F), 0, AppUtils.dipToPx(context, 8F), 0)
        } else {
            mRootLayout.setPadding(AppUtils.dipToPx(context, 8F), 0, AppUtils.dipToPx(context, 12F), 0)
        }

        var imageUrl = data.m4SImageUrl
        imageLoader.displayImage(context, imageUrl, mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods)
        // The rank is one-based, so position 0 shows "1".
        mRankView.text = (position + 1).toString()
        mTitleView.text = data.name

        // Outside QB this stays empty, so the "P" check below can only match for QB.
        var isNationSupportWholesale = ""
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            isNationSupportWholesale = data.wholesaleDispType
        // The price is computed once and shared by the price, blind price, unit and retail texts.
        val responseSellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)

        mPriceView.setSellPriceTextByDispType(responseSellPrice, data.isSoldOut, PriceUtils.isAuction(data), isNationSupportWholesale)
        // Both views get the same text, and the visibility rules below decide which one shows.
        mBlindPriceView.setSellPriceTextByDispType(responseSellPrice, data.isSoldOut, PriceUtils.isAuction(data), isNationSupportWholesale)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            //쿠비일때
            mUnitItemView.setUnitTextForQuuBe(data, responseSellPrice)
            mUnitItemView.setTextSize(11F)
            // These are starting values only, because setRetailPriceText and the checks below can
            // change them.
            mRetailPriceView.visibility = View.VISIBLE
            mBlindPriceView.visibility = View.INVISIBLE
            // A "GB" basis type uses the group-buy retail calculation, and any other type uses the
            // calculation without auction kinds.
            if ("GB".equals(data.basisType, ignoreCase = true)) {
                mRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.normal), responseSellPrice)
            } else {
                mRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPriceWithoutAuctionKind(context, data, PriceUtils.GoodsType.normal), responseSellPrice)
            }

            // For "P" the unit text is always hidden. The check below reads whatever visibility
            // setRetailPriceText left on the retail view.
            if ("P".equals(isNationSupportWholesale, ignoreCase = true)) { //hide unit_text
                mUnitItemView.visibility = View.GONE
                if (mRetailPriceView.visibility != View.VISIBLE) {
                    mPriceView.visibility = View.INVISIBLE
                    mBlindPriceView.visibility = View.VISIBLE
                } else {
                    mPriceView.visibility = View.VISIBLE
                }
            } else {
                // A visible unit text, as left by setUnitTextForQuuBe, takes priority and hides
                // the retail price.
                if (mUnitItemView.visibility == View.VISIBLE) {
                    mRetailPriceView.visibility = View.INVISIBLE
                }
                // When neither retail nor unit text shows, the blind price replaces the main
                // price. INVISIBLE keeps the cell height the same.
                if (mRetailPriceView.visibility != View.VISIBLE && mUnitItemView.visibility != View.VISIBLE) {
                    mPriceView.visibility = View.INVISIBLE
                    mBlindPriceView.visibility = View.VISIBLE
                } else {
                    mPriceView.visibility = View.VISIBLE
                    mBlindPriceView.visibility = View.INVISIBLE
                }
            }
        }

        // The listener is rebuilt on each setData call, so it opens the goods page of the item
        // bound last.
        mRootLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The goods page address is built from the app's website URL and the item's gdNo.
                var url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), data.gdNo)
                AppUtils.startActivityWithUrl(context, url)
            }
        })
    }
}
