/*
 * Base class for a "more results" row whose button starts a load that each subclass defines. A tap
 * switches the button to loading text, disables further taps and calls drawMore. The button stays
 * unclickable until finishLoading is called, which restores the arrow icon and label.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

abstract class ResultMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context
    private val mMoreBtn: TextView = itemView.findViewById(R.id.more_btn)

    init {
        mMoreBtn.isClickable = true
        // Clickability is turned off before drawMore, so repeated taps cannot start another load
        // while one is running.
        mMoreBtn.setOnClickListener {
            showLoadingIconView()
            mMoreBtn.isClickable = false
            drawMore()
        }
    }

    abstract fun drawMore()

    fun moreBtnVisible(visible: Boolean) {
        if (visible) {
            mMoreBtn.visibility = View.VISIBLE
        } else {
            mMoreBtn.visibility = View.GONE
        }
    }

    fun finishLoading() {
        mMoreBtn.isClickable = true
        stopLoadingIconView()
    }

    fun showLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mMoreBtn.text = itemView.context.getString(R.string.loading_text)
    }

    private fun stopLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Drawables are cleared first, then 29 dp of padding is applied on each side and the arrow
        // is placed on the right.
        mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 29f), 0, AppUtils.dipToPx(mContext, 29f), 0)
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0)
        mMoreBtn.text = itemView.context.getString(R.string.search_more_results)
    }
}
