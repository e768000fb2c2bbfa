/*
 * Shows image classifications in a horizontal RecyclerView through an ImageClassRecyclerAdapter.
 * Callers store the selected tab, item position and change listener first. bindData then passes
 * these to the adapter, along with two callbacks built in init, before attaching it. The adapter
 * uses one callback to scroll the chosen item into view and the other to clear the check on the
 * previously chosen item. setChangeImage forwards a new tab straight to the adapter, while
 * setSelectedPosition only takes effect on the next bind of a different list.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

/**
 * 검색결과 - 카테고리 세부분류 아이템
 */
class SearchImageClassViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView), DataBindable<List<ImageClassfication>> {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ImageClassRecyclerAdapter
    private var mList: List<ImageClassfication>? = null

    private var currentTab: Int = 0 // Change Image Tab Position
    private var currentItemPosition: Int = 0 // Item List Position

    /**
     * Passed to the adapter during bindData, so it must be set before the list is bound to take
     * effect. It may be null.
     */
    private var listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener? = null
    private val scrollListener: ImageClassRecyclerAdapter.SelectTabScrollListener
    private val itemClickListener: ImageClassRecyclerAdapter.GetViewHolderListener

    private var layoutManager: LinearLayoutManager

    init {
        mRecyclerView = findViewById(R.id.category_image_recyclerView) as RecyclerView
        mAdapter = ImageClassRecyclerAdapter(context)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.setLayoutManager(layoutManager)

        scrollListener = object : ImageClassRecyclerAdapter.SelectTabScrollListener {
            override fun onScroll(selectedPosition: Int) {
                // Ignores -1 and any position at or beyond the adapter's item count.
                if (selectedPosition != -1 && selectedPosition < mRecyclerView.adapter!!.itemCount) {
                    if (selectedPosition == 0)
                        mRecyclerView.scrollToPosition(0)
                    else if (selectedPosition + 2 < mRecyclerView.adapter!!.itemCount)
                        mRecyclerView.scrollToPosition(selectedPosition + 2)
                    else if (selectedPosition + 1 < mRecyclerView.adapter!!.itemCount)
                        mRecyclerView.scrollToPosition(selectedPosition + 1)
                    else
                        mRecyclerView.scrollToPosition(selectedPosition)
                }

            }
        }

        itemClickListener = object : ImageClassRecyclerAdapter.GetViewHolderListener {
            override fun getViewHolder(prePosition: Int) {
                // A holder is found only while that position is laid out. Otherwise
                // notifyItemChanged makes the adapter rebind that item when it is shown.
                val preHolder = mRecyclerView.findViewHolderForPosition(prePosition) as ImageClassficationViewHolder?
                if (preHolder != null)
                    preHolder.setNoCheckImage()
                else
                    mAdapter.notifyItemChanged(prePosition)
            }
        }

    }

    /**
     * Does nothing when the same list instance is passed again.
     */
    override fun bindData(list: List<ImageClassfication>?) {
        if (mList !== list) {
            this.mList = list
            // A null or empty list detaches the adapter, so the row shows no items.
            if (list == null || list.isEmpty()) {
                mRecyclerView.adapter = null
            }
            list?.let {
                if (list.isNotEmpty()) {
                    // Every setting and listener is given to the adapter before it is attached, so
                    // they are already in place when the RecyclerView first binds items.
                    mAdapter.setItemList(mList)
                    mAdapter.setListItemMap(currentTab, currentItemPosition)
                    mAdapter.setCurrentTab(currentTab)
                    mAdapter.setViewHolderListener(itemClickListener)
                    mAdapter.setItemChangeListener(listChangeListener)
                    mAdapter.setSelectTabScrollListener(scrollListener)
                    mRecyclerView.adapter = mAdapter

                    // -1 means there is no selected position. Otherwise the selection is brought
                    // into view right after the adapter is attached.
                    if (mAdapter.selectPosition != -1) {
                        mRecyclerView.scrollToPosition(mAdapter.selectPosition)
                    }
                }
            }
        }
    }

    /**
     * Unlike setSelectedPosition, this updates the adapter at once and leaves currentItemPosition
     * unchanged.
     */
    fun setChangeImage(position: Int) {
        currentTab = position
        mAdapter.setCurrentTab(position)
    }

    fun setItemListChangeListener(listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener?) {
        this.listChangeListener = listChangeListener
    }

    /**
     * Only stores the values. They reach the adapter on the next bindData call with a different
     * list.
     */
    fun setSelectedPosition(imageSelectedTab: Int, imageSelectedPosition: Int) {
        this.currentTab = imageSelectedTab
        this.currentItemPosition = imageSelectedPosition
    }
}
