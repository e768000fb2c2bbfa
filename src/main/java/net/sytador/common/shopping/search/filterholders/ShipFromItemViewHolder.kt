/*
 * Renders one selectable "ship from" row showing a nation name and a check mark. bindData stores
 * the item and its selected flag and restyles the row. A click on a bound, unselected row passes
 * the item to the subclass through onSelectedChanged, which decides what selecting means.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.utils.NationHashMap

abstract class ShipFromItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mCheckBox: ImageView = itemView.findViewById(R.id.image_check_box)
    private val mTitleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    private val mContext: Context

    private var mItem: CategorySearchResult? = null
    private var isSelected = false

    /**
     * Clicks before any item is bound, or on a row that is already selected, do nothing.
     */
    init {
        itemView.setOnClickListener {
            mItem?.let {
                if (!isSelected) {
                    onSelectedChanged(it)
                }
            }
        }
        mContext = itemView.context
    }

    fun bindData(shipItem: CategorySearchResult?, isSelected: Boolean) {
        // A null item changes nothing, so the row keeps whatever it showed before.
        shipItem?.apply {
            mItem = shipItem
            this@ShipFromItemViewHolder.isSelected = isSelected
            mTitleTextView.text = getNationName(shipItem)
            changeSelectedState(isSelected)
        }
    }

    private fun getNationName(item: CategorySearchResult): String? {
        // A blank category code is looked up as "all"; when the map has no name for the code, the
        // item's own categoryName is shown instead.
        val nationCode = if (TextUtils.isEmpty(item.categoryCode)) "all" else item.categoryCode
        val name = NationHashMap.getInstance()[nationCode]
        return if (TextUtils.isEmpty(name))
            item.categoryName
        else
            name
    }

    private fun changeSelectedState(isSelected: Boolean) {
        if (isSelected) {
            mCheckBox.visibility = View.VISIBLE
            mTitleTextView.setTypeface(null, Typeface.BOLD)
            mTitleTextView.setTextColor(mContext.resources.getColor(R.color.theme_color))
        } else {
            mCheckBox.visibility = View.INVISIBLE
            mTitleTextView.setTypeface(null, Typeface.NORMAL)
            mTitleTextView.setTextColor(Color.parseColor("#525252"))
        }
    }

    abstract fun onSelectedChanged(item: CategorySearchResult)
}
