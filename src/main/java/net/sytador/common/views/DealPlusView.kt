/*
 * Binds one search result to a product card with a seller strip below it. setItem stores the
 * result, and viewListener.onRefresh re-binds both parts from that stored copy. The two set
 * methods can also be called directly with any item. Tapping the card opens the goods page built
 * from the site URL and goods number. Tapping the seller strip opens the seller's minishop URL,
 * and both links go through AppUtils.startActivityWithUrl.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils

class DealPlusView : RelativeLayout {

    private val imageLoader = CommApplication.getUniversalImageLoader()

    private var mRootLayout: RelativeLayout? = null
    private var itemImageView: SquareImageView? = null
    private var itemText: TextView? = null
    private var itemPrice: CellItemTextView? = null
    private var sellerTitle: TextView? = null
    private var sellerLiveForum: TextView? = null
    private var sellerLayout: RelativeLayout? = null
    private var rightArrow: ImageView? = null

    /**
     * Only read by viewListener. It must be set through setItem before onRefresh, or both bind
     * calls receive null and change nothing.
     */
    private var item: SytadorSearchAPIResult? = null

    interface ViewListener {
        fun onRefresh()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.group_category_deal_plus_view, this, true)

        mRootLayout = findViewById(R.id.deal_root_layout)
        itemImageView = findViewById(R.id.plus_item_img)
        itemText = findViewById(R.id.plus_item_title)
        itemPrice = findViewById(R.id.plus_item_price)
        sellerLayout = findViewById(R.id.seller_layout)
        rightArrow = findViewById(R.id.right_arrow)
        sellerTitle = findViewById(R.id.seller_title)
        sellerLiveForum = findViewById(R.id.seller_forum)
    }

    /**
     * Seller info is bound before item info, each from the stored item.
     */
    val viewListener: ViewListener = object : ViewListener {
        override fun onRefresh() {
            setSellerInfo(item)
            setItemInfo(item)
        }
    }

    fun setItem(item: SytadorSearchAPIResult?) {
        this.item = item
    }

    /**
     * A null item leaves the view untouched. An empty name or image URL keeps whatever was shown
     * before, so reused views may show stale text or images.
     */
    fun setItemInfo(item: SytadorSearchAPIResult?) {
        item?.let {
            if (!TextUtils.isEmpty(item.gdNm)) itemText!!.text = item.gdNm

            if (!TextUtils.isEmpty(item.m4SImageUrl)) {
                imageLoader.displayImage(context, item.m4SImageUrl, itemImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)
            }

            // The price text also reflects sold-out and auction state taken from the same item.
            val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
            itemPrice!!.setSellPriceText(sellPrice, item.isSoldOut, PriceUtils.isAuction(item))

            mRootLayout!!.setOnClickListener {
                val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
                // The first %s takes the site URL and the second takes gdNo, so the goods number
                // is appended as the goodscode query value.
                val goodsUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, item.gdNo)
                startWebViewActivity(goodsUrl)
            }
        }
    }

    /**
     * A null item leaves the seller strip and its earlier click listener unchanged.
     */
    fun setSellerInfo(item: SytadorSearchAPIResult?) {
        if (item != null) {
            sellerTitle!!.text = item.sellerpShopNickName

            val txtSellerFellows = context.resources.getString(R.string.seller_shop_info_fellows)
            // For example, if the formatted resource gives "12 followers" and the forum is on, the
            // label becomes "12 followers / " plus the forum string.
            var followersText = String.format(txtSellerFellows, item.followCnt)

            if (item.isLiveForumOnOff) {
                // The forum icon sits at the end of the text only while the forum is on. The else
                // branch clears it so a reused view doesn't keep it.
                sellerLiveForum!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0)
                followersText += " / " + context.resources.getString(R.string.forum)
            } else {
                sellerLiveForum!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            sellerLiveForum!!.text = followersText

            // An empty minishop URL makes the tap do nothing.
            sellerLayout!!.setOnClickListener { v ->
                if (v === sellerLayout && !TextUtils.isEmpty(item.minishopUrl)) {
                    startWebViewActivity(item.minishopUrl)
                }
            }
        }
    }

    /**
     * All navigation from this view goes through this one helper.
     */
    private fun startWebViewActivity(url: String?) {
        AppUtils.startActivityWithUrl(context, url)
    }
}
