/*
 * Shows, in a CategorySubView row, the categories of one group picked from a list of groups.
 * setGroupCode must be called before bindData: without a code, setData draws nothing, yet bindData
 * still records the list, so binding that same list again is skipped.
 */
package net.sytador.common.shopping.search.groupholders

import android.text.TextUtils
import android.view.View
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.views.search.CategorySubView

class GroupSubViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<ContentsMainCategoryDataList> {

    /**
     * The holder's root view must itself be a CategorySubView, or this cast throws.
     */
    private val subView: CategorySubView = itemView as CategorySubView
    private var datas: ContentsMainCategoryDataList? = null
    private var groupCode: String? = null

    override fun bindData(contents: ContentsMainCategoryDataList?) {
        if (contents == null || datas === contents) {
            return
        }
        setData(contents)
        datas = contents
    }

    private fun setData(contents: ContentsMainCategoryDataList) {
        if (contents.size <= 0 || TextUtils.isEmpty(groupCode) || groupCode == "-1") {
            return
        }

        // Find the group matching groupCode; falls back to the first group
        var groupIndex = 0
        for (i in 0 until contents.size) {
            var groupGdinfo: Int
            // A group's number comes from grGdInfo when it is non-empty, else from grNumber; e.g.
            // groupCode "12" against groups (grGdInfo empty, grNumber 5) and (grGdInfo "12") picks
            // index 1. Non-numeric text makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(contents[i].grGdInfo)) {
                val groupGdinfoStr = contents[i].grGdInfo
                groupGdinfo = Integer.parseInt(groupGdinfoStr)
            } else {
                groupGdinfo = contents[i].grNumber
            }
            if (groupGdinfo == Integer.parseInt(groupCode!!)) {
                groupIndex = i
                break
            }
        }

        subView.setCategoryResultForGroup(contents[groupIndex].dummyCategoryList,
                contents[groupIndex].gdlcList)
    }

    fun setGroupCode(groupCode: String?) {
        this.groupCode = groupCode
    }
}
