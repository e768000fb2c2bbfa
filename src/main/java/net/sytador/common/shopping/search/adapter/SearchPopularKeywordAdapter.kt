/*
 * Shows popular keywords as a ranked list and leaves the search action to a subclass through
 * searchKeyword. Each created holder is an anonymous PopularKeywordViewHolder whose click forwards
 * the stored keyword to searchKeyword. onBindViewHolder hands each holder its keyword and 1-based
 * rank. Ranks 1 to 3 get the theme color, and an icon marks event keywords.
 */
package net.sytador.common.shopping.search.adapter

import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper
import net.sytador.common.utils.ServiceNationType

abstract class SearchPopularKeywordAdapter : RecyclerView.Adapter<SearchPopularKeywordAdapter.PopularKeywordViewHolder>() {
    private var keywordList: ArrayList<KeywordData> = ArrayList()
    fun setData(list: ArrayList<KeywordData>) {
        // Keeps the caller's list itself rather than a copy; onBindViewHolder indexes into it by
        // position.
        this.keywordList = list
        notifyDataSetChanged()
    }

    abstract fun searchKeyword(keyword: String)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularKeywordViewHolder {
        return object : PopularKeywordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_search_popular_keyword_item, parent, false)) {
            override fun onItemClicked(keyword: String) {
                searchKeyword(keyword)
            }
        }
    }

    override fun onBindViewHolder(holder: PopularKeywordViewHolder, position: Int) {
        val item: KeywordData = keywordList[position]
        // Rank is position plus one, so the first row shows 1.
        holder.bind(item, position + 1)
    }

    override fun getItemCount(): Int {
        return keywordList.size
    }

    abstract class PopularKeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onItemClicked(keyword: String)

        private var title: TextView = itemView.findViewById(R.id.search_popular_keyword_title)
        private var numberText: TextView = itemView.findViewById(R.id.search_popular_keyword_number)

        private val mamegoId = AppUtils.getMameIconDrawableID()
        /**
         * Keyword sent on click; it is empty until the first bind, and the click listener ignores
         * an empty value.
         */
        private var originKeyword: String = ""

        private val themeColor: Int
        private val defaultColor: Int

        init {
            // Falls back to a fixed color chosen by service nation if the theme color resource
            // can't be found.
            themeColor = try {
                itemView.context.resources.getColor(R.color.search_category_search_box)
            } catch (e: Resources.NotFoundException) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    Color.parseColor("#7240d5")
                } else
                    Color.parseColor("#fd3948")
            }

            defaultColor = Color.parseColor("#999999")
            // Set once per holder; it reads originKeyword at click time, so it uses the keyword
            // from the latest bind.
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(originKeyword)) {
                    onItemClicked(originKeyword)
                }
            }
        }

        fun bind(keywordData: KeywordData, number: Int) {
            setColorForNumbers(number)
            // The click sends originalKeyword when present, else the displayed keyword, while the
            // title always shows keyword.
            originKeyword = if (!TextUtils.isEmpty(keywordData.originalKeyword)) {
                keywordData.originalKeyword
            } else {
                keywordData.keyword
            }

            title.text = keywordData.keyword
            numberText.text = number.toString()

            // Both branches set the drawable, so a recycled holder never keeps an icon from an
            // earlier keyword.
            if (MamegoKeywordDataHelper.getInstance().isEventKeyword(originKeyword)) {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, mamegoId, 0)
            } else
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        private fun setColorForNumbers(number: Int) {
            // Top three ranks use the theme color
            if (number <= 3) {
                numberText.setTextColor(themeColor)
            } else {
                numberText.setTextColor(defaultColor)
            }
        }
    }
}
