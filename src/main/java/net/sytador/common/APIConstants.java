package net.sytador.common;

/**
 * Each value is a String literal, so it is a compile-time constant that Java copies into every
 * class that reads it. After changing a value, recompile all callers, or they keep sending the old
 * string. Only constants like these may be declared static in these non-static inner classes
 * before Java 16.
 */
public class APIConstants {

    /*************************************************
     * Common 두공통 사용
     *************************************************/
    public class Common {
        // verion check API
        public final static String CONTENTS_VERSION = "GetContentsVersion2";
		public final static String CHECK_KEY_HASH = "GetAppAuthKeyCheckResult_510";

        //shortURL
        public final static String SHORT_URL = "GetShareShortUrl2";

        //third party api
        public final static String THIRD_PARTY_APP_INFO = "Get3rdPartyAppInfo2";

		// 동일 상품 API 
		public final static String SEARCH_ITEM_GROUP = "SearchItemGroup";

		public final static String MY_ITEM_COUNT = "GetMyItemCount3";
		public final static String SET_MOBILE_PUSH = "SetMobilePushInfo3";
		public final static String SET_UNFOLLOW_TWEET_SELLER = "SetUnfollowTweetSeller"; // twitter 셀러 사용여부 설정 API
		public final static String SET_SCHEME_INFO = "SetMobileSchemeInfo"; // Mobile Scheme 정보 설정 API
		public final static String WRITE_ACCESS_LOG = "WriteAccessLog4";
		public final static String MY_COUPON = "GetMyCouponList";

		// push on/off 
		public final static String GET_PUSH_RECV_FLAG = "GetPushRecvFlagJSON";
		public final static String SET_PUSH_RECV_FLAG = "SetPushRecvFlag";

		public final static String LOGIN_BY_KEY_VALUE = "LoginByKeyValue";

		// gallery picture 불러오기
		public final static String CATEGORY_IMAGE_SEARCH = "CategoryImageSearchAll";

		// search
		public final static String TOTAL_SEARCH_INFO = "GetShoppingAppTotalSearchOtherInfo_580";
		/**
		 * QStyle.AC_KEYWORD_SEARCH shares this field name but holds a different method name.
		 * Picking the wrong class still compiles.
		 */
		public final static String AC_KEYWORD_SEARCH = "ACKeywordSearch";

		public final static String TOP_MENU = "GetShoppingAppMainKeyCornersAPI_550";

		// Total Search list
		public final static String TOTAL_SEARCH_ITEMS = "GetShoppingAppTotalSearchItems_610";

		// Section Search List
		public final static String SECTION_SEARCH_ITEMS = "GetSectionSearchItems";

		// category search
		public final static String CATEGORY_SEARCH_INFO = "GetSearchCategoryInfo";
		public final static String CATEGORY_SEARCH_ITEMS = "GetShoppingAppCategorySearchItems_610";

		// wish item
		public final static String SET_WISH_ITEM = "SetWishItem";

		// shopping talk
		public final static String TALK_LIST = "GetShoppingTalkItemList";
		public final static String POST_LIST = "GetSearchShoppingTalkPostList";

		// theme list
		public final static String THEME_LIST = "GetQStyleCategoryList2";

		//second Layer Group category
		public final static String CATEGORY_BRAND_INFO = "GetShoppingAppCategoryBrandList_590";
		public final static String CATEGORY_TOP = "GetShoppingAppGroupCategory_590";

		// Mamego Banner Keyword List
		public final static String MAMEGO_KEYWORD_LIST = "GetShoppingAppMamegoEventKeywordList_590";

		// Shopping App Information URL Version Check
		public final static String SHOPPING_APP_INFO = "GetShoppingAppInformation";

		public final static String SELLER_SITE_LIST = "GetSellerSiteList";

		// SET FAVORITE SPECIAL
		public final static String SET_FAVORITE_SPECIAL = "SetFavoriteSpecialList_510";

		// APP_Content Main API
		public final static String MAIN_ITEM = "GetShoppingAppMainItem_600";
		/**
		 * MAIN_ITEM, MAIN_ITEM_TOP and MAIN_ITEM_BOTTOM each hold a different method name. None of
		 * them stands in for the others.
		 */
		public final static String MAIN_ITEM_TOP = "GetShoppingAppMainTopSection_610";
		public final static String MAIN_ITEM_BOTTOM = "GetShoppingAppMainBottomSection_610";
		
		//second Layer Group category
		public final static String CATEGORY_SEARCH_BRAND_AVENUE_MORE = "GetShoppingAppCategoryBrandAvenueMore_590";

		//second Layer Brand category
		public final static String CATEGORY_SEARCH_BY_BRANDS = "GetShoppingAppCategoryByBrand_600";

		//QOOBO Best Item
		public final static String QOOBO_RECOMMEND_ITEMS = "GetShoppingAppQooboRecommendsItems_490";

		//Qoo10 Main Banner
		public final static String QOOBO_RECOMMEND_LAYER = "GetQooboRecommendLayer_500";

		//Hot Keyword
		public final static String CATEGORY_HOT_KEYWORD = "GetShoppingAppCategoryHotKeyword_590";

		// QOOBO Post Recommend
		public final static String LIST_RECOMMEND = "SetShoppingBoardListRecommendCnt";

		//Top Navi
		public final static String BEST_SELLER = "GetShoppingAppBestSellerItemAPI";
		public final static String CATEGORY_SHOP = "GetShoppingAppCategoryShopFilterSearch_610";

		/**
		 * QStyle.LIVE_CAST_LIST has the same name and a different value. A static import of both
		 * would be ambiguous and would not compile.
		 */
		public final static String LIVE_CAST_LIST = "GetShoppingAppLiveCastOnAirResult_600";

		//Application Starting TODAYS_SALE Get
		public final static String TODAYS_SALE = "GetShoppingAppTodaysSaleItemListAPI_600";

		//Media AC Keyword
		public final static String AC_KEYWORD_BRAND = "GetShoppingAppACKeywordBrandResult_600";

		//Shopping News
		public final static String SHOPPING_NEWS = "GetShoppingAppShoppingNewsAPI_610";

		// cashback event API
		public final static String CASH_BACK_EVENT_COUNT = "GetCashbackEventCount";
		
		//category live shopping 
		public final static String DAILY_DEAL = "GetShoppingAppDailyDealAPI";
		public final static String TIME_SALE = "GetShoppingAppTimeSaleAPI";
		public final static String BULK_DEAL = "GetShoppingAppBulkDealAPI_600";
		
		/**
		 * These three names differ only by a trailing word. Each literal is a separate method, so
		 * swapping one for another still compiles.
		 */
		public final static String GROUP_BUY = "GetShoppingAppGroupBuy";
		public final static String GROUP_BUY_PLUS_MORE = "GetShoppingAppGroupBuyPlusMore";
		public final static String GROUP_BUY_MORE = "GetShoppingAppGroupBuyMore";

	}
	/*************************************************
	 * Quiube Main 전용 API 
	 *************************************************/
	public class Quube{
		/**
		 * Qoo10.ADDITIONAL_IMG_URL has the same field name but the value without the trailing 2.
		 * The enclosing class alone decides which of the two methods is named.
		 */
		public final static String ADDITIONAL_IMG_URL = "GetAdditionalImgURL2";
		public final static String MY_QCOIN = "GetMyQCoinAmount";
	}
	
	/*************************************************
	 * Qoo10 Activity 전용 API
	 *************************************************/
	public class Qoo10{
		/**
		 * QStyle.SWITCH_NATION_LIST uses the same field name with a different value, so always
		 * qualify it with its class rather than importing the field statically.
		 */
		public final static String SWITCH_NATION_LIST = "GetSwitchNationList_460";
		public final static String JOINED_NATION_LIST = "GetCustomJoinedNationList";
		public final static String ADDITIONAL_IMG_URL = "GetAdditionalImgURL";	
		public final static String IMAGE_SEARCH = "GetShoppingAppImageSearchList_510";
	}
	
	/*************************************************
	 * QStyle 전용 전용 API 
	 *************************************************/

	public class QStyle{
		public final static String SWITCH_NATION_LIST = "GetQstyle20SwitchNationList_560"; // QStyle 사용 자국 nation list
		public final static String TOP_NAVI = "GetQstyle20AppTopNavi_580"; // qstyle category navigation
        public final static String CATEGORY_LIST = "GetQstyle20AppCategoryContents_580"; // 리스트 불러오기

		public final static String LIVE_CAST_LIST = "GetQStyle20AppOnAirLiveCastList_570"; // livecast list
		
		//auto completed search word 
		public final static String AC_KEYWORD_SEARCH = "GetQstyle20AppACKeywordSearch_560";
	}
}
