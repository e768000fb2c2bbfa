/*
 * Shows search keywords in a list row and opens the total search screen when one is tapped. bind
 * chooses the view by keyword count: one keyword goes into the single text view and hides the tag
 * group, while several go into the tag group with "|" separators between them. The click listeners
 * set once in init read whichever view was tapped and pass the keyword to startSearchActivity,
 * which saves it to preferences and then starts the activity.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.databinding.ItemViewMameEventBinding
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager

class MameEventKeywordViewHolder(val binding: ItemViewMameEventBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getMameIconDrawableID(), 0)
        binding.keyword.setOnClickListener {
            val keyWord: String = binding.keyword.text.toString()
            // Blank text is ignored, for example when the row was never bound with a single
            // keyword.
            if (!TextUtils.isEmpty(keyWord))
                startSearchActivity(keyWord)
        }
        binding.tagGroup.setOnTagClickListener { tag ->
            if (!"|".equals(tag, true))
                startSearchActivity(tag)
        }
    }

    fun bind(result: List<KeywordData>?) {
        // With a null list, the views keep what they showed before; an empty list falls through
        // both branches with the same effect.
        if (result == null)
            return

        if (result.size == 1) {
            binding.tagGroup.visibility = View.GONE
            binding.keyword.text = result[0].keyword
        } else if (result.size > 1) {
            // Keywords separated by "|" entries, which are ignored on click
            val keywordList = ArrayList<String?>()
            for (keywordItem in result) {
                keywordList.add(keywordItem.keyword)
                // A separator follows every keyword except the last one, so [a, b, c] becomes a,
                // |, b, |, c.
                if (result.indexOf(keywordItem) != result.size - 1)
                    keywordList.add("|")
            }

            binding.tagGroup.visibility = View.VISIBLE
            binding.tagGroup.setTags(keywordList)
        }
    }

    fun startSearchActivity(keyword: String) {
        val context = binding.root.context
        val pref: PreferenceManager = PreferenceManager.getInstance(context)
        // The keyword is stored in preferences before the search screen launches, and it is also
        // passed as the "keyword" extra.
        pref.searchKeyword = keyword
        val i = Intent(context, SearchTotalActivity::class.java)
        i.putExtra("keyword", keyword)
        context.startActivity(i)

    }
}
