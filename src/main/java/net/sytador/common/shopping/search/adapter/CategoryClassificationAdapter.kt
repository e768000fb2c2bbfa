/*
 * A ViewPager adapter that splits a flat list of classification properties into pages of up to six
 * text slots. Each page is inflated and filled from the item at getFirstItemPosition onward, with
 * getPageItemCount giving the slot count. Selected properties (matched by categorySpecificNo
 * against selectedProperties) are shown bold with a check icon. Taps on unselected ones go to
 * SearchFilter, which is set only when the context is a SearchCategoryActivity. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page and picks up a new selection.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ViewPagerAdapter

class CategoryClassificationAdapter(context: Context, objects: ArrayList<CategoryClassification.CategoryClassificationInfo>,
                                    onePageItemCount: Int) : ViewPagerAdapter<CategoryClassification.CategoryClassificationInfo>(context, objects, onePageItemCount) {

    private var selectedProperties: List<String>? = null
    private var mSearchFilter: SearchFilter? = null

    init {
        if (context is SearchCategoryActivity) {
            mSearchFilter = context
        }
    }

    /**
     * The list is only stored here; pages show it once they are instantiated again.
     */
    fun setSelectedPropertyList(propertyNoList: List<String>?) {
        selectedProperties = propertyNoList
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without a parent and then added to the container by hand; the
        // returned view stands for the page.
        val itemView = LayoutInflater.from(context).inflate(R.layout.category_classification_item_view, null)
        setView(itemView, position)

        container.addView(itemView)
        return itemView
    }

    private fun setView(itemView: View, position: Int) {
        val subPosition = getPageItemCount(position)
        val limitPosition = getFirstItemPosition(position)

        // Slot i on a page shows the item at limitPosition + i.
        for (i in 0 until subPosition) {
            val viewId = getTextView(i)
            val tv = itemView.findViewById<TextView>(viewId)
            tv.setOnClickListener {
                // The index is computed when the tap happens, from the captured i and
                // limitPosition.
                val pos = limitPosition + i
                if (mSearchFilter != null) {
                    // Tapping a property that is already selected does nothing.
                    if (!isSelected(getItem(pos)!!.categorySpecificNo)) {
                        mSearchFilter!!.onApplyClassificationProperty(getItem(pos)!!.propertyName, getItem(pos)!!.categorySpecificNo)
                    }
                }
            }

            if (isSelected(getItem(limitPosition + i)!!.categorySpecificNo)) {
                val spannableString = SpannableStringBuilder(getItem(limitPosition + i)!!.propertyName)
                // The bold span covers the whole property name; the check drawable sits at the
                // start with 5 dp padding.
                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, getItem(limitPosition + i)!!.propertyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.append(spannableString)
                tv.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.search_layer_check), null, null, null)
                tv.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
            } else {
                tv.text = getItem(limitPosition + i)!!.propertyName
            }
        }
    }

    private fun getPageItemCount(position: Int): Int {
        var subPageItemCount: Int
        // Example with orgCount 14 and onePageItemCount 6: page 0 gives 14/6=2, page 1 gives
        // 14/12=1, so both have 6 slots; page 2 gives 14/18=0, so it has 14%6=2 slots.
        val k = orgCount / ((position + 1) * onePageItemCount) //현재 position기준으로 더 뿌릴 페이지가 있는지 확인

        if (k == 0) {
            subPageItemCount = orgCount % onePageItemCount
        } else {
            subPageItemCount = onePageItemCount
        }
        return subPageItemCount
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * A null or empty selection list counts as nothing selected.
     */
    private fun isSelected(property: String): Boolean {
        return if (selectedProperties != null) {
            if (!selectedProperties!!.isEmpty()) {
                selectedProperties!!.contains(property)
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun getTextView(position: Int): Int {
        var viewId = R.id.category_class_item_text1
        // Only slot indexes 0 to 5 have their own view ids; any other index falls back to text1.
        when (position) {
            0 -> viewId = R.id.category_class_item_text1
            1 -> viewId = R.id.category_class_item_text2
            2 -> viewId = R.id.category_class_item_text3
            3 -> viewId = R.id.category_class_item_text4
            4 -> viewId = R.id.category_class_item_text5
            5 -> viewId = R.id.category_class_item_text6
        }
        return viewId
    }
}
