/*
 * Base holder for a numbered keyword row. It colors the rank number and forwards taps on the row
 * to onItemSelected, which subclasses implement. The theme color and the default color are
 * resolved once per holder. bind sets the number and the keyword text, and the click handler later
 * reads the keyword back from the title.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordResult
import net.sytador.common.utils.ServiceNationType

abstract class SearchLayerKeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val numberText = itemView.findViewById<TextView>(R.id.keyword_number)
    private val title = itemView.findViewById<TextView>(R.id.keyword_title)

    private val themeColor: Int
    private val defaultColor: Int

    /**
     * If the theme color resource cannot be found, a fixed fallback color is chosen, and it
     * depends on whether the QB nation is active.
     */
    init {
        themeColor = try {
            itemView.context.getResources().getColor(R.color.search_category_search_box)
        } catch (e: Resources.NotFoundException) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) // QB Nation
                Color.parseColor("#7240d5")
            else
                Color.parseColor("#fd3948") // red
        }
        defaultColor = Color.parseColor("#525252") // gray text

        // The keyword is read from the title at tap time, so a row bound with a null keyword has
        // an empty title and never calls onItemSelected.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val keyword = title.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    onItemSelected(keyword)
                }
            }
        })
    }

    /**
     * For example, bind(2, null) shows "2" in the theme color with an empty title, and taps on
     * that row are then ignored.
     */
    fun bind(number: Int, keyword: ACKeywordResult?) {
        setColorForNumbers(number)
        numberText.text = number.toString()
        title.text = keyword?.keyword ?: ""
    }

    /**
     * Every number of 3 or less, including zero or a negative number, gets the theme color; 4 and
     * up get the default color.
     */
    private fun setColorForNumbers(number: Int) {
        if (number <= 3) {
            numberText.setTextColor(themeColor)
        } else {
            numberText.setTextColor(defaultColor)
        }
    }

    abstract fun onItemSelected(keyword: String)
}
