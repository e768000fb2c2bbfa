/*
 * Shows one banner image in a row, sized by the 2.46 ratio and the getDispWidth() value. Tapping
 * the image passes the item's action to startWebActivity.
 */
package net.sytador.common.shopping.main.holders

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

    private val ratio: Float

    var bannerIndex: Int = 0
    var bannerReverseIndex: Int = 0

    init {
        mBannerImageView = itemView.findViewById(R.id.image_banner_view)

        // With a 1080 px width the image is 439 px tall. The 5 dp top margin is converted to
        // pixels by AppUtils.dipToPx before it is applied.
        ratio = 2.46F
        val marginTop = AppUtils.dipToPx(context, 5F)
        var params: RelativeLayout.LayoutParams
        run {
            params = mBannerImageView.layoutParams as RelativeLayout.LayoutParams
            params.height = (getDispWidth() / ratio).toInt()
            params.width = getDispWidth()
            params.topMargin = marginTop
            mBannerImageView.layoutParams = params
        }
    }

    /**
     * A null item leaves the image and click listener from the previous bind in place. A null
     * gender is passed on as an empty string.
     */
    override fun bindData(item: BannerDataItem?, gender: String?) {
        if (item != null) {
            Qoo10GlideImageLoader.displayImage(itemView.context, item.getIconImageWithGender(gender?:""), mBannerImageView,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_l))

            mBannerImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startWebActivity(context, item.action)
                }
            })
        }
    }
}
