/*
 * Shows a list of search results as tiles, each with an image, a sell price and an optional link.
 * The list comes in through bindData, and getItemCount and onBindViewHolder read it from there.
 * The view holders are anonymous and keep no fields, so each bind looks up its views by id on the
 * item view. Tapping a tile opens the item's linkUrl through AppUtils, but only when that URL is
 * non-empty.
 */
package net.sytador.common.shopping.main.holders.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.databinding.ItemViewSpecialShopsBinding
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView

class SpecialShopsItemAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemList: List<SytadorSearchAPIResult>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemViewSpecialShopsBinding.inflate(LayoutInflater.from(context), parent, false)
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    /**
     * A null list never reaches this point because getItemCount then returns 0, so the null branch
     * only guards the read.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = if (itemList != null) itemList!![position] else null
        if (item != null) {
            displayImage(holder.itemView.findViewById(R.id.image_view), item.m4SImageUrl!!, item.isAdultGoods)
            displayPriceText(holder.itemView.findViewById(R.id.price_text_view), item, position)

            // A recycled tile must drop the previous item's listener, or a tile with no link would
            // still open the link of the item it showed before.
            if (!TextUtils.isEmpty(item.linkUrl)) {
                holder.itemView.setOnClickListener { AppUtils.startActivityWithUrl(context, item.linkUrl) }
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    private fun displayImage(imageView: ImageView, imageUrl: String, adultGoods: Boolean) {
        val options = CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m)
        Qoo10GlideImageLoader.displayImage(imageView.context, imageUrl, imageView, options, adultGoods)
    }

    private fun displayPriceText(cellItemTextView: CellItemTextView, item: SytadorSearchAPIResult, pos: Int) {
        // The price comes from PriceUtils using the normal goods type, and the item's sold-out
        // flag is passed along so the view can show that state.
        cellItemTextView.setSellPriceText(PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal), item.isSoldOut, "")
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    /**
     * This swaps in the caller's list as it is, without copying it, and a null list counts as zero
     * items.
     */
    fun bindData(itemList: List<SytadorSearchAPIResult>?) {
        this.itemList = itemList
    }
}
