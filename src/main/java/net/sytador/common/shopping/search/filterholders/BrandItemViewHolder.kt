/*
 * Shows one brand as a selectable tile with a title, a check box that is visible only when
 * selected, and a background that switches between selected and normal drawables. bindData stores
 * the brand and the caller's selection state. A tap flips that state, repaints the tile and passes
 * the new state and the brand to onSelectedChanged in the subclass.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData

abstract class BrandItemViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {

    private var mItem: SearchResultData.SearchBrand? = null
    private var isSelected: Boolean = false

    private val mCheckBox = view.findViewById<ImageView>(R.id.image_check_box)
    private val mTitleTextView = view.findViewById<TextView>(R.id.title_text_view)
    private val mBackgroundLayout = view.findViewById<RelativeLayout>(R.id.background_layout)

    /**
     * Captured once from the view and used to look up the theme colour.
     */
    private val mContext = view.context


    init {
        // Taps are ignored while no brand is bound.
        view.setOnClickListener {
            if (mItem != null) {
                isSelected = !isSelected
                changeSelectedState(isSelected)
                onSelectedChanged(isSelected, mItem)
            }
        }
    }

    fun bindData(brandItem: SearchResultData.SearchBrand?, selected: Boolean) {
        mItem = brandItem
        isSelected = selected

        // With a null brand the stored state is reset, but the tile keeps its previous look.
        if (brandItem != null) {
            val brandName = brandItem.brandName
            mTitleTextView.text = brandName

            changeSelectedState(isSelected)
        }
    }

    private fun changeSelectedState(selected: Boolean) {

        if (selected) {
            mCheckBox.visibility = View.VISIBLE
            mTitleTextView.setTextColor(mContext.resources.getColor(R.color.theme_color))
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s)
        } else {
            // INVISIBLE rather than GONE keeps the check box's space, so the title does not shift
            // when the selection changes.
            mCheckBox.visibility = View.INVISIBLE
            mTitleTextView.setTextColor(Color.BLACK)
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n)
        }
    }

    abstract fun onSelectedChanged(selected: Boolean, brand: SearchResultData.SearchBrand?)
}
