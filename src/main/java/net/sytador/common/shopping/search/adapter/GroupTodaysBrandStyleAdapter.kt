/*
 * Pages brand cards in a ViewPager. Each page shows a brand's logo, name and official mark, plus
 * its first goods entry with price, a wish toggle and an inner image pager. instantiateItem binds
 * each page through setView and records the container; TickHandler later scans that container for
 * an inner pager that is on screen. One Rx interval, started through onTickResume and ended by
 * onTickStop, moves that pager forward every 2000 ms on the main thread. Subclasses supply
 * startWebActivity for taps on the goods area.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.QstyleCategoryBrandInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.ViewPagerAdapter

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class GroupTodaysBrandStyleAdapter(context: Context, val objects: List<QstyleCategoryBrandInfo>) : ViewPagerAdapter<QstyleCategoryBrandInfo>(context, objects) {

    /**
     * Last container passed to instantiateItem, which the tick loop scans. It stays null until the
     * first page is bound, so earlier ticks find no pager.
     */
    private var currentContainer: ViewGroup? = null
    /**
     * Created eagerly. onTickStop sets it to null and onTickResume creates a new one.
     */
    private var tickHandler: TickHandler? = TickHandler()
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.item_group_todays_brand_style_viewpage, null, false)

        setView(view, position)

        container.addView(view)

        currentContainer = container

        return view
    }

    /**
     * POSITION_NONE makes ViewPager drop every page on notifyDataSetChanged, so all pages are
     * inflated and bound again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view === `object`
    }

    private fun setView(view: View, position: Int) {
        val layout: ConstraintLayout = view.findViewById(R.id.tbs_brand_layout)
        val brandImg: ImageView = view.findViewById(R.id.tbs_brand_img)
        val brandName: TextView = view.findViewById(R.id.tbs_brand_name)
        val officialMark: ImageView = view.findViewById(R.id.tbs_brand_official)

        val pager = view.findViewById<MainLoopViewPager>(R.id.group_tbs_view_pager)
        val itemTitle: TextView = view.findViewById(R.id.tbs_item_title)
        val itemPrice: CellItemTextView = view.findViewById(R.id.tbs_item_price)

        val wishItemBtn = view.findViewById<ImageButton>(R.id.main_st_wish)

        val brandData = getItem(position) as QstyleCategoryBrandInfo
        // A failed, cancelled or null-bitmap load shows the default brand drawable; only a
        // successful load keeps the fetched logo.
        imageLoader.displayImage(
                brandData.logoImage,
                brandImg,
                CommApplication.getUniversalDisplayImageOptions(),
                object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String, view: View) {
                    }

                    override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                        brandImg.setImageDrawable(context.getDrawable(R.drawable.search_branddefault))
                    }

                    override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {
                        if (loadedImage == null) {
                            brandImg.setImageDrawable(context.getDrawable(R.drawable.search_branddefault))
                        }
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View?) {
                        brandImg.setImageDrawable(context.getDrawable(R.drawable.search_branddefault))
                    }
                })
        brandName.text = brandData.brandNm

        if (brandData.officialBrandStoreYn)
            officialMark.visibility = View.VISIBLE
        else
            officialMark.visibility = View.GONE

        // A tap on the brand block opens brandUrl. A tap elsewhere on the page goes to the goods
        // link, but only when goods exist.
        layout.setOnClickListener {
            AppUtils.startActivityWithUrl(context, brandData.brandUrl)
        }

        // Only the first goods entry is shown; a brand without goods shows only its logo and name.
        val data = brandData.goodsInfo.firstOrNull() ?: return
        itemTitle.text = data.gdNm

        view.setOnClickListener {
            startWebActivity(data.linkUrl)
        }

        itemPrice.setSellPriceText(
                PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.dailydeal),
                data.isSoldOut,
                false)

        // The initial icon comes from WishDataHelper, keyed by gdNo and the auctionNo string.
        if (WishDataHelper.getInstance(context).isWishItem(data.gdNo, data.auctionNo.toString())) {
            view.findViewById<ImageButton>(R.id.main_st_wish)?.background = context.getDrawable(R.drawable.wishicon_s)
        } else {
            view.findViewById<ImageButton>(R.id.main_st_wish)?.background = context.getDrawable(R.drawable.wishicon_h)
        }

        // The wish state is read again at tap time, not captured at bind time, so WishItemApiUtils
        // picks add or remove from the current state. Its callbacks swap the icon on the tapped
        // button.
        wishItemBtn.setOnClickListener { v ->
            val wishItem = WishDataHelper.getInstance(context).isWishItem(data.gdNo, data.auctionNo.toString())

            object : WishItemApiUtils() {
                override fun onAddWishItem() {
                    AnimationPopup.showDefaultAddPopup(context, v)
                    v.background = context.getDrawable(R.drawable.wishicon_s)
                }

                override fun onRemoveWishItem() {
                    AnimationPopup.showDefaultRemovePopup(context, v)
                    v.background = context.getDrawable(R.drawable.wishicon_h)
                }
            }.requestAddOrRemoveWishItem(context, wishItem, data)
        }

        //set viewPager
        val imageUrlList = ArrayList<String>()
        // The goods thumbnail goes first, so page 0 of the inner pager is always that image,
        // followed by the brand's extra images.
        imageUrlList.add(data.m4SImageUrl)
        imageUrlList.addAll(brandData.addImageList)

        pager.setFirstBindCurrentItem(0)
        // A null linkUrl is passed on as an empty string.
        pager.adapter = TodaysBrandStyleImagePagerAdapter(view.context, imageUrlList, data.linkUrl ?: "")
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Every page bind calls this. onResume subscribes only while no subscription exists, so
        // repeated binds do not stack intervals.
        onTickResume()
    }

    abstract fun startWebActivity(url: String)

    /**
     * Creates a new handler if onTickStop discarded the old one. That handler's latch and offsets
     * start empty.
     */
    fun onTickResume() {
        if (tickHandler == null) {
            tickHandler = TickHandler()
        }
        tickHandler?.onResume()
    }

    /**
     * Unsubscribes and drops the handler, so no tick touches views until onTickResume runs again,
     * for example from the next page bind.
     */
    fun onTickStop() {
        if (tickHandler != null) {
            tickHandler?.onStop()
            tickHandler = null
        }
    }

    /**
     * Holds the tick subscription and the latch state: the latched pager, the tick count at
     * latching (deltaPos) and that pager's item at latching (initialPos).
     */
    inner class TickHandler() {
        private var subscription: Subscription? = null
        var currentPager: MainLoopViewPager? = null
        var deltaPos: Int = 0
        var initialPos: Int = 0

        fun onResume() {
            if (subscription == null) {
                // The interval has no initial delay and its results are observed on the main
                // thread, so view access happens on the UI thread. The trailing empty lambda is
                // the error handler.
                subscription = Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The interval emits 0, 1, 2, … every 2000 ms, so 200 ticks is about
                            // 400 seconds. Past that, the subscription is replaced and the tick
                            // count starts again from 0, so the pager is latched again with fresh
                            // offsets.
                            if (it > 200) {
                                // onRestart unsubscribes this subscription from inside its own
                                // callback and then subscribes a new one.
                                currentPager = null
                                onRestart()
                                return@subscribe
                            }

                            var pager: MainLoopViewPager? = null
                            // ViewPager keeps neighbouring pages attached, so several children can
                            // exist. The first child whose inner pager passes isVisible is used.
                            for (i in 0..(currentContainer?.childCount ?: 0)) {
                                val child = currentContainer?.getChildAt(i)
                                if (child != null) {
                                    val childPager = child.findViewById<MainLoopViewPager>(R.id.group_tbs_view_pager)
                                    if (isVisible(childPager)) {
                                        pager = childPager
                                        break
                                    }
                                }
                            }

                            // A pager is latched whenever the visible one differs from the latched
                            // one. Otherwise, every tick advances the latched pager.
                            if (pager != currentPager) {
                                // When no inner pager is visible, the latch is kept and nothing
                                // moves on this tick.
                                if (pager == null || pager == currentPager)
                                    return@subscribe

                                // Example: latching at tick 10 while the pager shows item 3 gives
                                // deltaPos 10 and initialPos 3. The latching tick itself does not
                                // move the pager.
                                currentPager = pager
                                deltaPos = it.toInt()
                                initialPos = pager.currentItem
                            } else {
                                // Continuing the example, tick 11 sets item 11 - 10 + 3 = 4 and
                                // tick 12 sets item 5, animated, one page per tick.
                                currentPager?.setCurrentItem(it.toInt() - deltaPos + initialPos, true)
                            }
                        }) {}
            }
        }

        fun onStop() {
            if (subscription != null) {
                // Unsubscribes only if the subscription is still active. The field is cleared
                // either way, so the next onResume subscribes again.
                if (subscription?.isUnsubscribed == false) {
                    subscription?.unsubscribe()
                }
            }

            subscription = null
        }

        fun onRestart() {
            onStop()
            onResume()
        }

        /**
         * A view counts as visible when isShown is true and its global visible rect overlaps the
         * full screen rect built from the system display metrics. intersect overwrites
         * actualPosition, which is not read afterwards.
         */
        fun isVisible(view: View?): Boolean {
            if (view == null) {
                return false
            }
            if (!view.isShown) {
                return false
            }
            val actualPosition = Rect()
            view.getGlobalVisibleRect(actualPosition)
            val screen = Rect(0, 0, Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
            return actualPosition.intersect(screen)
        }
    }
}
