/*
 * Shows up to three deal items side by side in three card slots, each with an image and a
 * formatted price. bind fills the slots by list index and blanks any unused slot, so a recycled
 * holder keeps nothing from its previous list. Each slot's goods number is stored in a field, and
 * the click listeners read that field only when the slot is tapped. A tap opens GroupBuyActivity
 * with that number and the ship-to value taken from the list's first item.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView

class GroupBuySimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mItemLayout1: CardView = itemView.findViewById(R.id.groupbuy_item_layout1)
    private val mItemLayout2: CardView = itemView.findViewById(R.id.groupbuy_item_layout2)
    private val mItemLayout3: CardView = itemView.findViewById(R.id.groupbuy_item_layout3)

    private val mItemImage1: ImageView = itemView.findViewById(R.id.groupbuy_item_image1)
    private val mItemImage2: ImageView = itemView.findViewById(R.id.groupbuy_item_image2)
    private val mItemImage3: ImageView = itemView.findViewById(R.id.groupbuy_item_image3)

    private val mItemPrice1: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price1)
    private val mItemPrice2: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price2)
    private val mItemPrice3: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price3)

    private lateinit var mItemList: MobileAppDealItems
    /**
     * Goods numbers of the three slots. An empty value means the slot holds no item, and a tap on
     * it is ignored.
     */
    private var mGdNo1 = ""
    private var mGdNo2 = ""
    private var mGdNo3 = ""
    /**
     * Ship-to filter for the whole bound list, read from its first item and sent with every slot
     * that is opened.
     */
    private var mShipToFromMain = ""

    /**
     * Listeners are attached once and read the goods-number fields at click time, so they follow
     * later bind calls without being registered again.
     */
    init {
        mItemLayout1.setOnClickListener {
            mGdNo1.takeIf { mGdNo1.isNotEmpty() }?.let { gdNo1 ->
                startGroupBuyActivity(gdNo1)
            }
        }
        mItemLayout2.setOnClickListener {
            mGdNo2.takeIf { mGdNo2.isNotEmpty() }?.let { gdNo2 ->
                startGroupBuyActivity(gdNo2)
            }
        }
        mItemLayout3.setOnClickListener {
            mGdNo3.takeIf { mGdNo3.isNotEmpty() }?.let { gdNo3 ->
                startGroupBuyActivity(gdNo3)
            }
        }
    }

    fun bind(list: MobileAppDealItems) {
        this.mItemList = list
        // Only the first item's filterShipTo is read, so the list must hold at least one item when
        // bind is called.
        this.mShipToFromMain = list[0].filterShipTo
        // Items past index 2 match no branch in setItemData, so at most three are shown.
        list.forEachIndexed() { index, item ->
            setItemData(item, index)
        }
        // Clear the remaining slots when fewer than three items are given
        for (i in list.size until 3) {
            // With two items, i takes only the value 2 and the third slot is blanked. With three
            // or more items the range is empty.
            setItemData(i)
        }
    }

    private fun startGroupBuyActivity(gdNo: String) {
        val intent = Intent(itemView.context, GroupBuyActivity::class.java)
        intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, gdNo)
        intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain)
        itemView.context.startActivity(intent)
    }

    /**
     * Loads the image with a cross-fade and a loading placeholder, passing adultGoodsYN to the
     * loader. It then prices the item as a daily deal, formats that as currency and records the
     * goods number that this slot's listener reads.
     */
    private fun setItemData(item: MobileAppDealItem, position: Int) {
        when (position) {
            0 -> {
                Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4ImageUrl, mItemImage1, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

                var calculateSellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
                mItemPrice1.text = PriceUtils.getCurrencyPrice(itemView.context, calculateSellPrice)
                mGdNo1 = item.gdNo
            }
            1 -> {
                Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4ImageUrl, mItemImage2, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

                var calculateSellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
                mItemPrice2.text = PriceUtils.getCurrencyPrice(itemView.context, calculateSellPrice)
                mGdNo2 = item.gdNo
            }
            2 -> {
                Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4ImageUrl, mItemImage3, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

                var calculateSellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
                mItemPrice3.text = PriceUtils.getCurrencyPrice(itemView.context, calculateSellPrice)
                mGdNo3 = item.gdNo
            }
        }
    }

    /**
     * Resource id 0 removes the image and background, and the empty goods number turns off this
     * slot's click.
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
