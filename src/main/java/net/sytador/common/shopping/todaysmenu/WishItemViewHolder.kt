/*
 * Binds one wish-list item to a cell: its image with the adult flag, an auction badge, a
 * select-mode checkbox, and wish and cart buttons whose state comes from WishDataHelper. In select
 * mode, tapping the image toggles the item's selection. Otherwise, the tap closes the drawer and
 * opens the item page. Every action goes through TodayViewListener, and taps do nothing when no
 * listener was given.
 */
package net.sytador.common.shopping.todaysmenu

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.WishDataHelper

/**
 * itemView must be non-null despite its type; a null view throws during construction.
 */
class WishItemViewHolder(itemView: View?, private val mListener: TodayViewPagerAdapter.TodayViewListener?) : RecyclerView.ViewHolder(itemView!!) {

    private var viewImageLeftLayout: RelativeLayout? = null

    private var viewImageLeft: ImageView? = null
    private var viewAuctionLeft: ImageView? = null
    private var leftCheckBox: ImageView? = null

    private var mWishBtn: ImageView? = null
    private var mCartBtn: ImageView? = null

    init {
        init()
    }

    private fun init() {
        viewImageLeftLayout = itemView.findViewById(R.id.image1_layout)
        viewImageLeft = itemView.findViewById(R.id.todays_view_image1)
        viewAuctionLeft = itemView.findViewById(R.id.icon_auction1)
        leftCheckBox = itemView.findViewById(R.id.check_box1)

        mWishBtn = itemView.findViewById(R.id.todays_wish_btn)
        // Both buttons are looked up as optional, but bindData dereferences them with !!, so any
        // layout used with this holder needs both ids.
        if (mWishBtn != null) {
            mWishBtn!!.visibility = View.VISIBLE
        }

        mCartBtn = itemView.findViewById(R.id.todays_cart_btn)
        if (mCartBtn != null) {
            mCartBtn!!.visibility = View.VISIBLE
        }
    }

    fun bindData(item: TodayWishList.TodaysWishItem?, isSelectMode: Boolean) {
        if (item == null)
            return

        if (isSelectMode) {
            leftCheckBox!!.visibility = View.VISIBLE
        } else {
            leftCheckBox!!.visibility = View.GONE
        }

        if (item.isSelected) {
            leftCheckBox!!.setImageResource(R.drawable.btn_today_check_s)
        } else {
            leftCheckBox!!.setImageResource(R.drawable.btn_today_check_n)
        }

        val gdImage = item.gd_image
        displayImage(gdImage, viewImageLeft, item.isAdult)

        if (item.isAuction) {
            viewAuctionLeft!!.visibility = View.VISIBLE
        } else {
            viewAuctionLeft!!.visibility = View.GONE
        }

        // The click handler is replaced on every bind, because a recycled holder may switch
        // between select mode and normal mode.
        if (isSelectMode) {
            viewImageLeftLayout!!.setOnClickListener(getCheckBoxListener(item, leftCheckBox))
        } else {
            viewImageLeftLayout!!.setOnClickListener(View.OnClickListener {
                if (mListener != null) {
                    mListener.onCloseDrawer()
                    mListener.onStartItemWebActivity(item.gd_no)
                }
            })
        }

        val goodsNo: String = getGoodsNo(item.gd_no)
        val auctionNo: String = getAuctionNo(item.auctionNo)
        // The wish state is read once at bind time and captured by the click handler below. The
        // holder must be rebound for the icon, or the flag passed to onAddToWish, to reflect a
        // later change.
        val isAddWish: Boolean = WishDataHelper.getInstance(itemView.context).isWishItem(goodsNo, auctionNo)
        if (isAddWish) {
            mWishBtn!!.setImageResource(R.drawable.today_wishicon_s)
        } else {
            mWishBtn!!.setImageResource(R.drawable.today_wishicon_n)
        }

        mWishBtn!!.setOnClickListener(View.OnClickListener {
            if (mListener != null) {
                // adapterPosition is read when the tap happens, not at bind time, so it follows
                // moves in the adapter.
                mListener.onAddToWish(item, isAddWish, adapterPosition)
            }
        })

        mCartBtn!!.setOnClickListener(View.OnClickListener {
            if (mListener != null) {
                mListener.onAddToCart(goodsNo)
            }
        })
    }

    /**
     * Drops everything from the first "!": "A123!45" becomes "A123". A value that starts with "!"
     * or has no "!" is returned unchanged, as is an empty value.
     */
    private fun getGoodsNo(gdNo: String): String {
        var result = gdNo
        if (!TextUtils.isEmpty(gdNo)) {
            val i = gdNo.indexOf("!")
            if (i > 0 && i < gdNo.length) {
                result = gdNo.substring(0, i)
            }
        }
        return result
    }

    private fun getAuctionNo(auctionNo: String): String {
        return if (TextUtils.isEmpty(auctionNo)) "" else auctionNo
    }

    private fun getCheckBoxListener(item: TodayWishList.TodaysWishItem, checkBox: ImageView?): View.OnClickListener {
        return View.OnClickListener {
            // This changes the bound item itself, so the selection survives recycling and is read
            // back from isSelected on the next bind. The listener is told only after the icon has
            // been redrawn.
            item.isSelected = !item.isSelected

            if (item.isSelected) {
                checkBox!!.setImageResource(R.drawable.btn_today_check_s)
            } else {
                checkBox!!.setImageResource(R.drawable.btn_today_check_n)
            }
            mListener?.onCheckSelectItem()
        }
    }

    private fun displayImage(image: String, imageView: ImageView?, isAdult: Boolean) {
        // Does nothing when the layout lacks the image view; otherwise the loading placeholder and
        // the adult flag are passed to the loader.
        if (imageView == null) return
        Qoo10GlideImageLoader.displayImage(itemView.context, image, imageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), isAdult)
    }
}
