/*
 * Shows one banner image taken from the first entry of a banner list, and opens a web page for its
 * link when tapped. bindData rebuilds the view only when the first banner's image URL differs from
 * the one stored in imageUrl. Otherwise it leaves the view untouched. An empty list, a null list
 * or a blank image URL collapses the whole item to zero size through imageViewGone. That method
 * also clears the stored URLs, so the next real banner is bound again.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class TopBannerViewHolder(itemView: View, private val fragmentType: String) : MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner?>>(itemView) {

    private lateinit var bannerImage: ImageView

    private var imageUrl = ""
    private var imageLinkUrl = ""

    private val gender = ""
    private val empty = ""

    init {
        init()
    }

    private fun init() {
        bannerImage = findViewById(R.id.bannerImage) as ImageView
    }

    override fun bindData(bannerList: List<DailyDealInfo.Banner?>?, currentCtg: String?) {
        if (bannerList != null && !bannerList.isEmpty()) {
            /** Banner Set */
            if (imageUrl != bannerList[0]?.bannerImage) {
                // Restores full width and wrapped height, undoing the 0-by-0 size that
                // imageViewGone may have set on an earlier bind of this recycled view.
                itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.setPadding(0, 0, 0, 0)
                itemView.requestLayout()

                imageUrl = bannerList[0]?.bannerImage ?: ""
                imageLinkUrl = bannerList[0]?.bannerImageLinkUrl ?: ""

                if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions())

                    if (!TextUtils.isEmpty(imageLinkUrl)) {
                        // The listener keeps the currentCtg of the bind that set it, because later
                        // binds with the same image URL skip this block. A fragmentType matching
                        // none of the cases makes the tap do nothing.
                        bannerImage.setOnClickListener {
                            when (fragmentType) {
                                "D" ->  //Daily Deal
                                    startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg)
                                "T" -> //Timesale
                                    startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg)
                                "G" -> //GroupBy
                                    startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg)
                            }
                        }
                    } else {
                        bannerImage.setOnClickListener(null)
                    }
                } else {
                    imageViewGone()
                }
            }
        } else {
            imageViewGone()
        }
    }

    private fun imageViewGone() {
        itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        itemView.requestLayout()
        // Clearing imageUrl makes the next bind's comparison differ, so that "a.jpg" bound after a
        // collapse is shown again instead of skipped.
        imageUrl = empty
        imageLinkUrl = empty
    }
}
