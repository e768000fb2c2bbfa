/*
 * Builds a horizontal row of rounded, elevated cards, one per product of a featured shop. bindData
 * stores the shop and, only when it changed, either rebuilds the row from the shop's goods list or
 * empties it when there are no goods. initGoodsList clears the container and passes each item, its
 * index and the last index to initItem, which sizes a square card from the screen width, sets
 * edge-aware margins, loads the product image and wires the click to the product link.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.FeaturedShopGoodsInfo
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class FeaturedShopGoodsViewHolder private constructor(itemView: View) : ViewHolder(itemView) {

    private val mContext: Context = itemView.context
    private val goodsExpandLayout: LinearLayout = itemView.findViewById<View>(R.id.goods_expand_layout) as LinearLayout
    private var mShopInfoData: FeaturedShopInfo? = null

    fun bindData(shopData: FeaturedShopInfo) {
        // An equal shop skips the rebuild, so recycled rows keep their existing cards.
        if (mShopInfoData != shopData) {
            mShopInfoData = shopData
            if (shopData != null && shopData.hasGoodsList()) {
                initGoodsList()
            } else {
                goodsExpandLayout.removeAllViews()
            }
        }
    }

    private fun initGoodsList() {
        val goodsList = mShopInfoData!!.goodsList

        // Clearing first keeps cards from piling up when the holder is rebound to another shop.
        goodsExpandLayout.removeAllViews()
        val size = goodsList!!.size
        for (i in 0 until size) {
            initItem(goodsList[i], goodsList.size - 1, i)
        }
    }

    /**
     * lastIndex and index decide only the outer margins; a one-item list is both first and last.
     */
    private fun initItem(item: FeaturedShopGoodsInfo, lastIndex: Int, index: Int) {
        val imgUrl = item!!.imgUrl
        val connUrl = item.connUrl
        val adult = item.isAdult

        val dispWidth = mContext.resources.displayMetrics.widthPixels
        // Cards are square at 27% of the screen width, e.g. 1080 px gives 291.6, truncated to 291
        // px.
        val imageWidth = dispWidth * 0.27f

        val itemLayout = CardView(mContext)
        val params = LinearLayout.LayoutParams(imageWidth.toInt(), imageWidth.toInt())
        params.topMargin = AppUtils.dipToPx(mContext, 15f)
        // The first card gets a 19dp left inset and the last a 19dp right inset, while the gaps
        // between cards are 5dp on each side, 10dp in total.
        params.leftMargin = if (index == 0) AppUtils.dipToPx(mContext, 19f) else AppUtils.dipToPx(mContext, 5f)
        params.rightMargin = if (lastIndex == index) AppUtils.dipToPx(mContext, 19f) else AppUtils.dipToPx(mContext, 5f)
        params.bottomMargin = AppUtils.dipToPx(mContext, 18f)
        itemLayout.layoutParams = params
        itemLayout.cardElevation = AppUtils.dipToPx(mContext, 5f).toFloat()
        itemLayout.radius = AppUtils.dipToPx(mContext, 10f).toFloat()

        val image = ImageView(mContext)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.setBackgroundColor(Color.parseColor("#ffffff"))

        // The loading drawable is passed as the placeholder option and the adult flag goes to the
        // loader along with the URL.
        Qoo10GlideImageLoader.displayImage(mContext, imgUrl, image, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), adult)
        image.setOnClickListener {
            AppUtils.startActivityWithUrl(mContext, connUrl)
        }

        itemLayout.addView(image)
        goodsExpandLayout.addView(itemLayout)
    }

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): FeaturedShopGoodsViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_shop_goods, parent, false)
            view.tag = viewType
            return FeaturedShopGoodsViewHolder(view)
        }
    }
}
