/*
 * Holds the best-seller header view. newInstance inflates the layout and stores the view type as
 * the tag. init fills the title from the shopping_best format string, with the app name as its
 * argument, and a tap on the title opens BestSellerActivity.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.activities.BestSellerActivity

class BestSellerHeaderViewHolder private constructor(itemView: View) : ViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): BestSellerHeaderViewHolder {
            // The layout is inflated against parent for its layout params but is not attached to
            // it.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_bestseller_header, parent, false)
            itemView.tag = viewType

            return BestSellerHeaderViewHolder(itemView)
        }
    }

    init {
        val textView = itemView.findViewById<TextView>(R.id.no_result_list_title)
        textView.text = String.format(itemView.context.resources.getString(R.string.shopping_best), itemView.context.resources.getString(R.string.app_name))

        textView.setOnClickListener {
            // The activity is started from the context of the item view.
            val intent = Intent(itemView.context, BestSellerActivity::class.java)
            itemView.context.startActivity(intent)
        }
    }
}
