/*
 * Builds a two-column category picker for a RecyclerView grid: a title row, one cell per group, a
 * keyword title and a keyword edit row, plus a block of large-category cells spliced in below the
 * selected group's row. setData rebuilds the whole list and reopens the group whose code was last
 * chosen. Group clicks remove the previously inserted block and insert the new one, and
 * insertedLargePos and insertLargSize record where that block sits so it can be removed later. The
 * listener gets null on every group click, and on a large-cell click it gets the chosen item, or
 * null when that cell is deselected. Text typed in the edit row is exposed through currentKeyword.
 */
package net.sytador.common.crop

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper

class CategoryAdapter(listener: SelectCategoryActivity.SelectListener, layoutManager: GridLayoutManager) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    private var mCategories = ArrayList<RecyclerItems<*>>()
    /**
     * Index in mCategories of the highlighted group cell, or -1 when none; it is shifted down
     * whenever a block above it is removed.
     */
    private var selGroupPosition: Int = -1
    /**
     * Index in mCategories of the highlighted large-category cell, or -1 when none.
     */
    private var selLargePosition: Int = -1
    /**
     * Start index and cell count of the inserted large-category block, including any padding cell;
     * -1 and 0 when no block is present.
     */
    private var insertedLargePos = -1
    private var insertLargSize = 0
    /**
     * grNumber of the chosen group. It is kept across setData, unlike the position fields, so that
     * a reload can find the same group again.
     */
    private var selectedGroupCode = -1
    private var mListener: SelectCategoryActivity.SelectListener? = null
    var currentKeyword = ""
        private set
    /**
     * When true, raw names are shown; otherwise names go through the multi-language lookup.
     */
    private val isQStyleApp = AppUtils.isQStylePackage(CommApplication.sAppContext)

    /**
     * View type codes stored in each RecyclerItems entry and returned by getItemViewType.
     */
    companion object {
        private const val SELECT_CATEGORY = 0
        private const val GROUP_CATEGORY = 1
        private const val INPUT_KEYWORD = 2
        private const val LARGE_CATEGORY = 3
        private const val EDIT_KEYWORD = 4
        private const val EMPTY = 5
    }

    init {
        mListener = listener
        // Title and edit rows get span 2 and every cell gets span 1. The insert-position
        // arithmetic below assumes exactly two cells per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                    SELECT_CATEGORY,
                    INPUT_KEYWORD,
                    EDIT_KEYWORD -> 2
                    else -> 1
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        if (viewType == SELECT_CATEGORY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sel_category_title, parent, false)
            return ViewHolder(view)
        } else if (viewType == GROUP_CATEGORY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_group_category, parent, false)
            return GroupHolder(view)
        } else if (viewType == LARGE_CATEGORY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_large_category, parent, false)
            return LargeHolder(view)
        } else if (viewType == INPUT_KEYWORD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sel_category_title_keyword, parent, false)
            return ViewHolder(view)
        } else if (viewType == EDIT_KEYWORD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sel_category_edit, parent, false)
            return EditViewHolder(view)
        } else {
            // EMPTY and any unknown type get a blank View that only fills out the row.
            return object : BaseViewHolder<Any>(View(parent.context)) {
                override fun bindData(item: Any) {
                }
            }
        }
    }

    /**
     * Only group and large cells are bound. Title, edit and empty rows are never rebound, so the
     * keyword field keeps its text across refreshes.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is GroupHolder -> {
                val item = mCategories[position].item
                if (item is ContentsMainCategoryDataList.GroupData) {
                    holder.bindData(item)
                }
            }
            is LargeHolder -> {
                val item = mCategories[position].item
                if (item is ContentsMainCategoryDataList.GdlcData) {
                    holder.bindData(item)
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return mCategories.size
    }

    override fun getItemViewType(position: Int): Int {
        return mCategories[position].itemViewType
    }

    /**
     * Builds the list as the title at index 0, groups from index 1, then one EMPTY cell if the
     * group count is odd, then the keyword rows. For null data, only the title, keyword title and
     * edit rows remain. If several groups share the stored code, the last one wins.
     */
    fun setData(data: List<ContentsMainCategoryDataList.GroupData>?) {
        var gdlcList: List<ContentsMainCategoryDataList.GdlcData>? = null
        mCategories.clear()
        selGroupPosition = -1
        insertedLargePos = -1
        insertLargSize = 0
        mCategories.add(RecyclerItems.create(SELECT_CATEGORY, null))
        val groupCnt = data?.size ?: 0
        data?.also {
            for (i in it.indices) {
                if (selectedGroupCode == it[i].grNumber) {
                    // Records the index the group is about to take, because mCategories.size
                    // equals that index before the add.
                    selGroupPosition = mCategories.size
                    gdlcList = it[i].gdlcList
                }
                mCategories.add(RecyclerItems.create(GROUP_CATEGORY, it[i]))
            }
        }
        if (groupCnt % 2 != 0) {
            mCategories.add(RecyclerItems.create(EMPTY, null))
        }

        mCategories.add(RecyclerItems.create(INPUT_KEYWORD, null))
        mCategories.add(RecyclerItems.create(EDIT_KEYWORD, null))

        // The block is spliced in before notifyDataSetChanged, so no separate insert notification
        // is needed.
        if (!gdlcList.isNullOrEmpty()) {
            updateLargeCategory(gdlcList)
        }

        notifyDataSetChanged()
    }

    /**
     * Groups start at index 1, so an odd index is a left cell and an even index is a right cell.
     * Index 3 gives 3+2=5 (after its right neighbour at 4), and index 4 gives 4+1=5. Both insert
     * right after that row.
     */
    private fun updateLargeCategory(gdlcList: List<ContentsMainCategoryDataList.GdlcData>?) {
        // insert right after the two-column row holding the selected group
        var pos = selGroupPosition
        if (pos % 2 == 0) {
            ++pos
        } else {
            pos += 2
        }
        // A null list returns before any state changes. An empty list sets insertedLargePos with a
        // size of 0.
        var gdlcSize = gdlcList?.size ?: return
        val insertItems: ArrayList<RecyclerItems<*>> = arrayListOf()
        gdlcList.forEach {
            insertItems.add(RecyclerItems.create(LARGE_CATEGORY, it))
        }

        // An odd count gets a padding cell so that the rows after it stay paired. For example, 3
        // items are stored as 4 cells with insertLargSize 4.
        if (gdlcSize % 2 == 1) {
            insertItems.add(RecyclerItems.create(EMPTY, null))
            ++gdlcSize
        }
        insertedLargePos = pos
        insertLargSize = gdlcSize
        mCategories.addAll(pos, insertItems)
    }

    /**
     * Same splice as updateLargeCategory, plus a range-insert notification. selGroupPosition must
     * already hold the clicked index: removeLastLargeCategory shifts it if it lies after the old
     * block.
     */
    internal fun insertLargeCategory(gdlcList: List<ContentsMainCategoryDataList.GdlcData>?) {
        removeLastLargeCategory()

        // insert right after the two-column row holding the selected group
        var pos = selGroupPosition
        if (pos % 2 == 0) {
            ++pos
        } else {
            pos += 2
        }
        var gdlcSize = gdlcList?.size ?: return

        val insertItems: ArrayList<RecyclerItems<*>> = arrayListOf()
        gdlcList.forEach {
            insertItems.add(RecyclerItems.create(LARGE_CATEGORY, it))
        }
        if (gdlcSize % 2 == 1) {
            insertItems.add(RecyclerItems.create(EMPTY, null))
            ++gdlcSize
        }
        insertedLargePos = pos
        insertLargSize = gdlcSize
        mCategories.addAll(pos, insertItems)

        notifyItemRangeInserted(pos, gdlcSize)
    }

    internal fun removeLastLargeCategory() {
        if (insertedLargePos > -1) {
            // Each removeAt pulls the next cell into insertedLargePos, so the loop removes
            // insertLargSize cells in a row starting there.
            val endSize = insertedLargePos + insertLargSize
            for (i in insertedLargePos until endSize) {
                mCategories.removeAt(insertedLargePos)
            }
            // Example: a block at 5 of size 4 covers 5 to 8. A selected group at 9 becomes 5. If
            // that group is then treated as a left cell, the new block goes to 7.
            if (selGroupPosition >= insertedLargePos + insertLargSize) {
                selGroupPosition -= insertLargSize
            }
            notifyItemRangeRemoved(insertedLargePos, insertLargSize)
            insertedLargePos = -1
            insertLargSize = 0
        }
    }

    inner class GroupHolder(itemView: View) : BaseViewHolder<ContentsMainCategoryDataList.GroupData>(itemView) {
        override fun bindData(groupData: ContentsMainCategoryDataList.GroupData) {
            // Highlight is decided by comparing positions, not group codes.
            itemView.isSelected = selGroupPosition == adapterPosition
            val tvCat = itemView as TextView
            var mainName = ""
            if (isQStyleApp) {
                mainName = groupData.originalGroupName
            } else {
                mainName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", groupData.grNumber.toString(), groupData.grName)
            }
            tvCat.text = mainName
            // Repaints the old highlighted cell first, while its index is still valid before any
            // removal. Clicking the same group collapses its block. Clicking another group selects
            // it and opens its block. Either way the large selection is cleared and null is
            // reported.
            tvCat.setOnClickListener {
                if (selGroupPosition > -1) {
                    notifyItemChanged(selGroupPosition)
                }

                val clickedPos = bindingAdapterPosition
                if (clickedPos == selGroupPosition) {
                    removeLastLargeCategory()
                    selGroupPosition = -1
                    selectedGroupCode = -1
                } else {
                    selGroupPosition = clickedPos
                    selectedGroupCode = groupData.grNumber
                    insertLargeCategory(groupData.gdlcList)
                    // Uses the possibly shifted selGroupPosition left by insertLargeCategory's
                    // removal step.
                    notifyItemChanged(selGroupPosition)
                }
                selLargePosition = -1

                mListener?.onSelected(null)
            }
        }
    }

    inner class LargeHolder(itemView: View) : BaseViewHolder<ContentsMainCategoryDataList.GdlcData>(itemView) {
        override fun bindData(gdlcData: ContentsMainCategoryDataList.GdlcData) {
            // Highlight is decided by comparing positions, in the same way as group cells.
            itemView.isSelected = selLargePosition == adapterPosition
            val tvCat = itemView as TextView
            var gdlcName = ""
            if (isQStyleApp) {
                gdlcName = gdlcData.originalGdlcName
            } else {
                gdlcName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdlcData.gdlcCode, gdlcData.gdlcName)
            }
            tvCat.text = gdlcName
            tvCat.setOnClickListener {
                val clickedPos = bindingAdapterPosition

                var selectedLarge: ContentsMainCategoryDataList.GdlcData? = null
                // Clicking the highlighted cell clears it and reports null. Any other click
                // selects it, and a full refresh repaints both the old and new highlights.
                if (clickedPos == selLargePosition) {
                    selLargePosition = -1
                    notifyItemChanged(clickedPos)
                } else {
                    selLargePosition = clickedPos
                    notifyDataSetChanged()
                    selectedLarge = gdlcData
                }
                mListener?.onSelected(selectedLarge)
            }
        }

    }

    /**
     * Holder for the keyword field. The watcher is attached once when the holder is created, not
     * on each bind.
     */
    inner class EditViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        val editImg: ImageView = itemView.findViewById(R.id.edit_img)

        init {
            val keywordEdit = itemView.findViewById<View>(R.id.edit) as EditText
            keywordEdit.addTextChangedListener(object : TextWatcher {
                // Swaps the icon between two drawables depending on whether the text is empty,
                // then publishes the text after every edit.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        editImg.setImageResource(R.drawable.key_schic_insert_n)
                    } else {
                        editImg.setImageResource(R.drawable.key_schic_n)
                    }
                    currentKeyword = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
        }

        /**
         * Never called, because onBindViewHolder binds only group and large cells.
         */
        override fun bindData(s: String) {
        }
    }

    /**
     * Used for both title rows, which have no data to bind.
     */
    private class ViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(s: String) {
        }
    }

}
