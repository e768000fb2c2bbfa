/*
 * Runs a filter dialog that shows one RecyclerView and swaps its adapter between a main filter
 * list and sub-lists for brand, ship-from, ship-to and country of origin. All choices go into one
 * shared SearchFilterInfo taken from the bound SearchFilterData. bindData must run first: it
 * stores the data and opens either the main list or the brand list. The main adapter is built once
 * and reused, but each sub-list adapter is rebuilt each time its screen opens. Select copies a
 * sub-list choice back into the shared info, while Search collects the current adapter's state and
 * passes it to the subclass through clickSearchBtn.
 */
package net.sytador.common.shopping.search

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.adapter.SearchFilterShippingAdapter
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.search.adapter.SearchBrandFilterAdapter
import net.sytador.common.shopping.search.adapter.SearchFilterAdapter
import net.sytador.common.shopping.search.filterholders.FilterViewHolder
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CommLoadingView

/**
 * Subclasses supply clickSearchBtn. The dialog registers itself as the listener for filter holders
 * and for adapter switches, so the adapters call back into the overrides below to change screens
 * or record values.
 */
abstract class SearchFilterDialog(private val mContext: Context, private val mActivityType: Int) : Dialog(mContext, R.style.DialogTheme),
        FilterViewHolder.ChangeFilterListener, AdapterChangeListener {
    
    /**
     * Holds the lists shown by every adapter; mSearchInfo is its searchInfo, the one place where
     * selections build up. Both stay null until bindData receives non-null data.
     */
    private var mFilterData: SearchFilterData? = null
    private var mSearchInfo: SearchFilterData.SearchFilterInfo? = null
    /**
     * Created lazily in changeSearchFilterAdapter and then reused. The brand and shipping adapters
     * below are replaced on each opening, and Select finds the current screen by comparing the
     * RecyclerView's adapter to these fields by reference.
     */
    private var mAdapter: SearchFilterAdapter? = null
    private var mBrandAdapter: SearchBrandFilterAdapter? = null
    private var mShipFromAdapter: SearchFilterShippingAdapter? = null
    private var mShipToAdapter: SearchFilterShippingAdapter? = null
    private var mCountryOfOriginAdapter: SearchFilterShippingAdapter? = null
    /**
     * Holds the type of the last sub-list opened. setFilterPosition scrolls the main list back to
     * that row and then clears this to 0.
     */
    private var prevFilterType: Int = 0
    
    /**
     * On each touch-down on the list or the window, hides the soft keyboard. Returning false lets
     * the event go on, so scrolling and taps still reach their normal handlers.
     */
    private val mTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val inputMethodManager: InputMethodManager? = 
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager!!.hideSoftInputFromWindow(findViewById<RecyclerView>(R.id.filter_recycler_view).windowToken, 0)
            }
            return false
        }
    }
    private var mLoadingView: CommLoadingView? = null

    init {
        // Makes the window resize rather than pan when the keyboard opens, so editable rows in the
        // list stay reachable.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_search_filter)
        setCanceledOnTouchOutside(true)
        // If this id is not in the inflated layout, mLoadingView stays null, and showDialogLoading
        // and hideDialogLoading then throw on the !!.
        mLoadingView = findViewById(net.sytador.shopping.sg.R.id.loading_layout)

        findViewById<RecyclerView>(R.id.filter_recycler_view).layoutManager = LinearLayoutManager(mContext)
        // With no item animator, adapter swaps and notifyDataSetChanged redraw at once with no
        // change animation.
        findViewById<RecyclerView>(R.id.filter_recycler_view).itemAnimator = null
        findViewById<RecyclerView>(R.id.filter_recycler_view).isVerticalScrollBarEnabled = false

        findViewById<ImageView>(R.id.btn_filter_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        // Back always returns to the main list from any sub-list. It does not store the sub-list's
        // selection, because only Select does that.
        findViewById<ImageView>(R.id.btn_filter_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeSearchFilterAdapter()
            }
        })
        // Works from whichever adapter is showing. A brand list opened directly copies only the
        // brand selection. The main list copies keywords, price, official-brand flag, brands and
        // class properties, and stores ship cookies. Other adapters hide this button, so they have
        // no branch here.
        findViewById<Button>(R.id.btn_filter_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val adapter: RecyclerView.Adapter<*>? = 
                        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter
                if (adapter != null) {
                    if (adapter is SearchBrandFilterAdapter) {
                        val selectedList: List<SearchResultData.SearchBrand?> = adapter.getSelectedBrandList()

                        if (mSearchInfo != null) {
                            // filterNotNull drops null entries from the brand adapter. If
                            // mSearchInfo is null, the selection is discarded, but clickSearchBtn
                            // is still called with null.
                            mSearchInfo!!.selectedBrandList = selectedList.filterNotNull().toMutableList()
                        }

                        clickSearchBtn(mSearchInfo)
                    } else if (adapter is SearchFilterAdapter) {
                        // Replaces the saved keywords with the adapter's list rather than merging
                        // them; the typed keyword is then appended only if it is non-empty.
                        mSearchInfo?.keywords = adapter.getKeywordList().toMutableList()
                        val keyword: String? = adapter.getKeyword()
                        if (!TextUtils.isEmpty(keyword)) {
                            // For activity type 1 with no saved keywords, typing "shoes" gives
                            // ["", "shoes"], so the typed word sits in the second slot. Other
                            // types get ["shoes"]. The !! throws if no data was bound.
                            if (mSearchInfo?.keywords!!.isEmpty() && mActivityType == 1)
                                mSearchInfo?.addKeyword("")
                            mSearchInfo?.addKeyword(keyword!!)
                        }
                        val min: String? = adapter.getMin()
                        val max: String? = adapter.getMax()
                        mSearchInfo?.minPrice = min
                        mSearchInfo?.maxPrice = max
                        // These values come from the adapter's own mSearchInfo and fall back to
                        // false or empty lists when it is null. A missing adapter state therefore
                        // clears the earlier choices instead of keeping them.
                        mSearchInfo?.isCheckOfficialBrand = adapter.mSearchInfo?.isCheckOfficialBrand ?: false

                        mSearchInfo?.selectedBrandList = 
                                adapter.mSearchInfo?.selectedBrandList ?: ArrayList()

                        mSearchInfo?.classPropertyNoList = 
                                adapter.mSearchInfo?.classPropertyNoList ?: ArrayList()
                        mSearchInfo?.classPropertyNameList = 
                                adapter.mSearchInfo?.classPropertyNameList ?: ArrayList()

                        // Stores the chosen ship-to and ship-from category codes as cookies before
                        // the search. With no selection, a null code is passed.
                        CommWebViewHolder.setUserRecentShipToCookie(mSearchInfo?.selectedShipToInfo?.categoryCode)
                        CommWebViewHolder.setUserRecentShipFromCookie(mSearchInfo?.selectedShipFromInfo?.categoryCode)
                        clickSearchBtn(mSearchInfo)
                    }
                }
            }
        })
        // On the brand list, Reset only clears the brand checks. On the main list, it first resets
        // the shared info through setResetDialog, then clears the adapter's brand and
        // classification state, then redraws all rows.
        findViewById<Button>(R.id.btn_filter_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val adapter: RecyclerView.Adapter<*>? = findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter
                if (adapter != null) {
                    if (adapter is SearchBrandFilterAdapter) {
                        adapter.clearSelectedBrand()
                    } else if (adapter is SearchFilterAdapter) {
                        // The !! means Reset on the main list throws if bindData never received
                        // data.
                        mSearchInfo!!.needToSortBrand = true
                        setResetDialog()
                        adapter.resetSelectedBrand()
                        adapter.resetClassification()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
        // Stores the current sub-list choice in the shared info and returns to the main list. An
        // adapter left over from an earlier opening never matches these reference checks.
        findViewById<Button>(R.id.btn_filter_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val recycler: RecyclerView? = findViewById<RecyclerView>(R.id.filter_recycler_view)
                if (recycler!!.adapter === mBrandAdapter) {
                    val selectedList: List<SearchResultData.SearchBrand?> = mBrandAdapter!!.getSelectedBrandList()
                    if (mSearchInfo != null) {
                        mSearchInfo!!.selectedBrandList = selectedList.filterNotNull().toMutableList()
                    }
                    changeSearchFilterAdapter()
                } else if (findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter === mShipFromAdapter) {
                    var selectItem: CategorySearchResult? = mShipFromAdapter!!.selectedShippingItem

                    // An empty categoryCode counts as no specific choice and is replaced by
                    // defaultShipData. The !! requires the adapter to always report a selected
                    // item.
                    if (mSearchInfo != null && TextUtils.isEmpty(selectItem!!.categoryCode)) {
                        selectItem = mSearchInfo!!.defaultShipData
                    }

                    if (mSearchInfo != null) {
                        mSearchInfo!!.selectedShipFromInfo = selectItem
                    }

                    changeSearchFilterAdapter()
                } else if (findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter === mShipToAdapter) {
                    var selectItem: CategorySearchResult? = mShipToAdapter!!.selectedShippingItem

                    // Same rule as ship-from: an empty code falls back to defaultShipData before
                    // it is stored as selectedShipToInfo.
                    if (mSearchInfo != null && TextUtils.isEmpty(selectItem!!.categoryCode)) {
                        selectItem = mSearchInfo!!.defaultShipData
                    }

                    if (mSearchInfo != null) {
                        mSearchInfo!!.selectedShipToInfo = selectItem
                    }

                    changeSearchFilterAdapter()
                } else if (findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter === mCountryOfOriginAdapter) {
                    var selectItem: String? = mCountryOfOriginAdapter!!.selectedShippingItem.categoryCode
                    // For country of origin, a null or empty code is stored as "ALL" rather than
                    // left empty.
                    if (TextUtils.isEmpty(selectItem)) {
                        selectItem = "ALL"
                    }
                    if (mSearchInfo != null)
                        mSearchInfo!!.countryOfOrigin = selectItem
                    changeSearchFilterAdapter()
                }
            }
        })
        // The touch listener goes on the list and on the decor view, so touches anywhere in the
        // window also close the keyboard.
        findViewById<RecyclerView>(R.id.filter_recycler_view).setOnTouchListener(mTouchListener)
        window?.getDecorView()?.setOnTouchListener(mTouchListener)
    }
    
    /**
     * A null filterData is ignored, and the earlier state is kept. btnType 3 opens the brand list
     * as a top-level screen (close and Search shown); any other value opens the main list.
     */
    fun bindData(btnType: Int, filterData: SearchFilterData?) {
        if (filterData != null) {
            mFilterData = filterData
            mSearchInfo = filterData.searchInfo
            mSearchInfo!!.needToSortBrand = true
            if (btnType != 3) {
                changeSearchFilterAdapter()
            } else {
                changeBrandFilterAdapter(true)
            }
        }
    }
    
    abstract fun clickSearchBtn(searchInfo: SearchFilterData.SearchFilterInfo?)

    /**
     * Calls the parent dismiss first, then setResetDialog. This runs on every dismissal, including
     * close and touches outside, so the shared info is passed to setResetData each time once the
     * main adapter exists.
     */
    override fun dismiss() {
        super.dismiss()
        setResetDialog()
    }

    /**
     * Does nothing until the main adapter has been created. A dialog opened straight to brands and
     * then closed leaves the shared info untouched.
     */
    private fun setResetDialog() {
        if (mAdapter != null) {
            mSearchInfo?.setResetData(mActivityType)
            mAdapter!!.resetHolderView()
        }
    }

    /**
     * Scrolls only when the position is greater than 0. For example, after ship-from closes,
     * prevFilterType is SHIPPING_FROM, the list jumps to that row, and prevFilterType becomes 0 so
     * later refreshes do not jump. A missing type, or one at row 0, keeps prevFilterType.
     */
    private fun setFilterPosition(holder_type: Int) {
        if (mAdapter != null) {
            if (mAdapter!!.getPosition(holder_type) > 0) {
                findViewById<RecyclerView>(R.id.filter_recycler_view)!!.scrollToPosition(mAdapter!!.getPosition(holder_type))
                prevFilterType = 0
            }
        }
    }

    /**
     * On any sub-list, including a brand list opened directly, back returns to the main list. Only
     * on the main list does back close the dialog.
     */
    override fun onBackPressed() {
        if (findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter !== mAdapter) {
            changeSearchFilterAdapter()
        } else {
            super.onBackPressed()
        }
    }

    override fun changeDeliveryType(typeCheck: BooleanArray?) {
        // A null array becomes all false: four entries for delivery types and three for deals.
        mSearchInfo?.deliveryTypeCheckArray = typeCheck ?: booleanArrayOf(false, false, false, false)
    }

    override fun changeDealsType(typeCheck: BooleanArray?) {
        mSearchInfo?.dealsTypeCheckArray = typeCheck ?: booleanArrayOf(false, false, false)
    }

    override fun changeBuyerFeedbackType(data: SearchFilterData.BuyerFeedback) {
        mSearchInfo?.filterBuyerFeedback = data
    }

    override fun changePriceValue(min: String?, max: String?) {
        mSearchInfo?.minPrice = min
        mSearchInfo?.maxPrice = max
    }

    /**
     * The cast needs the stored list to be an ArrayList at runtime. remove uses SearchBrand
     * equality and does nothing if the brand is absent.
     */
    override fun deletedBrandItem(brand: SearchResultData.SearchBrand) {
        val selectedList = mSearchInfo?.selectedBrandList
        if (selectedList != null) {
            (selectedList as ArrayList<SearchResultData.SearchBrand>).remove(brand)
        }
    }
    
    fun showDialogLoading() {
        mLoadingView!!.visibility = View.VISIBLE
    }

    fun hideDialogLoading() {
        mLoadingView!!.visibility = View.GONE
    }

    override fun changeSearchFilterAdapter() {
        // Hides the loading view first, so returning to the main list never leaves it showing.
        hideDialogLoading()
        initSearchFilterLayout()

        if (mAdapter == null) {
            mAdapter = SearchFilterAdapter(context, mActivityType)
            mAdapter!!.setChangeFilterListener(this)
            mAdapter!!.setAdapterChangeable(this)
        }
        // setData runs on every return, so the main list shows any changes made in a sub-list
        // before the scroll position is restored.
        mAdapter!!.setData(mFilterData)
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter = mAdapter
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.isVerticalScrollBarEnabled = false
        setFilterPosition(prevFilterType)
    }

    /**
     * Builds a new brand adapter each time. Activity type 1 resolves the selected brands with
     * getCategorySelectedBrandList and other types with getSelectedBrandList; both are checked
     * against originBrandList.
     */
    override fun changeBrandFilterAdapter(isDirectOpen: Boolean) {
        initBrandFilterLayout(isDirectOpen)
        mBrandAdapter = SearchBrandFilterAdapter(mActivityType)
        
        if (mActivityType == 1) {
            var filterBrandData: List<SearchResultData.SearchBrand>? = mFilterData?.originBrandList
            var selecteBrandList: List<SearchResultData.SearchBrand>? = null
            if (mFilterData != null) {
                selecteBrandList = mFilterData!!.getCategorySelectedBrandList(mSearchInfo?.selectedBrandList)
            }
            mBrandAdapter!!.bindData(filterBrandData, selecteBrandList)
        } else {
            var filterBrandData: List<SearchResultData.SearchBrand>? = mFilterData?.originBrandList

            var selecteBrandList: List<SearchResultData.SearchBrand>? = null
            if (mFilterData != null) {
                selecteBrandList = mFilterData!!.getSelectedBrandList(mSearchInfo?.selectedBrandList)
            }
            mBrandAdapter!!.bindData(filterBrandData, selecteBrandList)
        }
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter = mBrandAdapter
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.isVerticalScrollBarEnabled = false
        // Lets the main list scroll back to the brand row on return.
        prevFilterType = FilterViewType.BRAND
    }
    
    // Ship from
    override fun changeShipFromFilterAdapter() {
        // Preselects the current selectedShipFromInfo. Unlike the main and brand lists, shipping
        // lists turn on the vertical scroll bar.
        initShippingFilterLayout()
        mShipFromAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)
        val filterShipFromData = mFilterData?.shipFromList
        mShipFromAdapter!!.bindData(filterShipFromData, mSearchInfo?.selectedShipFromInfo)
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter = mShipFromAdapter
        prevFilterType = FilterViewType.SHIPPING_FROM
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.isVerticalScrollBarEnabled = true
    }

    override fun changeShipToFilterAdapter() {
        initShipAvailableFilterLayout()
        // Uses the same SHIP_FROM_TO type as ship-from but binds through bindShipToData, with
        // selectedShipToInfo as the current choice.
        mShipToAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO)
        val filterShipToData = mFilterData?.shipToList
        mShipToAdapter!!.bindShipToData(filterShipToData, mSearchInfo?.selectedShipToInfo)
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter = mShipToAdapter
        prevFilterType = FilterViewType.SHIPPING_TO
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.isVerticalScrollBarEnabled = true
    }

    override fun scrollTop(position: Int) {
    }
    
    override fun changeCountryOfOriginFilterAdapter() {
        initCountryOfOriginFilterLayout()
        mCountryOfOriginAdapter = SearchFilterShippingAdapter(mContext, SearchFilterShippingAdapter.ShippingType.COUNTRY_OF_ORIGIN)
        val filterInfoList = mFilterData?.countryOfOriginList
        // A null country code is passed as an empty string. The list then scrolls to the adapter's
        // selectedPosition so the current choice is in view.
        val cooCode = mSearchInfo?.countryOfOrigin ?: ""
        mCountryOfOriginAdapter!!.bindData(filterInfoList, cooCode)
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.adapter = mCountryOfOriginAdapter
        prevFilterType = FilterViewType.COUNTRY_OF_ORIGIN
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.isVerticalScrollBarEnabled = true
        findViewById<RecyclerView>(R.id.filter_recycler_view)!!.scrollToPosition(mCountryOfOriginAdapter!!.selectedPosition)
    }

    /**
     * Main screen layout: close, Search and Reset are shown; back and Select are hidden.
     */
    private fun initSearchFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.btn_filter_close)!!.visibility = View.VISIBLE

        findViewById<TextView>(R.id.filter_title)!!.setText(R.string.filter_title)
        findViewById<Button>(R.id.btn_filter_search)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_filter_reset)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_filter_select)!!.visibility = View.GONE
    }
    
    /**
     * A brand list opened directly acts as a top-level screen (close and Search). One reached from
     * the main list acts as a sub-screen (back and Select). Reset is shown in both cases.
     */
    private fun initBrandFilterLayout(isDirectOpen: Boolean) {
        findViewById<TextView>(R.id.filter_title)!!.setText(R.string.filter_brand)
        findViewById<Button>(R.id.btn_filter_reset)!!.visibility = View.VISIBLE

        if (isDirectOpen) {
            findViewById<ImageView>(R.id.btn_filter_back)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.btn_filter_close)!!.visibility = View.VISIBLE

            findViewById<Button>(R.id.btn_filter_search)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_filter_select)!!.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.btn_filter_back)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_filter_close)!!.visibility = View.GONE

            findViewById<Button>(R.id.btn_filter_search)!!.visibility = View.GONE
            findViewById<Button>(R.id.btn_filter_select)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Shipping and country screens hide Search and Reset, so the user can leave them only through
     * Select, back or dismissal.
     */
    private fun initShippingFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close)!!.visibility = View.GONE

        findViewById<TextView>(R.id.filter_title)!!.setText(R.string.filter_shipping_from)
        findViewById<Button>(R.id.btn_filter_search)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select)!!.visibility = View.VISIBLE
    }

    private fun initShipAvailableFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close)!!.visibility = View.GONE

        // The title depends on whether the QB service nation is targeted.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            findViewById<TextView>(R.id.filter_title)!!.setText(R.string.shipping_available)
        } else {
            findViewById<TextView>(R.id.filter_title)!!.setText(R.string.shipping_to)
        }
        findViewById<Button>(R.id.btn_filter_search)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select)!!.visibility = View.VISIBLE
    }

    private fun initCountryOfOriginFilterLayout() {
        findViewById<ImageView>(R.id.btn_filter_back)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_filter_close)!!.visibility = View.GONE

        findViewById<TextView>(R.id.filter_title)!!.setText(R.string.country_of_origin)
        findViewById<Button>(R.id.btn_filter_search)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_reset)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_filter_select)!!.visibility = View.VISIBLE
    }
}
