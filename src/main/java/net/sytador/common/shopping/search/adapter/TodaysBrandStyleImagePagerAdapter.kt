/*
 * Pages through a list of image urls, loading each one with a cross-fade and a loading
 * placeholder. Tapping any page opens the single url given to the constructor.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.ViewPagerAdapter

class TodaysBrandStyleImagePagerAdapter(context: Context,
                                        images: List<String>,
                                        val url: String)
    : ViewPagerAdapter<String>(context, images) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated without a parent and then added to the container by hand, as
        // PagerAdapter requires of instantiateItem.
        val view = inflater.inflate(R.layout.item_group_todays_brand_style_viewpage_img, null, false)
        val imageView = view.findViewById<View>(R.id.tbs_img_view_pager_item) as SquareImageView
        imageView.setOnClickListener {
            AppUtils.startActivityWithUrl(context, url)
        }

        Qoo10GlideImageLoader.displayImageWithCrossFade(context, getItem(position), imageView,
                CommApplication.getGlideDisplayImageOptions(R.drawable.loading_l))
        container.addView(view)
        return view
    }

    /**
     * Returning POSITION_NONE makes ViewPager drop and recreate every page on
     * notifyDataSetChanged, so a new image list is always redrawn.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
