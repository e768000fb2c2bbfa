/*
 * Shows category search results as a paged two-column grid under a clickable breadcrumb title.
 * sortCategoryResult cleans and localizes the incoming list, sorts it, and passes it to setList,
 * which installs a CategoryAdapter and sizes the pager. It then rebuilds the breadcrumb from the
 * search info through setTitle. Each page holds up to ten entries. Entry clicks, breadcrumb clicks
 * and page changes are passed to the hosting context when it is a SearchFilter, and entry clicks
 * go to Searches otherwise. mSelectedGdscCode is stored before the adapter is set, so entries
 * rendered later can colour the selected code.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import kotlin.math.ceil

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.ViewPagerAdapter

class CategoryFilterView : FrameLayout {

    /**
     * Last page index passed to syncCategoryFilterView. It starts at 0, so selecting page 0
     * reports nothing.
     */
    private var viewPosition = 0
    /**
     * Matched against each entry's trimmed categoryCode when the entry is drawn, to choose its
     * highlight colour.
     */
    private var mSelectedGdscCode: String? = null
    /**
     * Last list handled by sortCategoryResult, compared by reference to skip re-processing.
     */
    private var mCurrentData: List<CategorySearchResult>? = null

    private var mTitle: TextView? = null
    private var mCategoryPage: LoopViewPager? = null
    private var mCategoryNavi: GalleryNavigator? = null

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Constructor used for inflation from XML, with the layout's attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    private fun init() {
        // Attaching to this view makes the inflated children searchable by the findViewById calls
        // below.
        LayoutInflater.from(context).inflate(R.layout.view_keyword_category, this, true)

        mTitle = findViewById<TextView>(R.id.title)
        mCategoryPage = findViewById<LoopViewPager>(R.id.viewpager)
        mCategoryNavi = findViewById<GalleryNavigator>(R.id.navi)
    }

    fun sortCategoryResult(searchInfo: SearchInfo?, categorySearchResult: List<CategorySearchResult>?,
                           gdscCode: String?) {
        if (categorySearchResult == null) {
            return
        }

        // Only the same list instance is skipped; a new list with equal contents is processed
        // again.
        if (mCurrentData != null && mCurrentData === categorySearchResult) {
            return
        }

        mCurrentData = categorySearchResult
        val sortScResult = ArrayList<CategorySearchResult>()
        for (categoryResult in categorySearchResult) {
            val modifyCateResult = CategorySearchResult()

            // Keeps only the part before the first comma, so "A,B" becomes "A". An empty code
            // splits to one empty string, so index 0 always exists, and the empty check below then
            // drops the entry.
            val splitCategoryCode = categoryResult.categoryCode.split(",").toTypedArray()

            modifyCateResult.categoryCode = splitCategoryCode[0]

            if (TextUtils.isEmpty(categoryResult.categoryCode) || TextUtils.isEmpty(categoryResult.categoryName)) {
                continue
            }

            // The localized name is looked up with the full, untrimmed code. The raw name is kept
            // in originalCategoryName for moveDownCategory.
            modifyCateResult.categoryName = LanguageDataHelper.getInstance().
                    getContentsMultiLangRes("CategoryMultiLang", categoryResult.categoryCode, categoryResult.categoryName)
            modifyCateResult.resultCount = categoryResult.resultCount
            modifyCateResult.originalCategoryName = categoryResult.categoryName

            sortScResult.add(modifyCateResult)
        }

        // Must be set before setList, because pages read it when they create their entries.
        mSelectedGdscCode = gdscCode

        // asc sorting
        sortScResult.sort()
        // If every entry was skipped the list is empty, setList does nothing, and the previous
        // pages stay shown.
        setList(sortScResult)

        // The breadcrumb is rebuilt only when search info is given; otherwise the old title
        // remains.
        if (searchInfo != null) {
            setTitle(searchInfo.categoryName, searchInfo.categoryCode)
        }
    }

    /**
     * Reads names at indices 1 to 3 and codes at indices 1 and 2, so the arrays need at least four
     * and three elements. The small-level name is never displayed; it only affects which part is
     * coloured.
     */
    private fun setTitle(categoryName: Array<String>?, categoryCode: Array<String>) {

        if (categoryName == null) {
            return
        }

        var highlighting = 0 // e.g. 1:대, 2:중, 3:소

        val lCategoryName = categoryName[1]
        val mCategoryName = categoryName[2]
        val sCategoryName = categoryName[3]

        // use for code
        val lCategoryCode = categoryCode[1]
        val mCategoryCode = categoryCode[2]

        // The three checks are mutually exclusive. For example, large and medium set with small
        // empty gives 2, so the medium part is coloured. With all three set the value is 3, and no
        // displayed part is coloured.
        if (!TextUtils.isEmpty(lCategoryName) && !TextUtils.isEmpty(mCategoryName)
                && !TextUtils.isEmpty(sCategoryName)) {
            highlighting = 3
        }
        if (!TextUtils.isEmpty(lCategoryName) && !TextUtils.isEmpty(mCategoryName)
                && TextUtils.isEmpty(sCategoryName)) {
            highlighting = 2
        }
        if (!TextUtils.isEmpty(lCategoryName) && TextUtils.isEmpty(mCategoryName)
                && TextUtils.isEmpty(sCategoryName)) {
            highlighting = 1
        }

        val fontColor: String
        // The same accent colour pair is used for the selected entry in setOneCategoryText.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            fontColor = "#7240d5"
        } else {
            fontColor = "#fe3f47"
        }

        // The root span resets the category. The large and medium spans remove that level's code.
        // Each acts only when the hosting context is a SearchFilter.
        val clickAllItem = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (context is SearchFilter) {
                    (context as SearchFilter).onResetCategory()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // keep the plain text look, no link color or underline
            }
        }

        val clickCategoryL = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (context is SearchFilter) {
                    (context as SearchFilter).onRemoveCategory(lCategoryCode)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // keep the plain text look, no link color or underline
            }
        }

        val clickCategoryM = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (context is SearchFilter) {
                    (context as SearchFilter).onRemoveCategory(mCategoryCode)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // keep the plain text look, no link color or underline
            }
        }

        val title = context.getString(R.string.side_category_all) + "　>　"
        val ss = SpannableStringBuilder(title)
        // The span covers the separator too, so tapping the ">" also resets.
        ss.setSpan(clickAllItem, 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Cleared first so that repeated calls do not stack appended parts.
        mTitle!!.text = ""

        // The root link appears only when a large name exists. A medium name without a large one
        // is shown on its own.
        if (!TextUtils.isEmpty(lCategoryName)) {
            mTitle!!.append(ss)

            // The separator is added only when a medium part follows, so the title does not end
            // with ">".
            var l_part: String?
            if (!TextUtils.isEmpty(mCategoryName)) {
                l_part = "$lCategoryName　>　"
            } else {
                l_part = lCategoryName
            }
            val part_ss = SpannableStringBuilder(l_part)
            part_ss.setSpan(clickCategoryL, 0, part_ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            if (highlighting == 1) {
                part_ss.setSpan(ForegroundColorSpan(Color.parseColor(fontColor)), 0, part_ss.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            mTitle!!.append(part_ss)
        }

        if (!TextUtils.isEmpty(mCategoryName)) {
            val m_part = SpannableStringBuilder(mCategoryName)
            m_part.setSpan(clickCategoryM, 0, m_part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            if (highlighting == 2) {
                m_part.setSpan(ForegroundColorSpan(Color.parseColor(fontColor)), 0, m_part.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            mTitle!!.append(m_part)
        }

        // The title is hidden when both large and medium names are empty, because nothing was
        // appended.
        if (TextUtils.isEmpty(mTitle!!.text)) {
            mTitle!!.visibility = View.GONE
        } else {
            mTitle!!.visibility = View.VISIBLE
            mTitle!!.isClickable = true
            // LinkMovementMethod is what routes taps to the ClickableSpan onClick handlers.
            mTitle!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setList(list: ArrayList<CategorySearchResult>) {
        if (list.size > 0) {
            val adapter = CategoryAdapter(context, list)
            mCategoryPage!!.adapter = adapter
            mCategoryPage!!.setPageNavigation(mCategoryNavi)
            // Clearing before adding keeps repeated setList calls from stacking listeners.
            mCategoryPage!!.clearOnPageChangeListeners()
            mCategoryPage!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Repeated selections of the same index are filtered, so sync is called only
                    // on an actual change.
                    if (viewPosition != position) {
                        viewPosition = position
                        if (context is SearchFilter) {
                            (context as SearchFilter).syncCategoryFilterView(position)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            // More than one page means more than ten entries.
            if (adapter.count > 1) {
                mCategoryNavi!!.visibility = View.VISIBLE
            } else {
                mCategoryNavi!!.visibility = View.GONE
            }

            // Below ten entries the height fits rows of two: 7 entries gives ceil(3.5) = 4 rows,
            // and 14 + 4 × 34 = 150 dp. At ten or more the height is 184 dp, which is 14 + 5 × 34,
            // the height of one full page.
            if (list.size < 10) {
                val row = ceil(list.size / 2.toFloat()).toInt()
                val rowHeight = 34

                mCategoryPage!!.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context,
                        14.toFloat() + row * rowHeight))
            } else {
                mCategoryPage!!.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dipToPx(context, 184.toFloat()))
            }
        }
    }

    /**
     * Moves the pager to the given page.
     */
    fun setCategoryPage(position: Int) {
        mCategoryPage!!.currentItem = position
    }

    /**
     * Builds one cell from a name and a formatted count, and makes the whole container open that
     * category.
     */
    private fun setOneCategoryText(container: LinearLayout, data: CategorySearchResult?) {
        if (data == null) return

        val categoryNameView = TextView(context)
        // Weight 1 lets the name take the leftover width and be cut with an ellipsis, while the
        // count keeps its natural width.
        categoryNameView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dipToPx(context, 34.toFloat())).apply {
            weight = 1f
        }

        categoryNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

        categoryNameView.gravity = Gravity.CENTER_VERTICAL
        categoryNameView.setSingleLine()
        categoryNameView.ellipsize = TextUtils.TruncateAt.END

        val categoryCountView = TextView(context)
        categoryCountView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        categoryCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        categoryCountView.gravity = Gravity.CENTER_VERTICAL

        var fontColor = "#000000"
        // The comparison uses the trimmed code, so mSelectedGdscCode must match the part before
        // any comma.
        if (data.categoryCode == mSelectedGdscCode) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                fontColor = "#7240d5"
            } else {
                fontColor = "#fe3f47"
            }
        }


        categoryNameView.text = data.categoryName
        // The leading space separates the count from the name. Grouping follows the default
        // locale, for example 12345 becomes " 12,345".
        val count = String.format(" %,d", data.resultCount)
        categoryCountView.text = count

        categoryNameView.setTextColor(Color.parseColor(fontColor))
        categoryCountView.setTextColor(Color.parseColor("#b5b5b5"))

        container.addView(categoryNameView)
        container.addView(categoryCountView)

        // Passes the trimmed code, the localized name and the raw name.
        container.setOnClickListener {
            onCategoryClick(data.categoryCode, data.categoryName, data.originalCategoryName)
        }
    }

    /**
     * When the context is a SearchFilter, Searches is not tried.
     */
    private fun onCategoryClick(code: String, name: String, originName: String) {
        if (context is SearchFilter) {
            (context as SearchFilter).onChangeCategory(code, name)
        } else if (context is Searches) {
            (context as Searches).moveDownCategory(code, name, originName)
        }
    }

    /**
     * Pages the list in blocks of ten entries.
     */
    private inner class CategoryAdapter(context: Context?, data: List<CategorySearchResult>)
        : ViewPagerAdapter<CategorySearchResult>(context, data) {
        var size: Float

        init {
            size = data.size.toFloat()
        }

        override fun getCount(): Int {
            // For example, 23 entries give ceil(2.3) = 3 pages. setList never creates the adapter
            // for an empty list.
            return ceil(size.toDouble() / 10).toInt()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The inflated page is added to the container and returned as the page's key object.
            val row = inflater.inflate(R.layout.view_keyword_category_sub, null, false)
            val textContainer1 = row.findViewById<LinearLayout>(R.id.textContainer1)
            val textContainer2 = row.findViewById<LinearLayout>(R.id.textContainer2)

            // Page p covers indices p×10 to p×10+9. Even offsets go to the first column and odd
            // offsets to the second, so index 14 (offset 4) lands in the first column.
            for (i in 0..9) {
                val index = position * 10 + i

                if (data.size > index) {
                    val textContainer = LinearLayout(context)
                    textContainer.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        weight = 1f
                    }

                    // 10 dp horizontal padding on each side of the cell.
                    textContainer.setPadding(AppUtils.dipToPx(context, 10.toFloat()), 0,
                            AppUtils.dipToPx(context, 10.toFloat()), 0)

                    setOneCategoryText(textContainer, data[index])

                    if (i % 2 == 0) {
                        textContainer1.addView(textContainer)
                    } else {
                        textContainer2.addView(textContainer)
                    }
                }
            }

            container.addView(row)
            return row
        }
    }
}
