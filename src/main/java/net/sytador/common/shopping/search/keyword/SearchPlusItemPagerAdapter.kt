/*
 * Shows search results three to a page, with an image slot and a price slot for each item.
 * getFirstItemPosition maps a page to the index of its first item, and the next two slots take the
 * indexes that follow it. A slot is hidden once its index reaches orgCount, which comes from the
 * base ViewPagerAdapter. Each filled slot loads a thumbnail with this class's own image options,
 * shows the computed sell price, and opens the item's link when tapped.
 */
package net.sytador.common.shopping.search.keyword

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.ViewPagerAdapter

class SearchPlusItemPagerAdapter(context: Context?, objects: List<SytadorSearchAPIResult>?, count: Int)
    : ViewPagerAdapter<SytadorSearchAPIResult>(context, objects, count) {

    private var imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = inflater.inflate(R.layout.shopping_item_home_daily_deal, null)
        val imageBtn1 = itemView.findViewById<ImageView>(R.id.home_daily_image1)
        val imageBtn2 = itemView.findViewById<ImageView>(R.id.home_daily_image2)
        val imageBtn3 = itemView.findViewById<ImageView>(R.id.home_daily_image3)
        val price1 = itemView.findViewById<TextView>(R.id.home_daily_price_text1)
        val price2 = itemView.findViewById<TextView>(R.id.home_daily_price_text2)
        val price3 = itemView.findViewById<TextView>(R.id.home_daily_price_text3)

        // For example, if index is 6 and orgCount is 7, only slot 1 is filled. Slots 2 and 3 are
        // made INVISIBLE rather than GONE, so they keep their layout space.
        var index = getFirstItemPosition(position)
        setOneItem(imageBtn1, price1, index)
        if (index + 1 < orgCount) {
            setOneItem(imageBtn2, price2, index + 1)
        } else {
            imageBtn2.visibility = View.INVISIBLE
            price2.visibility = View.INVISIBLE
        }

        if (index + 2 < orgCount) {
            setOneItem(imageBtn3, price3, index + 2)
        } else {
            imageBtn3.visibility = View.INVISIBLE
            price3.visibility = View.INVISIBLE
        }

        container.addView(itemView)
        return itemView
    }

    /**
     * A new options object is built on each call. The view is reset, loading waits 1000ms, and the
     * image fades in over 500ms. It is cached in memory and on disk, scaled exactly, and decoded
     * as RGB_565, which uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    private fun getUniversalDisplayImageOptions(): DisplayImageOptions {
        return DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
    }

    private fun setOneItem(imageButton: ImageView, price: TextView, p: Int) {
        // When there is no item at p, the slot is left untouched with its layout defaults.
        if (getItem(p) == null) {
            return
        }

        val data = getItem(p) ?: return

        // Nothing is loaded when m4SImageUrl is null or empty, and the adult-goods flag of the
        // item goes to the loader.
        if (!TextUtils.isEmpty(data.m4SImageUrl)) {
            val options = getUniversalDisplayImageOptions()
            imageLoader.displayImage(context, data.m4SImageUrl, imageButton, options, data.isAdultGoods)
        }

        // The item is looked up again when tapped, using the captured index p.
        imageButton.setOnClickListener {
            val linkUrl = getItem(p)!!.linkUrl
            AppUtils.startActivityWithUrl(context, linkUrl)
        }

        // The sell price is computed as the normal goods type and then formatted as a currency
        // string.
        val priceStr = PriceUtils.calculateSellPrice(context, getItem(p), PriceUtils.GoodsType.normal)
        price.text = PriceUtils.getCurrencyPrice(context, priceStr)
        price.setTextColor(context.resources.getColor(R.color.search_contents_price_color))
    }
}
