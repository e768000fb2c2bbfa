/*
 * Fills one product card from a search result and sends taps on the card to the subclass. bindData
 * loads the image through displayImage, then sets the sold count, sell price, discount badge, and
 * recommend and talk counts, and finally installs a click listener that passes the item's link to
 * next. A null result returns at once, so the views keep whatever an earlier bind left in them.
 */
package net.sytador.common.shopping.curation.holder

import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils

abstract class TalkItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult>(itemView) {
    companion object {
        const val VIEW_TYPE = 4
    }

    private val imageView: ImageView = itemView.findViewById(R.id.image_view)
    private val soldCountText: TextView = itemView.findViewById(R.id.sold_text)
    private val finalPriceText: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.price_text)
    private val shoppingTalkCountText: TextView = itemView.findViewById(R.id.recommend_count)
    private val recommendText: TextView = itemView.findViewById(R.id.recommend_text)
    private val discountFlag: TextView = itemView.findViewById(R.id.discount_flag)


    override fun bindData(data: SytadorSearchAPIResult?) {
        if (data == null) return

        // The loading drawable shows while the image loads and when the URL is empty. Caching in
        // memory and on disk, plus RGB_565 at 2 bytes per pixel, keeps repeated binds cheap.
        val options = DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_bg_page_loading)
                .showImageOnLoading(R.drawable.shopping_bg_page_loading)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build()
        displayImage(data.m4SImageUrl, imageView, options, data.isAdultGoods)

        // Counts of 10 or more get grouping separators, so 1234 becomes "1,234" followed by the
        // sold-count text. Anything below 10, including 0, shows the new-arrival label instead.
        if (data.monthContrCnt >= 10) {
            val monthContrCntStr = String.format("%,d", data.monthContrCnt)
            soldCountText.text = monthContrCntStr + context.getString(R.string.goods_sold_count)
        } else {
            soldCountText.setText(R.string.goods_new_arrival)
        }

        //old price
        val retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.normal)
        //Sell Price
        val sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
        finalPriceText.text = PriceUtils.getCurrencyPrice(context, sellPrice)

        // The badge appears only for a rate of 10 or more. For example, 25 becomes a bold "25",
        // then "% " and a line break, then "OFF" at the dimension size. Lower rates clear both the
        // text and the background, so a reused holder does not keep an old badge.
        val offResult = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (offResult >= 10) {
            val offResultSpan = SpannableString(offResult.toString())
            offResultSpan.setSpan(StyleSpan(Typeface.BOLD), 0, offResultSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            discountFlag.text = offResultSpan
            discountFlag.append("% \n")
            val offStr = SpannableString("OFF")
            offStr.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)),
                    0, offStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            discountFlag.append(offStr)
            discountFlag.setBackgroundResource(R.drawable.bg_priceflag)
        } else {
            discountFlag.text = ""
            discountFlag.setBackgroundResource(0)
        }

        val recommendCountStr = String.format("%,d", data.recommendCnt)
        recommendText.text = recommendCountStr

        val shoppingTalkCntStr = String.format("%,d", data.shoppingTalkCnt)
        shoppingTalkCountText.text = shoppingTalkCntStr

        // The lambda captures this bind's data, and each rebind replaces the listener, so a tap
        // always uses the current item's linkUrl.
        itemView.setOnClickListener {
            next(data.linkUrl)
        }
    }

    /**
     * Receives the bound result's linkUrl when the card is tapped. The value may be null.
     */
    abstract fun next(url: String?)
}
