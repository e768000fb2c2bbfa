/*
 * Builds the list of filter sections for a search filter screen and supplies a RecyclerView with
 * one holder per section. setData wraps the incoming filter data in a FilterLayerDataHelper and
 * rebuilds mViewTypeList, which decides both the item count and the order of sections. Holders
 * write the user's choices straight back into the shared mSearchInfo object. Brand, shipping and
 * country-of-origin taps are passed to mAdapterChangeListener so another adapter can take over.
 * The keyword and price holders are cached so their edit fields can be read or reset later.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.shopping.search.AdapterChangeListener
import net.sytador.common.shopping.search.FilterLayerDataHelper
import net.sytador.common.shopping.search.FilterViewType
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.filterholders.BrandViewHolder
import net.sytador.common.shopping.search.filterholders.BuyerFeedbackViewHolder
import net.sytador.common.shopping.search.filterholders.ClassificationViewHolder
import net.sytador.common.shopping.search.filterholders.CountryOfOriginViewHolder
import net.sytador.common.shopping.search.filterholders.FilterViewHolder
import net.sytador.common.shopping.search.filterholders.PriceViewHolder
import net.sytador.common.shopping.search.filterholders.SearchResultViewHolder
import net.sytador.common.shopping.search.filterholders.ShippingTypeViewHolder
import net.sytador.common.shopping.search.filterholders.ShippingViewHolder
import net.sytador.common.shopping.search.view.FilterShippingView
import net.sytador.common.utils.ServiceNationType

/**
 * mActivityType is passed unchanged to the search-result holder when it binds.
 */
class SearchFilterAdapter(private val mContext: Context, private val mActivityType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared, mutable filter state: holders and bind calls both read and write its fields, so it
     * must be the same object the caller later reads the chosen filters from.
     */
    var mSearchInfo: SearchFilterData.SearchFilterInfo? = null
    private var mDataHelper: FilterLayerDataHelper? = null
    /**
     * One entry per row, and each entry is the view type of that row; getItemViewType and
     * getItemCount read only this list.
     */
    private val mViewTypeList = mutableListOf<Int>()
    /**
     * Cached so getKeyword, getKeywordList and resetHolderView can reach the keyword editor
     * outside of binding.
     */
    private var mResultViewHolder: SearchResultViewHolder? = null
    private var mPriceViewHolder: PriceViewHolder? = null
    private var mFilterListener: FilterViewHolder.ChangeFilterListener? = null
    private var mAdapterChangeListener: AdapterChangeListener? = null

    /**
     * A null argument returns early, leaving the previous info, helper and rows in place. No
     * notify call is made here, so the RecyclerView only sees the new rows once it is notified or
     * re-attached.
     */
    fun setData(filterData: SearchFilterData?) {
        if (filterData == null)
            return

        mSearchInfo = filterData.searchInfo
        mDataHelper = FilterLayerDataHelper(filterData)
        setViewTypeList()
    }

    /**
     * Until this has run the list is empty, so getItemCount is 0 and no bind that dereferences
     * mSearchInfo or mDataHelper can happen.
     */
    private fun setViewTypeList() {
        // keyword, price, shipping, country of origin, delivery type, deals type, buyer feedback, brand, classification, empty
        val dataHelper = mDataHelper ?: return

        // Clearing first keeps repeated setData calls from appending duplicate sections.
        mViewTypeList.clear()
        // Keyword and price are added unconditionally, so they sit at positions 0 and 1 whenever
        // setData has been called with data.
        mViewTypeList.add(FilterViewType.SEARCH_RESULT)
        mViewTypeList.add(FilterViewType.PRICE)

        // In this branch only a ship-to row can appear; ship-from and country of origin are never
        // added.
        if (ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)) { // China, Hong Kong
            if (dataHelper.hasShippingToList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_TO)
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) { // qb
            // A single shipping row is added at most: SHIPPING_BOTH when both lists exist,
            // otherwise whichever one exists. For example, with only a ship-from list the rows
            // start SEARCH_RESULT, PRICE, SHIPPING_FROM.
            if (dataHelper.hasShippingToList() && dataHelper.hasShippingFromList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_BOTH)
            } else if (dataHelper.hasShippingToList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_TO)
            } else if (dataHelper.hasShippingFromList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_FROM)
            }
            if (dataHelper.hasCountryOfOriginList()) {
                mViewTypeList.add(FilterViewType.COUNTRY_OF_ORIGIN)
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) { // sg, us
            if (dataHelper.hasShippingToList() && dataHelper.hasShippingFromList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_BOTH)
            } else if (dataHelper.hasShippingToList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_TO)
            } else if (dataHelper.hasShippingFromList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_FROM)
            }
            if (dataHelper.hasCountryOfOriginList()) {
                mViewTypeList.add(FilterViewType.COUNTRY_OF_ORIGIN)
            }
        } else {
            // Outside the named nations no ship-to row is offered, even if a ship-to list exists.
            if (dataHelper.hasShippingFromList()) {
                mViewTypeList.add(FilterViewType.SHIPPING_FROM)
            }
            if (dataHelper.hasCountryOfOriginList()) {
                mViewTypeList.add(FilterViewType.COUNTRY_OF_ORIGIN)
            }
        }

        // These three sections are added regardless of the helper's data.
        mViewTypeList.add(FilterViewType.SHIPPING_TYPE)
        mViewTypeList.add(FilterViewType.SPECIAL_DEALS)
        mViewTypeList.add(FilterViewType.BUYERS_FEEDBACK)
        if (dataHelper.hasSearchBrandList()) {
            mViewTypeList.add(FilterViewType.BRAND)
        }

        if (dataHelper.hasClassificationList()) {
            // Each classification gets its own view type, offset from CLASSIFICATION by its index.
            // With three classifications the types are CLASSIFICATION, CLASSIFICATION+1 and
            // CLASSIFICATION+2. This keeps them distinct for RecyclerView recycling and lets
            // onBindViewHolder recover the index.
            val size = dataHelper.classificationList!!.size
            for (i in 0 until size) {
                mViewTypeList.add(FilterViewType.CLASSIFICATION + i)
            }
        }

        // The EMPTY row is appended last, after any classifications.
        mViewTypeList.add(FilterViewType.EMPTY)
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Gives every filter holder the same change listener, so the one set through
     * setChangeFilterListener before holders are created is the one they get.
     */
    private fun getAttachedViewHolder(holder: FilterViewHolder): FilterViewHolder {
        holder.setListeners(mFilterListener)
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == FilterViewType.BRAND -> getAttachedViewHolder(object : BrandViewHolder(getInflatedView(R.layout.search_filter_brand_view, parent, viewType)) {
                override fun goBrandSelect() {
                    mAdapterChangeListener?.changeBrandFilterAdapter(false)
                }

                override fun checkOfficial(checked: Boolean) {
                    mSearchInfo?.isCheckOfficialBrand = checked
                }

                // Keeps selectedBrandList in step with the brand's checked state. The contains
                // checks prevent a duplicate add and skip removing a brand that is not in the
                // list, both depending on the brand class's equality.
                override fun changeItemState(brand: SearchResultData.SearchBrand) {
                    if (brand.isSelected) {
                        if (mSearchInfo != null && mSearchInfo!!.selectedBrandList != null && !mSearchInfo!!.selectedBrandList!!.contains(brand)) {
                            mSearchInfo!!.selectedBrandList!!.add(brand)
                        }
                    } else {
                        if (mSearchInfo != null && mSearchInfo!!.selectedBrandList != null && mSearchInfo!!.selectedBrandList!!.contains(brand)) {
                            mSearchInfo!!.selectedBrandList!!.remove(brand)
                        }
                    }
                }
            })

            viewType == FilterViewType.SEARCH_RESULT -> {
                // The new holder is cached before returning so the adapter keeps a handle on the
                // keyword editor.
                mResultViewHolder = SearchResultViewHolder(getInflatedView(R.layout.search_filter_searchresult_view, parent, viewType))
                getAttachedViewHolder(mResultViewHolder!!)
            }

            viewType == FilterViewType.PRICE -> {
                mPriceViewHolder = PriceViewHolder(getInflatedView(R.layout.search_filter_price_view, parent, viewType))
                getAttachedViewHolder(mPriceViewHolder!!)
            }

            viewType == FilterViewType.SHIPPING_TO || viewType == FilterViewType.SHIPPING_FROM || viewType == FilterViewType.SHIPPING_BOTH -> {
                // The view type picks the holder's mode: TO, FROM, or BOTH by default.
                var shippingType = ShippingViewHolder.ShippingType.BOTH
                if (viewType == FilterViewType.SHIPPING_TO) shippingType = ShippingViewHolder.ShippingType.TO
                else if (viewType == FilterViewType.SHIPPING_FROM) shippingType = ShippingViewHolder.ShippingType.FROM

                // 서로 다른 리스너 적용
                val shipFromListener = object : FilterShippingView.FilterShippingListener {
                    override fun selectShippingNation() {
                        mAdapterChangeListener?.changeShipFromFilterAdapter()
                    }
                }
                val shipToListener = object : FilterShippingView.FilterShippingListener {
                    override fun selectShippingNation() {
                        mAdapterChangeListener?.changeShipToFilterAdapter()
                    }
                }
                // Both listeners are passed so that, in BOTH mode, each half of the view opens its
                // own selector through mAdapterChangeListener.
                getAttachedViewHolder(ShippingViewHolder(getInflatedView(R.layout.search_filter_shipping, parent, viewType), shippingType, shipFromListener, shipToListener))
            }

            viewType == FilterViewType.COUNTRY_OF_ORIGIN -> {
                getAttachedViewHolder(object : CountryOfOriginViewHolder(getInflatedView(R.layout.search_filter_shipping_view, parent, viewType)) {
                    override fun goShippingSelect() {
                        mAdapterChangeListener?.changeCountryOfOriginFilterAdapter()
                    }
                })
            }

            viewType == FilterViewType.SHIPPING_TYPE -> {
                // Both branches pass five labels, so the store-pickup and free-shipping labels
                // keep the same positions whichever nation is active.
                getAttachedViewHolder(if (ServiceNationType.containsTargetNation(ServiceNationType.SG))
                    ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType), 0, arrayOf(mContext.resources.getString(R.string.filter_quick_today), mContext.resources.getString(R.string.filter_qx_delivery), mContext.resources.getString(R.string.filter_qprime), mContext.resources.getString(R.string.filter_eticket_storepickup), mContext.resources.getString(R.string.sort_free_shipping)))
                else
                    ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType), 0, arrayOf("", "", "", mContext.resources.getString(R.string.filter_eticket_storepickup), mContext.resources.getString(R.string.sort_free_shipping)))
                )
            }

            // The same holder class is reused with a different mode argument and three deal
            // labels; binding pairs it with dealsTypeCheckArray.
            viewType == FilterViewType.SPECIAL_DEALS -> getAttachedViewHolder(ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType), 1, arrayOf(mContext.resources.getString(R.string.menu_time_sale), mContext.resources.getString(R.string.menu_daily_deal), mContext.resources.getString(R.string.menu_group_buy))))

            viewType == FilterViewType.BUYERS_FEEDBACK -> getAttachedViewHolder(BuyerFeedbackViewHolder(getInflatedView(R.layout.search_filter_shipping_type_view, parent, viewType)))

            // A plain holder with no listener, since this row has nothing to bind.
            viewType == FilterViewType.EMPTY -> object : RecyclerView.ViewHolder(getInflatedView(R.layout.search_filter_empty, parent, viewType)) {}

            // when tests branches in order, so this range test only catches types that did not
            // match any branch above. Every CLASSIFICATION+i type shares this one holder class.
            viewType >= FilterViewType.CLASSIFICATION -> getAttachedViewHolder(object : ClassificationViewHolder(getInflatedView(R.layout.search_filter_classification_view, parent, viewType)) {
                override fun changeClassificationState(data: CategoryClassification?, position: Int) {
                    if (mSearchInfo == null || data == null) {
                        return
                    }

                    // The holder reports the position of the toggled property. Its isSelected
                    // value decides whether the property number and name are added to or removed
                    // from mSearchInfo.
                    val cData = data.classificationList[position]
                    if (data.classificationList[position].isSelected!!) {
                        mSearchInfo!!.addClassProperty(cData.categorySpecificNo, cData.propertyName)
                    } else {
                        mSearchInfo!!.removeClassProperty(cData.categorySpecificNo, cData.propertyName)
                    }
                }
            })

            else -> EmptyViewHolder(View(mContext))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type comes from mViewTypeList, so every cast below matches the holder class made for
        // the same type in onCreateViewHolder.
        val viewType = getItemViewType(position)

        if (viewType == FilterViewType.BRAND) {
            (holder as BrandViewHolder).apply {
                val brandList = mSearchInfo!!.sortedBrandList
                val selectedList = mSearchInfo!!.selectedBrandList
                // True when the original brand list has more than 10 entries.
                val isOverTwenty = mDataHelper!!.originBrandList!!.size > 10
                this.bindData(brandList, selectedList, isOverTwenty, mSearchInfo!!.isCheckOfficialBrand)
                // The flag is cleared once the brand list has been shown.
                mSearchInfo!!.needToSortBrand = false
            }
        } else if (viewType == FilterViewType.SEARCH_RESULT) {
            // Reassigned on bind so the cached holder is the one now showing the keyword row, even
            // after recycling.
            mResultViewHolder = (holder as SearchResultViewHolder).apply {
                this.bindData(mSearchInfo!!.keywords, mActivityType)
            }
        } else if (viewType == FilterViewType.PRICE) {
            mPriceViewHolder = (holder as PriceViewHolder).apply {
                this.bindData(mSearchInfo!!.minPrice, mSearchInfo!!.maxPrice)
            }
        } else if (viewType == FilterViewType.SHIPPING_TO || viewType == FilterViewType.SHIPPING_FROM || viewType == FilterViewType.SHIPPING_BOTH) {
            (holder as ShippingViewHolder).apply {
                // Typed nulls, so that only the side or sides matching this row's mode carry the
                // current selection.
                var fromData = null as CategorySearchResult?
                var toData = null as CategorySearchResult?
                if (viewType == FilterViewType.SHIPPING_TO) {
                    toData = mSearchInfo?.selectedShipToInfo
                } else if (viewType == FilterViewType.SHIPPING_FROM) {
                    fromData = mSearchInfo?.selectedShipFromInfo
                } else if (viewType == FilterViewType.SHIPPING_BOTH) {
                    fromData = mSearchInfo?.selectedShipFromInfo
                    toData = mSearchInfo?.selectedShipToInfo
                }
                this.setShippingData(fromData, toData)
            }
        } else if (viewType == FilterViewType.COUNTRY_OF_ORIGIN) {
            (holder as CountryOfOriginViewHolder).apply {
                // A missing country of origin is passed as an empty string instead of null.
                this.bindData(mDataHelper!!.countryOfOriginList, mSearchInfo!!.countryOfOrigin ?: "", mSearchInfo!!.isPartialMatchOnOff())
            }
        } else if (viewType == FilterViewType.SHIPPING_TYPE) {
            (holder as ShippingTypeViewHolder).apply {
                // The ship-to category code, or an empty string when none is selected, is passed
                // in to decide the quick-today option.
                this.bindData(mSearchInfo?.showQuickTodayFilter(mSearchInfo?.selectedShipToInfo?.categoryCode?: ""), mSearchInfo!!.deliveryTypeCheckArray)
            }
        } else if (viewType == FilterViewType.SPECIAL_DEALS) {
            (holder as ShippingTypeViewHolder).apply {
                this.bindData(null, mSearchInfo!!.dealsTypeCheckArray)
            }
        } else if (viewType == FilterViewType.BUYERS_FEEDBACK) {
            (holder as BuyerFeedbackViewHolder).apply {
                // The buyer-feedback choice is handed over as its enum position.
                this.bindData(mSearchInfo!!.filterBuyerFeedback.ordinal)
            }
        } else if (viewType >= FilterViewType.CLASSIFICATION) {
            (holder as ClassificationViewHolder).apply {
                var classificationData = null as CategoryClassification?
                if (mDataHelper!!.classificationList != null) {
                    // Reverses the offset from setViewTypeList. For type CLASSIFICATION+1 this
                    // reads classificationList[1].
                    classificationData = mDataHelper!!.classificationList!![viewType - FilterViewType.CLASSIFICATION]
                }
                this.bindData(classificationData, mSearchInfo!!.classPropertyNoList)
            }
        }
    }

    override fun getItemCount(): Int = mViewTypeList.size

    override fun getItemViewType(position: Int) = mViewTypeList[position]


    /**
     * Reads the live editor text from the cached holder; while no keyword holder exists it returns
     * an empty string.
     */
    fun getKeyword(): String {
        return mResultViewHolder?.getKeyword() ?: ""
    }

    /**
     * Falls back to a new empty list while no keyword holder exists.
     */
    fun getKeywordList(): List<String> {
        return mResultViewHolder?.mKeywords ?: ArrayList()
    }

    /**
     * Like getKeyword, these return the price editor's current text, or an empty string while no
     * price holder exists.
     */
    fun getMin(): String {
        return mPriceViewHolder?.getMin() ?: ""
    }

    fun getMax(): String {
        return mPriceViewHolder?.getMax() ?: ""
    }

    private fun getInflatedView(resId: Int, parent: ViewGroup, viewType: Int): View {
        // attachToRoot is false because the RecyclerView adds the view itself. The view type is
        // stored as the tag so it can be read back from the view.
        val view = LayoutInflater.from(mContext).inflate(resId, parent, false)
        view.tag = viewType
        return view
    }

    fun setChangeFilterListener(listener: FilterViewHolder.ChangeFilterListener?) {
        mFilterListener = listener
    }

    /**
     * Gives the row position of a section type, or -1 when setViewTypeList did not add that
     * section. For classifications, pass CLASSIFICATION plus the index.
     */
    fun getPosition(viewType: Int): Int {
        return mViewTypeList.indexOf(viewType)
    }

    /**
     * Clears the keyword and price editors through the cached holders; a holder that was never
     * created is skipped.
     */
    fun resetHolderView() {
        if (mPriceViewHolder != null) {
            mPriceViewHolder!!.resetEditView()
        }
        if (mResultViewHolder != null) {
            mResultViewHolder!!.resetEditView()
        }
    }

    /**
     * Empties the shared selection list in place, so the change is seen by anything else holding
     * that list.
     */
    fun resetSelectedBrand() {
        mSearchInfo?.selectedBrandList?.clear()
    }

    fun resetClassification() {
        mSearchInfo!!.clearClassProperty()
    }

    /**
     * Brand, shipping and country-of-origin taps go through this listener.
     */
    fun setAdapterChangeable(adapterChangeable: SearchFilterDialog?) {
        // Null clears the listener.
        mAdapterChangeListener = adapterChangeable
    }
}
