/*
 * Lays out and binds a horizontally scrolling grid of menu icons inside a RecyclerView holder.
 * bindData copies the list and picks how many item widths fit across the screen. setLayoutParam
 * then sizes the fixed slots, and setButtonList gathers the slot views into four parallel lists,
 * inflating extra two-slot columns for long lists. setButtonData fills the first menuListSize
 * slots, and setIndicator sizes the scroll indicator. That order is required: the slot width must
 * exist before added columns are sized, and addedLineCount and the lists must be built before data
 * and indicator use them. A scroll listener registered once in init turns scrollX into an
 * indicator position, using the scrollWidth that setIndicator sets.
 */
package net.sytador.common.shopping.main.holdersQB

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

/**
 * Binds the top icon menu: four columns in one row for 1 to 4 entries, otherwise two rows plus
 * added two-item columns scrolled horizontally with a position indicator.
 */
class TopMenuHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView), View.OnClickListener {

    private val mScrollView: HorizontalScrollView = itemView.findViewById(R.id.main_top_menu_view)
    private val mRootLayout: LinearLayout = itemView.findViewById(R.id.main_top_menu_root_layout)
    /**
     * Child 0 is kept on every rebind; only the columns that setButtonList inflates after it are
     * removed and re-added.
     */
    private val mExpandLayout: LinearLayout = itemView.findViewById(R.id.main_top_menu_expand_layout)
    private val mSecondLayout: LinearLayout = itemView.findViewById(R.id.second_layout)
    private val mNavigationView: ScrollNavigationView = itemView.findViewById(R.id.main_top_menu_navigation)

    /**
     * The four lists are parallel: index i in each refers to the same slot and to menuList[i].
     * They are rebuilt from scratch on every bind.
     */
    private val buttonList = ArrayList<ImageView>()
    private val mTopTextList = ArrayList<TextView>()
    private val mLoadingTextList = ArrayList<ImageView>()
    private val mNewBadgeList = ArrayList<ImageView>()
    private val mItemLayoutList = ArrayList<RelativeLayout>()
    /**
     * Scratch list reused for each inflated column in setAddedButtonList; afterwards it holds only
     * the last column's two layouts.
     */
    private val mAddedItemLayoutList = ArrayList<RelativeLayout>()
    /**
     * Replaced only when a non-null list is bound, so binding null re-renders the previous
     * entries.
     */
    private var menuList = ArrayList<MainKeyCornersData>()

    private var pxDeviceWidth: Int = 0
    private var dipOneItemWidth: Int = 0
    /**
     * Expected maximum scrollX in pixels. setIndicator sets it, and the scroll listener raises it
     * if the view scrolls further.
     */
    private var scrollWidth: Int = 0
    /**
     * Number of inflated two-slot columns beyond the eight fixed slots; setIndicator reads it
     * after setButtonList sets it.
     */
    private var addedLineCount: Int = 0
    private var menuListSize: Int = 0

    companion object {
        const val MAX_PAGE_COUNT = 8 // 기본 화면에 표시되는 아이콘 수
    }

    init {
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout0))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout1))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout2))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout3))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout4))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout5))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout6))
        mItemLayoutList.add(itemView.findViewById(R.id.top_button_layout7))

        mScrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                val through = mScrollView.scrollX

                // Raising scrollWidth to the largest scrollX seen keeps the rate at most 100 and
                // avoids dividing by zero while scrollWidth is still 0. Example: scrollWidth 360
                // and scrollX 180 give a rate of 50.
                if (through > 0) {
                    if (through > scrollWidth)
                        scrollWidth = through
                    val rate = through.toFloat() / scrollWidth.toFloat() * 100
                    mNavigationView.setPositionRate(rate)
                } else {
                    mNavigationView.setPositionRate(0f)
                }
            }
        })
    }

    /**
     * Number of item widths that fit across the screen: 4.5 when there are added columns, which
     * leaves half a column showing at the edge, otherwise 4.0.
     */
    private var widthRatio = 0f


    override fun bindData(item: Any?) {
        // The item must be null or a list of MainKeyCornersData; anything else throws
        // ClassCastException at this cast.
        bindData(item as MutableList<MainKeyCornersData>?)
    }

    fun bindData(mainKeyCornersData: MutableList<MainKeyCornersData>?) {
        mainKeyCornersData?.let {
            menuList = ArrayList(it)
        }
        menuListSize = menuList.size
        // Set before anything else because setLayoutParam and setIndicator both divide by it.
        widthRatio = if (menuListSize > MAX_PAGE_COUNT) 4.5f else 4.0f

        // With no entries the slots are still sized and show loading icons through setButtonList,
        // but no data or indicator is bound.
        if (menuListSize == 0) {
            setLayoutParam()
            setButtonList()
            mNavigationView.visibility = View.GONE
            return
        }

        setLayoutParam()
        setButtonList()
        setButtonData()
        setIndicator()
    }

    private fun setLayoutParam() {
        val displayMetrics = context.resources.displayMetrics

        pxDeviceWidth = displayMetrics.widthPixels
        val density = displayMetrics.density
        // Example: 1080 px at density 3.0 is 360 dp. Divided by 4.5 that gives 80 dp per item;
        // divided by 4.0 it gives 90 dp.
        val dpDeviceWidth = pxDeviceWidth / density

        // ex) item 레이어가 11개면, 디바이스 사이즈 기준으로 메뉴 설정
        dipOneItemWidth = (dpDeviceWidth / widthRatio).toInt()

        // 각 아이템 레이아웃에 width/height 설정
        for (layout in mItemLayoutList) {
            // Only the eight fixed slots are sized here; setAddedButtonList sizes the inflated
            // columns with the same dipOneItemWidth.
            layout.layoutParams = LinearLayout.LayoutParams(AppUtils.dipToPx(context, dipOneItemWidth), AppUtils.dipToPx(context, 100.0f))
        }
    }

    private fun setButtonList() {
        // 0개이거나 5개 이상 일때
        if (menuListSize !in 1..MAX_PAGE_COUNT / 2) {
            mSecondLayout.visibility = View.VISIBLE

            // The order alternates between ids 0–3 and ids 4–7, so menu entry i goes to the view
            // listed at index i, not to the view with id i. The other three lists follow the same
            // order.
            buttonList.clear()
            buttonList.add(itemView.findViewById(R.id.top_button0))//0
            buttonList.add(itemView.findViewById(R.id.top_button4))//1
            buttonList.add(itemView.findViewById(R.id.top_button1))//2
            buttonList.add(itemView.findViewById(R.id.top_button5))//3
            buttonList.add(itemView.findViewById(R.id.top_button2))//4
            buttonList.add(itemView.findViewById(R.id.top_button6))//5
            buttonList.add(itemView.findViewById(R.id.top_button3))//6
            buttonList.add(itemView.findViewById(R.id.top_button7))//7

            mTopTextList.clear()
            mTopTextList.add(itemView.findViewById(R.id.top_text0))//0
            mTopTextList.add(itemView.findViewById(R.id.top_text4))//1
            mTopTextList.add(itemView.findViewById(R.id.top_text1))//2
            mTopTextList.add(itemView.findViewById(R.id.top_text5))//3
            mTopTextList.add(itemView.findViewById(R.id.top_text2))//4
            mTopTextList.add(itemView.findViewById(R.id.top_text6))//5
            mTopTextList.add(itemView.findViewById(R.id.top_text3))//6
            mTopTextList.add(itemView.findViewById(R.id.top_text7))//7

            mLoadingTextList.clear()
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text0))//0
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text4))//1
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text1))//2
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text5))//3
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text2))//4
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text6))//5
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text3))//6
            mLoadingTextList.add(itemView.findViewById(R.id.top_loading_text7))//7

            mNewBadgeList.clear()
            mNewBadgeList.add(itemView.findViewById(R.id.top_new0))//0
            mNewBadgeList.add(itemView.findViewById(R.id.top_new4))//1
            mNewBadgeList.add(itemView.findViewById(R.id.top_new1))//2
            mNewBadgeList.add(itemView.findViewById(R.id.top_new5))//3
            mNewBadgeList.add(itemView.findViewById(R.id.top_new2))//4
            mNewBadgeList.add(itemView.findViewById(R.id.top_new6))//5
            mNewBadgeList.add(itemView.findViewById(R.id.top_new3))//6
            mNewBadgeList.add(itemView.findViewById(R.id.top_new7))//7

            if (menuListSize > MAX_PAGE_COUNT) {
                // Ceiling of half the overflow. Example: 11 entries overflow by 3, and 3 / 2 = 1,
                // plus 1 for the remainder, gives 2 columns holding 4 slots for 3 entries.
                addedLineCount = (menuListSize - MAX_PAGE_COUNT) / 2
                if ((menuListSize - MAX_PAGE_COUNT) % 2 != 0) {
                    addedLineCount += 1
                }
            } else {
                addedLineCount = 0
            }
            val childCount = mExpandLayout.childCount
            // Removing earlier inflated columns first keeps rebinds from stacking extra columns;
            // their views are no longer in the freshly cleared lists.
            if (childCount > 1)
                mExpandLayout.removeViews(1, childCount - 1)

            if (addedLineCount > 0) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                for (i in 0 until addedLineCount) {
                    val view: View = inflater.inflate(R.layout.view_main_top_menu_item_added, null)
                    // Appends this column's two slots to the lists after the eight fixed ones, so
                    // list indices keep matching menuList indices.
                    setAddedButtonList(view)
                    mExpandLayout.addView(view)
                }
                mExpandLayout.requestLayout()
            }
        } else {
            mSecondLayout.visibility = View.GONE
            // Lines inflated for an earlier, longer menu are dropped here too.
            if (mExpandLayout.childCount > 1)
                mExpandLayout.removeViews(1, mExpandLayout.childCount - 1)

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
        }

        // Resets every slot before setButtonData runs. With no entries the buttons show ic_loading
        // and ignore clicks. Otherwise everything starts hidden and setButtonData reveals only the
        // first menuListSize slots, so a leftover slot, such as the last one when there are 11
        // entries, keeps only its loading view visible.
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
        // Cleared on each call so the list holds only the current column's two layouts.
        mAddedItemLayoutList.clear()
        mAddedItemLayoutList.add(itemView.findViewById(R.id.top_button_layout0))
        mAddedItemLayoutList.add(itemView.findViewById(R.id.top_button_layout1))
        for (layout in mAddedItemLayoutList) {
            layout.layoutParams = LinearLayout.LayoutParams(AppUtils.dipToPx(context, dipOneItemWidth), AppUtils.dipToPx(context, 100f))
        }

        // By now the lists hold the eight fixed views, so these views land at indices 8 and 9 for
        // the first column, 10 and 11 for the next, and so on.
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
        for (i in 0 until menuListSize) {
            // Each list must hold at least menuListSize views: four for 1–4 entries, eight for
            // 5–8, and 8 + 2 × addedLineCount beyond that.
            val imageView = buttonList[i]
            val textView = mTopTextList[i]
            val loadingImageView = mLoadingTextList[i]
            val newImageView = mNewBadgeList[i]

            loadingImageView.visibility = View.GONE

            // INVISIBLE rather than GONE, so an entry without an action still takes up its slot
            // and later entries keep their positions.
            if (menuList[i].action == null) {
                imageView.visibility = View.INVISIBLE
                textView.visibility = View.INVISIBLE
                newImageView.visibility = View.INVISIBLE
            } else {
                val rootData = menuList[i]
                imageView.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                // The action is stored under the view's own id as the key, which is the same key
                // onClick reads back.
                imageView.setTag(imageView.id, rootData.action)
                textView.setTag(textView.id, rootData.action)
                textView.text = rootData.title
                // The badge shows only when both dates are present and the current time lies
                // between start and end inclusive, compared as milliseconds from
                // QDateUtil.getMSTime. Otherwise it stays INVISIBLE, as setButtonList left it.
                if (!TextUtils.isEmpty(rootData.newBadgeStartDate) && !TextUtils.isEmpty(rootData.newBadgeEndDate)) {
                    val start = QDateUtil.getMSTime(rootData.newBadgeStartDate)
                    val end = QDateUtil.getMSTime(rootData.newBadgeEndDate)
                    val current = System.currentTimeMillis()
                    if (start <= current && end >= current) {
                        newImageView.visibility = View.VISIBLE
                    }
                }

                // The display options are built with R.drawable.ic_loading passed in.
                Qoo10GlideImageLoader.displayImage(itemView.context, rootData.iconImage, imageView, CommApplication.getGlideDisplayImageOptions(R.drawable.ic_loading))
            }
        }
    }

    private fun setIndicator() {
        // 인디케이터
        if (menuListSize > MAX_PAGE_COUNT) {
            // There are 4 + addedLineCount columns and 4.5 fit on screen, so the overflow is
            // addedLineCount columns minus half a column. Example: 1080 px / 4.5 = 240 px per
            // column; 2 added columns give 480 − 120 = 360 px.
            val oneItemWidth = pxDeviceWidth.toFloat() / widthRatio
            scrollWidth = (oneItemWidth * addedLineCount - oneItemWidth / 2).toInt()

            // Clamped to the range 3..9. Example: 2 added columns give 2 × 3 / 4.5 ≈ 1.33, raised
            // to 3; 15 added columns give 10, lowered to 9.
            var indicatorLength = addedLineCount * 3 / widthRatio
            if (indicatorLength < 3) {
                indicatorLength = 3f
            } else if (indicatorLength > 9) {
                indicatorLength = 9f
            }
            mNavigationView.visibility = View.VISIBLE
            mNavigationView.setScaleValue(12, 37)
            mNavigationView.setContentsSize(scrollWidth, pxDeviceWidth)
            mNavigationView.setBgLengthByHandle(true, indicatorLength)
            mNavigationView.setPositionRate(0f)
            // Moves the strip back to its left edge, matching the position rate of 0 set just
            // above.
            mScrollView.fullScroll(View.FOCUS_UP)
        } else {
            mNavigationView.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // Only a String tag opens a page; a missing or non-String tag is ignored.
        if (null != v.getTag(v.id) && v.getTag(v.id) is String) {
            startShoppingWebActivity(v.context, v.getTag(v.id) as String)
        }
    }
}
