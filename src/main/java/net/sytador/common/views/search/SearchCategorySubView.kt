/*
 * Shows category search results as pages of up to six entries, with page indicator dots when there
 * is more than one page. sortCategoryResult copies and filters the incoming entries, remembers the
 * selected code and hands the list to setList. setList installs a fresh SearchCategoryAdapter and
 * page listener, rebuilds the dots, sizes the pager and, for lists of six or more, opens the page
 * holding the selected code. Tapping an entry either opens its connectUrl or asks the hosting
 * Searches activity to move down into that category.
 */
package net.sytador.common.views.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.ViewPagerAdapter

class SearchCategorySubView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var mSelectedGdscCode: String? = null
    /**
     * Six entries per page, split between two containers by even and odd slot, so a full page
     * holds three entries in each container.
     */
    private val pageSize = 6
    private var indicatorViews = ArrayList<ImageView>()

    /**
     * Last list received, kept only to compare by reference against the next call.
     */
    private var mCurrentData: List<CategorySearchResult>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_category_sub, this, true)
    }

    private var mCategoryPage: LoopViewPager? = null
    private lateinit var indicatorContainer: LinearLayout

    /**
     * Init blocks run in declaration order, so the layout inflated by the first block already
     * exists when these lookups run.
     */
    init {
        mCategoryPage = findViewById(R.id.viewpager)
        indicatorContainer = findViewById(R.id.indicatorContainer)
    }

    fun sortCategoryResult(categorySearchResult: List<CategorySearchResult>, gdscCode: String?) {
        // The comparison is by identity, so an equal list in a new object is still relisted.
        if (mCurrentData == null || mCurrentData !== categorySearchResult) {
            mCurrentData = categorySearchResult
        } else {
            // 같은 데이터 (필터적용시와 같은 데이터값이 온다면 리스팅 하지않는다)
            return
        }

        val list = ArrayList<CategorySearchResult>()
        for (data in categorySearchResult) {
            if (data == null) {
                continue
            }

            // Each entry is copied into a new object, leaving the caller's entries unchanged.
            val newData = CategorySearchResult()

            // Only the first comma-separated part of the code is kept.
            val categoryCodes = data.categoryCode.split(",".toRegex()).toTypedArray()
            newData.originalCategoryName = data.originalCategoryName
            newData.categoryCode = categoryCodes[0]
            // An entry with an empty code or name is skipped, so only the remaining entries are
            // listed.
            if (TextUtils.isEmpty(data.categoryCode) || TextUtils.isEmpty(data.categoryName)) {
                continue
            }
            // The displayed name comes from LanguageDataHelper, looked up with the entry's full,
            // unsplit code and its original name.
            newData.categoryName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.categoryCode, data.categoryName)
            newData.resultCount = data.resultCount

            list.add(newData)
        }

        // Must be stored before setList, because page selection and text coloring compare entries
        // against it.
        mSelectedGdscCode = gdscCode
        setList(list)

    }

    private fun setList(list: ArrayList<CategorySearchResult>?) {
        // An empty result leaves the previous adapter, page and dots as they were.
        if (list == null || list.size <= 0) return

        val adapter = SearchCategoryAdapter(context, list)
        adapter.setOnePageItemCount(pageSize)
        mCategoryPage!!.adapter = adapter
        // The listener of an earlier list is removed first, so only this one runs.
        mCategoryPage!!.clearOnPageChangeListeners()
        mCategoryPage!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the dots in step with swipes; setIndicator lights only the dot at this page.
            override fun onPageSelected(position: Int) {
                mCategoryPage!!.currentItem = position
                setIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        val pageCount = (mCategoryPage!!.adapter as SearchCategoryAdapter).pageCount

        // A single page gets no dots at all.
        if (pageCount > 1) {
            indicatorContainer.visibility = View.VISIBLE
            initIndicator(pageCount)
            setIndicator(0)
        } else {
            indicatorContainer.visibility = View.GONE
        }

        if (list.size < pageSize) {
            // Height follows the taller container at 34dp per entry plus 20dp padding: 3 entries
            // give ceil(1.5) = 2 rows, so 2 * 34 + 20 = 88dp.
            val rowCnt = Math.ceil((list.size / 2.0f).toDouble()).toInt()
            mCategoryPage!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, (rowCnt * 34 + 10 + 10).toFloat()))
        } else {
            // Six or more entries always fill three rows, 3 * 34 + 20 = 122dp, matching the
            // short-list formula at six.
            mCategoryPage!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 122f))
            setFirstIndicatorPosition(list)
        }
    }

    /**
     * Opens the page holding the first entry whose code matches the selection; index 8 gives page
     * 8 / 6 = 1. No match leaves the current page.
     */
    private fun setFirstIndicatorPosition(list: ArrayList<CategorySearchResult>) {
        for ((index, data) in list.withIndex()) {
            if (data != null && data!!.categoryCode == mSelectedGdscCode) {
                mCategoryPage!!.currentItem = index / pageSize
                break
            }
        }
    }

    /**
     * Old dots are discarded and removed so repeated lists do not stack them.
     */
    private fun initIndicator(indicatorCnt: Int) {
        indicatorViews = ArrayList()
        indicatorContainer.removeAllViews()
        for (i in 0 until indicatorCnt) {
            val indicatorView = ImageView(context)
            indicatorView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            indicatorView.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            indicatorView.adjustViewBounds = true
            indicatorView.setImageResource(R.drawable.indicator_off)
            indicatorViews.add(indicatorView)
        }
        indicatorViews.forEach { indicatorContainer.addView(it) }
    }

    private fun setIndicator(position: Int) {
        val count = indicatorViews.size
        for (i in 0 until count) {
            if (i == position) {
                indicatorViews[i].setImageResource(R.drawable.indicator_on)
            } else {
                indicatorViews[i].setImageResource(R.drawable.indicator_off)
            }
        }
    }

    fun setCategoryPage(position: Int) {
        mCategoryPage!!.currentItem = position
    }


    /**
     * Inner class, so it can read pageSize and mSelectedGdscCode and build entries through
     * setOneCategoryText.
     */
    inner class SearchCategoryAdapter(context: Context, data: List<CategorySearchResult>) : ViewPagerAdapter<CategorySearchResult>(context, data) {
        var size = 0f

        override fun getCount(): Int {
            // Pages are size divided by six, rounded up: 13 entries give ceil(2.17) = 3 pages.
            return Math.ceil(size.toDouble() / pageSize).toInt()
        }

        init {
            size = data.size.toFloat()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.item_search_category_sub, null, false)
            val layout1 = view.findViewById<LinearLayout>(R.id.textContainer1)
            val layout2 = view.findViewById<LinearLayout>(R.id.textContainer2)
            for (i in 0 until pageSize) {
                // Page 1 covers indices 6 to 11; slots past the end of the data are left empty, so
                // the last page may be partly filled.
                val index = position * pageSize + i
                if (data.size > index) {
                    val layout = LinearLayout(context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layout.setPadding(AppUtils.dipToPx(context, 11f), 0, 0, 0)
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    layoutParams.weight = 1f
                    layout.layoutParams = layoutParams
                    setOneCategoryText(layout, data[index])
                    // Even slots go to the first container and odd slots to the second.
                    if (i % 2 == 0) {
                        layout1.addView(layout)
                    } else {
                        layout2.addView(layout)
                    }
                }
            }
            container.addView(view)
            return view
        }
    }

    private fun setOneCategoryText(container: LinearLayout, data: CategorySearchResult?) {
        if (data == null) return
        val textView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 34f))
        layoutParams.weight = 1f
        textView.layoutParams = layoutParams
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        // The selected category gets a fixed color; all others use a color state list.
        if (data.categoryCode == mSelectedGdscCode)
            textView.setTextColor(context.resources.getColor(R.color.search_category_sub_selected))
        else
            textView.setTextColor(context.resources.getColorStateList(R.color.search_category_sub_text))
        textView.text = data.categoryName
        container.addView(textView)
        // The click is set on the wrapping layout, which carries the padding and weight, not on
        // the text alone.
        container.setOnClickListener { onCategoryClick(data) }
    }

    private fun onCategoryClick(data: CategorySearchResult?) {
        if (data == null) return

        val categoryCode = data.categoryCode ?: ""
        val categoryName = data.categoryName ?: ""
        val connectUrl = data.connectUrl ?: ""

        // A non-empty connectUrl takes priority over moving down a category.
        if (!TextUtils.isEmpty(connectUrl)) {
            AppUtils.startActivityWithUrl(context, connectUrl)
        } else {
            (context as Searches).moveDownCategory(categoryCode, categoryName, data.originalCategoryName ?: "")
        }
    }

}
