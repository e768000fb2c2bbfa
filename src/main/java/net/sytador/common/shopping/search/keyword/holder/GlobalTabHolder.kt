/*
 * Builds a horizontally scrolling row of shipping-origin tabs, each showing a nation label and a
 * formatted result count. bindData clears the row and picks a tab width from the number of
 * entries. It inflates one tab per entry with a positive count, or a single all-items tab when the
 * list is empty. It then highlights the tab matching the shipping code and scrolls toward it. Tab
 * clicks report the tab's code to the SearchListener and reselect locally. Left and right gradient
 * images act as scroll hints; they are recomputed after binding and on every touch, from
 * addTabWidth and the current scroll offset.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

/**
 * Instances come only from newInstance, which inflates the layout first.
 */
class GlobalTabHolder private constructor(itemView: View, private val mListener: SearchListener) : ViewHolder(itemView) {
    private val mContext: Context = itemView.context
    private val scrollView: HorizontalScrollView = itemView.findViewById(R.id.tab_scroll_layout)
    private val tabLayout: LinearLayout = itemView.findViewById(R.id.tab_inner_layout)
    private val leftImage: ImageView = itemView.findViewById(net.sytador.shopping.sg.R.id.gradation_left)
    private val rightImage: ImageView = itemView.findViewById(net.sytador.shopping.sg.R.id.gradation_right)
    /**
     * Running sum of measured tab widths since the last reset, compared with the screen width to
     * decide whether scroll hints are needed.
     */
    private var addTabWidth = 0
    /**
     * Minimum width of each tab in pixels, also used by changeCurrentTabState as the per-tab step
     * when computing the scroll target.
     */
    private var mTabWidth = 0
    private val nationMap = NationHashMap.getInstance()

    /**
     * shipFromCode chooses the highlighted tab; allItemCount is read only when shippingList is
     * null or empty.
     */
    fun bindData(shippingList: List<CategorySearchResult>?, shipFromCode: String, allItemCount: Int) {
        tabLayout.removeAllViews()
        var isVisible = true
        if (shippingList != null && shippingList.isNotEmpty()) {
            // Three or more entries get an 80 dp minimum each and may scroll; one or two split the
            // screen (540 px each on a 1080 px screen) and never show hints.
            if (shippingList.size > 2) {
                mTabWidth = AppUtils.dipToPx(mContext, DEFAULT_TAB_WIDTH)
            } else {
                val screenWidth = mContext.resources.displayMetrics.widthPixels
                mTabWidth = screenWidth / 2
                isVisible = false
            }

            addTabWidth = 0
            leftImage.visibility = View.VISIBLE
            rightImage.visibility = View.VISIBLE
            for (globalShipping in shippingList) {
                // Entries with a zero or negative count are skipped, though the width choice above
                // still counted them.
                if (globalShipping != null && globalShipping.resultCount > 0) {
                    addTabInfo(globalShipping)
                }
            }
        } else {
            // With no per-nation data, one synthetic tab tagged ALL_ITEMS carries the overall
            // count.
            addTabWidth = 0
            val categorySearchResult = CategorySearchResult()
            categorySearchResult.categoryCode = ALL_ITEMS
            categorySearchResult.categoryName = mContext.getString(R.string.search_all_items)
            categorySearchResult.resultCount = allItemCount
            addTabInfo(categorySearchResult)
        }

        changeCurrentTabState(shipFromCode)
        visibleArrow(isVisible)
    }

    /**
     * Hints appear only when the tabs overflow the screen and more than two entries exist;
     * otherwise both are hidden.
     */
    private fun visibleArrow(isVisible: Boolean) {
        if (addTabWidth > mContext.resources.displayMetrics.widthPixels && isVisible) {
            if (scrollView.scrollX < 70) {
                leftImage.visibility = View.GONE
            } else {
                leftImage.visibility = View.VISIBLE
            }

            // Widths are zero before the first layout pass, so the right hint then keeps its
            // current visibility.
            if (tabLayout.width != 0 && scrollView.width != 0) {
                // The right hint hides once the offset is within 60 px of the maximum scroll,
                // which is tabLayout width minus viewport width.
                if (scrollView.scrollX > (tabLayout.width - scrollView.width) - 60) {
                    rightImage.visibility = View.GONE
                } else {
                    rightImage.visibility = View.VISIBLE
                }
            }
        } else {
            leftImage.visibility = View.GONE
            rightImage.visibility = View.GONE
        }
    }

    init {
        // Recomputes both hints on each touch from the live offset, without the overflow or
        // entry-count check that visibleArrow applies.
        scrollView.setOnTouchListener { v, event ->
            val scrollX = scrollView.scrollX //スクロール領域のX軸
            val scrollViewWidth = tabLayout.width  //スクロール領域の横幅
            val scrollWidth = scrollView.width //表示されているViewの横幅

            if (scrollX < 70) {
                leftImage.visibility = View.GONE
            } else {
                leftImage.visibility = View.VISIBLE
            }

            if (scrollX > (scrollViewWidth - scrollWidth) - 60) {
                rightImage.visibility = View.GONE
            } else {
                rightImage.visibility = View.VISIBLE
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls.
            return@setOnTouchListener false
        }
    }

    /**
     * The label is the nation-map entry for the code, falling back to categoryName when that is
     * empty. A code equal to the app's service nation (M18 treated as CN) shows the domestic label
     * instead.
     */
    private fun addTabInfo(nation: CategorySearchResult) {
        var nationName = if (nation.categoryCode != ALL_ITEMS) {
            nationMap[nation.categoryCode]
        } else {
            ""
        }

        nationName = if (TextUtils.isEmpty(nationName)) {
            nation.categoryName
        } else {
            nationName
        }

        var mainNationCode = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).name

        mainNationCode = if (ServiceNationType.M18.name == mainNationCode) {
            ServiceNationType.CN.name
        } else {
            mainNationCode
        }
        nationName = if (mainNationCode == nation.categoryCode) mContext.getString(R.string.shipping_domestic) else nationName

        val count = nation.resultCount

        // Inflated without a parent, so layout params are set explicitly before the view joins
        // tabLayout.
        @SuppressLint("InflateParams") val layout = LayoutInflater.from(mContext).inflate(R.layout.item_keyword_sub_tab, null, false)
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        layout.layoutParams = param
        layout.minimumWidth = mTabWidth

        val tabTitle = layout.findViewById<TextView>(R.id.tab_title)
        val tabCount = layout.findViewById<TextView>(R.id.tab_count)
        tabTitle.text = nationName
        // A count of 1234 becomes "(1,234)" under a comma-grouping locale. The spans cover indices
        // 1 to length-1, colouring and bolding only the digits, not the parentheses.
        val countText = String.format("(%,d)", count)
        val countRedSpannable = SpannableStringBuilder(countText)
        countRedSpannable.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.shopping_theme_color_red)), 1, countText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        countRedSpannable.setSpan(StyleSpan(Typeface.BOLD), 1, countText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tabCount.text = countRedSpannable
        // The category code in the tag is what both the click handler and changeCurrentTabState
        // read.
        layout.tag = nation.categoryCode
        layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.tag != null) {
                    val tabCode = v.tag as String
                    mListener.onChangeGlobalShippingNation(tabCode)
                    changeCurrentTabState(tabCode)
                }
            }
        })

        // Measuring with unspecified specs gives the tab's wrapped width, at least mTabWidth,
        // which is added to the overflow total.
        layout.measure(0, 0)
        addTabWidth += layout.measuredWidth
        tabLayout.addView(layout)
    }

    /**
     * Codes compare case-insensitively, and null or empty codes and tags count as "All". If
     * nothing matches, the first tab is highlighted instead.
     */
    private fun changeCurrentTabState(currentTabCode: String?) {
        var setPos = 0
        if (tabLayout.childCount > 0) {
            val tabCode = if (TextUtils.isEmpty(currentTabCode)) ALL else currentTabCode
            val tabCount = tabLayout.childCount
            var tag: String
            var isNotExists = true
            for (i in 0 until tabCount) {
                val childAt = tabLayout.getChildAt(i)
                tag = if (childAt.tag != null) {
                    val nationCode = childAt.tag as String
                    if (TextUtils.isEmpty(nationCode)) ALL else nationCode
                } else {
                    ALL
                }

                if (tabCode.equals(tag, ignoreCase = true)) {
                    // If several tabs match, all are highlighted but the last one sets the scroll
                    // position.
                    setPos = i * mTabWidth
                    childAt.findViewById<View>(R.id.img_selectbar).visibility = View.VISIBLE
                    childAt.findViewById<TextView>(R.id.tab_title).setTypeface(null, Typeface.BOLD)
                    isNotExists = false
                } else {
                    childAt.findViewById<TextView>(R.id.tab_title).setTypeface(null, Typeface.NORMAL)
                    childAt.findViewById<View>(R.id.img_selectbar).visibility = View.INVISIBLE
                }
            }

            // The fallback sets setPos to one tab width, so moveLeft becomes 0 and no scroll
            // happens.
            if (isNotExists) {
                tabLayout.getChildAt(0).findViewById<View>(R.id.img_selectbar).visibility = View.VISIBLE
                tabLayout.getChildAt(0).findViewById<TextView>(R.id.tab_title).setTypeface(null, Typeface.BOLD)
                setPos = mTabWidth
            }
        }

        // The scroll target keeps one earlier tab visible. With 160 px tabs, a match at index 3
        // gives setPos 480 and moveLeft 320, while indices 0 and 1 skip scrolling.
        val moveLeft = setPos - mTabWidth
        // Posted so the scroll runs after the new tabs are laid out.
        scrollView.post(object : Runnable {
            override fun run() {
                if (moveLeft > 0) {
                    scrollView.smoothScrollTo(moveLeft, 0)
                }
            }
        })
    }

    companion object {
        private const val DEFAULT_TAB_WIDTH = 80 // dp
        private const val ALL_ITEMS = "ALL_ITEMS"
        private const val ALL = "All"

        /**
         * Inflates without attaching to parent and stores viewType in the root view's tag before
         * wrapping it.
         */
        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): GlobalTabHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_tab_global, parent, false)
            view.tag = viewType
            return GlobalTabHolder(view, listener)
        }
    }
}
