/*
 * Lets the home activity drive whichever flavour of contents view it holds through one set of
 * calls. These calls hand over the view to add and the Scrollable that the scroll controller
 * attaches to. They also load, reset and refresh the feed and start or stop its row timers.
 */
package net.sytador.common.shopping.main;

import android.view.View;

import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;

/**
 * The home screen's contents view, as ShoppingMainActivity drives it; one implementation per
 * flavour (HomeContentsView, HomeContentsViewQB, HomeContentsViewQSTL).
 */
public interface MainViewController {

    View getView();

    /**
     * The view whose scroll moves the header and bottom bar; HomeContentsView returns its
     * recycler.
     */
    Scrollable getScrollable();

    void setScrollCallbackListener(ObservableScrollViewCallbacks callback);

    void setHeaderBottomView(HomeHeaderView headerView, BottomNavigationView bottomNavigationView, LoungeView loungeView);

    void setViewListener(HomeContentsView.ViewListener listener);

    void setViewPagerPosition(int position);

    void loadMainContents();

    void loadMainContentsWithoutCache();

    void requestNewsAPi();

    void resetHome(boolean isCache);

    void resetFlags();

    void clearTopMenuData();

    void bindMenuData(QstyleHeaderMenuList menuList);

    void updateGender(String gender);

    void loginStateChanged(boolean isNewDataDirty);

    void scrollTop();

    void showLoading();

    void startTimer();

    void stopTimer();

    void onDestroy();
}
