/*
 * Base RecyclerView holder for a checkable titled row. bindData stores the title, number and
 * selected flag and styles the row. A tap flips the flag, restyles the row and passes the new
 * state, title and number to the subclass's onSelectedChanged. The flag lives only in the holder,
 * so callers must pass the current state on every bind as holders are recycled.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

abstract class ClassificationItemViewHolder : RecyclerView.ViewHolder {
    private val mCheckBox: ImageView
    private val mTitleTextView: TextView
    private val mBackgroundLayout: RelativeLayout

    private var isSelected: Boolean = false
    private var mTitle = ""
    private var mSpecificNo = ""
    private val mContext: Context

    constructor(view: View) : super(view) {
        mCheckBox = view.findViewById(R.id.image_check_box)
        mTitleTextView = view.findViewById(R.id.title_text_view)
        mBackgroundLayout = view.findViewById(R.id.background_layout)
        mContext = view.context

        view.setOnClickListener {
            // Rows with an empty title ignore taps, so no callback fires for them.
            if (!TextUtils.isEmpty(mTitle)) {
                isSelected = !isSelected
                changeSelectedState(isSelected)
                onSelectedChanged(isSelected, mTitle, mSpecificNo)
            }
        }
    }

    fun bindData(name: String, no: String, isSelected: Boolean) {
        mTitle = name
        mSpecificNo = no
        this.isSelected = isSelected

        // With an empty name, the text and styling stay as the previous bind left them, even
        // though the title, number and flag are replaced.
        if (!TextUtils.isEmpty(name)) {
            mTitleTextView.text = mTitle
            changeSelectedState(isSelected)
        }
    }

    private fun changeSelectedState(isSelected: Boolean) {
        if (isSelected) {
            mCheckBox.visibility = View.VISIBLE
            mTitleTextView.setTextColor(mContext.resources.getColor(R.color.theme_color))
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s)
        } else {
            mCheckBox.visibility = View.INVISIBLE
            mTitleTextView.setTextColor(Color.BLACK)
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n)
        }
    }

    abstract fun onSelectedChanged(isSelected: Boolean, categoryName: String, categoryNo: String)
}
