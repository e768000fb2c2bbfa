/*
 * Shows up to three deals side by side in one list row, each slot with an image, a sell price and
 * a tap that opens the deal screen. bind fills slots in index order through setItemData(item,
 * position), then empties every slot the list did not reach with the one-argument setItemData. The
 * deal number stored per slot is the state shared with the click listeners made in init: they read
 * it at tap time, so a slot opens whatever number the last bind left there, and an empty number
 * makes the tap do nothing.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView

class GroupBuySimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mItemLayout1: LinearLayout = itemView.findViewById(R.id.groupbuy_item_layout1)
    private val mItemLayout2: LinearLayout = itemView.findViewById(R.id.groupbuy_item_layout2)
    private val mItemLayout3: LinearLayout = itemView.findViewById(R.id.groupbuy_item_layout3)

    private val mItemImage1: ImageView = itemView.findViewById(R.id.groupbuy_item_image1)
    private val mItemImage2: ImageView = itemView.findViewById(R.id.groupbuy_item_image2)
    private val mItemImage3: ImageView = itemView.findViewById(R.id.groupbuy_item_image3)
    private val mItemPrice1: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price1)
    private val mItemPrice2: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price2)
    private val mItemPrice3: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price3)

    private var mItemList: List<MobileAppDealItem>? = null

    /**
     * Deal number for each slot, written by both setItemData overloads and read by the click
     * listeners; an empty string marks a slot with nothing to open.
     */
    private var mGdNo1: String = ""
    private var mGdNo2: String = ""
    private var mGdNo3: String = ""

    init {
        // The listener reads the slot's number when tapped, not when set up, so rebinding changes
        // what opens without registering again; the number travels to GroupBuyActivity under
        // DealsBaseActivity.SELECTED_NO_KEY.
        mItemLayout1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(mGdNo1)) {
                    val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                    intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo1)
                    itemView.context.startActivity(intent)
                }
            }
        })

        // Same as the first slot, reading mGdNo2.
        mItemLayout2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(mGdNo2)) {
                    val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                    intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo2)
                    itemView.context.startActivity(intent)
                }
            }
        })
        // Same as the first slot, reading mGdNo3.
        mItemLayout3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(mGdNo3)) {
                    val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                    intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo3)
                    itemView.context.startActivity(intent)
                }
            }
        })
    }

    fun bind(list: List<MobileAppDealItem>) {
        mItemList = list

        // The item's index picks its slot; an index of 3 or more matches no branch in setItemData
        // and is dropped.
        list.forEachIndexed { index, item ->
            setItemData(item, index)
        }

        // Clear the remaining slots when fewer than three items are given
        for (i in list.size..2) {
            // For a list of two items the range is 2..2, so only the third slot is emptied; for
            // three or more items the range is empty. Without this step a recycled row would keep
            // the image, price and deal number of the row it showed before.
            setItemData(i)
        }
    }

    /**
     * Fills one slot from an item: loads its image with a loading placeholder and the item's adult
     * flag, writes the price and records the deal number for that slot's click listener.
     */
    private fun setItemData(item: MobileAppDealItem, position: Int) {
        when (position) {
            0 -> {
                Qoo10GlideImageLoader.displayImageWithCrossFade(
                        itemView.context,
                        item.m4ImageUrl,
                        mItemImage1,
                        CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s),
                        item.adultGoodsYN
                )
                // The price is worked out for the daily-deal goods type; the sold-out flag goes to
                // the price view with it.
                val sellPrice = PriceUtils.calculateSellPrice(
                        itemView.context, item, PriceUtils.GoodsType.dailydeal
                )
                mItemPrice1.setSellPriceText(sellPrice, item.isSoldOut, false)
                // A missing deal number becomes an empty string, which keeps this slot's tap
                // inert.
                mGdNo1 = item.gdNo ?: ""
            }
            1 -> {
                Qoo10GlideImageLoader.displayImageWithCrossFade(
                        itemView.context,
                        item.m4ImageUrl,
                        mItemImage2,
                        CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s),
                        item.adultGoodsYN
                )
                val sellPrice = PriceUtils.calculateSellPrice(
                        itemView.context,
                        item,
                        PriceUtils.GoodsType.dailydeal
                )
                mItemPrice2.setSellPriceText(sellPrice, item.isSoldOut, false)
                mGdNo2 = item.gdNo ?: ""
            }
            2 -> {
                Qoo10GlideImageLoader.displayImageWithCrossFade(
                        itemView.context,
                        item.m4ImageUrl,
                        mItemImage3,
                        CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s),
                        item.adultGoodsYN
                )
                val sellPrice = PriceUtils.calculateSellPrice(
                        itemView.context,
                        item,
                        PriceUtils.GoodsType.dailydeal
                )
                mItemPrice3.setSellPriceText(sellPrice, item.isSoldOut, false)
                mGdNo3 = item.gdNo ?: ""
            }
        }
    }

    /**
     * Empties one slot: resource 0 removes both the image and its background, the price is blanked
     * and the deal number reset so a tap opens nothing.
     */
    private fun setItemData(position: Int) {
        when (position) {
            0 -> {
                mItemImage1.setImageResource(0)
                mItemImage1.setBackgroundResource(0)
                mItemPrice1.text = ""
                mGdNo1 = ""
            }
            1 -> {
                mItemImage2.setImageResource(0)
                mItemImage2.setBackgroundResource(0)
                mItemPrice2.text = ""
                mGdNo2 = ""
            }
            2 -> {
                mItemImage3.setImageResource(0)
                mItemImage3.setBackgroundResource(0)
                mItemPrice3.text = ""
                mGdNo3 = ""
            }
        }
    }
}
