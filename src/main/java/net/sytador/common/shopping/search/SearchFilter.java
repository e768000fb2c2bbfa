/*
 * Declares the callbacks that the filter views of a search screen make into their host. They open
 * dialogs and pages, change a single filter, and sync the filter bars to a given state. Each host
 * implements all of them; the interface fixes only the calls and their arguments.
 */
package net.sytador.common.shopping.search;

import android.graphics.Point;

/**
 * What the filter bars, filter rows and dialogs of a search screen ask of the screen that hosts
 * them (the keyword and category search screens implement it).
 */
public interface SearchFilter {

    void onChangeItemViewType();

    void showSortDialog();

    void showFilterDialog(int btnType);

    void showShipFromDialog();

    void showShipToDialog();

    void showSimpleLocationDialog();

    void showSellerCountryDialog();

    void showSearchDialog();

    void showBrandListPage();

    void showCategoryDialog();

    void resetSearchBoxKeyword();

    void scrollToItem(int itemType);

    /**
     * data is a FilterViewStateData snapshot built by either its items-tab or its brands-tab
     * constructor; isCategoryShow comes from the caller alongside it.
     */
    void syncFilterView(FilterViewStateData data, boolean isCategoryShow);

    void syncFilterViewByBrands();

    void syncCategoryFilterView(int position);

    void onChangePrice(String minValue, String maxValue);

    void onChangeQuickToday(boolean on, boolean onlySet);

    void onChangeFree();

    void onChangeOfficialBrand(boolean on);

    void onChangeFeedback(boolean on);

    void onChangeCategory(String categoryCode, String categoryName);

    void onRemoveCategory(String categoryCode);

    void onResetCategory();

    void onChangeNearBy(boolean on);

    void onChangePrimeShop(boolean on);

    void onApplyClassificationProperty(String propertyName, String propertyNo);

    void onSearchPartialMatchOff();

    void removeHistoryTag(int type, String value);

    void requestLocationPermission();

    void visiblePriceInfo(Point p, int value, int type);

    void invisiblePriceInfo();
}
