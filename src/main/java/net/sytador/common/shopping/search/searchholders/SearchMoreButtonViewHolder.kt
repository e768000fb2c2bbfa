/*
 * The more button shows a loading label and ignores clicks while loading, then calls drawMore. The
 * subclass implements drawMore and must call finishLoading once loading ends. finishLoading makes
 * the button clickable again and puts back the arrow icon and the "more results" label.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils

abstract class SearchMoreButtonViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    private val mContext = itemView.context
    private val mMoreBtn: TextView = findViewById(R.id.more_btn) as TextView

    init {
        mMoreBtn.isClickable = true
        // The loading state is set before drawMore runs, so the button already refuses clicks if
        // drawMore takes a while.
        mMoreBtn.setOnClickListener {
            showLoadingIconView()
            drawMore()
        }
    }

    // 더보기 버튼 보이게 하거나 안보이게 하기.
    fun moreBtnVisible(isVisible: Boolean) {
        mMoreBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    abstract fun drawMore()

    /**
     * Call this after drawMore's work ends, even if it failed; otherwise the button stays disabled
     * and shows the loading text.
     */
    fun finishLoading() {
        mMoreBtn.isClickable = true
        stopLoadingIconView()
    }

    fun showLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mMoreBtn.text = itemView.context.getString(R.string.loading_text)
        mMoreBtn.isClickable = false
    }

    private fun stopLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Drawables are cleared, the horizontal padding is set to 29dp, and only then is the
        // right-side arrow added back.
        mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 29f), 0, AppUtils.dipToPx(mContext, 29f), 0)

        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0)
        mMoreBtn.text = itemView.context.getString(R.string.search_more_results)

    }
}
