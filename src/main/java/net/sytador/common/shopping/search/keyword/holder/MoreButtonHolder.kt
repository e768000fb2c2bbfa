/*
 * Shows or hides a "more" button for a search section and reports clicks to a `SearchListener`
 * together with this holder's view type. After a click, the button shows a spinning drawable on
 * its left, and that drawable doubles as a busy flag: further clicks are ignored while it is
 * present. Each visible `bindData` call restores the plain text, padding and no-drawable state,
 * which re-enables clicks.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.AppUtils

class MoreButtonHolder(itemView: View, val viewType: Int, val listener: SearchListener) : RecyclerView.ViewHolder(itemView) {

    private val moreButton: Button = itemView.findViewById(R.id.more_btn)

    fun bindData(isVisible: Boolean) {
        if (isVisible) {
            moreButton.visibility = View.VISIBLE
            moreButton.setText(R.string.more)
            moreButton.setBackgroundResource(R.drawable.comm_btn_search_more)
            val padding = AppUtils.dipToPx(itemView.context, 40f)
            moreButton.setPadding(padding, 0, padding, 0)
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            moreButton.setOnClickListener(View.OnClickListener { v ->
                val button = v as Button
                // A null left drawable means no load is in progress. This guard stops repeated
                // taps from firing `onMoreClick` twice.
                if (button.compoundDrawables[0] == null) {
                    listener.onMoreClick(v, viewType)
                    showLoadingIconView()
                }
            })
        } else {
            moreButton.visibility = View.GONE
        }
    }

    fun showLoadingIconView() {
        // The left padding shrinks to 12dp to make room for the spinner, while the right side
        // keeps the 40dp set in `bindData`.
        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0)
        moreButton.setPadding(AppUtils.dipToPx(itemView.context, 12f), 0, AppUtils.dipToPx(itemView.context, 40f), 0)
        // The cast requires `loading_animation_more` to inflate as an `AnimationDrawable`;
        // otherwise it throws `ClassCastException`.
        val mLoadingAnimation = moreButton.compoundDrawables[0]
        (mLoadingAnimation as AnimationDrawable).start()
    }

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): MoreButtonHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.btn_total_more, parent, false)
            view.tag = viewType
            return MoreButtonHolder(view, viewType, listener)
        }
    }
}
