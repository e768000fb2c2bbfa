/*
 * Shows one recommended item as an image and a price inside a LinearLayout. Each constructor
 * inflates the item layout into this view and looks up the two child views. bind then fills them
 * from a search result.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader

class QooboRecommendView : LinearLayout {
    private lateinit var mContext: Context

    private lateinit var mGdImage: SquareImageView
    private lateinit var mGdPrice: CellItemTextView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mContext = context
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById can find them right away.
        LayoutInflater.from(context).inflate(R.layout.view_qoobo_recommend_item1, this, true)

        // These IDs are resolved from net.sytador.shopping.sg.R, while the layout comes from
        // net.sytador.common.R.
        mGdImage = findViewById(net.sytador.shopping.sg.R.id.item_image)
        mGdPrice = findViewById(net.sytador.shopping.sg.R.id.price_text)
    }

    /**
     * A null item changes nothing, so the previous item's image, price and tag stay.
     */
    fun bind(item: SytadorSearchAPIResult?) {
        item?.let {
            // The price is computed as normal goods, and the sold-out and auction flags let the
            // text view format it.
            val sellPrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal)
            val isSoldOut = item.isSoldOut
            val isAuction = PriceUtils.isAuction(item)
            mGdPrice.setSellPriceText(sellPrice, isSoldOut, isAuction)

            val imageUrl = item.m4SImageUrl
            // With an empty URL the image view is cleared, and a load still running for an earlier
            // item is cancelled so it cannot put that image back.
            if (!TextUtils.isEmpty(imageUrl)) Qoo10ImageLoader.getInstance()
                    .displayImage(mContext, imageUrl, mGdImage, CommApplication.getUniversalPlaceHolderImageOptions(), item.isAdultGoods)
            else {
                Qoo10ImageLoader.getInstance().cancelDisplayTask(mGdImage)
                mGdImage.setImageDrawable(null)
            }

            // Stores the item's link URL as the view tag, so it can be read from the view later.
            tag = item.linkUrl
        }
    }
}
