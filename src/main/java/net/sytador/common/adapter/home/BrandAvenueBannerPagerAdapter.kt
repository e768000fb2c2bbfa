/*
 * Shows a list of banners as swipeable full-width image pages, one ImageView per banner, and hands
 * a banner's connectUrl to the subclass's startWebActivity when its page is tapped. Pages are
 * built fresh in instantiateItem, removed in destroyItem and keyed by the view itself, and an
 * empty list still yields one page.
 */
package net.sytador.common.adapter.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerInfo
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ViewPagerAdapter

abstract class BrandAvenueBannerPagerAdapter(context: Context, objects: List<BannerInfo>?) : ViewPagerAdapter<BannerInfo>(context, objects) {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        var defaultDrawable = R.drawable.loading_m
        // The placeholder shown while loading is the larger loading_l image when the QB nation is
        // targeted, otherwise loading_m.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) defaultDrawable = R.drawable.loading_l

        if (getItem(position) != null) {
            Qoo10GlideImageLoader.displayImageWithCrossFade(context, getItem(position).bannerImage, imageView,
                    CommApplication.getGlideDisplayImageOptions(defaultDrawable))

            // The banner is looked up again by position at click time, so a tap uses whatever item
            // holds that position when it happens.
            imageView.setOnClickListener(View.OnClickListener {
                val connectUrl = getItem(position).connectUrl
                startWebActivity(connectUrl)
            })
        }
        container.addView(imageView)
        return imageView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // An empty list still reports one page so the pager is never empty; that page gets no
        // image or click handler when getItem returns null.
        return if (super.getCount() == 0) 1 else super.getCount()
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager drop and rebuild every page after a data change instead of
        // keeping the old views.
        return POSITION_NONE
    }

    abstract fun startWebActivity(url: String)

}
