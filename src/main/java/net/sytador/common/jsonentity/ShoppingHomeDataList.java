package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.shopping.main.data.MainKeyCornersData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Everything the home screen shows, merged from the contents files (banners, keywords, group
 * categories) and the APIs (top menu, deals, bottom blocks, news and tweets) as each arrives.
 */
public class ShoppingHomeDataList {

    /** Tweets shown at first and added by each "more". */
    private static final int TWEETS_PAGE_SIZE = 5;

    /** Deals shown in the home's deal block. */
    private static final int DEAL_ROW_COUNT = 4;

    /** Called with the top menu again when new menu data arrives. */
    public interface OnTopMenuFilteredListener {
        void onFiltered(List<MainKeyCornersData> result);
    }

    private MainBannerDataList mainBannerDataList;
    private MiddleBannerDataList midBannerDataList;
    private MainIntegrationContentsData integrationContents;
    private MainKeyCornersList topMenuData;
    private OnTopMenuFilteredListener topMenuListener;
    protected MainItemDataList mainDeal;
    protected MainItemBottomDataList mainBottom;
    private ShoppingNewsShopLiveData newsShopLiveData;
    private ArrayList<ShoppingNewsData> tweetsData = new ArrayList<>();

    /** True while tweets remain beyond those shown. */
    public boolean isTweetsMoreData;

    /* banners */

    public void setMainBannerDataList(MainBannerDataList data) {
        mainBannerDataList = data;
    }

    public boolean hasMainBannerDataList() {
        return getBannerDataItems() != null && !getBannerDataItems().isEmpty();
    }

    public BannerDataList getBannerDataItems() {
        return mainBannerDataList != null ? mainBannerDataList.getDataList() : null;
    }

    /** The main banners in reverse order. */
    public List<BannerDataItem> getReversedBannerDataItems() {
        List<BannerDataItem> reversed = new ArrayList<>();
        if (getBannerDataItems() != null) reversed.addAll(getBannerDataItems());
        Collections.reverse(reversed);
        return reversed;
    }

    public void setMidBannerDataList(MiddleBannerDataList data) {
        midBannerDataList = data;
    }

    public boolean hasMidBannerDataList() {
        return midBannerDataList != null && !midBannerDataList.isEmpty();
    }

    public BannerDataList getMidBannerDataListWithoutConditions() {
        return midBannerDataList;
    }

    /** The middle banners without the adult ones (Etc10 "Y"), which the test mode alone shows. */
    public BannerDataList getMidBannerDataList() {
        if (midBannerDataList == null) return null;
        BannerDataList list = new BannerDataList();
        list.setContentsDirPath(midBannerDataList.getContentsDirPath());
        for (BannerDataItem item : midBannerDataList) {
            if (!"Y".equalsIgnoreCase(item.getEtc10())) list.add(item);
        }
        return list;
    }

    /* contents: keywords and group categories */

    public void setMainIntegrationContents(MainIntegrationContentsData data) {
        integrationContents = data;
    }

    public boolean hasMainIntegrationContents() {
        return integrationContents != null && integrationContents.getHotPopularKeyword() != null;
    }

    /** Never null: the home's keyword rows read it even when the contents could not be loaded. */
    public HotPopularKeyword getHotPopularItems() {
        HotPopularKeyword keywords = integrationContents != null ? integrationContents.getHotPopularKeyword() : null;
        return keywords != null ? keywords : new HotPopularKeyword();
    }

    public ArrayList<DummyCategory> getCategoryList() {
        return integrationContents != null ? integrationContents.getCategories() : null;
    }

    /* top menu */

    public void setTopMenuData(Context context, MainKeyCornersList data) {
        topMenuData = data;
        if (topMenuListener != null) topMenuListener.onFiltered(getTopMenuList(context));
    }

    public void clearTopMenuData() {
        topMenuData = null;
    }

    public boolean hasTopMenuData(Context context) {
        List<MainKeyCornersData> list = getTopMenuList(context);
        return list != null && !list.isEmpty();
    }

    /**
     * The menu entries to show, in priority order: those marked for display whose country list is
     * empty, ALL, or holds the user's ship-to nation. Null while no menu data has arrived.
     */
    public List<MainKeyCornersData> getTopMenuList(Context context) {
        if (topMenuData == null) return null;
        String shipTo = AppUtils.getFirstShipToNation(context);
        List<MainKeyCornersData> list = new ArrayList<>();
        for (MainKeyCornersData item : topMenuData) {
            if (item.isDisplay() && matchesCountry(item.getCountry(), shipTo)) list.add(item);
        }
        Collections.sort(list, (a, b) -> Integer.compare(QMathUtils.parseInt(a.getPriority(), Integer.MAX_VALUE),
                QMathUtils.parseInt(b.getPriority(), Integer.MAX_VALUE)));
        return list;
    }

    private static boolean matchesCountry(String countries, String shipTo) {
        if (TextUtils.isEmpty(countries) || "ALL".equalsIgnoreCase(countries)) return true;
        for (String code : countries.split("\\|")) {
            if (code.trim().equalsIgnoreCase(shipTo)) return true;
        }
        return false;
    }

    /** The menu to show now; the listener gets it again whenever new menu data arrives. */
    public List<MainKeyCornersData> getFilteredTopMenuList(Context context, OnTopMenuFilteredListener listener) {
        topMenuListener = listener;
        return getTopMenuList(context);
    }

    /* top section deals */

    public void setMainDealContents(MainItemDataList data) {
        mainDeal = data;
    }

    public ArrayList<SytadorSearchAPIResult> getTimeSaleItems() {
        return mainDeal != null ? mainDeal.timeSaleItems : null;
    }

    public List<SytadorSearchAPIResult> getTimeSaleFourItems() {
        return first(getTimeSaleItems(), DEAL_ROW_COUNT);
    }

    public ArrayList<MobileAppDealItem> getDailyDealItems() {
        return mainDeal != null ? mainDeal.dailyDealItems : null;
    }

    public List<MobileAppDealItem> getDailyDealFourItems() {
        return first(getDailyDealItems(), DEAL_ROW_COUNT);
    }

    /** The roulette chance deal, or null when there is none. */
    public SytadorSearchAPIResult getRouletteChanceItem() {
        return mainDeal != null && mainDeal.rouletteChanceItems != null && !mainDeal.rouletteChanceItems.isEmpty()
                ? mainDeal.rouletteChanceItems.get(0) : null;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerItems() {
        return mainDeal != null ? mainDeal.bestSellerItems : null;
    }

    public MainItemDataList.MainGroupBuyItems getGroupBuyItems() {
        return mainDeal != null ? mainDeal.groupBuyItems : null;
    }

    static <T> List<T> first(List<T> list, int count) {
        if (list == null) return new ArrayList<>();
        return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
    }

    /* bottom section */

    public void setMainDealBottomContents(MainItemBottomDataList data) {
        mainBottom = data;
    }

    public ArrayList<SytadorSearchAPIResult> getStyleTodayList() {
        return mainBottom != null ? mainBottom.styleTodayList : null;
    }

    public ArrayList<SytadorSearchAPIResult> getExpressMallItemsList() {
        return mainBottom != null ? mainBottom.expressMallItemsList : null;
    }

    public ArrayList<SytadorSearchAPIResult> getGiftShopItemsList() {
        return mainBottom != null ? mainBottom.giftShopItemsList : null;
    }

    public ArrayList<SytadorSearchAPIResult> getOmniShoppingItemsList() {
        return mainBottom != null ? mainBottom.omniShoppingItemsList : null;
    }

    public ArrayList<BrandAvenueInfo> getBrandAvenueInfoList() {
        return mainBottom != null ? mainBottom.brandAvenueInfoList : null;
    }

    public ArrayList<BannerInfo> getBrandAvenueBannerList() {
        return mainBottom != null ? mainBottom.brandAvenueBannerList : null;
    }

    public ArrayList<SpecialShopItem> getSpecialShopItemList() {
        return mainBottom != null ? mainBottom.specialShopItemList : null;
    }

    public int getSpecialShopItemListSize() {
        return getSpecialShopItemList() != null ? getSpecialShopItemList().size() : 0;
    }

    public QooboRecommendResult getQooboRecommendResult() {
        return mainBottom != null ? mainBottom.qooboRecommendResult : null;
    }

    public ArrayList<GroupItemList> getMainCategoryGroupItemList() {
        return mainBottom != null ? mainBottom.mainCategoryGroupItemList : null;
    }

    public boolean hasMainCategoryGroupItemList() {
        return getMainCategoryGroupItemList() != null && !getMainCategoryGroupItemList().isEmpty();
    }

    public ArrayList<SytadorSearchAPIResultQB> getBoxSaleItems() {
        return mainBottom != null ? mainBottom.boxSaleItems : null;
    }

    public boolean hasBoxSaleData() {
        return getBoxSaleItems() != null && !getBoxSaleItems().isEmpty();
    }

    public ArrayList<TodaysBrand> getTodaysBrandList() {
        return mainBottom != null ? mainBottom.todaysBrandList : null;
    }

    /* news and tweets */

    /** Takes new news and tweets; the shown tweets start again from the first page. */
    public void setNewsShopLiveData(ShoppingNewsShopLiveData data) {
        newsShopLiveData = data;
        tweetsData = new ArrayList<>();
        loadMoreTweetsData();
    }

    protected ShoppingNewsShopLiveData getNewsShopLiveData() {
        return newsShopLiveData;
    }

    public boolean hasNewsData() {
        return getNewsData() != null && !getNewsData().isEmpty();
    }

    public ArrayList<ShoppingNewsData> getNewsData() {
        return newsShopLiveData != null ? newsShopLiveData.newsData : null;
    }

    /** The tweets shown so far; "more" adds to this same list. */
    public ArrayList<ShoppingNewsData> getTweetsData() {
        return tweetsData;
    }

    /** Shows the next page of tweets and returns how many were added. */
    public int loadMoreTweetsData() {
        List<ShoppingNewsData> all = newsShopLiveData != null ? newsShopLiveData.tweetsData : null;
        int added = 0;
        if (all != null) {
            int end = Math.min(all.size(), tweetsData.size() + TWEETS_PAGE_SIZE);
            added = end - tweetsData.size();
            tweetsData.addAll(all.subList(tweetsData.size(), end));
        }
        isTweetsMoreData = all != null && all.size() > tweetsData.size();
        return added;
    }
}
