/*
 * Shows one related-search keyword and, when it is tapped, starts a new total search for it. The
 * click handler reads the keyword from the title text at tap time, so it always uses the latest
 * bind. The keyword is stored through PreferenceManager before SearchTotalActivity is started with
 * it as the "keyword" extra.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.database.PreferenceManager

class SearchKeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.related_search_item_title)

    fun bind(keyword: String) {
        title.text = keyword
    }

    init {
        // An empty title makes the tap do nothing; nothing is saved and no activity is started.
        title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val keyword = title.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    val manager = PreferenceManager.getInstance(itemView.context)
                    manager.setSearchKeyword(keyword)

                    val intent = Intent(itemView.context, SearchTotalActivity::class.java)
                    intent.putExtra("keyword", keyword)
                    itemView.context.startActivity(intent)
                }
            }
        })
    }
}
