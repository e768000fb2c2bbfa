/*
 * Shows one banner image in a list row. The image is sized once in the constructor to the width
 * from getDispWidth, with its height at width / 2.46 and a 5 dp top margin. On bind it loads the
 * gender-specific image and opens the gender-specific action when tapped.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class BannerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataItem>(itemView) {

    private val mBannerImageView: ImageView

    private val ratio = 2.46f
    private val mWidthPx: Int
    private val mBannerHeight: Int
    var bannerIndex = 0
    var bannerReverseIndex = 0

    init {
        mBannerImageView = itemView.findViewById(R.id.image_banner_view)

        mWidthPx = getDispWidth()
        mBannerHeight = (mWidthPx / ratio).toInt()
        val marginTop = AppUtils.dipToPx(context, 5f)
        val layoutParams = mBannerImageView.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.height = mBannerHeight
        layoutParams.width = mWidthPx
        layoutParams.topMargin = marginTop
        mBannerImageView.setLayoutParams(layoutParams)
    }

    /**
     * A null gender falls back to the empty string for both the image and the action lookup. A
     * null item leaves the previous image and click listener in place.
     */
    override fun bindData(item: BannerDataItem?, gender: String?) {
        if (item != null) {
            Qoo10GlideImageLoader.displayImage(itemView.context, item.getIconImageWithGender(gender ?: ""), mBannerImageView,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_l))
            mBannerImageView.setOnClickListener { startWebActivity(context, item.getActionWithGender(gender ?: "")) }
        }
    }
}
