/*
 * Shows a load-more button at the end of a list. A tap shows the progress bar and then calls the
 * subclass's onClickLoadMore. Each bind resets the row to its idle look, with the button shown and
 * the progress hidden.
 */
package net.sytador.common.shopping.curation.holder

import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class LoadingHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView), DataBindable<Any> {

    companion object {
        const val VIEW_TYPE = 19
    }
    private val moreBtn: Button = itemView.findViewById(R.id.btnLoad)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

    init {
        // Full width and wrap-content height are set in code, whatever the inflated parameters
        // were.
        itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        moreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button stays visible and clickable while loading.
                progressBar.visibility = View.VISIBLE
                onClickLoadMore()
            }
        })
    }

    /**
     * The data is ignored; rebinding is what hides the progress bar again.
     */
    override fun bindData(data: Any?) {
        moreBtn.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    abstract fun onClickLoadMore()
}
