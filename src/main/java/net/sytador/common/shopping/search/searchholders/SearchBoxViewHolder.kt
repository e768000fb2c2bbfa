/*
 * Drives the search box row of the search list. Every click handler looks up the view's context at
 * click time and acts only if that context implements SearchFilter; otherwise the click does
 * nothing. The search text and the search icon both open the search dialog, the reset icon clears
 * the keyword, and the brand button opens the brand list page. bind decides which controls show
 * and whether the box holds a hint or a keyword.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.utils.AppUtils

class SearchBoxViewHolder(itemView: View, gdscCode: String) : RecyclerView.ViewHolder(itemView) {

    private val searchBox = itemView.findViewById<TextView>(R.id.search_box_search)
    private val searchBoxBtn = itemView.findViewById<ImageView>(R.id.search_box_search_image)
    private val resetBtn = itemView.findViewById<ImageView>(R.id.search_box_reset)
    private val brandListButton = itemView.findViewById<TextView>(R.id.search_box_brand_list)

    init {
        // Hides the brand button at creation when a gdscCode is given; bind later sets its
        // visibility again from its own inputs.
        if (!TextUtils.isEmpty(gdscCode)) {
            brandListButton.visibility = View.GONE
        }

        searchBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context = itemView.context
                if (context is SearchFilter) {
                    context.showSearchDialog()
                }
            }
        })

        searchBoxBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context = itemView.context
                if (context is SearchFilter) {
                    context.showSearchDialog()
                }
            }
        })

        resetBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context = itemView.context
                if (context is SearchFilter) {
                    context.resetSearchBoxKeyword()
                }
            }
        })

        brandListButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context = itemView.context
                if (context is SearchFilter) {
                    context.showBrandListPage()
                }
            }
        })
    }

    fun bind(gdscCode: String, brandListCount: Int, keyword: String?) {

        // For example, a brandListCount of 0 hides the button for any gdscCode, while a count of 5
        // shows it unless isDisplaySmallCategory returns true for that gdscCode.
        if (AppUtils.isDisplaySmallCategory(gdscCode) || brandListCount == 0) {
            brandListButton.visibility = View.GONE
        } else {
            brandListButton.visibility = View.VISIBLE
        }

        // Null and empty keywords both show the grey hint; in either branch exactly one of the
        // search icon and the reset icon is visible.
        if (keyword.isNullOrEmpty()) {
            searchBox.text = itemView.context.getText(R.string.category_search_box_hint)
            searchBox.setTextColor(Color.parseColor("#aaaaaa"))
            searchBoxBtn.visibility = View.VISIBLE
            resetBtn.visibility = View.GONE
        } else {
            searchBox.text = keyword
            searchBox.setTextColor(itemView.context.resources.getColor(R.color.theme_color_q10_qb))
            searchBoxBtn.visibility = View.GONE
            resetBtn.visibility = View.VISIBLE
        }
    }
}
