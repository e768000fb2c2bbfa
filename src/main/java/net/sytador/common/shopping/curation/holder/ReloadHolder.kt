/*
 * Full-width list row holding a refresh button that calls the subclass's reloadData. It starts at
 * 400dp tall, and setHeight can replace that height.
 */
package net.sytador.common.shopping.curation.holder

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

abstract class ReloadHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView),
    DataBindable<Any> {

    companion object {
        const val VIEW_TYPE = 20

    }
    private val reloadBtn: Button = itemView.findViewById(R.id.refresh_btn)

    /**
     * Replaces the layout params outright, so any other params set earlier are lost.
     */
    fun setHeight(height: Int) {
        itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            height
        )
    }

    init {
        reloadBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                reloadData()
            }
        })

        // Default height is 400dp converted to pixels for the item's context.
        itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            AppUtils.dipToPx(itemView.context, 400f)
        )
    }

    abstract fun reloadData()

    /**
     * Has no bound data; the row looks the same for any item.
     */
    override fun bindData(data: Any?) {

    }
}
