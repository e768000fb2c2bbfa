/*
 * Binds one category row in the search side menu, either from a search-result category or from a
 * top-level category, with its name translated through LanguageDataHelper. A tap either opens a
 * URL or asks the hosting Searches activity to move down into that category, so the view's context
 * must be a Searches instance.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper

abstract class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun drawerClose()

    /**
     * 검색 히스토리 카테고리 표시
     */
    fun bindData(data: CategorySearchResult?, showCount: Boolean) {
        // A null entry leaves the row unbound, keeping whatever text and click listener it had
        // before.
        if (data == null) {
            return
        }
        var title = LanguageDataHelper.getInstance().getContentsMultiLangRes(
                "CategoryMultiLang", data.categoryCode, data.categoryName)
        if (showCount) {
            // The pattern %,d adds grouping separators in the default locale, so 12345 becomes " (
            // 12,345 )" where the comma is the grouping mark.
            val countFormat = String.format(" ( %,d )", data.resultCount)
            title += countFormat
        }
        itemView.findViewById<TextView>(R.id.side_category_item_tv).text = title
        itemView.setOnClickListener { v: View? ->
            val categoryCode = data.categoryCode
            // A row with no category code closes the drawer and opens connectUrl. A row with a
            // code keeps the drawer open and descends into the category, using the translated
            // title as the tab title.
            if (TextUtils.isEmpty(categoryCode)) {
                drawerClose()
                AppUtils.startActivityWithUrl(itemView.context, data.connectUrl)
                return@setOnClickListener
            } else {
                val categoryName = data.categoryName
                val tabTitle = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", categoryCode, categoryName)
                (itemView.context as Searches).moveDownCategory(categoryCode, tabTitle, data.originalCategoryName)
            }
        }
    }

    /**
     * 검색 미제공. 상위카테고리 표시.
     */
    fun bindData(data: ContentsMainCategoryDataList.GdlcData?) {
        data ?: return
        val tabTitle = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", data.gdlcCode, data.gdlcName)
        itemView.findViewById<TextView>(R.id.side_category_item_tv).text = tabTitle
        itemView.setOnClickListener { v: View? ->
            val gdlcCode = data.gdlcCode
            (itemView.context as Searches).moveDownCategory(gdlcCode, tabTitle, "")
        }
    }
}
