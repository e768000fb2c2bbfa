package net.sytador.common.shopping.search.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.SearchLocationDialog
import net.sytador.common.shopping.search.SearchSellerCountryDialog
import net.sytador.common.shopping.search.SearchShippingDialog
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.PriceWindowHelper
import net.sytador.common.shopping.search.view.SortDialog
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingDialog
import net.sytador.qlibrary.speechtotext.SpeechPopup

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    private var canScrollVertically = 0
    private var mIsMoreImage = false
    private var mCenterItemPos = 0
    private var mFirstItemPos = 0
    private var mEndItemPos = 0

    private var isSortChanged = false
    private var isPermissionChanged = false
    private var isShipChanged = false
    private var isRemovedTag = false
    private var isAppliedFilter = false
    private var isBottom = false
    private var isChangedFilter = false
    private var isRefresh = false
    private var isRequestPermission = false
    private var isConnect = true

    private var isCategorySearch = false
    private var isClassification = false
    private var classificationJson: String? = null
    private var apiPageNumber = 0
    private var imageApiPageNumber = 1

    private var imageItemInfo: ImageCalssficationInfo? = null
    /**
     * -1 until onCreate reads the selected position and tab from the extras.
     */
    private var imageSelectedPosition = -1
    private var imageSelectedTab = -1

    private var mFilterData: SearchFilterData? = null

    private var shipToDialog: SearchShippingDialog? = null
    private var shipFromDialog: SearchShippingDialog? = null
    private var mSellerCountryDialog: SearchSellerCountryDialog? = null
    private var mLocationDialog: SearchLocationDialog? = null
    private var mPriceWindowHelper: PriceWindowHelper? = null
    private var speechPopup: SpeechPopup? = null

    private var bindOrderData: HashMap<String, Any>? = null

    internal var mDataPresenter: SearchCategoryDataPresenter? = null
    private var mGridLayoutManager: GridLayoutManager? = null
    private var mViewController: HideShowScrollController? = null

    private var needToUpdateLocationData = false

    internal var mAdapter: SearchCategoryAdapter? = null

    private var mLoadingDialog: CommLoadingDialog? = null
    private var mSortDialog: SortDialog? = null

    private var isPermissionGranted = false
    internal var isGPSEnabled = false
    private var mAppLocationManager = AppLocationManager(this)

    private var mFilterDialog: SearchFilterDialog? = null
    internal var mCurrentSearchByItems: SearchInfo? = null
    private var mCurrentSearchByBrands = SearchInfoByBrands()

    private var mIsFilterChange = false

    private var set9Contents = false
    private var setImageContents = false
    private var isFirstPageLoading = true
    private var hasClassData = false
    private var hasBrandData = true

    private var mFocus: String? = ""
    private var mPrevShipTo = ""
    private var saveItemInfoKeyword = ""
    internal var isLoadItem = false

    private var mScrollPointer = 0f // Y축 스크롤 포인터

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener
        get() = SwipeRefreshLayout.OnRefreshListener { onRefresh() }

    // Opens a new screen for another image class, or returns to the default item list when the same one is chosen again
    private val listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener = object : ImageClassRecyclerAdapter.ItemListChangeListener {
        override fun setItemListChange(currentPosition: Int, itemInfo: ImageCalssficationInfo?, selectedPosition: Int, selectedTab: Int) {
            if (currentPosition != selectedPosition) {
                // The adapter's selection is put back to this screen's own tab and position. The
                // newly tapped class is shown by the screen started below.
                mAdapter?.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
                // The current search is passed on, so the new screen starts from the same query
                // and filters.
                intent.putExtra("searchHistory", mCurrentSearchByItems as Parcelable?)
                // Sent as JSON and parsed back into ImageCalssficationInfo in the new screen's
                // onCreate.
                intent.putExtra("imageclassification", Gson().toJson(itemInfo))
                intent.putExtra("selectedPosition", selectedPosition)
                intent.putExtra("selectedTab", selectedTab)
                startActivity(intent)
            } else {
                isClassification = false
                mAdapter?.setDefaultItemListContents()
                resetImageTab()
                mAdapter?.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                // After switching back to the default list, the view scrolls to item 100.
                scrollToItem(100)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_category)

        mFocus = intent.getStringExtra(SearchCategoryActivity.FOCUS)
        val tab = intent.getStringExtra(SearchCategoryActivity.TAB)

        // Throws if the activity is started without any extras. A missing "searchHistory" only
        // leaves this null, and initSearchInfo then builds a fresh SearchInfo.
        mCurrentSearchByItems = getIntent().getExtras()!!.getParcelable("searchHistory")

        if (mCurrentSearchByItems != null) {
            if (!TextUtils.isEmpty(mCurrentSearchByItems!!.getShipTo())) {
                mPrevShipTo = mCurrentSearchByItems!!.getShipTo()
            }
        }

        // a ship-to that is already set and not "all" is kept; otherwise the first ship-to nation is used
        val shipTo: String = if (mCurrentSearchByItems != null) {
            // A ship-to that is set and not "all" yields an empty string, so initSearchInfo keeps
            // the ship-to already stored in the search info.
            if ((mCurrentSearchByItems!!.getShipTo() ?: "").isNotEmpty()) {
                if (!"all".equals(mCurrentSearchByItems!!.getShipTo(), ignoreCase = true)) {
                    ""
                } else {
                    AppUtils.getFirstShipToNation(applicationContext)
                }
            } else {
                AppUtils.getFirstShipToNation(applicationContext)
            }
        } else {
            AppUtils.getFirstShipToNation(applicationContext)
        }

        //new search info
        initSearchInfo(arrayOf("", "", "", ""), arrayOf("", "", "", ""), "rank_point", shipTo, "on")
        // Safe to force-unwrap here, because initSearchInfo always creates a SearchInfo when none
        // came in the intent.
        mCurrentSearchByItems!!.setInitialSearch(true)

        // classificationJson is read from the extras inside initSearchInfo, so that call has to
        // come before this check.
        if (!TextUtils.isEmpty(classificationJson)) {
            isClassification = true
        } else {
            resetImageTab()
        }

        // All three branches run the same init sequence. Image classification, a small-category
        // code or tab "I" also select the Items tab; otherwise the adapter keeps its own starting
        // tab.
        if (isClassification) {

            initViews()
            initViewController()
            initLocationManager()
            initAdapter()
            initDataHelper()

            mAdapter?.setCurrentTab(SearchCategoryAdapter.CategoryTab.ITEMS)

        } else if (AppUtils.isDisplaySmallCategory(mCurrentSearchByItems!!.getGdscCode())
                        || "I".equals(tab, ignoreCase = true)) {

            initViews()
            initViewController()
            initLocationManager()
            initAdapter()
            initDataHelper()

            mAdapter?.setCurrentTab(SearchCategoryAdapter.CategoryTab.ITEMS)

        }else {
            initViews()
            initViewController()
            initLocationManager()
            initAdapter()
            initDataHelper()
        }

        // The regular contents are requested first. In classification mode the image search below
        // is requested in addition.
        requestContents()

        //// 이미지  분류
        if (isClassification) {
            imageItemInfo = Gson().fromJson(classificationJson, ImageCalssficationInfo::class.java)
            // The image search pages start at imageApiPageNumber, which begins at 1, while
            // apiPageNumber begins at 0.
            mDataPresenter!!.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearchByItems!!, imageItemInfo!!)
            // bindOrderData exists only in classification mode and stays null otherwise.
            bindOrderData = HashMap()
        }

        var bottomView = findViewById<BottomNavigationView>(R.id.bottom_view)
        bottomView.setPageUri(getPageUri())

        mPriceWindowHelper = PriceWindowHelper(this)
    }


    private fun initSearchInfo(gdList: Array<String>, gdNmList: Array<String>, sortType: String, shipTo: String, matchOnOff: String) {

        val extras = intent.extras

        if (mCurrentSearchByItems == null) mCurrentSearchByItems = SearchInfo("KW", "", "", "", SearchFilterData.BuyerFeedback.ALL,
                        "", "", matchOnOff, gdList, gdNmList, "", "", "", "",
                        ArrayList<String>(), sortType, "N")

        // These extras are set only when an image class is picked. Without them the string is null
        // and both ints fall back to 0 (Bundle.getInt's default), not -1.
        classificationJson = extras!!.getString("imageclassification")
        imageSelectedPosition =  extras!!.getInt("selectedPosition")
        imageSelectedTab = extras!!.getInt("selectedTab")

        mCurrentSearchByItems!!.setCategoryCodesDefault(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.getCategoryName())
        // Tracking data follows the category code as it stands after the defaults are applied.
        setCurrentTrackingData(mCurrentSearchByItems!!.getCategoryCode())
        mCurrentSearchByItems!!.setPartialMatchOnOff(matchOnOff)
        mCurrentSearchByItems!!.setSortType(sortType)

        // An empty shipTo keeps the current value. initShipTo runs only when there is no default
        // ship-to either.
        if (!TextUtils.isEmpty(shipTo)) {
            mCurrentSearchByItems!!.setShipTo(shipTo)
        } else {
            if (TextUtils.isEmpty(mCurrentSearchByItems!!.getShipToDefault())) {
                mCurrentSearchByItems!!.initShipTo(this)
            }
        }
    }

    /**
     * shipTo is used only when a new SearchInfo is built here; an existing one keeps its own
     * ship-to.
     */
    private fun initSearchInfo(categoryCode: Array<String>, categoryName: Array<String>, sortType: String, shipFromNation:String, shipFrom:String, shipTo:String, keyWord: String, matchOnOff: String) {

          if (mCurrentSearchByItems == null) mCurrentSearchByItems = SearchInfo("KW", "", "", "", SearchFilterData.BuyerFeedback.ALL,
                        "", "", matchOnOff, categoryCode, categoryName, "", shipTo, "", "",
                        arrayListOf(keyWord), sortType, "N")

        mCurrentSearchByItems!!.setCategoryCodesDefault(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.getCategoryName())
        setCurrentTrackingData(mCurrentSearchByItems!!.getCategoryCode())

        // The ship-from nation and code are set together, and only when a nation name is given.
        if(shipFromNation.isNotEmpty()){
            mCurrentSearchByItems!!.setShipFromNation(shipFromNation)
            mCurrentSearchByItems!!.setShipFromNationCode(shipFrom)
        }

    }


    companion object {

        const val FOCUS = "focus"
        const val TAB = "tab"

      }
}
