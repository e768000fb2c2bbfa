/*
 * Shows category names as a grid of single-line text cells, built either from group category data
 * or from search results. Both builders turn their input into a list of CategorySearchResult and
 * pass it to setList. setList creates the adapter on its first call and afterwards clears and
 * refills it. The adapter underlines the entry whose selectedState is CHECKED_STATE. A tap opens
 * the entry's URL, or else casts the context to Searches and moves down into that category, so the
 * host context must be a Searches activity for entries without a URL.
 */
package net.sytador.common.views.search

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.GridAdapterView

class CategorySubView : RelativeLayout {
    internal var categoryListView: GridAdapterView? = null

    private var adapter: CategoryAdapter? = null
    /**
     * Marks the entry matching the history code. Other entries keep their list index, so this
     * value sorts first when lists are shorter than 999 entries.
     */
    private val CHECKED_STATE = 999

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Inflation attaches the layout to this view, so the grid lookup on the next line only
        // works after it.
        LayoutInflater.from(context).inflate(R.layout.view_sub_category, this, true)
        categoryListView = findViewById(net.sytador.shopping.sg.R.id.category_list)
        categoryListView?.isExpanded = true
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        categoryListView!!.setBackgroundColor(color)
    }

    /**
     * Dummy entries come first, then gdlc entries. A null gdlc entry still adds an empty result,
     * so the grid keeps one cell per input element.
     */
    fun setCategoryResultForGroup(dummyList: List<ContentsMainCategoryDataList.DummyCategoryData>?, gdlcList: List<ContentsMainCategoryDataList.GdlcData?>?) {
        val categorySearchResults = ArrayList<CategorySearchResult>()
        if (dummyList != null && dummyList.isNotEmpty()) {
            for (dummyData in dummyList) {
                val categorySearchResult = CategorySearchResult()
                categorySearchResult.categoryCode = dummyData.gdlcCode
                categorySearchResult.categoryName = dummyData.getName(context)
                categorySearchResult.connectUrl = dummyData.connectUrl
                categorySearchResults.add(categorySearchResult)
            }
        }


        if (gdlcList != null && gdlcList.isNotEmpty()) {
            for (gdlcData in gdlcList) {
                val categorySearchResult = CategorySearchResult()
                if (gdlcData != null) {
                    categorySearchResult.categoryCode = gdlcData.gdlcCode
                    categorySearchResult.connectUrl = gdlcData.connectUrl
                    // The name comes from the CategoryMultiLang resources, keyed by the code, with
                    // gdlcName passed in as well.
                    categorySearchResult.categoryName =
                            LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdlcData.gdlcCode, gdlcData.gdlcName)
                }
                categorySearchResults.add(categorySearchResult)
            }
        }

        setList(categorySearchResults)
    }

    fun sortCategoryResult(categorySearchResult: List<CategorySearchResult>, gdscCode: String) {
        val categorySearchResults = ArrayList<CategorySearchResult>()
        for ((index, result) in categorySearchResult.withIndex()) {
            val sortedResult = CategorySearchResult()
            // The loop stops at the first empty code, and every later entry is dropped.
            if (TextUtils.isEmpty(result.categoryCode)) break

            val categoryCodeStr = result.categoryCode
            val categoryCodeArr = categoryCodeStr.split(",")

            // A code with exactly two comma parts also ends the loop. Codes with one part or with
            // three or more parts go on.
            if (categoryCodeArr.size == 2) {
                break
            }
            // Only the first comma part is kept, so "A01,B,C" becomes "A01".
            sortedResult.categoryCode = categoryCodeArr[0]

            if (TextUtils.isEmpty(result.categoryCode) || TextUtils.isEmpty(result.categoryName)) {
                // An empty name leaves the whole method before setList, so the grid keeps showing
                // its previous list.
                return
            } else {
                sortedResult.categoryName =
                        LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", result.categoryCode, result.categoryName)
                sortedResult.resultCount = result.resultCount
                // The history code is compared with the trimmed first part, not with the full
                // original code.
                if (!TextUtils.isEmpty(gdscCode) && gdscCode == sortedResult.categoryCode) {
                    sortedResult.selectedState = CHECKED_STATE
                } else {
                    sortedResult.selectedState = index
                }
                categorySearchResults.add(sortedResult)
            }
        }

        // Sorting happens only when there is a history code. Example: indexes 0, 1 and 2 with the
        // match at index 2 get states 0, 1 and 999. They are then ordered 999, 1, 0, so the match
        // is first and the rest are reversed.
        if (!TextUtils.isEmpty(gdscCode)) {
            //히스토리 있을 경우 소팅
            categorySearchResults.sortWith(Comparator { o1, o2 ->
                when {
                    (o1?.selectedState ?: 0) > (o2?.selectedState ?: 0) -> -1
                    (o1?.selectedState ?: 0) == (o2?.selectedState
                            ?: 0) -> 0
                    else -> 1
                }
            })

        }
        setList(categorySearchResults)
    }

    /**
     * The first call needs a non-null list. Later calls with null just empty the grid.
     */
    fun setList(list: ArrayList<CategorySearchResult>?) {
        if (adapter == null) {
            adapter = CategoryAdapter(context, 0, list!!)
            categoryListView!!.setAdapter(adapter)
        } else {
            adapter?.clear()
            if (list != null) {
                adapter?.addAll(list)
            }
            categoryListView?.notifyDataSetChanged()
        }
    }


    inner class CategoryAdapter(context: Context, textViewResourceId: Int, underCategoryList: ArrayList<CategorySearchResult>)
        : ArrayAdapter<CategorySearchResult>(context, textViewResourceId, underCategoryList) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is not reused, so each call builds a new TextView.
            val textView = TextView(context)
            val item = getItem(position)

            if (item != null) {
                textView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.category_history_text_size))
                textView.gravity = Gravity.LEFT
                textView.maxLines = 1
                textView.ellipsize = TextUtils.TruncateAt.END

                // The literal code "dummy" gets a fixed color. All other entries use a color state
                // list.
                if ("dummy" == item.categoryCode) {
                    textView.setTextColor(resources.getColor(R.color.group_dummy))
                } else {
                    textView.setTextColor(context.resources.getColorStateList(R.color.group_category_sub_text))
                }

                textView.text = item.categoryName

                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The tap acts only when the grid reports this position as a visible
                        // child.
                        if (categoryListView!!.isVisibleChild(position)) {
                            val connectUrl = item.connectUrl
                            if (!TextUtils.isEmpty(connectUrl)) {
                                AppUtils.startActivityWithUrl(context, connectUrl)
                            } else {
                                (context as Searches).moveDownCategory(item.categoryCode, item.categoryName, item.originalCategoryName)
                            }
                        }
                    }
                })

                // Only the entry given CHECKED_STATE by sortCategoryResult is underlined.
                if (item.selectedState == CHECKED_STATE) {
                    textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            }
            return textView
        }
    }
}
