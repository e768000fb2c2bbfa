/*
 * Turns a list of banners into ViewPager pages, each a single full-size ImageView that loads the
 * banner image and passes taps to the subclass's startWebActivity. The ImageView is both the page
 * and its key object, so isViewFromObject compares identity and destroyItem removes it as is.
 * Returning POSITION_NONE makes every data change rebuild all pages.
 */
package net.sytador.common.shopping.main.timesale

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.ViewPagerAdapter

abstract class BannerPagerAdapter(context: Context, objects: List<DailyDealInfo.Banner>) : ViewPagerAdapter<DailyDealInfo.Banner>(context, objects) {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imgView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_XY
        }
        imgView.setBackgroundResource(R.drawable.loading_m)
        // If getItem returns null for a page, that page keeps only the loading background and has
        // no click handler.
        getItem(position)?.let { item ->
            Qoo10ImageLoader.getInstance().displayImage(item.bannerImage, imgView, CommApplication.getUniversalDisplayImageOptions())
            imgView.setOnClickListener { startWebActivity(item.bannerImageLinkUrl) }
        }

        container.addView(imgView)
        return imgView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Never reports zero pages, so an empty list still yields one page for the pager.
     */
    override fun getCount(): Int {
        return if (super.getCount() == 0)
            1
        else
            super.getCount()
    }

    abstract fun startWebActivity(url: String?)
}
