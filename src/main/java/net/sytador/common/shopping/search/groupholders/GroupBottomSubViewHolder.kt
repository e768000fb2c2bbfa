/*
 * Shows the subcategory grid for one group of a main-category list. setGroupCode must run before
 * bindData, because setData reads groupCode to pick the group. The chosen group's gdlc entries
 * become CategorySearchResult items with localized names. These go into the grid adapter, which is
 * refilled in place when it already exists.
 */
package net.sytador.common.shopping.search.groupholders

import android.os.Build
import android.text.TextUtils
import android.view.View
import net.sytador.common.R
import net.sytador.common.adapter.CategoryBottomSubAdapter
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.GridAdapterView

class GroupBottomSubViewHolder(itemView: View?) : BaseRecyclerViewHolder(itemView!!), DataBindable<ContentsMainCategoryDataList> {

    private var mBottomSubView: GridAdapterView? = null
    private var mAdapter: CategoryBottomSubAdapter? = null
    private var groupCode: String? = null
    private var datas: ContentsMainCategoryDataList? = null

    init {
        init()
    }

    private fun init() {
        mBottomSubView = itemView.findViewById(R.id.category_list)
    }

    override fun bindData(contents: ContentsMainCategoryDataList?) {
        // Compared by reference, so a new list with equal content is rebuilt. The instance is
        // remembered even when setData did nothing, so changing the group code and rebinding the
        // same instance does not refresh the grid.
        if (contents != null && datas !== contents) {
            setData(contents)
            datas = contents
        }
    }

    private fun setData(contents: ContentsMainCategoryDataList?) {
        if (contents != null && contents.size > 0) {
            // A null, empty or "-1" group code leaves the grid as it was.
            if (groupCode != null && !TextUtils.isEmpty(groupCode) && groupCode != "-1") {
                // Index of the group matching groupCode; the first group if none matches
                var selectedGrNum = 0

                for (i in 0 until contents.size) {
                    val groupData = contents.get(i)
                    // A non-empty grGdInfo is parsed as the group's code; otherwise grNumber is
                    // used. For example, with groupCode "12", if group 0 has grGdInfo "" and
                    // grNumber 5, and group 1 has grGdInfo "12", then index 1 is chosen. A
                    // non-numeric value throws NumberFormatException.
                    val gdNum = if (!TextUtils.isEmpty(groupData.grGdInfo)) Integer.parseInt(groupData.grGdInfo) else groupData.grNumber
                    val groupCodeInt = Integer.parseInt(groupCode!!)
                    if (gdNum == groupCodeInt) {
                        selectedGrNum = i
                        break
                    }
                }

                // If no group matched, index 0 is used.
                val selectedMainCategoryItem = contents.get(selectedGrNum)
                val list = selectedMainCategoryItem.gdlcList

                sortCategoryResult(list)
            }
        }
    }

    private fun sortCategoryResult(list: List<ContentsMainCategoryDataList.GdlcData>) {
        val categoryBottomSubViewList = ArrayList<CategorySearchResult>()

        for (data in list) {
            val categorySearchResult = CategorySearchResult()
            categorySearchResult.categoryCode = data.gdlcCode
            // Looked up by category code in the "CategoryMultiLang" resource, passing the raw
            // gdlcName as well.
            categorySearchResult.categoryName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang",
                    data.gdlcCode, data.gdlcName)
            categoryBottomSubViewList.add(categorySearchResult)
        }

        setList(categoryBottomSubViewList)
    }

    private fun setList(categoryBottomSubViewList: ArrayList<CategorySearchResult>) {

        // An existing adapter is cleared and refilled. On the first call, or below HONEYCOMB, a
        // new adapter is built and attached instead.
        if (mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAdapter!!.clear()
            mAdapter!!.addAll(categoryBottomSubViewList)
        } else {
            mAdapter = CategoryBottomSubAdapter(context, 0, categoryBottomSubViewList)
            mBottomSubView!!.setAdapter(mAdapter)
        }

        // Set on every refresh so the grid shows all rows.
        mBottomSubView!!.isExpanded = true
        itemView.invalidate()

    }

    fun setGroupCode(groupCode: String?) {
        this.groupCode = groupCode
    }

}
