/*
 * Builds the Qoobo popup list from a recommendation layer. Position 0 is always the best-seller
 * row, and each later position n shows the goods at index n - 1 of one flat list: the expanded
 * items followed by the recommended items. The best-seller holder is kept once it is created, so
 * bindData and the popup's control calls (initSelector, changeViewVisible, scrollToPosition) reach
 * it directly. Before it exists those calls do nothing, and the stored data and visibility flag
 * are applied when it is first bound.
 */
package net.sytador.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.QooboBestSellerItemList
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.holders.QooboBestSellerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.QooboListener
import net.sytador.common.views.QooboRecommendView
import net.sytador.qlibrary.utils.UriHelper

/**
 * The Qoobo popup's list: the best-seller row (tabs by gender and age, or the goods related to the
 * one shown) on top, then one row per goods of the recommendation layer, expanded items first.
 */
class QooboRecyclerAdapter(private val mContext: Context, private val mListener: QooboListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_BEST_SELLER = 0
        private const val TYPE_ITEM = 1
        private const val QOOBO_RANK_DATA = "qooboRankData"
    }

    private var mData: QooboRecommendLayer? = null
    private val mItemList = ArrayList<SytadorSearchAPIResult>()
    private var mBestSellerHolder: QooboBestSellerViewHolder? = null
    /**
     * Kept so that a best-seller row bound later gets the visibility last asked for.
     */
    private var mViewVisible = true

    /**
     * Set when the popup opens again on the data it holds; the next bind of the best-seller row
     * starts it over on the tab of the current login.
     */
    private var mOpening = false

    fun bindData(data: QooboRecommendLayer) {
        mData = data
        // Clearing first stops a rebind from appending to the previous goods. The order matters,
        // since positions and saved ranks follow it.
        mItemList.clear()
        data.expandItemList?.let { mItemList.addAll(it) }
        data.recommendItemList?.let { mItemList.addAll(it) }
        // Rebinds the best-seller row at once, without notifying the RecyclerView about the goods
        // rows.
        mBestSellerHolder?.let { bindBestSeller(it, data) }
    }

    private fun bindBestSeller(holder: QooboBestSellerViewHolder, data: QooboRecommendLayer) {
        // With a GOODS request the row shows the goods related to the current one. Otherwise the
        // layer must be a QooboBestSellerItemList, or the cast throws.
        if (mListener.apiParam?.type == "GOODS") holder.bindData(data) else holder.bindData(data as QooboBestSellerItemList)
    }

    fun setOpening(opening: Boolean) {
        mOpening = opening
    }

    fun initSelector() {
        mBestSellerHolder?.initSelector()
    }

    fun initBestSellerLayout() {
        mBestSellerHolder?.initBestSellerLayout()
    }

    fun changeViewVisible(visible: Boolean) {
        mViewVisible = visible
        mBestSellerHolder?.changeViewVisible(visible)
    }

    fun scrollToPosition(position: Int) {
        mBestSellerHolder?.scrollToPosition(position)
    }

    /**
     * Keeps the rank Qoobo gave each goods shown ("gdNo:rank" joined by ","), starting at 1.
     */
    fun saveQooboRankData() {
        // Example: goods A then B give "A:1,B:2". An empty list stores an empty string.
        val ranks = mItemList.mapIndexed { index, item -> "${item.gdNo}:${index + 1}" }
        PreferenceManager.getInstance(mContext).setString(QOOBO_RANK_DATA, TextUtils.join(",", ranks))
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_BEST_SELLER else TYPE_ITEM

    /**
     * The extra 1 is the best-seller row, which is present even when there are no goods.
     */
    override fun getItemCount(): Int = 1 + mItemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BEST_SELLER) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_qoobo_bestseller, parent, false)
            val holder = QooboBestSellerViewHolder(view, mContext, mListener)
            mBestSellerHolder = holder
            return holder
        }
        val view = QooboRecommendView(mContext)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QooboBestSellerViewHolder) {
            mData?.let { bindBestSeller(holder, it) }
            holder.initBestSellerLayout()
            if (mOpening) {
                holder.initSelector()
                // Cleared after one use so that later rebinds keep the tab the user picked.
                mOpening = false
            }
            holder.changeViewVisible(mViewVisible)
        } else if (holder is ItemViewHolder) {
            // Minus 1 skips the best-seller row at position 0.
            holder.bind(mItemList[position - 1])
        }
    }

    private inner class ItemViewHolder(private val view: QooboRecommendView) : RecyclerView.ViewHolder(view) {
        fun bind(item: SytadorSearchAPIResult) {
            view.bind(item)
            // Opens the goods with the popup's banner number, then closes the popup.
            view.setOnClickListener {
                val linkUrl = item.linkUrl
                if (!TextUtils.isEmpty(linkUrl)) {
                    val uriHelper = UriHelper(linkUrl)
                    uriHelper.addParameter("banner_no", mListener.bannerNo, true)
                    AppUtils.startActivityWithUrl(mContext, uriHelper.uri.toString())
                }
                mListener.onDismiss()
            }
        }
    }
}
