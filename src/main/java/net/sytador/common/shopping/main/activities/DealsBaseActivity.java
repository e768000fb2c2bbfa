/*
 * Base screen for deal-listing pages. onCreate reads the selected item number and fit value from
 * the launching Intent, looks up the list, pull-to-refresh, header, bottom bar, left side menu and
 * right today drawer, and then hands off to the subclass's init(). List scrolling toggles a
 * scroll-to-top button and feeds a HideShowScrollController that shares the header, bottom bar and
 * that button. Back presses close an open drawer before leaving, and results returned from voice
 * or image search open follow-up screens. onDestroy detaches observers and tears down the bottom
 * bar and today list before calling initFitItems.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayDrawerLayout;

public abstract class DealsBaseActivity extends EventBusActivity implements Observer, SearchSideMenuListener {

    /**
     * Of these extra keys, only SELECTED_NO_KEY and FIT_DATA_KEY are read in this class, both in
     * onCreate.
     */
    public static String FIT_DATA_KEY = "fit";
    public static String SELECTED_NO_KEY = "no_key";
    public static String CATEGORY_KEY = "category_key";

    public static String GENDER = "gender";
    public static String SEARCH_KEYWORD = "search_keyword";
    public static String SEARCH_KEYWORD_SHIP_TO = "search_keyword_ship_to";
    public static String SHIP_TO_FROM_MAIN = "ship_to_from_main";

    /**
     * Never null after onCreate, because a missing or empty extra is replaced with an empty
     * string.
     */
    protected String mFit;
    protected String mSelectedGdNo;
    /**
     * Last vertical scroll position recorded by mScrollListener, compared against the list height
     * to decide whether the scroll-to-top button shows.
     */
    protected int mScrollPointer = 0;
    protected View mErrorView;
    protected CommLoadingView mLoadingLayout;
    protected ImageButton mScrollTopBtn;

    protected ObservableRecyclerView mRecyclerView;
    protected SwipeLayoutView mRefreshView;
    protected HideShowScrollController mViewController;
    protected MainCommonHelper mCommonDataHelper;
    protected CommWebHeaderView mHeaderView;

    private BottomNavigationView mBottomView;
    private SideDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenuView;
    private TodayDrawerLayout mTodayDrawerLayout;
    private TodayListView mRightSideMenu;

    /**
     * Depends on mHeaderView, which is assigned in initViews, so it only works from init() or
     * later.
     */
    protected void initTitle(int stringResId, String appendString) {
        String title = getString(stringResId);
        mHeaderView.initDealsHeader(title, appendString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        // May be null when the extra is absent; hasSelectedItem treats null and empty the same
        // way.
        mSelectedGdNo = getIntent().getStringExtra(SELECTED_NO_KEY);
        mFit = getIntent().getStringExtra(FIT_DATA_KEY);

        if (TextUtils.isEmpty(mFit)) {
            mFit = "";
        }

        // initViews must run first, because initHeaderView and initViewController dereference the
        // views it finds; init() runs last so the subclass sees every field set.
        initViews();
        initHeaderView();
        initViewController();

        init();
    }

    /**
     * Package-private abstract methods like this one can only be implemented by subclasses in the
     * same package.
     */
    abstract void init();

    @Override
    protected void onResume() {
        // Null-checked because the bottom bar is only assigned once onCreate has run initViews.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        // The listener field is set by its declaration initializer, which runs before onCreate, so
        // it is non-null here.
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRefreshView = findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mErrorView = findViewById(R.id.error_view);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mHeaderView = findViewById(R.id.header_layout);
        mBottomView = findViewById(R.id.bottom_layout);

        mDrawerLayout = findViewById(R.id.drawer_layout_total);
        mRightSideMenu = findViewById(R.id.today_list_view);
        // When the today list's popup animation finishes, the bottom bar plays its cart animation.
        mRightSideMenu.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });

        mTodayDrawerLayout = findViewById(R.id.today_drawer_layout);
        mLeftSideMenuView = findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);

        // Registers this activity as an Observer of the helper, so the helper's notifications
        // reach the update method a subclass provides; onDestroy removes every observer again.
        mCommonDataHelper = new MainCommonHelper(this);
        mCommonDataHelper.addObserver(this);

        mScrollTopBtn = findViewById(R.id.scroll_top_button);
    }

    private void initViewController() {
        // The scroll-to-top button is added as an extra bottom view so the controller hides and
        // shows it together with the bottom bar.
        mViewController = new HideShowScrollController(mRecyclerView, mHeaderView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);

        mTodayDrawerLayout.setViewController(mViewController);
    }

    /**
     * True only when the SELECTED_NO_KEY extra was present and non-empty.
     */
    protected boolean hasSelectedItem() {
        return !TextUtils.isEmpty(mSelectedGdNo);
    }

    private void initHeaderView() {
        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mHeaderView.setSlideMenuVisible(View.VISIBLE);
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example with a list 1000 px tall: at scroll Y 1200 and not yet at the end the button
            // shows; at 800 it hides; once the end is reached it hides regardless of Y.
            mScrollPointer = mRecyclerView.getCurrentScrollY();

            // Offset plus visible extent reaching the total range means the last content is on
            // screen.
            if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                // is last & visible
                mScrollTopBtn.setVisibility(View.GONE);
            } else {
                if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Besides installing the click listener, this switches the share and qoobo buttons on.
     */
    protected void setBottomControl(BottomNavigationView.ButtonClickListener buttonClickListener) {
        mBottomView.setOnButtonClickListener(buttonClickListener);
        mBottomView.shareButtonActivate(true);
        mBottomView.qooboButtonActivate(true);
    }

    protected void setQooboTrackingPV(String pageUri) {
        mBottomView.setQooboTrackingParam(pageUri, "");
    }

    abstract void initFitItems();

    abstract void share();

    @Override
    protected void onDestroy() {
        // Observers are removed first, so no helper notification reaches a half torn-down
        // activity.
        mCommonDataHelper.deleteObservers();

        if(mBottomView != null){
            mBottomView.onDestroyView();
        }
        if(mRightSideMenu != null){
            mRightSideMenu.destroyView();
        }

        // initFitItems is called while the activity is still valid, before super.onDestroy.
        initFitItems();
        super.onDestroy();
    }

    protected void setCurrentPageUri(String pageUri) {
        mBottomView.setPageUri(pageUri);
    }

    protected String getCurrentPageUri() {
        return mBottomView.getPageUri();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The left drawer is checked before the today drawer, so one press closes only one drawer;
        // only with both closed does the default back handling finish the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mTodayDrawerLayout != null && mTodayDrawerLayout.isDrawerOpen(findViewById(R.id.today_list_view))) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts as a toggle. On open, the list is rebuilt and given the bottom bar's cart position as
     * its popup target before the drawer slides in.
     */
    protected void openTodayListView() {
        if (mTodayDrawerLayout.isDrawerOpen(mRightSideMenu)) {
            mTodayDrawerLayout.closeDrawers();
        } else {
            mRightSideMenu.initTodayList();
            mRightSideMenu.setCartPopupTarget(mBottomView.getCartPosition());
            mTodayDrawerLayout.openDrawer(mRightSideMenu);
        }
    }

    protected HomeSideMenuView getHomeSlideMenu() {
        return mLeftSideMenuView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent ends handling for every request code, including successful ones.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // SEARCH_REQUEST_CODE: voice search result, 12: image search result
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                // A non-empty keyword takes precedence over sectionSearchInfo; when both are empty
                // nothing is started.
                Bundle bundle = data.getExtras();
                String keyword = bundle.getString("keyword");
                String sectionSearchInfo = bundle.getString("sectionSearchInfo");
                if (!TextUtils.isEmpty(keyword)) {
                    startSearchTotalActivity(keyword, true);
                } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                    Intent intent = new Intent(this, SectionResultActivity.class);
                    intent.putExtra("sectionSearchInfo", sectionSearchInfo);
                    startActivity(intent);
                }
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                // The picked-image result Intent is passed unchanged to the crop flow.
                startImageCropActivity(data, true);
            }
        }
    }

    /**
     * The refresh spinner is shown for a fixed 500 ms and then hidden, independent of any actual
     * loading.
     */
    public void showLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        }
    }

    /**
     * Assumes initViews has already assigned the today drawer.
     */
    protected void closeTodaySideMenu() {
        mTodayDrawerLayout.closeDrawers();
    }

    /**
     * Forces the button visible; the next scroll event may hide it again based on position.
     */
    protected void showTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void setSearchKeyword(String keyword) {
        mHeaderView.setKeyword(keyword);
    }

    protected void showNoItemToast() {
        Toast noItemToast = Toast.makeText(this, getString(R.string.deal_page_no_items), Toast.LENGTH_SHORT);
        // the toast view is only adjusted below SDK 30
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            noItemToast.setGravity(Gravity.CENTER, 0, 0);
            TextView toastMessage = noItemToast.getView().findViewById(android.R.id.message);
            if (toastMessage != null) {
                toastMessage.setGravity(Gravity.CENTER);
            }
        }
        noItemToast.show();
    }

    /**
     * The ship-to value is passed to the bottom bar, which shows its qoobo popup with it.
     */
    protected void setQooboShipToParameter(String shipTo) {
        mBottomView.showQooboPopupWithShipTo(shipTo);
    }
}
