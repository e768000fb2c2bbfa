/*
 * Shows one image search result as a square image with a price, and opens the item's link when the
 * image is tapped. Instances come only from newInstance, because the constructor is private;
 * bindData then fills the price and image and replaces the click listener for the current item.
 */
package net.sytador.common.shopping.search.searchholders

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView

class ImageItemViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageLoader: Qoo10ImageLoader
    private val imageView: SquareImageView
    private val price: CellItemTextView

    init {
        imageLoader = CommApplication.getUniversalImageLoader()
        imageView = itemView.findViewById(R.id.image_search_img)
        price = itemView.findViewById(R.id.image_price)
    }

    fun bindData(itemResult: SytadorSearchAPIResult?) {
        // A null result leaves the views, and the click listener, as they were from the previous
        // bind.
        if (itemResult == null) {
            return
        }

        // The price is always computed as normal goods; the sold-out and auction flags only change
        // how it is shown.
        val priceData = PriceUtils.calculateSellPrice(itemView.context, itemResult, PriceUtils.GoodsType.normal)
        price.setSellPriceText(priceData, itemResult.isSoldOut, PriceUtils.isAuction(itemResult))

        imageLoader.displayImage(itemView.context, itemResult.m4SImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions(), itemResult.isAdultGoods)
        // The link is captured at bind time, so each rebind's listener opens the current item's
        // link; an empty or null link makes the tap do nothing.
        val link = itemResult.linkUrl
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!TextUtils.isEmpty(link)) {
                    AppUtils.startActivityWithUrl(itemView.context, link)
                }
            }
        })
    }

    companion object {

        fun newInstance(parent: ViewGroup, viewType: Int): ImageItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_image_search_result, parent, false)
            // The root view is tagged with the view type it was created for.
            view.setTag(viewType)
            return ImageItemViewHolder(view)
        }
    }
}
