/*
 * Builds a home-screen banner block that pages through pairs of banner images in a looping pager,
 * with a title, a dot indicator and a "now / total" counter. The constructor inflates the layout
 * and keeps it hidden. setContentsData fills a shared item list, trims it to an even count,
 * creates the inner adapter once, and starts on a random page. Page changes then call
 * setNavigationText, which keeps the indicator and counter in step. The inner adapter sizes each
 * pair of images from the screen width, binds them, and opens each banner's action URL when it is
 * tapped.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import java.util.Random

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.BorderImageView
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.PagerNavigationView
import net.sytador.common.views.ViewPagerAdapter

class CategoryQSpecialBanner(parent: ViewGroup, private val mContext: Context) : HomeContents {
    private var mQspecialView: View? = null
    private var mLoopViewPager: LoopViewPager? = null
    private var mPagerNavigator: PagerNavigationView? = null
    private var mPagerStateText: TextView? = null
    private var mAdapter: GroupQspecialPagerAdapter? = null
    /**
     * Width-to-height ratio for each banner image; see instantiateItem for how it sets the image
     * height.
     */
    private val ratio = 2.15f
    /**
     * Holds the current banners and is handed to the adapter when it is built, so later data sets
     * refill this same list.
     */
    private val itemList = ArrayList<BannerDataItem>()
    private var mQspecialTitle: TextView? = null
    /**
     * Public and settable, so callers can swap in another loader before pages are built.
     */
    var imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private var mGroupCode = "0"

    init {
        init(parent)
    }

    private fun init(parent: ViewGroup) {
        // Inflates against parent for layout params but does not attach; the caller adds the view
        // returned by getContentsView.
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, parent, false)
        mQspecialTitle = mQspecialView!!.findViewById(R.id.title)
        mLoopViewPager = mQspecialView!!.findViewById(R.id.group_qspecial_pager)
        mPagerStateText = mQspecialView!!.findViewById(R.id.group_qspecial_navi)
        mQspecialView!!.setVisibility(View.GONE)
        mPagerNavigator = mQspecialView!!.findViewById(R.id.indicatorContainer)
    }

    override fun init() {
        // Replaces mQspecialView with a fresh inflation that has no parent; only the title and
        // navigator references are looked up again here.
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, null, false)
        mQspecialTitle = mQspecialView!!.findViewById(R.id.title)
        mQspecialView!!.setVisibility(View.GONE)
        mPagerNavigator = mQspecialView!!.findViewById(R.id.indicatorContainer)
    }

    override fun loadContents() {}
    override fun refreshContentsIndex() {}

    /**
     * Example: position 2 with total 5 shows "3 / 5", with only the 5 in bold.
     */
    private fun setNavigationText(position: Int, total: Int) {
        val now = (position + 1).toString()
        val last = SpannableString(total.toString())
        last.setSpan(StyleSpan(Typeface.BOLD), 0, total.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mPagerStateText!!.text = "$now / "
        mPagerStateText!!.append(last)
        if (total > 1) {
            mPagerNavigator?.visibility = View.VISIBLE
            mPagerNavigator?.initViews(total)
            mPagerNavigator?.setPosition(0)
        } else {
            mPagerNavigator?.visibility = View.GONE
        }
        mPagerNavigator?.setPosition(position)
        // This page-count check runs last, so its settings decide what stays visible: more than
        // ten pages shows the text counter, and ten or fewer shows the dot indicator.
        if (total > 10) {
            mPagerStateText?.visibility = View.VISIBLE
            mPagerNavigator?.visibility = View.GONE
        } else {
            mPagerStateText?.visibility = View.GONE
            mPagerNavigator?.visibility = View.VISIBLE
        }
    }

    fun setContentsData(result: List<BannerDataItem>?) {
        // A null or empty list leaves the view and adapter unchanged.
        if (result != null && !result.isEmpty()) {
            mQspecialTitle!!.setText(R.string.menu_todays_special)
            mQspecialTitle!!.setTextColor(mContext.resources.getColor(R.color.group_category_title_color))
            itemList.clear()
            itemList.addAll(result)
            // each page shows two banners, so an odd count (other than one) drops the first item
            if (itemList.size != 1 && itemList.size % 2 != 0) {
                itemList.removeAt(0)
            }
            if (mAdapter == null) {
                // The 2 matches the two banners shown on each page.
                mAdapter = GroupQspecialPagerAdapter(mContext, itemList, 2)
                mLoopViewPager!!.adapter = mAdapter
                mLoopViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        setNavigationText(position, mAdapter!!.count)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                })
                val rand = Random()
                // Picks a start page in the range 0 until count, so each new adapter can open on a
                // different pair.
                val startPosition = rand.nextInt(mAdapter!!.count)
                mLoopViewPager!!.setCurrentItem(startPosition)
                setNavigationText(startPosition, mAdapter!!.count)
            } else {
                // The adapter was built over itemList, which has just been refilled, so a redraw
                // is all that is needed; the current page is kept.
                mAdapter!!.notifyDataSetChanged()
                setNavigationText(mLoopViewPager!!.currentItem, mAdapter!!.count)
            }
        }
    }

    override fun getContentsView(): View {
        return mQspecialView!!
    }

    internal fun popupActivity(openUrl: String) {
        AppUtils.startActivityWithUrl(mContext, openUrl)
    }

    fun hide() {
        mQspecialView!!.visibility = View.GONE
    }

    fun setGroupCode(groupCode: String) {
        mGroupCode = groupCode
    }

    fun setTitleLink(link: String) {
        mQspecialTitle!!.setOnClickListener { AppUtils.startActivityWithUrl(mContext, link) }
    }

    /**
     * Each page is one inflated item view with a top and a bottom banner slot.
     */
    inner class GroupQspecialPagerAdapter(context: Context, objects: List<BannerDataItem>, count: Int) : ViewPagerAdapter<BannerDataItem>(context, objects, count) {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = inflater.inflate(R.layout.shopping_item_category_qspecial, null)
            val image_top = itemView.findViewById<BorderImageView>(R.id.banner_img_top)
            val lay_bottom = itemView.findViewById<RelativeLayout>(R.id.group_bottom_special_layout)
            val image_bottom = itemView.findViewById<BorderImageView>(R.id.banner_img_bottom)
            // Example: with a 1080 px screen width and a 10 dp margin of 30 px, the height is 1050
            // / 2.15 ≈ 488.37, and toInt gives 488 px for both images.
            val height = (dispWidth - AppUtils.dipToPx(context, 10f)) / ratio
            val params_top = image_top!!.layoutParams
            params_top.height = height.toInt()
            image_top.layoutParams = params_top
            val params_bottom = image_bottom!!.layoutParams
            params_bottom.height = height.toInt()
            image_bottom.layoutParams = params_bottom
            val top_position = getFirstItemPosition(position)
            setQspecialBanner(image_top, top_position)
            val bottom_position = top_position + 1
            // Example: with a single banner, the top slot gets item 0, and bottom_position 1 is
            // not below orgCount 1, so the bottom layout is hidden.
            if (bottom_position < orgCount) {
                setQspecialBanner(image_bottom, bottom_position)
            } else {
                lay_bottom.visibility = View.GONE
            }
            container.addView(itemView)
            return itemView
        }

        private fun setQspecialBanner(src: ImageView, position: Int) {
            // Skips loading when there is no icon URL. The last argument is true only when etc10
            // is exactly "Y".
            if (getItem(position)!!.iconImage != null) {
                imageLoader.displayImage(mContext, getItem(position)!!.iconImage, src, CommApplication.getUniversalDisplayImageOptions(), "Y" == getItem(position)!!.etc10)
            }
            // The item is looked up again when the banner is tapped, and its action is opened as a
            // URL.
            src.setOnClickListener { popupActivity(getItem(position)!!.action) }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }

        /**
         * Read from the default display on every access, so each page uses the current screen
         * width in pixels.
         */
        private val dispWidth: Int
            get() {
                val display_Metrics = DisplayMetrics()
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getMetrics(display_Metrics)
                return display_Metrics.widthPixels
            }
    }
}
