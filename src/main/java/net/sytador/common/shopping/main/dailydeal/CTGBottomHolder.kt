/*
 * Binds a list of category items into a grid of plain text labels and keeps one label highlighted
 * as the current category. bindData gives the grid a CtgBottomAdapter, whose getView builds one
 * TextView per item and tags it with the item's action. changeSelectedState then walks the grid's
 * children and colors the label whose tag equals the current category with selectColor, and the
 * rest with NO_SELECT_COLOR. Tapping a label passes its tag to the subclass's changeCTG and then
 * moves the highlight locally.
 */
package net.sytador.common.shopping.main.dailydeal

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.GridAdapterView

abstract class CTGBottomHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<DataList.DataItem>>(itemView) {
    private val gridAdapterView: GridAdapterView = itemView.findViewById(R.id.daily_deal_grid_view)
    private var mAdapter: CtgBottomAdapter? = null

    /**
     * Receives the action string stored in the tapped label's tag.
     */
    abstract fun changeCTG(ctg: String)

    /**
     * A null or empty list keeps the current adapter. changeSelectedState still runs, so the
     * highlight can move without new data.
     */
    fun bindData(ctgList: List<DataList.DataItem>?, currentCtg: String, selectColor: String) {
        ctgList?.let {
            if (it.isNotEmpty()) {
                // The grid is expanded only on the first non-empty call. Later calls rebuild the
                // adapter with the new list, currentCtg and selectColor, then rebuild the labels.
                if (mAdapter != null) {
                    mAdapter = CtgBottomAdapter(context, 0, it, currentCtg, selectColor)
                    gridAdapterView.adapter = mAdapter
                    gridAdapterView.notifyDataSetChanged()
                } else {
                    mAdapter = CtgBottomAdapter(context, 0, it, currentCtg, selectColor)
                    gridAdapterView.adapter = mAdapter
                    gridAdapterView.isExpanded = true
                }
            }
        }

        changeSelectedState(currentCtg, selectColor)
    }

    internal fun changeSelectedState(currentCtg: String, selectColor: String) {
        // Returns early when the grid has no adapter or no children yet. In that case getView
        // applies the adapter's currentCtg as it builds each label.
        if (gridAdapterView.adapter == null || gridAdapterView.childCount <= 0)
            return

        for (i in 0 until gridAdapterView.childCount) {
            // Every child is cast to TextView, which is what CtgBottomAdapter.getView returns.
            val textView = gridAdapterView.getChildAt(i) as TextView
            // Tags hold the item's action, so the match is on the action, not on the visible
            // title.
            if (textView.tag != null && currentCtg == textView.tag) {
                textView.setTextColor(Color.parseColor(selectColor))
                textView.setTypeface(null, Typeface.BOLD)
                continue
            } else {
                textView.setTextColor(Color.parseColor(NO_SELECT_COLOR))
                textView.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    /**
     * getView ignores both resource and convertView and builds a new TextView on each call.
     */
    inner class CtgBottomAdapter(context: Context, resource: Int, objects: List<DataList.DataItem>, private val currentCtg: String, internal val selectColor: String) : ArrayAdapter<DataList.DataItem>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val dataItem = getItem(position)

            val v = TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // A null item gives an empty centered label with no tag, which changeSelectedState
            // always paints unselected.
            dataItem ?: return v

            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.main_daily_deal_bottom_ctg))
            // Show the label bold only while it is being pressed
            v.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN)
                    v.setTypeface(null, Typeface.BOLD)
                else
                    v.setTypeface(null, Typeface.NORMAL)
                false
            }
            // Only an item with both seqNo and title goes through LanguageDataHelper under the
            // "DealCTGMultiLang" key. Otherwise the raw title is shown, even when it is empty.
            if (!TextUtils.isEmpty(dataItem.seqNo) && !TextUtils.isEmpty(dataItem.title)) {
                v.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("DealCTGMultiLang", dataItem.seqNo, dataItem.title)
            } else {
                v.text = dataItem.title
            }

            v.tag = dataItem.action
            if (currentCtg == dataItem.action) {
                v.setTextColor(Color.parseColor(selectColor))
                v.setTypeface(null, Typeface.BOLD)
            } else {
                v.setTextColor(Color.parseColor(NO_SELECT_COLOR))
                v.setTypeface(null, Typeface.NORMAL)
            }

            // The subclass is told first, then the highlight moves using this adapter's
            // selectColor. The adapter's currentCtg is a val, so labels rebuilt later still use
            // the value given at bind.
            v.setOnClickListener { view ->
                if (view.tag != null) {
                    val ctg = view.tag as String
                    changeCTG(ctg)
                    changeSelectedState(ctg, selectColor)
                }
            }

            return v
        }
    }

    companion object {
        /**
         * NO_SELECT_COLOR is the unselected label color in both getView and changeSelectedState.
         */
        const val SELECT_DAILYDEAL_COLOR = "#ff5085"
        const val SELECT_TIMESALE_COLOR = "#52b0ff"
        const val SELECT_GROUP_BUY_COLOR = "#ff9524"
        const val NO_SELECT_COLOR = "#4a4a4a"
    }
}
