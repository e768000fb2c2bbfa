/*
 * Shows the chosen country of origin in a filter row and passes clicks on it to goShippingSelect
 * in a subclass. bindData keeps the latest non-null result list and asks getSelectedNation to
 * match shipTo against it. A matched name is shown in the theme color; otherwise an "All" label is
 * shown in a muted color. getNationName turns a matched result into a display name through
 * NationHashMap.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.utils.NationHashMap

abstract class CountryOfOriginViewHolder(itemView: View) : FilterViewHolder(itemView) {

    private val mSelectTextView: TextView

    private var mList: List<CategorySearchResult>? = null

    /**
     * Index in mList of the last match; it keeps its old value when a bind finds no match.
     */
    private var mSelectedPosition: Int = 0

    init {
        itemView.findViewById<TextView>(net.sytador.shopping.sg.R.id.title_text).text = context.resources.getString(R.string.country_of_origin)

        mSelectTextView = itemView.findViewById<TextView>(R.id.contents_text_view)
        mSelectTextView.setOnClickListener { _ ->
            goShippingSelect()
        }
    }

    fun bindData(item: List<CategorySearchResult>?, shipTo: String, isPartialSearch: Boolean) {
        if (item != null)
            // A null item keeps the previously bound list.
            mList = item

        val selectedNation = getSelectedNation(shipTo, isPartialSearch)

        if (!TextUtils.isEmpty(selectedNation)) {
            mSelectTextView.text = selectedNation
            mSelectTextView.setTextColor(context.resources.getColor(R.color.theme_color))
        } else {
            val nations = NationHashMap.getInstance()
            // Uses the literal "All Nations" when the map has no name under "All".
            mSelectTextView.text = if (!TextUtils.isEmpty(nations["All"])) nations["All"] else "All Nations"
            mSelectTextView.setTextColor(Color.parseColor("#9e9e9e"))
        }
    }

    private fun getSelectedNation(shipTo: String?, isPartialSearch: Boolean): String? {
        // An empty list, an empty shipTo, or "ALL" in any case skips matching and returns "".
        if (mList != null && mList!!.isNotEmpty() && !TextUtils.isEmpty(shipTo) && !"ALL".equals(shipTo, true)) {
            for (item in mList!!) {
                var code = item.categoryCode
                //이름이 ALL 이고 code가 비어 있으면 ALL 로 처리
                if ("ALL".equals(item.categoryName, true) && TextUtils.isEmpty(code))
                    code = "ALL"
                if (shipTo?.equals(code, true) == true) {
                    mSelectedPosition = mList!!.indexOf(item)
                    return getNationName(item)
                }
            }
            // When nothing matches, a partial search shows the select_nation prompt; otherwise ""
            // makes bindData show the "All" label.
            if (isPartialSearch)
                return itemView.context.resources.getString(R.string.select_nation)
        }

        return ""
    }

    private fun getNationName(item: CategorySearchResult): String? {
        var code = item.categoryCode
        //code가 비어 있으면 all 키로 조회
        if (code.isNullOrEmpty())
            code = "all"

        val nations = NationHashMap.getInstance()

        var name = nations[code]
        if (TextUtils.isEmpty(name))
            name = item.categoryName

        return name
    }

    abstract fun goShippingSelect()
}
