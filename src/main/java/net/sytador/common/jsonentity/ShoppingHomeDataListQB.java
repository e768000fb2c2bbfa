package net.sytador.common.jsonentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The QB home screen's data: the common home data, with the deals read as the QB build reads them
 * (bulk deals and the day's group buys as well), the live shops, and the keywords and group
 * categories set one by one.
 */
public class ShoppingHomeDataListQB extends ShoppingHomeDataList {

    private HotPopularKeyword keywordData;
    private ArrayList<DummyCategory> groupCategoryData;

    public void setKeywordData(HotPopularKeyword keyword) {
        keywordData = keyword;
    }

    public void setGroupCategoryData(ArrayList<DummyCategory> categories) {
        groupCategoryData = categories;
    }

    @Override
    public boolean hasMainIntegrationContents() {
        return keywordData != null;
    }

    public HotPopularKeyword getHotPopularKeyword() {
        return keywordData;
    }

    @Override
    public ArrayList<DummyCategory> getCategoryList() {
        return groupCategoryData;
    }

    public void setMainData(ShoppingAppMainItem data) {
        setMainDealContents(data);
    }

    public void setMainBottomData(ShoppingAppMainBottomItem data) {
        setMainDealBottomContents(data);
    }

    private ShoppingAppMainItem mainItem() {
        return mainDeal instanceof ShoppingAppMainItem ? (ShoppingAppMainItem) mainDeal : null;
    }

    public ArrayList<SytadorSearchAPIResult> getRouletteChanceList() {
        return mainDeal != null ? mainDeal.rouletteChanceItems : null;
    }

    public boolean hasRouletteChanceItems() {
        return getRouletteChanceList() != null && !getRouletteChanceList().isEmpty();
    }

    public ArrayList<MobileAppDealItem> getBulkDealItems() {
        return mainItem() != null ? mainItem().bulkDealItems : null;
    }

    public List<MobileAppDealItem> getBulkDealFourItems() {
        return first(getBulkDealItems(), 4);
    }

    public ArrayList<MobileAppDealItem> getTodayGroupBuyItems() {
        return mainItem() != null ? mainItem().todayGroupBuyItems : null;
    }

    /** The first max group buys of the day. */
    public List<MobileAppDealItem> getTodayGroupBuyItems(int max) {
        return first(getTodayGroupBuyItems(), max);
    }

    public ShoppingNewsShopLiveData.ShopLiveItems getShopLiveItems() {
        return getNewsShopLiveData() != null ? getNewsShopLiveData().shopLiveItems : null;
    }
}
