/*
 * Builds one pager page per banner item, with a title and an image sized to the screen width, and
 * opens the item's action link when the page is tapped. The page count is taken once from the list
 * given to the constructor.
 */
package net.sytador.common.shopping.search.keyword

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.BorderImageView
import net.sytador.common.views.ViewPagerAdapter

class CategoryQspecialBannerPagerAdapter(context: Context?, objects: List<BannerDataItem>?)
    : ViewPagerAdapter<BannerDataItem>(context, objects) {

    /**
     * Width-to-height ratio of the banner image. For example, a view width of 1000px gives a
     * height of (1000 / 2.17).toInt() = 460px.
     */
    private val ratio = 2.17f
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    /**
     * Set once in init from the constructor list, or 0 if that list is null, so getCount does not
     * follow later changes to the list.
     */
    private var listSize: Int = 0

    init {
        listSize = objects?.size ?: 0
    }

    override fun getCount(): Int {
        return listSize
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val onePage = inflater.inflate(R.layout.item_contents_qspecial, null, false)
        val titleView = onePage.findViewById<TextView>(R.id.title)
        val bannerView = onePage.findViewById<BorderImageView>(R.id.banner)

        // The banner fills the display width minus 14dp, and its height is derived from that width
        // through ratio.
        val viewWidth = getDispWidth() - AppUtils.dipToPx(context, 14f)
        val viewHeight = (viewWidth / ratio).toInt()
        val param = bannerView.layoutParams
        param.height = viewHeight
        param.width = viewWidth
        bannerView.layoutParams = param

        val data = getItem(position)
        data?.let {
            val bannerImageUrl = it.iconImage
            var isAdultGoods = false
            // When etc10 is exactly "Y", the item counts as adult goods, and that flag is passed
            // to the image loader.
            if ("Y" == data.etc10) {
                isAdultGoods = true
            }

            // Auto-resize is turned off so the image keeps the width and height set above.
            bannerView.setIsAutoResize(false)
            // Nothing is loaded when the URL is null or empty, so the banner stays blank.
            if (!TextUtils.isEmpty(bannerImageUrl)) {
                imageLoader.displayImage(context,
                        data.iconImage,
                        bannerView,
                        CommApplication.getUniversalDisplayImageOptions(),
                        isAdultGoods)
            }

            titleView.text = data.title
            container.addView(onePage)

            // The click handler reads the action from the item bound here, not from a fresh
            // getItem call.
            onePage.setOnClickListener {
                val bannerLinkUrl = data.action
                AppUtils.startActivityWithUrl(context, bannerLinkUrl)
            }
            return onePage
        }
        return onePage
    }


    //현재 디바이스 화면 넓이 구하기
    private fun getDispWidth(): Int {
        // Reads the metrics of the default display and returns its full width in pixels.
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }
}
