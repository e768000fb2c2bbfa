/*
 * Shows the main banners as full-width image pages whose image and tap target both depend on the
 * current gender value. Each page loads its gender-specific icon through displayContentImage
 * together with localContentsFilePath, and a tap passes the gender-specific action to the
 * subclass's startWebActivity. Pages are built in instantiateItem, removed in destroyItem and
 * keyed by the view itself.
 */
package net.sytador.common.adapter.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ViewPagerAdapter

abstract class MainBannerPagerAdapter(context: Context, objects: ArrayList<BannerDataItem>?, private val localContentsFilePath: String? = "", private var gender: String) : ViewPagerAdapter<BannerDataItem>(context, objects) {

    /**
     * The image is chosen when a page is built but the action is read at click time, so after
     * setGender existing pages keep their old image yet act with the new gender until they are
     * rebuilt.
     */
    fun setGender(gender: String) {
        this.gender = gender
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        var defaultDrawable = R.drawable.loading_m
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) defaultDrawable = R.drawable.loading_l

        // A white background sits behind the image while it loads or when no image is loaded.
        imageView.setBackgroundColor(Color.parseColor("#ffffff"))

        if (getItem(position) != null) {
            Qoo10GlideImageLoader.displayContentImage(context, localContentsFilePath, getItem(position).getIconImageWithGender(gender), imageView,
                    CommApplication.getGlideDisplayImageOptions(defaultDrawable))

            imageView.setOnClickListener(View.OnClickListener {
                val connectUrl = getItem(position).getActionWithGender(gender)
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
        // An empty list still reports one page, which gets no image or click handler when getItem
        // returns null.
        return if (super.getCount() == 0) 1 else super.getCount()
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    abstract fun startWebActivity(url: String)

}
