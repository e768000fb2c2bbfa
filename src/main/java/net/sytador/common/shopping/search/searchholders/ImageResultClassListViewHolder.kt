/*
 * Binds one search result to a square, bordered image cell that opens the result's link in a web
 * activity when tapped. Separately, setPadding spaces the cell according to its position modulo
 * three.
 */
package net.sytador.common.shopping.search.searchholders

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.SquareImageView

class ImageResultClassListViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<SytadorSearchAPIResult> {
    private val imageView = findViewById(R.id.category_class_image_result) as SquareImageView
    private val rootLayout = findViewById(R.id.root_layout_image) as LinearLayout

    init {
        imageView.setBorderVisible(true)
    }

    override fun bindData(itemResult: SytadorSearchAPIResult?) {
        // A null result returns early, so the cell keeps the previous image and click listener.
        itemResult ?: return
        displayImage(itemResult.m4SImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions())
        // The listener captures this itemResult, so each bind replaces the target. An empty link
        // makes taps do nothing.
        imageView.setOnClickListener {
            if (!TextUtils.isEmpty(itemResult.linkUrl)) {
                startWebActivity(itemResult.linkUrl)
            }
        }
    }

    fun setPadding(imageClassItemListPosition: Int) {
        // Every case pads 2dp at the bottom and none at the top. Position 7 gives remainder 1, the
        // middle case, with 2dp on both sides. Remainder 0 pads 4dp on the left and remainder 2
        // pads 4dp on the right. A negative position gives a negative remainder, which matches no
        // branch and leaves the padding unchanged.
        when(imageClassItemListPosition % 3) {
            0 -> {
                rootLayout.setPadding(AppUtils.dipToPx(context, 4f), 0, 0, AppUtils.dipToPx(context, 2f))
            }
            1 -> {
                rootLayout.setPadding(AppUtils.dipToPx(context, 2f), 0, AppUtils.dipToPx(context, 2f), AppUtils.dipToPx(context, 2f))
            }
            2 -> {
                rootLayout.setPadding(0, 0, AppUtils.dipToPx(context, 4f), AppUtils.dipToPx(context, 2f))
            }
        }
    }
}
