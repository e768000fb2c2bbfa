/*
 * Home feed view: inflates a swipe-refresh layout around an ObservableRecyclerView and creates a
 * MainDataPresenter whose callbacks fill a HomeRecyclerAdapter. The adapter is built on the first
 * data callback while mAdapter is null, and again after each pull-to-refresh, because the refresh
 * clears it. Other callbacks update the existing adapter in place or are dropped while there is
 * none. The MainViewController calls are forwarded to the presenter or the adapter. Registration
 * on the default EventBus in init lasts until onDestroy, and onEvent applies news follow changes
 * to the adapter.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.MainDataPresenter;
import net.sytador.common.shopping.main.MainViewController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The home feed of the shopping app: MainDataPresenter loads the bundled contents and the API
 * sections, HomeRecyclerAdapter shows them with the main/holders view holders.
 */
public abstract class HomeContentsView extends FrameLayout implements MainViewController {

    /** Told once the home has its first data, so the header and live cast load after it. */
    public interface ViewListener {
        void onLoadComplete();
    }

    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Distance scrolled since the last scrollTop, summed from onScrolled deltas and compared with
     * the view height for the scroll-to-top button.
     */
    private float mScrollPointer = 0f;
    private HomeRecyclerAdapter mAdapter;
    private MainDataPresenter mDataPresenter;
    private ViewListener mViewListener;
    /** The news list as it was before the last unfollow filter, used by undo. */
    private List<ShoppingNewsData> tweetDataOrigin;

    /**
     * The hosting activity, cast from the context near the end of init.
     */
    private ShoppingMainActivity main;

    public HomeContentsView(Context context) {
        super(context);
        init();
    }

    public HomeContentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true puts the layout's children under this FrameLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_contents, this, true);
        // Makes onEvent receive QshoppingEventObj posts. It must be matched by onDestroy, or the
        // bus keeps referring to this view.
        EventBus.getDefault().register(this);

        mRecyclerView = findViewById(R.id.scroll_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mRefreshView = findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner stops at the header height plus 50 dp, so it appears below the
        // header rather than behind it.
        mRefreshView.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 50));
        mRefreshView.setOnRefreshListener(() -> {
            AppInitializer.getInstance(getContext()).updateContentsAppResourcePriceCurrency(getContext());
            // The next load-complete callback builds a fresh adapter.
            mAdapter = null;
            // The cleared mAdapter makes the presenter's next load-complete callback build a new
            // adapter rather than update the old one.
            mDataPresenter.requestDataByRefresh();
            // main is assigned further down in init; this listener runs only on a user pull, after
            // init has finished.
            main.loadHeaderKeywordBannerContents();
            AppInformationManager.getInstance(getContext()).loadEventInfo();
            WriteAccessLogger.requestTrackingAPI(getContext(), "579", "", "", "", "");
            // The spinner is hidden after one second even if no data has arrived; the load
            // callbacks also hide it.
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 1000);
        });

        // If main_view_contents has no drawer_layout, the lookup yields null and the recycler
        // skips the intercept request.
        mRecyclerView.setTouchInterceptionViewGroup(findViewById(R.id.drawer_layout));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling up subtracts, so the sum falls back as the user returns toward the
                // top.
                mScrollPointer += dy;
                // At the very end of the content the button is hidden. Otherwise it shows once the
                // sum reaches one view height: with a height of 1800, a sum of 2000 shows it and
                // 1000 hides it.
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    main.hideScrollButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    main.showScrollButton();
                } else {
                    main.hideScrollButton();
                }
            }
        });

        // This view must be made with a ShoppingMainActivity context.
        main = (ShoppingMainActivity) getContext();
        mDataPresenter = new MainDataPresenter(getContext()) {
            @Override
            public void onMainContentsUpdate(MainIntegrationContentsData integrationData) {
                // Updates that arrive before an adapter exists are dropped.
                if (mAdapter != null) {
                    mAdapter.updateMainContents(integrationData);
                }
            }

            @Override
            public void onContentsDataLoadComplete(ShoppingHomeDataList mainContents) {
                // Contents data fills or updates the list without moving the scroll position.
                showData(mainContents, false);
            }

            @Override
            public void onMainBannerContentsUpdate(MainBannerDataList bannerData) {
                if (mAdapter != null) {
                    mAdapter.updateMainBannerContents(bannerData);
                }
            }

            @Override
            public void onMidBannerContentsUpdate(MiddleBannerDataList bannerData) {
                if (mAdapter != null) {
                    mAdapter.updateMidBannerContents(bannerData);
                }
            }

            @Override
            public void onLoadCompleteTotalData(ShoppingHomeDataList mainContents) {
                // A total reload also scrolls to the top and reloads the brand list, as showData
                // does for totalReload.
                showData(mainContents, true);
            }

            @Override
            public void onApiDataLoadComplete(ShoppingHomeDataList mainContents) {
                if (mAdapter != null) {
                    mAdapter.setData(mainContents);
                    mAdapter.notifyDataSetChangedApi();
                    mRefreshView.setRefreshing(false);
                } else {
                    // API data that arrives before the contents data builds the adapter itself.
                    initRecyclerViewAdapter(mainContents);
                }
            }

            @Override
            public void onApiNewsLoadComplete(ShoppingHomeDataList mainContents, boolean needToMoveFocus) {
                if (mAdapter != null) {
                    mAdapter.setData(mainContents);
                    mAdapter.notifyDataSetChangeNewsApi(needToMoveFocus);
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(mainContents);
                }
            }

            @Override
            public void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo) {
                // Errors before the first successful load are dropped, as in the QB home.
                if (mAdapter == null && mRecyclerView.getAdapter() instanceof HomeRecyclerAdapter) {
                    mAdapter = (HomeRecyclerAdapter) mRecyclerView.getAdapter();
                }
                if (mAdapter != null) {
                    // The error header is shown when either the API part or the contents part
                    // failed, and cleared when neither did.
                    mAdapter.setErrorHeaderMode(apiErrorInfo.isErrorOccur() || contentsErrorInfo.isErrorOccur());
                    mAdapter.notifyHeaderStateChanged();
                    // The flavour-specific error handling runs only when there is an adapter to
                    // show the error header in.
                    HomeContentsView.this.onLoadError(apiErrorInfo, contentsErrorInfo);
                }
            }
        };
    }

    private void showData(ShoppingHomeDataList dataList, boolean totalReload) {
        if (mAdapter == null) {
            // The first data builds the adapter, skipping the scroll reset and brand reload,
            // because a new list already starts at the top.
            initRecyclerViewAdapter(dataList);
            return;
        }
        if (totalReload) {
            scrollTop();
            mAdapter.reloadTodaysBrandList(true);
        }
        mAdapter.setData(dataList);
        mAdapter.notifyDataSetChanged();
        mRefreshView.setRefreshing(false);
    }

    private void initRecyclerViewAdapter(ShoppingHomeDataList dataList) {
        // Subclasses the adapter so its scroll requests go through this view's layout manager.
        mAdapter = new HomeRecyclerAdapter(getContext()) {
            @Override
            public void scrollToPosition(int position) {
                // When the header is shown, the row stops 85 dp below the top, so the header does
                // not cover it; otherwise it stops at 0.
                int yOffset = main.isHeaderShown() ? AppUtils.dipToPx(HomeContentsView.this.getContext(), 85) : 0;
                mLayoutManager.scrollToPositionWithOffset(position, yOffset);
            }
        };
        mAdapter.setData(dataList);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshView.setRefreshing(false);
        // Called each time a new adapter is built, including after every pull-to-refresh.
        if (mViewListener != null) {
            mViewListener.onLoadComplete();
        }
    }

    /**
     * Implemented per flavour; called only after an adapter exists and its error header state has
     * been set.
     */
    public abstract void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Scrollable getScrollable() {
        return mRecyclerView;
    }

    @Override
    public void setScrollCallbackListener(ObservableScrollViewCallbacks callback) {
        mRecyclerView.setScrollViewCallbacks(callback);
    }

    @Override
    public void setHeaderBottomView(HomeHeaderView headerView, BottomNavigationView bottomNavigationView, LoungeView loungeView) {
    }

    @Override
    public void setViewListener(ViewListener listener) {
        mViewListener = listener;
    }

    @Override
    public void setViewPagerPosition(int position) {
    }

    @Override
    public void loadMainContents() {
        mDataPresenter.requestData();
    }

    @Override
    public void loadMainContentsWithoutCache() {
        mDataPresenter.requestDataByRefresh();
    }

    @Override
    public void requestNewsAPi() {
        mDataPresenter.requestNewsApiData(false);
    }

    @Override
    public void resetHome(boolean isCache) {
        // Scrolls to the top and resets the adapter's flags before reloading, so the new data does
        // not start mid-list.
        scrollTop();
        if (mAdapter != null) {
            mAdapter.reloadTodaysBrandList(true);
            mAdapter.resetFlags();
        }
        if (isCache) {
            loadMainContents();
        } else {
            loadMainContentsWithoutCache();
        }
    }

    @Override
    public void resetFlags() {
        if (mAdapter != null) {
            mAdapter.resetFlags();
        }
    }

    @Override
    public void clearTopMenuData() {
        if (mAdapter != null) {
            mAdapter.clearTopMenuData();
        }
    }

    @Override
    public void bindMenuData(QstyleHeaderMenuList menuList) {
    }

    @Override
    public void updateGender(String gender) {
        if (mAdapter != null) {
            mAdapter.updateGender(gender);
        }
    }

    @Override
    public void loginStateChanged(boolean isNewDataDirty) {
        // Only marks the presenter's data as dirty; no load is started here.
        mDataPresenter.isNewDataDirty = isNewDataDirty;
    }

    @Override
    public void scrollTop() {
        // Jumps without animation and resets the sum, so the scroll-to-top button logic starts
        // again from zero.
        mRecyclerView.scrollToPosition(0);
        mScrollPointer = 0;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void startTimer() {
        if (mAdapter != null) {
            mAdapter.startTimer();
        }
    }

    @Override
    public void stopTimer() {
        if (mAdapter != null) {
            mAdapter.stopTimer();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    // EventBus callback: follow, unfollow and undo on the shopping news (tweets) section
    public void onEvent(QshoppingEventObj eventObj) {
        // Events before the first adapter exists are ignored, including undo.
        if (mAdapter == null) return;
        if (eventObj.getmEventMethodName().equals("tweets_data_changed")) {
            // A follow change reloads only the news section through the presenter, with the same
            // argument as requestNewsAPi.
            mDataPresenter.requestNewsApiData(false);
        } else if (eventObj.getmEventMethodName().equals("tweets_data_unfollow")) {
            ShoppingNewsData data = (ShoppingNewsData) eventObj.getmEventObj();
            // Keeps the adapter's list from before filtering, so undo can restore it. A second
            // unfollow replaces this snapshot, so undo returns only to the state before the last
            // unfollow.
            tweetDataOrigin = mAdapter.getTweetData();
            List<ShoppingNewsData> tempList = new ArrayList<>();
            for (ShoppingNewsData newsData : tweetDataOrigin) {
                // Drops every item whose shop title matches, ignoring case. Example: shops A, B,
                // a, C after unfollowing A become B, C, and an undo restores all four.
                if (!data.getShop_title().equalsIgnoreCase(newsData.getShop_title())) {
                    tempList.add(newsData);
                }
            }
            mAdapter.setTweetData(tempList);
            mAdapter.notifyDataSetChanged();
        } else if (eventObj.getmEventMethodName().equals("tweets_data_undo") && tweetDataOrigin != null) {
            mAdapter.setTweetData(tweetDataOrigin);
            mAdapter.notifyDataSetChanged();
        }
    }
}
