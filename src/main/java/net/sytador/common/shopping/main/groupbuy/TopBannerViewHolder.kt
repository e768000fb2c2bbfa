/*
 * Shows the first banner of a list as one clickable image, or collapses the row to zero size when
 * no banner should show. A bind is skipped while the first banner's image URL matches the cached
 * imageUrl. Collapsing clears that cache so the next banner is drawn again. The web activity
 * opened on click is chosen by fragmentType.
 */
package net.sytador.common.shopping.main.groupbuy

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * fragmentType "T", "D" or "G" in any case selects the web activity, and any other value makes the
 * banner click do nothing.
 */
class TopBannerViewHolder(itemView: View, private val fragmentType: String) : MainBaseRecyclerViewAdapter<List<GroupBuyInfo.GroupBuyBanner>>(itemView) {

    private val bannerImage = itemView.findViewById<ImageView>(R.id.bannerImage)

    private var currentCtg = ""
    private var imageUrl = ""
    private var imageLinkUrl = ""
    private var gender = ""
    private var empty = ""


    override fun bindData(bannerList: List<GroupBuyInfo.GroupBuyBanner>?, currentCtg: String?) {
        if (bannerList == null || bannerList.isEmpty()) {
            imageViewGone()
        } else {
            // Only index 0 is used, and the comparison ignores case, so "A.jpg" after "a.jpg"
            // counts as unchanged.
            if (!imageUrl.equals(bannerList[0].bannerImage, true)) {
                // Restores full width and wrapped height, since a previous collapse may have left
                // the row at 0x0.
                itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.setPadding(0, 0, 0, 0)
                itemView.requestLayout()

                imageUrl = bannerList[0].bannerImage
                imageLinkUrl = bannerList[0].bannerImageUrl
                gender = bannerList[0].targetGender

                // Show the banner only when it targets the user's gender or everyone
                if (isGenderEqual(gender) || gender.equals("ALL", true)) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions())

                        if (!TextUtils.isEmpty(imageLinkUrl)) {
                            // The listener reads imageLinkUrl when clicked; for example
                            // fragmentType "d" opens the daily deal web activity.
                            bannerImage.setOnClickListener {
                                if (fragmentType.equals("T", true)) {
                                    startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg)
                                } else if (fragmentType.equals("D", true)) {
                                    startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg)
                                } else if (fragmentType.equals("G", true)) {
                                    startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg)
                                }
                            }
                        } else {
                            // Drops any earlier listener so a banner without a link cannot open
                            // the previous banner's link.
                            bannerImage.setOnClickListener(null)
                        }

                    } else {
                        imageViewGone()
                    }
                } else {
                    imageViewGone()
                }
            }
        }
    }

    /**
     * Zero-size layout params hide the row while keeping it in the list, and emptying imageUrl
     * makes any later banner pass the change check in bindData.
     */
    private fun imageViewGone() {
        itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        itemView.requestLayout()
        imageUrl = empty
        imageLinkUrl = empty
    }

}
