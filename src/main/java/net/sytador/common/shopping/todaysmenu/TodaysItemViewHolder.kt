/*
 * Binds one goods item into a row of the today view: its image, auction badge, selection checkbox,
 * and wish and cart buttons. Views are looked up once in init. bindData then sets their state and
 * installs fresh click listeners on each bind, so a recycled row acts on its current item. In
 * select mode a tap on the image toggles the item's isSelected flag; otherwise it closes the
 * drawer and opens the item page. The goods number is split at "!" into goods and auction parts,
 * used for the wish lookup, the wish payload and the cart.
 */
package net.sytador.common.shopping.todaysmenu

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.WishDataHelper

class TodaysItemViewHolder(itemView: View, listener: TodayViewPagerAdapter.TodayViewListener?) : RecyclerView.ViewHolder(itemView) {
    private var viewImageLeftLayout: RelativeLayout? = null
    private var viewImageLeft: ImageView? = null
    private var viewAuctionLeft: ImageView? = null
    private var leftCheckBox : ImageView? = null
    private var mWishBtn: ImageView? = null
    private var mCartBtn: ImageView? = null
    /**
     * It may be null; every use below goes through ?., so clicks then do nothing.
     */
    private val mListener = listener

    init {
        init()
    }

    private fun init() = itemView.run {
        // bindData requires every view it uses to exist in the layout, since it dereferences them
        // with !!.
        viewImageLeftLayout = findViewById<View>(R.id.image1_layout) as RelativeLayout?
        viewImageLeft = findViewById<View>(R.id.todays_view_image1) as ImageView?
        viewAuctionLeft = findViewById<View>(R.id.icon_auction1) as ImageView?
        leftCheckBox = findViewById<View>(R.id.check_box1) as ImageView?
        mWishBtn = findViewById<View>(R.id.todays_wish_btn) as ImageView?
        mWishBtn?.visibility = View.VISIBLE
        mCartBtn = findViewById<View>(R.id.todays_cart_btn) as ImageView?
        mCartBtn?.visibility = View.VISIBLE
    }

    fun bindData(item : TodayGoodsData.TodayViewItem?, isSelectMode : Boolean) {
        // A null item leaves the row showing whatever it was bound to before.
        if (item != null) {
            if (isSelectMode)
                leftCheckBox!!.visibility = View.VISIBLE
            else
                leftCheckBox!!.visibility = View.GONE

            if (item.isSelected)
                leftCheckBox!!.setImageResource(R.drawable.btn_today_check_s)
            else
                leftCheckBox!!.setImageResource(R.drawable.btn_today_check_n)

            viewImageLeft?.let { displayImage(item.gd_image, it, item.isAdult) }
            if (item.isAuction)
                viewAuctionLeft!!.visibility = View.VISIBLE
            else
                viewAuctionLeft!!.visibility = View.GONE

            if (isSelectMode) {
                // In select mode the image tap only toggles selection and never opens the item
                // page.
                viewImageLeftLayout!!.setOnClickListener(getCheckBoxListener(item, leftCheckBox))
            } else {
                viewImageLeftLayout!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mListener?.run {
                            onCloseDrawer()
                            onStartItemWebActivity(item.gd_no)
                        }
                    }
                })
            }

            // Example: "12345!678" gives goods "12345" and auction "678"; "12345" gives "12345"
            // and "".
            val gdNo = getGoodsNo(item.gd_no)
            val auctionNo = getAuctionNo(item.gd_no)
            // Wish state is read once at bind time. The click listener captures it and passes it
            // to onAddToWish, and the icon is not changed here on click.
            val isWishItem = WishDataHelper.getInstance(itemView.context).isWishItem(gdNo, auctionNo)
            if (isWishItem)
                mWishBtn!!.setImageResource(R.drawable.today_wishicon_s)
            else
                mWishBtn!!.setImageResource(R.drawable.today_wishicon_n)


            mWishBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val isAuction = if (item.isAuction) "Y" else "N"
                    val isAdult = if (item.isAdult) "Y" else "N"
                    // adapterPosition is read at click time, so it reflects the row's current
                    // place in the adapter.
                    mListener?.onAddToWish(TodayWishList.TodaysWishItem(gdNo, item.sell_price, item.gd_image, auctionNo, isAuction, isAdult), isWishItem, adapterPosition)
                }
            })

            mCartBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mListener?.onAddToCart(gdNo)
                }
            })
        }
    }

    private fun getGoodsNo(gdNo: String): String {
        var gdNoTmp = gdNo
        if (!TextUtils.isEmpty(gdNo)) {
            //상품번호에 !(auction 상품) 1개만 붙는다고 가정
            val index = gdNo.indexOf("!")
            // index > 0 excludes a leading "!", in which case the whole string, such as "!678", is
            // returned unchanged.
            if (index > 0 && index < gdNo.length) gdNoTmp = gdNo.substring(0, index)
        }
        return gdNoTmp
    }

    private fun getAuctionNo(gdNo: String): String {
        var result = ""
        if (!TextUtils.isEmpty(gdNo)) {
            //상품번호에 !(auction 상품) 1개만 붙는다고 가정
            val index = gdNo.indexOf("!")
            // Needs at least one character after "!"; "123!" and "!678" both give "".
            if (index > 0 && index + 1 < gdNo.length) result = gdNo.substring(index + 1)
        }
        return result
    }

    private fun getCheckBoxListener(item : TodayGoodsData.TodayViewItem?, checkBox: ImageView?): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view : View?) {
                // Flips the flag on the shared item so the choice survives a rebind. The icon is
                // updated in place before the listener is told.
                item!!.isSelected = !item.isSelected
                if (item.isSelected)
                    checkBox!!.setImageResource(R.drawable.btn_today_check_s)
                else
                    checkBox!!.setImageResource(R.drawable.btn_today_check_n)
                mListener?.onCheckSelectItem()
            }
        }
    }

    private fun displayImage(image : String, imageView : ImageView, isAdult : Boolean) {
        // loading_s is the placeholder while loading; isAdult is passed through to the loader.
        Qoo10GlideImageLoader.displayImage(itemView.context, image,
                    imageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), isAdult)
    }
}
