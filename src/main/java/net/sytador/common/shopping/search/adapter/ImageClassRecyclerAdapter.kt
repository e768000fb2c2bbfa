/*
 * Shows the image list of one tab, taken from a list of ImageClassfication entries, and tracks a
 * single selected image per tab. listingItemMap keeps the tab and position of the stored
 * selection, and selectPosition holds the highlight for the tab currently shown. setCurrentTab
 * switches the tab, restores the highlight if the stored selection belongs to that tab, and asks
 * the scroll listener to move to it. Clicks are reported through ItemListChangeListener; clicking
 * the highlighted image again clears the selection.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.shopping.search.searchholders.ImageClassficationViewHolder

class ImageClassRecyclerAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds at most two entries, keyed by LISTING_ITEM_TAB and LISTING_ITEM_POSITION; -1 in both
     * means no selection.
     */
    private val listingItemMap = HashMap<String, Int>()    // (셀렉트 아이템 저장하는 map)

    private var mList: List<ImageClassfication?>? = null
    private val mContext = context
    /**
     * Index within the shown tab's imageList that is drawn as checked, or -1 when no image in this
     * tab is selected.
     */
    var selectPosition    // (현재 선택된 아템 포지션)
            = -1
    private var shownTab = 0 // 현재 탭 .
    private var mItemChangeListener: ItemListChangeListener? = null
    private var mListener: GetViewHolderListener? = null
    private var scrollListener: SelectTabScrollListener? = null

    interface ItemListChangeListener {
        fun setItemListChange(currentPosition: Int, itemInfo: ImageCalssficationInfo?, selectedPosition: Int, selectedTab: Int)
    }

    interface GetViewHolderListener {
        fun getViewHolder(prePosition: Int)
    }

    interface SelectTabScrollListener {
        fun onScroll(selectedPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.category_image_class_view, null)
        return ImageClassficationViewHolder(view, object : ImageClassficationViewHolder.ItemImageClick {
            // (이미지 클릭 이벤트 callback )
            override fun clickItemPosition(position: Int, itemInfo: ImageCalssficationInfo?) {
                // The listener receives the previous selectPosition before any change here; this
                // adapter only handles the deselect case itself.
                if (mItemChangeListener != null) {
                    mItemChangeListener!!.setItemListChange(selectPosition, itemInfo, position, shownTab)
                    // Clicking the already-selected image toggles it off: the stored selection is
                    // reset to -1/-1 and every row is redrawn unchecked.
                    if (selectPosition == position) {
                        setListItemMap()
                        selectPosition = -1
                        notifyDataSetChanged()
                    }
                }
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageClassficationViewHolder).apply {
            // Assumes mList and the entry for shownTab are non-null; getItemCount returns 0
            // otherwise, so this is not reached with null data.
            setImage(mList!![shownTab]!!.imageList[position])
            setPosition(position)
            setCheckImage(selectPosition)
        }
    }

    override fun getItemCount(): Int {
        // Any null along the path (list, tab entry or imageList) yields an empty list rather than
        // an exception.
        return if (mList == null || mList!![shownTab] == null || mList!![shownTab]!!.imageList == null) 0
        else mList!![shownTab]!!.imageList.size
    }

    fun setItemList(list: List<ImageClassfication?>?) {
        mList = list
    }

    fun setListItemMap() {
        listingItemMap[LISTING_ITEM_TAB] = -1
        listingItemMap[LISTING_ITEM_POSITION] = -1
    }

    fun setListItemMap(tabPosition: Int, itemPosition: Int) {
        listingItemMap[LISTING_ITEM_TAB] = tabPosition
        listingItemMap[LISTING_ITEM_POSITION] = itemPosition
    }

    fun setCurrentTab(tabPosition: Int) {
        // A tab of -1 is treated as tab 0.
        shownTab = if (tabPosition == -1) 0 else tabPosition //preventing invalid parameter
        // The highlight is restored only when the stored tab equals the new tab. For example, a
        // stored state of tab 2, position 5 gives selectPosition 5 on tab 2 and -1 on any other
        // tab.
        selectPosition = if (listingItemMap[LISTING_ITEM_TAB] != null && listingItemMap[LISTING_ITEM_TAB] == shownTab) listingItemMap[LISTING_ITEM_POSITION]!! else -1
        notifyDataSetChanged()
        if (scrollListener != null) {
            // Tabs without the stored selection scroll to the top; the tab that has it scrolls to
            // selectPosition. After setListItemMap() the stored tab is -1, which never equals
            // shownTab, so the view always scrolls to 0.
            if (listingItemMap[LISTING_ITEM_TAB] == null || listingItemMap[LISTING_ITEM_TAB] != shownTab) scrollListener!!.onScroll(0) else scrollListener!!.onScroll(selectPosition)
        }
    }


    fun setViewHolderListener(listener: GetViewHolderListener?) {
        mListener = listener
    }

    fun setItemChangeListener(listener: ItemListChangeListener?) {
        mItemChangeListener = listener
    }

    fun setSelectTabScrollListener(listener: SelectTabScrollListener?) {
        scrollListener = listener
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {
        const val LISTING_ITEM_TAB = "tab"
        const val LISTING_ITEM_POSITION = "position"
    }
}
