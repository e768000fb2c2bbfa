package net.sytador.common.shopping.search.activity

import android.graphics.Point
import java.util.Observer
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.PriceWindowHelper
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    internal var mAdapter: SearchCategoryAdapter? = null
    internal var mCurrentSearchByItems: SearchInfo? = null
    /**
     * The brands search info is never null, unlike the items one.
     */
    internal var mCurrentSearchByBrands: SearchInfoByBrands = SearchInfoByBrands()

    private var mFilterDialog: SearchFilterDialog? = null

    private var mPriceWindowHelper: PriceWindowHelper? = null

    override fun onChangePrice(minValue: String, maxValue: String) {
        // An unchanged range returns without a reload. This line throws if no items search info
        // exists.
        if (mCurrentSearchByItems!!.minPrice == minValue && mCurrentSearchByItems!!.maxPrice == maxValue) {
            return
        }
        // While the filter dialog is showing, price changes from here are not applied.
        if (mFilterDialog?.isShowing == true) {
            return
        }
        mCurrentSearchByItems!!.setMinMaxPrice(minValue, maxValue)
        requestSearchItems9Contents(true)
    }

    override fun onChangeQuickToday(on: Boolean, onlySet: Boolean) {
        mCurrentSearchByItems?.let { searchInfo ->
            if (FilterDeliveryUtil.isQuickToday(searchInfo.filterDelivery) != on) {
                searchInfo.changeQuickToday()
            }
            // With onlySet the filter is updated without a reload.
            if (!onlySet) requestSearchItems9Contents(true)
        }
    }

    override fun onChangeFree() {
        mCurrentSearchByItems?.let { searchInfo ->
            searchInfo.changeFreeFilter()
            requestSearchItems9Contents(true)
        }
    }

    override fun onChangeOfficialBrand(on: Boolean) {
        mCurrentSearchByItems?.let { searchInfo ->
            searchInfo.isCheckOfficialBrand = !searchInfo.isCheckOfficialBrand
            requestSearchItems9Contents(true)
        }
    }

    override fun onChangeFeedback(on: Boolean) {
        mCurrentSearchByItems?.let { searchInfo ->
            val buyerFeedback = searchInfo.filterBuyerFeedback
            // on maps to STAR4UP and off to ALL. A reload happens only when the value actually
            // changes.
            if (on) {
                if (buyerFeedback != SearchFilterData.BuyerFeedback.STAR4UP) {
                    searchInfo.filterBuyerFeedback = SearchFilterData.BuyerFeedback.STAR4UP
                    requestSearchItems9Contents(true)
                }
            } else {
                if (buyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
                    searchInfo.filterBuyerFeedback = SearchFilterData.BuyerFeedback.ALL
                    requestSearchItems9Contents(true)
                }
            }
        }
    }

    override fun onChangeCategory(categoryCode: String?, categoryName: String?) {
        mCurrentSearchByItems?.let {
            // Both arguments must be non-null whenever a search info exists, or this throws.
            mCurrentSearchByItems!!.setCategoryCode(categoryCode!!, categoryName!!)
            requestSearchItems9Contents(true)
        }
    }

    override fun onRemoveCategory(categoryCode: String?) {
        // items
        if (mCurrentSearchByItems != null) {
            mCurrentSearchByItems!!.removeCategoryCode(categoryCode!!)
            requestSearchItems9Contents(true)
        }
    }

    override fun onResetCategory() {
        mCurrentSearchByItems?.let {
            mCurrentSearchByItems!!.resetCategoryCode()
            requestSearchItems9Contents(true)
        }
    }

    // Removes the filter behind a search filter tag and reloads the current tab
    override fun removeHistoryTag(type: Int, value: String?) {
        // Items filters change only on the items tab with a search info present. Otherwise only
        // the brands tab reacts, so an items tab with no search info does nothing.
        if (mCurrentSearchByItems != null && mAdapter?.currentTab == SearchCategoryAdapter.CategoryTab.ITEMS) {
            when (type) {
                0 -> mCurrentSearchByItems!!.removeCategoryCode(1)
                2 -> mCurrentSearchByItems!!.setMinMaxPrice("", "")
                1000 -> {
                    // reset all filters, keeping category, keyword, ship from/to and partial match
                    val sortType = if ("Y" == mCurrentSearchByItems!!.resortYn) {
                            "rank_point"
                        } else {
                            mCurrentSearchByItems!!.sortType
                        }
                    // Only the first keyword survives a full reset, or "" when there are none.
                    val keyword = if (mCurrentSearchByItems!!.keywordsList.isNotEmpty()) mCurrentSearchByItems!!.keywordsList[0] else ""
                    // For the ID or MY service nation the ship-from nation is not kept.
                    val nation = if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) "" else mCurrentSearchByItems!!.shipFromNation
                    val nationCode = if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) "" else (mCurrentSearchByItems!!.shipFromNationCode ?: "")
                    val selectCountry = mCurrentSearchByItems!!.shipTo ?: ""
                    val partialMatchOnOff = mCurrentSearchByItems!!.partialMatchOnOff
                    val categoryCode = mCurrentSearchByItems!!.categoryCode
                    val categoryName = mCurrentSearchByItems!!.categoryName

                    // Every kept value is read above because the reference is dropped here, before
                    // initSearchInfo runs.
                    mCurrentSearchByItems = null
                    initSearchInfo(categoryCode, categoryName, sortType, nation, nationCode, selectCountry, keyword, partialMatchOnOff)
                }
                4 -> mCurrentSearchByItems!!.changeDealFilter()
                5 -> mCurrentSearchByItems!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearchByItems!!.filterDelivery)
                6 -> mCurrentSearchByItems!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearchByItems!!.filterDelivery)
                7 -> mCurrentSearchByItems!!.changeQsFilter()
                8 -> mCurrentSearchByItems!!.changeQprimeFilter()
                9 -> mCurrentSearchByItems!!.changeStorePickUpFilter()
                10 -> {
                    mCurrentSearchByItems!!.shipTo = mCurrentSearchByItems!!.shipToDefault
                    // Besides resetting the filter, the default ship-to nation is also saved as
                    // the stored delivery nation.
                    PreferenceManager.getInstance(this).setDeliveryNationCd(this, mCurrentSearchByItems!!.shipToDefault)
                }
                11 -> mCurrentSearchByItems!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearchByItems!!.filterDelivery)
                12 -> mCurrentSearchByItems!!.changeQxFilter()
                20 -> {
                    mCurrentSearchByItems!!.changeTimeSale()
                }
                21 -> {
                    mCurrentSearchByItems!!.changeDailyDeal()
                }
                22 -> {
                    mCurrentSearchByItems!!.changeGroupBuy()
                }
                23 -> {
                    mCurrentSearchByItems!!.changeBuyerFeedback()
                }
                24 -> mCurrentSearchByItems!!.changeQuickToday()
                25 -> mCurrentSearchByItems!!.isCheckOfficialBrand = false
                26 -> {
                    mCurrentSearchByItems!!.selectedLocationList.clear()
                    mCurrentSearchByItems!!.selectedAllLocation = false
                }
                else -> {
                    // Code 1000 is matched earlier, so ">= 400" never sees it. Unlisted codes such
                    // as 1, 3, 13 to 19 or 27 to 199 fall through to keyword removal.
                    if (type in 200..299) {
                        mCurrentSearchByItems!!.removeBrandItem(value!!)
                    } else if (type in 300..399) {
                        mCurrentSearchByItems!!.removeLocationProperty(value)
                    } else if (type >= 400) {
                        mCurrentSearchByItems!!.removeClassProperty(value)
                    } else {
                        mCurrentSearchByItems!!.removeKeyword(value!!, 1)
                    }
                }
            }

            // A single reload follows every type, including the full reset.
            requestSearchItems9Contents(true)
        } else if (mAdapter?.currentTab == SearchCategoryAdapter.CategoryTab.BRANDS) {
            // On the brands tab, 26 and 1000 both clear the whole location selection. Any other
            // type removes one location by value.
            if (type == 26) {
                mCurrentSearchByBrands.selectedLocation.clear()
                mCurrentSearchByBrands.selectedAllLocation = false
            } else if (type == 1000) {
                mCurrentSearchByBrands.selectedLocation.clear()
                mCurrentSearchByBrands.selectedAllLocation = false
            } else {
                mCurrentSearchByBrands.removeLocationProperty(value)
            }
            requestCategoryShop()
        }
    }

    override fun visiblePriceInfo(p: Point?, v: Int, type: Int) {
        // The call is ignored when there is no helper or no point. v is shown as plain decimal
        // text.
        if (mPriceWindowHelper != null && p != null) {
            mPriceWindowHelper!!.moveContentsView(p.x, p.y, type)
            mPriceWindowHelper!!.setText(v.toString())
        }
    }

    override fun invisiblePriceInfo() {
        if (mPriceWindowHelper != null) {
            // Removal happens only when the view is attached, so repeated calls do nothing.
            if (mPriceWindowHelper!!.isAddedWindow) {
                mPriceWindowHelper!!.removeContentsView()
            }
        }
    }

}
