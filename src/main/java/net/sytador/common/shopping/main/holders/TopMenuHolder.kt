/*
 * Shows a horizontally scrolling grid of shopping menu shortcuts inside a recycler item, each with
 * an icon, a title, an optional new badge and a click that opens the entry's action string.
 * bindData stores the list, then setLayoutParam sizes the slots from the screen width,
 * setButtonList picks the slot views the entries will fill and inflates extra two-slot columns,
 * setButtonData fills them, and setIndicator sets up the scroll indicator. These steps share the
 * parallel view lists and the width fields, so they must run in that order. A scroll listener,
 * registered once in init, turns the horizontal offset into a percentage for the navigation view.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.main.data.MainKeyCornersData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.ScrollNavigationView

class TopMenuHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView), View.OnClickListener {

    /**
     * Number of slot widths that fit across the screen: 4 for up to eight entries, 4.5 above that,
     * so a partial column shows at the edge.
     */
    private var widthRatio = 0f
    /**
     * Width of one slot in dp, computed by setLayoutParam and reused by setAddedButtonList for the
     * inflated columns.
     */
    private var dipOneItemWidth = 0
    private var addedLineCount = 0 //8개를 넘는 메뉴로 추가되는 라인수(한줄에 2개)
    private var menuListSize = 0
    /**
     * Pixel scroll distance treated as 100% by the indicator. setIndicator sets it, and the scroll
     * listener raises it whenever the real offset goes past it.
     */
    private var scrollWidth = 0f
    private var pxDeviceWidth = 0f

    private val mScrollView: HorizontalScrollView = itemView.findViewById(R.id.main_top_menu_view)
    private val mRootLayout: LinearLayout = itemView.findViewById(R.id.main_top_menu_root_layout)
    private val mExpandLayout: LinearLayout = itemView.findViewById(R.id.main_top_menu_expand_layout)
    private val mSecondLayout: LinearLayout = itemView.findViewById(R.id.second_layout)
    private val mNavigationView: ScrollNavigationView = itemView.findViewById(R.id.main_top_menu_navigation)

    /**
     * Parallel lists indexed by menu position: entry i uses buttonList[i], mTopTextList[i],
     * mLoadingTextList[i] and mNewBadgeList[i]. setButtonList clears and rebuilds them on each
     * bind.
     */
    private val buttonList = ArrayList<ImageView>()
    private val mTopTextList = ArrayList<TextView>()
    private val mLoadingTextList = ArrayList<ImageView>()
    private val mNewBadgeList = ArrayList<ImageView>()
    private val mItemLayoutList = ArrayList<RelativeLayout>()
    private val mAddedItemLayoutList = ArrayList<RelativeLayout>()
    /**
     * Kept across binds; a null list passed to bindData leaves the previous entries in place.
     */
    private var menuList = ArrayList<MainKeyCornersData>()

    init {
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout0))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout1))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout2))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout3))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout4))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout5))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout6))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout7))

        // Registered once per holder, so it keeps working across rebinds and always reads the
        // current scrollWidth.
        mScrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                val mScrollOffset = mScrollView.scrollX.toFloat()
                if (mScrollOffset > 0) {
                    // Raising scrollWidth to the offset caps the rate at 100 when the real scroll
                    // range is larger than the computed one.
                    if (mScrollOffset > scrollWidth)
                        scrollWidth = mScrollOffset

                    mNavigationView.setPositionRate(mScrollOffset / scrollWidth * 100)
                } else {
                    mNavigationView.setPositionRate(0f)
                }
            }
        })
    }

    override fun bindData(data: Any?) {
        // Unchecked cast: the adapter must pass a list of MainKeyCornersData or null, or this
        // throws ClassCastException.
        bindData(data as List<MainKeyCornersData>?)
    }

    fun bindData(data: List<MainKeyCornersData>?) {
        data?.let { menuList = ArrayList(data) }
        menuListSize = menuList.size
        // MAX_PAGE_COUNT is 8, so a ninth entry switches to 4.5 slots per screen and turns on the
        // indicator.
        widthRatio = if (menuListSize > MAX_PAGE_COUNT) 4.5f else 4f

        // With no entries, the eight slots show the loading drawable with clicks disabled, and the
        // indicator is hidden.
        if (menuListSize == 0) {
            setLayoutParam()
            setButtonList()
            mNavigationView.visibility = View.GONE
        } else {
            setLayoutParam()
            setButtonList()
            setButtonData()
            setIndicator()
        }
    }

    private fun setLayoutParam() {
        val resources = context.resources
        val dm = resources.displayMetrics
        pxDeviceWidth = dm.widthPixels.toFloat()
        // Example: 1080 px wide at density 3 gives 360 dp, so each slot is 90 dp at ratio 4 or 80
        // dp at ratio 4.5.
        dipOneItemWidth = (pxDeviceWidth / dm.density / widthRatio).toInt()
        for (layout in mItemLayoutList) {
            val param = LinearLayout.LayoutParams(AppUtils.dipToPx(context, dipOneItemWidth), AppUtils.dipToPx(context, 100f))
            layout.layoutParams = param
        }
    }

    private fun setButtonList() {
        // One to four entries use only the first four slots, in plain order, with the second row
        // hidden. Zero or five and more fall through to the eight-slot branch.
        if (0 < menuListSize && 5 > menuListSize) {
            mSecondLayout.visibility = View.GONE
            if (mExpandLayout.childCount > 1) {
                mExpandLayout.removeViews(1, mExpandLayout.childCount - 1)
            }
            buttonList.clear()
            buttonList.add(itemView.findViewById(R.id.top_button0))
            buttonList.add(itemView.findViewById(R.id.top_button1))
            buttonList.add(itemView.findViewById(R.id.top_button2))
            buttonList.add(itemView.findViewById(R.id.top_button3))

            mTopTextList.clear()
            mTopTextList.add(itemView.findViewById(R.id.top_text0))
            mTopTextList.add(itemView.findViewById(R.id.top_text1))
            mTopTextList.add(itemView.findViewById(R.id.top_text2))
            mTopTextList.add(itemView.findViewById(R.id.top_text3))

            mLoadingTextList.clear()
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text0))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text1))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text2))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text3))

            mNewBadgeList.clear()
            mNewBadgeList.add(itemView.findViewById(R.id.top_new0))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new1))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new2))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new3))
        } else {
            mSecondLayout.visibility = View.VISIBLE
            // Slots 0–3 and 4–7 are interleaved, so consecutive entries alternate between the two
            // sets: entry 0 goes to slot 0, entry 1 to slot 4, entry 2 to slot 1.
            buttonList.clear()
            buttonList.add(itemView.findViewById(R.id.top_button0))
            buttonList.add(itemView.findViewById(R.id.top_button4))
            buttonList.add(itemView.findViewById(R.id.top_button1))
            buttonList.add(itemView.findViewById(R.id.top_button5))
            buttonList.add(itemView.findViewById(R.id.top_button2))
            buttonList.add(itemView.findViewById(R.id.top_button6))
            buttonList.add(itemView.findViewById(R.id.top_button3))
            buttonList.add(itemView.findViewById(R.id.top_button7))

            mTopTextList.clear()
            mTopTextList.add(itemView.findViewById(R.id.top_text0))
            mTopTextList.add(itemView.findViewById(R.id.top_text4))
            mTopTextList.add(itemView.findViewById(R.id.top_text1))
            mTopTextList.add(itemView.findViewById(R.id.top_text5))
            mTopTextList.add(itemView.findViewById(R.id.top_text2))
            mTopTextList.add(itemView.findViewById(R.id.top_text6))
            mTopTextList.add(itemView.findViewById(R.id.top_text3))
            mTopTextList.add(itemView.findViewById(R.id.top_text7))

            mLoadingTextList.clear()
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text0))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text4))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text1))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text5))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text2))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text6))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text3))
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text7))

            mNewBadgeList.clear()
            mNewBadgeList.add(itemView.findViewById(R.id.top_new0))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new4))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new1))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new5))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new2))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new6))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new3))
            mNewBadgeList.add(itemView.findViewById(R.id.top_new7))

            // Ceiling of the overflow divided by two. Example: 11 entries leave 3 over, so 3 / 2 =
            // 1 plus 1 for the remainder gives 2 added views.
            if (8 < menuListSize) {
                addedLineCount = (menuListSize - 8) / 2
                if (0 != (menuListSize - 8) % 2) {
                    addedLineCount++
                }
            } else {
                addedLineCount = 0
            }

            // Child 0 is kept and every view added by an earlier bind is dropped, so rebinding
            // does not pile up columns.
            val childrenCount = mExpandLayout.childCount
            if (childrenCount > 1) {
                mExpandLayout.removeViews(1, childrenCount - 1)
            }

            if (addedLineCount > 0) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                for (i in 0 until addedLineCount) {
                    val addMenuView = inflater.inflate(R.layout.view_main_top_menu_item_added, null)
                    // Appends two more slots to each parallel list, so entries 8 and 9 land in the
                    // first added view. It uses dipOneItemWidth, which setLayoutParam must already
                    // have set.
                    setAddedButtonList(addMenuView)
                    mExpandLayout.addView(addMenuView)
                }
                mExpandLayout.requestLayout()
            }
        }

        // Buttons stay GONE here when there are entries; setButtonData shows only the slots that
        // get one, so spare slots stay hidden.
        for (imageView in buttonList) {
            if (menuListSize == 0) {
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.ic_loading)
                imageView.setOnClickListener(null)
            } else {
                imageView.visibility = View.GONE
                imageView.setOnClickListener(this)
            }
        }
        for (textView in mTopTextList) {
            textView.visibility = View.GONE
            textView.setOnClickListener(this)
        }
        for (imageView in mLoadingTextList) {
            imageView.visibility = View.VISIBLE
        }
        for (imageView in mNewBadgeList) {
            imageView.visibility = View.INVISIBLE
        }
    }

    private fun setAddedButtonList(itemView: View) {
        // Holds only the two layouts of the view being added, and is refilled on each call.
        mAddedItemLayoutList.clear()
        mAddedItemLayoutList.add(itemView.findViewById(R.id.top_button_layout0))
        mAddedItemLayoutList.add(itemView.findViewById(R.id.top_button_layout1))
        for (layout in mAddedItemLayoutList) {
            val param = LinearLayout.LayoutParams(AppUtils.dipToPx(context, dipOneItemWidth), AppUtils.dipToPx(context, 100f))
            layout.layoutParams = param
        }
        buttonList.add(itemView.findViewById(R.id.top_button0))
        buttonList.add(itemView.findViewById(R.id.top_button1))
        mTopTextList.add(itemView.findViewById(R.id.top_text0))
        mTopTextList.add(itemView.findViewById(R.id.top_text1))
        mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text0))
        mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text1))
        mNewBadgeList.add(itemView.findViewById(R.id.top_new0))
        mNewBadgeList.add(itemView.findViewById(R.id.top_new1))
    }

    private fun setButtonData() {
        for (imageView in mLoadingTextList) {
            imageView.visibility = View.GONE
        }

        // buttonList holds 4 slots in the small branch and 8 plus 2 per added view otherwise,
        // which is always at least menuListSize.
        for (i in 0 until menuListSize) {
            val buttonImageView = buttonList[i]
            val buttonTextView = mTopTextList[i]
            val newBadgeImageView = mNewBadgeList[i]

            // An entry with no action keeps its slot space as INVISIBLE, and it gets no tag, so
            // clicks on it are ignored.
            if (menuList[i].action == null) {
                buttonImageView.visibility = View.INVISIBLE
                buttonTextView.visibility = View.INVISIBLE
                newBadgeImageView.visibility = View.INVISIBLE
            } else {
                val data = menuList[i]
                buttonImageView.visibility = View.VISIBLE
                buttonTextView.visibility = View.VISIBLE

                // The tag key is the view's own id, which is the key onClick reads back.
                buttonImageView.setTag(buttonImageView.id, data.action)
                buttonTextView.setTag(buttonTextView.id, data.action)
                buttonTextView.text = data.title

                // The badge shows only while the current time is within the start and end dates,
                // both ends included. Otherwise it stays INVISIBLE from setButtonList.
                if (!TextUtils.isEmpty(data.newBadgeStartDate) && !TextUtils.isEmpty(data.newBadgeEndDate)) {
                    val startTime = QDateUtil.getMSTime(data.newBadgeStartDate)
                    val endTime = QDateUtil.getMSTime(data.newBadgeEndDate)
                    val nowTime = System.currentTimeMillis()
                    if(startTime <= nowTime && endTime >= nowTime){
                        newBadgeImageView.visibility = View.VISIBLE
                    }
                }
                Qoo10GlideImageLoader.displayImage(itemView.context, data.iconImage, buttonImageView, CommApplication.getGlideDisplayImageOptions(R.drawable.ic_loading))
            }
        }
    }

    private fun setIndicator() {
        if (menuListSize > MAX_PAGE_COUNT) {
            val mItemViewWidth = pxDeviceWidth / widthRatio
            // Maximum scroll: (4 + n) columns minus 4.5 visible. Example: 1080 px gives 240 px
            // columns, and n = 2 gives 480 − 120 = 360 px.
            scrollWidth = addedLineCount * mItemViewWidth - mItemViewWidth / 2
            // Example: n = 2 gives 6 / 4.5 ≈ 1.33, raised to 3; n = 15 gives 10, lowered to 9.
            var mIndicatorRate = addedLineCount * 3 / widthRatio
            if (mIndicatorRate < 3) {
                mIndicatorRate = 3f
            } else if (mIndicatorRate > 9) {
                mIndicatorRate = 9f
            }

            mNavigationView.visibility = View.VISIBLE
            mNavigationView.setScaleValue(12, 37)
            mNavigationView.setContentsSize(scrollWidth.toInt(), pxDeviceWidth.toInt())
            mNavigationView.setBgLengthByHandle(true, mIndicatorRate)
            mNavigationView.setPositionRate(0f)

            mScrollView.fullScroll(View.FOCUS_UP)
        } else {
            mNavigationView.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // Only String tags set by setButtonData trigger navigation. Untagged views, such as the
        // ones shown with no entries, do nothing.
        if (v.getTag(v.id) == null || v.getTag(v.id) !is String)
            return

        val moveUrl = v.getTag(v.id).toString()
        startShoppingWebActivity(v.context, moveUrl)
    }

    companion object {
        /**
         * Equal to the eight fixed slots; anything beyond needs added columns and the indicator.
         */
        const val MAX_PAGE_COUNT = 8
    }

}
