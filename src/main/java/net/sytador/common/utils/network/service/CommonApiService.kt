package net.sytador.common.utils.network.service

import com.google.gson.JsonObject

import java.util.ArrayList

import net.sytador.common.jsonentity.ACKeywordBrandResult
import net.sytador.common.jsonentity.ACKeywordResult
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.CategoryByBrandResult
import net.sytador.common.jsonentity.CategoryShopData
import net.sytador.common.jsonentity.CategoryTotalResult
import net.sytador.common.jsonentity.FilterCategorySearchResult
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo
import net.sytador.common.jsonentity.SytadorShoppingAppInformation
import net.sytador.common.jsonentity.GroupCategoryContent
import net.sytador.common.jsonentity.KeywordSearchDataList
import net.sytador.common.jsonentity.LiveCastDataList
import net.sytador.common.jsonentity.MainItemBottomDataList
import net.sytador.common.jsonentity.MainItemDataList
import net.sytador.common.jsonentity.MamegoKeywordList
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.SearchOtherInfoResult
import net.sytador.common.jsonentity.ShoppingAppMainBottomItem
import net.sytador.common.jsonentity.ShoppingAppMainItem
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.shopping.main.data.MainKeyCornersList

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable
import rx.Single

/**
 * Retrofit endpoints. Each one is a POST with a JSON body that the caller builds, and its path
 * resolves against the base URL of the Retrofit instance. Single and Observable are RxJava 1
 * types, so that instance needs an RxJava 1 call adapter, and no request is sent until the result
 * is subscribed to. The Observable methods still emit one response and then complete. Only
 * getLiveCastDataList sends Cache-control: no-cache, which asks any HTTP cache to revalidate
 * instead of reusing a stored response.
 */
interface CommonApiService {

    /**
     * GetShoppingAppInformation
     */
    @POST("GetShoppingAppInformation")
    fun getShoppingAppInfo(@Body params: JsonObject): Single<SytadorShoppingAppInformation>

    /**
     * ACKeywordSearch
     */
    @POST("ACKeywordSearch")
    fun getACKeywordSearch(@Body params: JsonObject): Single<KeywordSearchDataList>

    /**
     * QEB_GetShoppingAppACKeywordBrandResult_600
     *
     * 브랜드 자동 완성 검색 리스트
     */
    @POST("GetShoppingAppACKeywordBrandResult_600")
    fun getACKeywordBrandList(@Body params: JsonObject): Single<ArrayList<ACKeywordBrandResult>>

    /**
     * QEB_GetShoppingAppTotalSearchOtherInfo_580
     *
     * 통함검색 - 타영문몰 검색건수 데이터 API
     */
    @POST("GetShoppingAppTotalSearchOtherInfo_580")
    fun getTotalSearchInfo(@Body params: JsonObject): Single<SearchOtherInfoResult>

    /**
     * qeb_GetShoppingAppBestSellerItemAPI
     *
     *
     * 베스트셀러 or 브랜드 베스트셀러 아이템 리스트 가져오기
     */
    @POST("GetShoppingAppBestSellerItemAPI")
    fun getBestSellerItem(@Body params: JsonObject): Single<SytadorBestSellerItems>

    /**
     * qeb_GetShoppingAppBulkDealAPI_600
     *
     *
     * 특가상품 아이템 리스트 가져오기
     */
    @POST("GetShoppingAppBulkDealAPI_600")
    fun getBulkDealItemList(@Body params: JsonObject): Single<SytadorSearchAPIResultList>

    /**
     * QEB_GetShoppingAppTodaysSaleItemListAPI_600
     *
     * 세일 페이지 아이템 리스트 가져오기
     */
    @POST("GetShoppingAppTodaysSaleItemListAPI_600")
    fun getTodaysSaleItemList(@Body params: JsonObject): Single<TodaysSaleResult>

    /**
     * QEB_GetShoppingAppCategoryHotKeyword_590
     *
     * 카테고리 페이지 - 카테고리별 핫키워드 데이터 API
     */
    @POST("GetShoppingAppCategoryHotKeyword_590")
    fun getCategoryHotKeyword(@Body params: JsonObject): Single<ArrayList<ACKeywordResult>>

    /**
     * QEB_GetShoppingAppCategoryBrandList_590
     *
     * 카테고리 페이지 - 브랜드관 BEST 및 카테고리별 브랜드관 데이터 API
     */
    @POST("GetShoppingAppCategoryBrandList_590")
    fun getCategoryBrandList(@Body params: JsonObject): Single<ArrayList<SytadorSearchBrandShopInfo>>

    /**
     * QEB_GetShoppingAppCategoryBrandAvenueMore_590
     *
     * 카테고리 페이지 - 브랜드관 전체보기 데이터 API
     */
    @POST("GetShoppingAppCategoryBrandAvenueMore_590")
    fun getCategoryBrandAvenueMore(@Body params: JsonObject): Single<List<BrandAvenueInfo>>

    /**
     * QEB_GetShoppingAppGroupCategory_590
     *
     * 3레벨 분류까지 가져오는 API
     */
    @POST("GetShoppingAppGroupCategory_590")
    fun getGroupCategory(@Body params: JsonObject): Observable<GroupCategoryContent>


    /**
     * QEB_GetShoppingAppCategorySearchItems
     *
     * 카테고리 검색 아이템 리스트 가져오기
     *
     * BestSeller 데이터
     * final SytadorBestSellerItemResult searchAPIResultList
     * 카테고리 브랜드 데이터
     * final ArrayList<SytadorSearchBrandShopInfo> brandShopInfos
     * 타카테모리 데이터
     * final SytadorCategoryList differentCategory
     *
     * 최종적으로 보여지는 아이템 results[] + rddResults
     */
    @POST("GetShoppingAppCategorySearchItems_610")
    fun getCategorySearchByItems(@Body params: JsonObject): Observable<CategoryTotalResult>

    /**
     * QEB_GetShoppingAppCategoryByBrand
     *
     * 카테고리 - 브랜드별 아이템 리스트 가져오기
     */
    @POST("GetShoppingAppCategoryByBrand_600")
    fun getCategorySearchByBrands(@Body params: JsonObject): Observable<CategoryByBrandResult>

    /**
     * QEB_GetSearchCategoryInfo
     *
     * 카테고리 아이템 리스트 가져오기
     * 필터 아이템의 각 분류 카테고리들의 정보 제공(갯수, 이름) 외 아이템 리스트
     */
    @POST("GetSearchCategoryInfo")
    fun getCategorySearchInfo(@Body params: JsonObject): Single<FilterCategorySearchResult>

    /**
     * GetShoppingAppMamegoEventKeywordList_590
     *
     * 메인 텝화면의 하단 Mamego 검색부분(검색창으로 이동하는 검색어)
     */
    @POST("GetShoppingAppMamegoEventKeywordList_590")
    fun getEventKeywordList(@Body params: JsonObject): Single<MamegoKeywordList>


    /**
     * QEB_GetShoppingAppMainKeyCornersAPI_550
     *
     * Main 텝메뉴 itemlist
     */
    @POST("GetShoppingAppMainKeyCornersAPI_550")
    fun getMainTopMenuData(@Body params: JsonObject): Single<MainKeyCornersList>

    /**
     * QEB_GetShoppingAppMainItem_600
     *
     *
     * 메인 페이지 아이템 데이터 리스트( 메인탭 )
     */
    @POST("GetShoppingAppMainItem_600")
    fun getMainItem(@Body params: JsonObject): Single<MainItemDataList>

    /**
     * This parses into the same MainItemDataList model as getMainItem, so the top-section response
     * keeps only the fields that model declares.
     */
    @POST("GetShoppingAppMainTopSection_610")
    fun getMainItemTopSection(@Body params: JsonObject): Single<MainItemDataList>

    @POST("GetShoppingAppMainBottomSection_610")
    fun getMainItemBottomSection(@Body params: JsonObject): Single<MainItemBottomDataList>

    /**
     * This hits the same endpoint as getMainItem; only the type the body is parsed into differs.
     * Renaming the path means changing both methods, and each model sees only the fields it
     * declares.
     */
    @POST("GetShoppingAppMainItem_600")
    fun getMainItemQB(@Body params: JsonObject): Single<ShoppingAppMainItem>

    /**
     * Same endpoint as getMainItemTopSection, but parsed into ShoppingAppMainItem instead of
     * MainItemDataList.
     */
    @POST("GetShoppingAppMainTopSection_610")
    fun getMainItemTopSectionQB(@Body params: JsonObject): Single<ShoppingAppMainItem>

    /**
     * Same endpoint as getMainItemBottomSection, but parsed into ShoppingAppMainBottomItem instead
     * of MainItemBottomDataList.
     */
    @POST("GetShoppingAppMainBottomSection_610")
    fun getMainItemBottomSectionQB(@Body params: JsonObject): Single<ShoppingAppMainBottomItem>

    /**
     * QEB_GetShoppingAppShoppingNewsAPI_610
     *
     *
     * 쇼핑뉴스와 라이브 방송 데이터
     */
    @POST("GetShoppingAppShoppingNewsAPI_610")
    fun getShoppingNewsData(@Body params: JsonObject): Single<ShoppingNewsShopLiveData>

    /**
     * QEB_GetShoppingAppLiveCastOnAirResult_600
     *
     *
     * 1.LiveCast리스트UI 2.딜상품UI 두개 모두 사용하는 데이터
     */

    @Headers("Cache-control: no-cache")
    @POST("GetShoppingAppLiveCastOnAirResult_600")
    fun getLiveCastDataList(@Body params: JsonObject): Single<LiveCastDataList>


    @POST("GetQooboRecommendLayer_500")
    fun getQooBoRecommendItem(@Body params: JsonObject): Single<QooboRecommendLayer>

    /**
     *
     * GetShoppingAppCategoryShopFilterSearch_610
     */
    @POST("GetShoppingAppCategoryShopFilterSearch_610")
    fun getCategoryShop(@Body params: JsonObject): Observable<CategoryShopData>

}
