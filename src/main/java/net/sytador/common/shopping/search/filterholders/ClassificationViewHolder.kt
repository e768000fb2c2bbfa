/*
 * Builds a horizontal row of selectable classification labels from a CategoryClassification and
 * passes each tap to the subclass. bindData stores the data, sets the title, clears the old row
 * and calls addItem once per classificationList entry. addItem sets each entry's selection from
 * the given number list and styles the label through changeState. A tap flips that entry's
 * selection in place, restyles it and calls changeClassificationState with the whole data and the
 * tapped index.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.utils.AppUtils
import net.sytador.shopping.sg.R

/**
 * 공통으로 사용하는 분류 ViewHolder
 */
abstract class ClassificationViewHolder(itemView: View) : FilterViewHolder(itemView) {

    private val mTitle: TextView
    private val mScrollView: HorizontalScrollView
    private val mListView: LinearLayout
    /**
     * Set by bindData and read later by every click listener; the entries' isSelected flags are
     * changed in place on this object.
     */
    private var mData: CategoryClassification? = null

    init {
        mTitle = itemView.findViewById(R.id.title_text)
        mScrollView = itemView.findViewById(net.sytador.common.R.id.classification_list_scroll_view)
        mListView = itemView.findViewById(net.sytador.common.R.id.classification_list_view)
    }

    fun bindData(data: CategoryClassification?, selectedNoList: List<String>?) {
        // A null data keeps the previous title, row and mData.
        if (data == null) return

        mData = data
        mTitle.text = mData!!.classificationName
        // Clearing first stops a rebind from adding a second set of labels after the old ones.
        mListView.removeAllViews()

        val size = mData!!.classificationList.size
        for (pos in 0 until size) {
            addItem(pos, selectedNoList)
        }
    }

    private fun addItem(pos: Int, selectedNoList: List<String>?) {
        val inflater = LayoutInflater.from(itemView.context)
        val layout = inflater.inflate(net.sytador.common.R.layout.view_item_classification, null, false)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 60f))
        layout.layoutParams = params

        val nameView = layout.findViewById<TextView>(net.sytador.common.R.id.classification_name)
        nameView.text = mData!!.classificationList[pos].propertyName

        // Overwrites isSelected on every bind, so a null list deselects all entries; for example,
        // ["12"] selects only entries whose categorySpecificNo is "12".
        mData!!.classificationList[pos].isSelected = (selectedNoList?.contains(mData!!.classificationList[pos].categorySpecificNo)
                ?: false)
        changeState(nameView, mData!!.classificationList[pos])

        // The listener keeps pos and reads mData when tapped, so it acts on whatever data was last
        // bound.
        layout.setOnClickListener {
            mData!!.classificationList[pos].changeSelectState()
            changeState(layout.findViewById(net.sytador.common.R.id.classification_name), mData!!.classificationList[pos])
            changeClassificationState(mData, pos)
        }

        mListView.addView(layout)
    }

    private fun changeState(name: TextView, item: CategoryClassification.CategoryClassificationInfo) {
        if (item.isSelected) {
            name.setTextColor(context.resources.getColor(net.sytador.common.R.color.theme_color))
            name.setTypeface(null, Typeface.BOLD)
        } else {
            name.setTextColor(Color.parseColor("#484848"))
            name.setTypeface(null, Typeface.NORMAL)
        }
    }

    abstract fun changeClassificationState(cls: CategoryClassification?, position: Int)
}
