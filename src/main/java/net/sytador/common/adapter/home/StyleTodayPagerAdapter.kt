/*
 * Supplies ViewPager pages in which each page shows up to four search results taken from one inner
 * list of the adapter's data. instantiateItem picks a layout by type, setView hands each result to
 * its matching item slot, and setDetailItemView fills in the image, title, price and wish state
 * and wires up the click handlers. Opening a result is left to subclasses through
 * startWebActivity, which is why the class is abstract.
 */
package net.sytador.common.adapter.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.holders.StyleTodayViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.ViewPagerAdapter

abstract class StyleTodayPagerAdapter(context: Context, objects: List<List<SytadorSearchAPIResult>>?, type: StyleTodayViewHolder.TYPE) : ViewPagerAdapter<List<SytadorSearchAPIResult>>(context, objects) {

    /**
     * Fixed at construction. MAIN selects the main-screen page layout, and every other value falls
     * back to the group layout.
     */
    val type: StyleTodayViewHolder.TYPE

    init {
        this.type = type
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemPage: View?
        when(type) {
            StyleTodayViewHolder.TYPE.MAIN -> {
                // Inflated with no parent, so it is attached only by the container.addView call
                // below.
                itemPage = inflater.inflate(R.layout.item_main_style_today_viewpage, null, false)
            }
            else -> {
                itemPage = inflater.inflate(R.layout.item_group_style_today_viewpage, null, false)
            }
        }

        // Bound before it is added to the container, so the page is already filled when it
        // appears.
        setView(itemPage!!, position)

        container.addView(itemPage)

        // The page view itself is the key object that the pager later hands back, for example to
        // getItemPosition.
        return itemPage
    }

    /**
     * A page has four fixed slots, and result i goes to slot i+1. With three results only item1 to
     * item3 are filled and item4 keeps its layout defaults. Results past the fourth are ignored,
     * and a null list leaves all four slots untouched.
     */
    private fun setView(view: View, position: Int) {
        val detailItem1 = view.findViewById<View>(R.id.item1)
        val detailItem2 = view.findViewById<View>(R.id.item2)
        val detailItem3 = view.findViewById<View>(R.id.item3)
        val detailItem4 = view.findViewById<View>(R.id.item4)

        if (getItem(position) != null) {
            for (i in 0..getItem(position)!!.size - 1) {
                when (i) {
                    0 -> {
                        setDetailItemView(detailItem1, getItem(position)!![i])
                    }
                    1 -> {
                        setDetailItemView(detailItem2, getItem(position)!![i])
                    }
                    2 -> {
                        setDetailItemView(detailItem3, getItem(position)!![i])
                    }
                    3 -> {
                        setDetailItemView(detailItem4, getItem(position)!![i])
                    }
                }
            }
        }


    }


    private fun setDetailItemView(itemView: View, data: SytadorSearchAPIResult) {

        val imgUrl: String? = data.getM4SImageUrl()

        val stImage = itemView.findViewById<SquareImageView>(R.id.main_st_img)
        Qoo10GlideImageLoader.displayImage(context, imgUrl, stImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), data.isAdultGoods)

        val titleText = itemView.findViewById<TextView>(R.id.main_st_item_title)
        titleText.text = data.getGdNm()

        val priceString = PriceUtils.calculateSellPrice(itemView.context, data, PriceUtils.GoodsType.normal)
        val priceView = itemView.findViewById<CellItemTextView>(R.id.main_st_item_price)
        priceView.setSellPriceText(priceString, data.isSoldOut, false)

        // The icon shows the wish list as stored at bind time; wishicon_s marks a wished item and
        // wishicon_n an unwished one.
        val isWished = WishDataHelper.getInstance(itemView.context).isWishItem(data.getGdNo(), data.getAuctionNo().toString())
        if (isWished) {
            itemView.findViewById<ImageButton>(R.id.main_st_wish).background = context.getDrawable(R.drawable.wishicon_s)
        } else {
            itemView.findViewById<ImageButton>(R.id.main_st_wish).background = context.getDrawable(R.drawable.wishicon_n)

        }

        // The button and its surrounding layout share one listener, so a tap on either toggles the
        // same item. The wish state is read again at click time instead of reusing the value from
        // binding, so it follows changes made after the page was bound.
        val wishOnClickListener: (view: View) -> Unit = { view ->
            val isWished = WishDataHelper.getInstance(itemView.context).isWishItem(data.getGdNo(), data.getAuctionNo().toString())

            object : WishItemApiUtils() {
                // The icon changes only in these WishItemApiUtils callbacks, not at the moment of
                // the tap.
                override fun onAddWishItem() {
                    AnimationPopup.showDefaultAddPopup(context, view)
                    itemView.findViewById<ImageButton>(R.id.main_st_wish).background = ContextCompat.getDrawable(context, R.drawable.wishicon_s)
                }

                override fun onRemoveWishItem() {
                    AnimationPopup.showDefaultRemovePopup(context, view)
                    itemView.findViewById<ImageButton>(R.id.main_st_wish).background = ContextCompat.getDrawable(context, R.drawable.wishicon_n)
                }
            }.requestAddOrRemoveWishItem(context, isWished, data)
        }
        val wishButton = itemView.findViewById<ImageButton>(R.id.main_st_wish)
        wishButton.setOnClickListener(wishOnClickListener)

        val wishLayout = itemView.findViewById<ConstraintLayout>(R.id.main_st_wish_layout)
        wishLayout.setOnClickListener(wishOnClickListener)

        // A tap anywhere else on the slot opens the result's link through the subclass.
        itemView.setOnClickListener {
            startWebActivity(data.getLinkUrl()!!)
        }

    }

    abstract fun startWebActivity(url: String)

    // Always recreate pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


}
