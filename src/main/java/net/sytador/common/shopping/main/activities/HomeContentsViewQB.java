/*
 * Shows the shopping home screen as a pull-to-refresh RecyclerView whose content comes from a
 * MainDataPresenterQB. A load request goes to the presenter, and its callbacks either push the new
 * data into the existing adapter or, while no adapter exists yet, build one with
 * initRecyclerViewAdapter. A pull-to-refresh drops the adapter, so the next result builds a fresh
 * one. EventBus registration in init is paired with unregistration in onDestroy, and onEvent edits
 * the adapter's tweet list. Subclasses supply onLoadError, which receives presenter errors once an
 * adapter exists.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.jsonentity.ShoppingHomeDataListQB;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapterQB;
import net.sytador.common.shopping.main.MainDataPresenterQB;
import net.sytador.common.shopping.main.MainViewController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;
import de.greenrobot.event.EventBus;

/**
 * 메인 홈 컨텐츠 View
 */
public abstract class HomeContentsViewQB extends FrameLayout implements MainViewController {

    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Running sum of every dy reported since the last scrollTop; it decides when the scroll button
     * appears, and scrollTop resets it to zero.
     */
    private float mScrollPointer = 0f;
    /**
     * Stays null until the first presenter result arrives, and is set back to null on
     * pull-to-refresh; while null, content and banner updates are ignored.
     */
    private HomeRecyclerAdapterQB mAdapter;
    private MainDataPresenterQB mDataPresenter;
    /**
     * Tweet list as it was just before the last unfollow filter, kept so a later undo event can
     * restore it.
     */
    private List<ShoppingNewsData> tweetDataOrigin;

    /**
     * The hosting context cast to ShoppingMainActivity in init; the view therefore has to live
     * inside that activity, or the cast throws.
     */
    private ShoppingMainActivity main;

    /**
     * Both constructors run init, so inflation, EventBus registration and presenter creation
     * happen however the view is built.
     */
    public HomeContentsViewQB(Context context) {
        super(context);
        init();
    }

    public HomeContentsViewQB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this makes the inflated layout's children part of this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_contents, this, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Registering here lets onEvent receive posted events; onDestroy must unregister, or the
        // bus keeps this view alive.
        EventBus.getDefault().register(this);

        mRecyclerView = findViewById(R.id.scroll_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mRefreshView = findViewById(net.sytador.shopping.sg.R.id.swipe_refresh_layout);
        // The spinner stops at the header height dimension plus 50 dp converted to pixels, so it
        // settles below the header.
        mRefreshView.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 50));
        mRefreshView.setOnRefreshListener(() -> {
            AppInitializer.getInstance(getContext()).updateContentsAppResourcePriceCurrency(getContext());

            // With the adapter cleared, the presenter's next completion callback goes to
            // initRecyclerViewAdapter and a new adapter replaces the old one on the list.
            mAdapter = null;
            if (mDataPresenter != null) {
                mDataPresenter.requestDataByRefresh();
            }
            if (main != null) {
                main.loadHeaderKeywordBannerContents();
            }

            AppInformationManager.getInstance(getContext()).loadEventInfo();

            WriteAccessLogger.requestTrackingAPI(getContext(), "579", "", "", "", "");
            // The spinner is hidden after a fixed 1000 ms whether or not data has arrived;
            // completion callbacks that find an adapter also hide it.
            mRefreshView.postDelayed(() -> {
                mRefreshView.setRefreshing(false);
            }, 1000);
        });

        mRecyclerView.setTouchInterceptionViewGroup(findViewById(net.sytador.shopping.sg.R.id.drawer_layout));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Downward scrolls add and upward scrolls subtract, so the sum tracks distance
                // from the top since the last reset.
                mScrollPointer += dy;

                // Reaching the end of the list (offset plus extent at least the range) always
                // hides the button. Otherwise, with a list 1000 px high, a sum of 1200 shows it
                // and a sum of 800 hides it.
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    main.hideScrollButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    main.showScrollButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    main.hideScrollButton();
                }
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator() {

            // Per-banner step in milliseconds, used both as the fade length and as the delay
            // multiplier.
            private int aniTimeMS = 50;

            @Override
            public boolean animateAdd(RecyclerView.ViewHolder holder) {
                // Banner rows fade in one after another: the banner with index 3 waits 3 × 50 =
                // 150 ms, then fades over 50 ms. Other holders, or banners added while no adapter
                // exists, get only the default add animation from super.
                if (holder instanceof BannerViewHolder) {
                    if (mAdapter != null) {
                        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                        bannerViewHolder.itemView.setAlpha(0f);
                        bannerViewHolder.itemView.animate()
                                .setDuration(aniTimeMS)
                                .setStartDelay(aniTimeMS * bannerViewHolder.getBannerIndex())
                                .alpha(1f).start();
                    }
                }
                return super.animateAdd(holder);
            }
        });

        main = (ShoppingMainActivity) getContext();
        // Anonymous presenter subclass whose callbacks route each kind of result into the adapter
        // held by this view.
        mDataPresenter = new MainDataPresenterQB(getContext()) {

            @Override
            public void onMainContentsUpdate(final MainIntegrationContentsData data) {
                if (mAdapter != null) {
                    mAdapter.updateMainContents(data);
                }
            }

            @Override
            public void onMainBannerContentsUpdate(final MainBannerDataList data) {
                if (mAdapter != null) {
                    mAdapter.updateMainBannerContents(data);
                }
            }

            @Override
            public void onContentsDataLoadComplete(final ShoppingHomeDataListQB dataList) {
                if (mAdapter != null) {
                    mAdapter.setData(dataList);
                    mAdapter.notifyDataSetChanged();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(dataList);
                }
            }

            @Override
            public void onApiDataLoadComplete(final ShoppingHomeDataListQB dataList) {
                if (mAdapter != null) {
                    mAdapter.setData(dataList);
                    mAdapter.notifyDataSetChangedApi();
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(dataList);
                }
            }

            @Override
            public void onApiNewsLoadComplete(final ShoppingHomeDataListQB dataList, boolean isChange) {
                if (mAdapter != null) {
                    mAdapter.setData(dataList);
                    mAdapter.notifyDataSetChangeNewsApi(isChange);
                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(dataList);
                }
            }

            @Override
            public void onLoadCompleteTotalData(final ShoppingHomeDataListQB dataList) {
                if (mAdapter != null) {
                    scrollTop();
                    mAdapter.setData(dataList);
                    mAdapter.reloadTodaysBrandList(true);
                    mAdapter.notifyDataSetChanged();

                    mRefreshView.setRefreshing(false);
                } else {
                    initRecyclerViewAdapter(dataList);
                }
            }

            @Override
            public void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo) {
                if (mAdapter != null) {
                    // The header enters error mode when either the API info or the contents info
                    // reports an error; the subclass hook runs only when an adapter exists.
                    mAdapter.setErrorHeaderMode(apiErrorInfo.isErrorOccur() || contentsErrorInfo.isErrorOccur());
                    mAdapter.notifyHeaderStateChanged();

                    HomeContentsViewQB.this.onLoadError(apiErrorInfo, contentsErrorInfo);
                }
            }
        };
    }

    /**
     * Creates the adapter, gives it the first data set, and attaches it to the list; the
     * scrollToPosition override lines the target item up under the header.
     */
    private void initRecyclerViewAdapter(ShoppingHomeDataListQB dataList) {
        mAdapter = new HomeRecyclerAdapterQB(getContext()) {
            @Override
            public void scrollToPosition(int position) {
                // With the header shown, position 10 is scrolled so its top sits 85 dp (converted
                // to pixels) below the list top; without the header, the offset is 0.
                int yOffset = main.isHeaderShown() ? AppUtils.dipToPx(HomeContentsViewQB.this.getContext(), 85) : 0;
                mLayoutManager.scrollToPositionWithOffset(position, yOffset);
            }
        };
        mAdapter.setData(dataList);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setScrollCallbackListener(ObservableScrollViewCallbacks callback) {
        mRecyclerView.setScrollViewCallbacks(callback);
    }

    @Override
    public void loadMainContentsWithoutCache() {
        if (mDataPresenter != null) {
            mDataPresenter.requestDataByRefresh();
        }
    }

    @Override
    public void loadMainContents() {
        if (mDataPresenter != null) {
            mDataPresenter.requestData();
        }
    }

    @Override
    public void resetHome(boolean isCache) {
        // Resetting scrolls to the top and clears adapter state first, then reloads through either
        // the cached request or the uncached refresh request, chosen by isCache.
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
    public void updateGender(String gender) {
        if (mAdapter != null) {
            mAdapter.updateGender(gender);
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // Resetting the pointer along with the position keeps the scroll-button logic from
            // reading a stale distance.
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0;
        }
    }

    public void stopScroll() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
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
    public void requestNewsAPi() {
        if (mDataPresenter != null) {
            mDataPresenter.requestNewsApiData(false);
        }
    }

    @Override
    public void bindMenuData(QstyleHeaderMenuList menuList) {
    }


    // EventBus callback method
    public void onEvent(QshoppingEventObj eventObj) {
        // Events are told apart by their method-name string; names not listed here are ignored.
        if (eventObj.getmEventMethodName().equals("tweets_data_changed")) {
            if (mDataPresenter != null) {
                mDataPresenter.requestNewsApiData(false);
            }

        } else if (eventObj.getmEventMethodName().equals("tweets_data_unfollow") && mAdapter != null) {
            // Unfollow snapshots the current tweet list, then keeps only the items whose shop
            // title differs, ignoring case; unfollowing "Shop" also removes "SHOP" and "shop".
            ShoppingNewsData data = (ShoppingNewsData) eventObj.getmEventObj();
            tweetDataOrigin = mAdapter.getTweetData();
            List<ShoppingNewsData> tempList = new ArrayList<>();
            for (ShoppingNewsData newsData : tweetDataOrigin) {
                if (!data.getShop_title().equalsIgnoreCase(newsData.getShop_title())) {
                    tempList.add(newsData);
                }
            }
            mAdapter.setTweetData(tempList);
            mAdapter.notifyDataSetChanged();

        } else if (eventObj.getmEventMethodName().equals("tweets_data_undo") && mAdapter != null && tweetDataOrigin != null) {
            // Undo puts back the snapshot taken at the last unfollow; it needs both an adapter and
            // a previous unfollow.
            mAdapter.setTweetData(tweetDataOrigin);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void setHeaderBottomView(HomeHeaderView headerView, BottomNavigationView bottomNavigationView, LoungeView loungeView) {

    }

    @Override
    public void setViewListener(HomeContentsView.ViewListener listener) {

    }

    @Override
    public void setViewPagerPosition(int position) {

    }

    @Override
    public void clearTopMenuData() {
        if (mAdapter != null) {
            mAdapter.clearTopMenuData();
        }
    }

    @Override
    public Scrollable getScrollable() {
        // The list itself is the scrollable exposed to callers; the three scroll-metric methods
        // below read from it as well.
        return mRecyclerView;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mRecyclerView.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mRecyclerView.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return mRecyclerView.computeVerticalScrollRange();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    /**
     * Subclass hook for load failures, called after the adapter's header has switched to error
     * mode.
     */
    public abstract void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo);

    @Override
    public void onDestroy() {
        // Unregistering balances the register call in init, and cancelling stops the presenter
        // from delivering results to a destroyed view.
        EventBus.getDefault().unregister(this);
        if (mDataPresenter != null) {
            mDataPresenter.cancelRequest();
        }
    }

    @Override
    public void loginStateChanged(boolean isNewDataDirty) {
        // Writes the flag straight onto the presenter; it does not request new data itself.
        mDataPresenter.isNewDataDirty = isNewDataDirty;
    }
}
