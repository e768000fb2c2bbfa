/*
 * Builds and displays a category tree as a flat RecyclerView list: one GROUP row, then a LARGE row
 * per large category, and MID rows under each large category that is unfolded. AdapterHelper turns
 * a GroupData into the flat list and remembers the last non-null GroupData, so later rebuilds can
 * pass null and reuse it. Tapping a LARGE row toggles its fold state: folding removes that
 * category's MID rows in place, while unfolding rebuilds the whole list with only that category
 * open. setSelectCategory must be called before setData with non-null data for it to affect which
 * categories start open.
 */
package net.sytador.common.shopping.categorymap

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdlcData
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData
import net.sytador.common.shopping.categorymap.CategoryActivity.FoldEventListener
import net.sytador.common.shopping.categorymap.holder.GroupHolder
import net.sytador.common.shopping.categorymap.holder.LargeHolder
import net.sytador.common.shopping.categorymap.holder.MidHolder
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.RecyclerItems

class CategoryAdapter(listener: FoldEventListener) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    /**
     * These codes are stored in each RecyclerItems entry and returned from getItemViewType;
     * ItemDecoration also reads them to decide how to draw dividers.
     */
    class ViewType {
        companion object {
            const val GROUP = 0
            const val LARGE = 1
            const val MID = 2
        }
    }

    /**
     * Flat list of rows, where the list index is the adapter position; every rebuild and removal
     * goes through this list before notifying.
     */
    private val mCategories = ArrayList<RecyclerItems<*>>()
    private val mHelper = AdapterHelper()
    private var mListener: FoldEventListener? = listener
    /**
     * Read only by makeCurrentList(data), so it only has an effect on setData calls with non-null
     * data.
     */
    private var selectCategory = false

    fun setSelectCategory(selectCategory: Boolean) {
        this.selectCategory = selectCategory
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            ViewType.GROUP -> GroupHolder.newInstance(parent, viewType)
            // Only LARGE rows get the click listener, because they are the only rows that fold.
            ViewType.LARGE -> LargeHolder.newInstance(parent, viewType, mLargeEventListener)
            else -> MidHolder.newInstance(parent, viewType)
        }
    }

    private val mLargeEventListener = object : LargeClickListener {
        override fun onClick(position: Int, info: LargeInfo) {
            // A value of true means folded; the new state is written before any rows change, so
            // isTotalSame below already sees it.
            info.isFoldState.set(!(info.isFoldState.get() as Boolean))
            val currentFold = info.isFoldState.get() as Boolean

            // The listener fires only when every LARGE row, including the tapped one, now has the
            // same state, for example when the last open category is folded, giving
            // onChange(true).
            if (mListener != null && isTotalSame(currentFold)) {
                mListener?.onChange(currentFold)
            }

            if (currentFold) {
                // The extra 1 counts the header MID row that getMidList puts before the gdmc rows;
                // for example, a LARGE row at position 3 with 4 gdmc entries gives midSize 5 and
                // removes positions 4 to 8.
                var midSize = info.gdlcData?.gdmcList?.size ?: return
                midSize += 1
                var curPosition = position + 1
                val curRemoveItems = ArrayList<RecyclerItems<*>>()
                for (index in 0 until midSize) {
                    curRemoveItems.add(mCategories[curPosition + index])
                }
                mCategories.removeAll(curRemoveItems)
                // The tapped LARGE row rebinds with its new fold state, and the rows that moved up
                // rebind so each LARGE row keeps its current position for the next tap.
                notifyItemRangeRemoved(curPosition, midSize)
                notifyItemRangeChanged(position, mCategories.size - position)

            } else {
                // Unfolding rebuilds from the stored group with only this category open, so any
                // other open category folds at the same time.
                mCategories.clear()
                mCategories.addAll(mHelper.makeCurrentList(null, info.gdlcData))
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns true when every LARGE row's fold state equals currentFold; it also returns true when
     * there are no LARGE rows.
     */
    private fun isTotalSame(currentFold: Boolean): Boolean {
        var isSame = true
        for (items in mCategories) {
            if (items.itemViewType == ViewType.LARGE) {
                val largeData = (items.item as LargeInfo).isFoldState
                if (largeData.get() != currentFold) {
                    isSame = false
                    break
                }
            }
        }
        return isSame
    }

    /**
     * Each item is cast to the type its view type implies; an item created with a mismatched type
     * would throw a ClassCastException here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (getItemViewType(position)) {
            ViewType.GROUP -> (holder as GroupHolder).bindData(mCategories[position].item as ContentsMainCategoryDataList.GroupData)
            ViewType.LARGE -> (holder as LargeHolder).bindData(mCategories[position].item as LargeInfo)
            ViewType.MID -> (holder as MidHolder).bindData(mCategories[position].item as MidInfo)
        }
    }

    override fun getItemCount(): Int {
        return mCategories.size
    }

    override fun getItemViewType(position: Int): Int {
        return mCategories[position].itemViewType
    }

    /**
     * With null data, the last stored group is rebuilt with every category set to foldState; with
     * non-null data, the group is stored and opened according to selectCategory.
     */
    fun setData(data: GroupData?, foldState: Boolean) {
        mCategories.clear()
        if (data == null) {
            mCategories.addAll(mHelper.makeCurrentList(data, foldState))
        } else {
            mCategories.addAll(mHelper.makeCurrentList(data))
        }
        notifyDataSetChanged()
    }

    /**
     * Inner so it can read selectCategory; mCurrentGroupData persists across calls, so null
     * arguments rebuild the last group, and an empty list results if no group was ever given.
     */
    inner class AdapterHelper {
        private var mCurrentGroupData: GroupData? = null

        // 폴드버튼 초기화를 처리하기 위한 용도
        fun makeCurrentList(data: GroupData?, foldState: Boolean): ArrayList<RecyclerItems<*>> {
            if (data != null) {
                mCurrentGroupData = data
            }

            val list = ArrayList<RecyclerItems<*>>()
            mCurrentGroupData?.let {
                list.add(RecyclerItems.create(ViewType.GROUP, it))
                if (it.gdlcList != null) {
                    for (gdlcData in it.gdlcList) {
                        list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(foldState, gdlcData)))
                        // MID rows are added only when foldState is false.
                        if (!foldState) {
                            list.addAll(getMidList(gdlcData))
                        }
                    }
                }
            }
            return list
        }

        /**
         * With selectCategory set, each category flagged isGrOpen opens and its flag is cleared,
         * so the flag takes effect for one build only; otherwise only the first category opens.
         */
        fun makeCurrentList(data: GroupData?): ArrayList<RecyclerItems<*>> {
            if (data != null) {
                mCurrentGroupData = data
            }

            val list = ArrayList<RecyclerItems<*>>()
            mCurrentGroupData?.let {
                list.add(RecyclerItems.create(ViewType.GROUP, it))

                if (it.gdlcList != null) {
                    for (gdlcData in it.gdlcList) {
                        if (selectCategory) {
                            if (gdlcData.isGrOpen) {
                                gdlcData.isGrOpen = false
                                list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(false, gdlcData)))
                                list.addAll(getMidList(gdlcData))
                            } else {
                                list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(true, gdlcData)))
                            }
                        } else {
                            if (gdlcData == it.gdlcList[0]) {
                                list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(false, gdlcData)))
                                list.addAll(getMidList(gdlcData))
                            } else {
                                list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(true, gdlcData)))
                            }
                        }
                    }
                }
            }
            return list
        }

        // 대분류 개별 폴드 옵션
        fun makeCurrentList(data: GroupData?, unfoldData: GdlcData?): ArrayList<RecyclerItems<*>> {
            if (data != null) {
                mCurrentGroupData = data
            }

            val list = ArrayList<RecyclerItems<*>>()
            mCurrentGroupData?.let {
                list.add(RecyclerItems.create(ViewType.GROUP, it))

                if (it.gdlcList != null) {
                    for (gdlcData in it.gdlcList) {
                        // A null unfoldData matches no category, so every category comes out
                        // folded.
                        if (gdlcData == unfoldData) {
                            list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(false, gdlcData)))
                            list.addAll(getMidList(gdlcData))
                        } else {
                            list.add(RecyclerItems.create(ViewType.LARGE, LargeInfo(true, gdlcData)))
                        }
                    }
                }
            }
            return list
        }

        /**
         * Returns a header MID row with null gdmcData followed by one row per gdmc entry, for
         * example 4 rows for 3 entries, which is the count the fold handler removes.
         */
        private fun getMidList(gdlcData: GdlcData?): ArrayList<RecyclerItems<*>> {
            val list = ArrayList<RecyclerItems<*>>()
            if (gdlcData == null) return list
            val gName = gdlcData.grName
            val gNum = gdlcData.grNumber
            val cCode = gdlcData.gdlcCode
            val cName = gdlcData.gdlcName
            val connUrl = gdlcData.connectUrl

            list.add(RecyclerItems.create(ViewType.MID, MidInfo(gName, gNum, cCode, cName, null, connUrl)))
            if (gdlcData.gdmcList != null) {
                for (gdmcData in gdlcData.gdmcList) {
                    val midInfo = MidInfo(gName, gNum, cCode, cName, gdmcData, connUrl)
                    list.add(RecyclerItems.create(ViewType.MID, midInfo))
                }
            }
            return list
        }
    }
}
