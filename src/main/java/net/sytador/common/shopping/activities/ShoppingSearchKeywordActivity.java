/*
 * Runs a goods search screen that takes a keyword from its launching intent, pages results from a
 * search API into one shared item list, and shows them as a list, a two-column grid or animated
 * cards. Every search state is a SearchHistory entry on a stack: keyword, category drill-down and
 * in-result searches push entries, going back pops them, and setLastSearch or
 * resetForInitGoodsListView turns the top entry into requests. Each goods request goes through
 * requestAPIForSearchItems, whose resetVariable call advances or resets apiPageNumber. The
 * response listener appends items, rebuilds the category header on page 1 and clears
 * mIsMoreLoading so scrolling can fetch the next page. A parallel request fills a paged header of
 * promoted items.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchKeywordCategoryAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList.CategorySearchResult;
import net.sytador.common.jsonentity.common.SearchResultDataList.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList.PlusItemSytadorSearchAPIResult;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.MainSearchHeaderView;
import net.sytador.common.shopping.views.TodaysListView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.UnInterceptableListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives taps on goods rows of the main list and opens each tapped item's goods page in the web
 * view activity.
 */
public class ShoppingSearchKeywordActivity extends EventBusActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;
    private MainSearchHeaderView mMainSearchView;
    private BottomNavigationView mBottomView;
    private View mPlusItemHeaderView, mSortTypeHeaderView;
    RelativeLayout mSortRelative;
    RelativeLayout mPlusItemRelative;
    Button mSortBestButton, mSortNewButton, mSortHighButton, mSortLowButton, mSortTitleButton;
    private UnInterceptableListView mListView;
    private View mFooterLoadingLayout, mLoadingView;
    ViewPager plusItemGallery;
    GalleryNavigator plusItemNavi;
    CommLoadingView loadingView;
    LayoutInflater inflater;
    /**
     * Guards paging: set when a next-page load starts, cleared when a page returns goods or a
     * request fails. It stays set after an empty page, so scrolling asks for no further pages
     * until a later request returns goods.
     */
    private boolean mIsMoreLoading = false;

    /**
     * Starts as the grid mode, but resetForInitGoodsListView switches to the single-column list
     * before the first search is shown.
     */
    private ListType mCurrentListMode = ListType.twoList;
    private enum ListType {oneList, twoList, qPlayList}

    /**
     * Page number of the last goods request sent. resetVariable sets it to 1 for a new query and
     * increments it for the same query. The response listener treats 1 as a fresh result set.
     */
    private int apiPageNumber = 0;
    /**
     * One list shared by all three adapters, so switching view mode shows the same items without
     * refetching. It is cleared only when page 1 arrives.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>();
    /**
     * Category suggestions for the current result, rebuilt from each page-1 response and shown as
     * rows in the keyword header.
     */
    private ArrayList<CategorySearchResult> underCategoryList = new ArrayList<CategorySearchResult>();
    /**
     * Search states from the first keyword search to the current one. The top entry is what is
     * shown, and back navigation pops entries until one is left.
     */
    Stack<SearchHistory> mHistoryStack = new Stack<SearchHistory>();
    /**
     * Category codes and names of the shown search. Index 1 holds the large level, 2 the medium
     * level and 3 the small level. Index 0 is only copied along.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    /**
     * Up to three keywords of the shown search: the starting keyword, then each in-result search
     * in order.
     */
    String[] searchHistory = new String[3];
    String searchInput = "";
    /**
     * Sort code sent as sort_type. It matches the tag of the best-selling sort button, whose label
     * setup copies into the sort title.
     */
    String sortType = "1";
    /**
     * Category codes of the last goods request, kept so that paging and refresh repeat the same
     * query. An empty string means no filter at that level.
     */
    String gdlcCode = "";
    String gdmcCode = "";
    String gdscCode = "";

    protected boolean mIsPopupWebview;
    boolean mIsRootUrlReload;

    RelativeLayout mKeywordCategoryRelative, mKeywordInnerRelative;
    Button mKeywordMoreButton;
    private ListView mNoResultView;
    ImageButton mListButton, mPagerButton, mGalleryButton;
    ListView categoryListView;
    LinearLayout categorySmallLinear;

    SearchArrayAdapter oneItemAdapter;
    SearchTwoArrayAdapter twoItemAdapter;
    SearchSlidePagerAdapter qPlayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_search_keyword);
        init();
    }

    /**
     * Shows the full-screen loading view first. Building the list and sending the first search
     * wait for the platform's medium animation time, while the bottom bar, language content and
     * side drawer are set up at once.
     */
    void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        loadingView.setVisibility(View.VISIBLE);
        inflater = getLayoutInflater();
        final String keyword = getIntent().getStringExtra("keyword");
        // The keyword is read before the delay, so the delayed task searches for the keyword the
        // activity was started with.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initGoodsListView(keyword);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        initBottomView();
        updateMultiLang();
        initSideMenu();
    }

    /**
     * Drawer opening from the end edge with no dimming scrim. It lists the items the recent-views
     * manager holds, and the todaysView button opens it.
     */
    private void initSideMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                backAction();
            }

            @Override
            public void refresh() {
                // Resetting to 0 makes resetVariable send page 1 again with the unchanged query,
                // so the response clears and refills the list before the view scrolls to the top.
                apiPageNumber = 0;
                requestApiForSearchCategory();
                mListView.setSelectionFromTop(0, 0);
            }

        });
    }

    /**
     * Does nothing when only the root search is on the stack. onBackPressed handles that case by
     * finishing the activity.
     */
    private void backAction() {
        if (mHistoryStack.size() > 1)
            moveBackHistory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts one placeholder entry into the bundle before the superclass saves, so the saved
        // state is never an empty bundle.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the search screen discards the whole history and starts a new
        // root search for the returned keyword.
        if (data != null) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                mHistoryStack.clear();
                String keyword = data.getExtras().getString("keyword");
                initGoodsListView(keyword);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Headers and footer must exist before initListView adds them to the list, and the list must
     * exist before initSearch sets an adapter on it. That is why the order is fixed.
     */
    private void initGoodsListView(String keyword) {
        initHeaderView();
        initListView();
        initSearch(keyword);
    }

    /**
     * Clearing the stored category codes and the page number makes resetVariable treat the next
     * request as a new query, so it goes out as page 1 for the top history entry.
     */
    private void initSearch() {
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        apiPageNumber = 0;
        setLastSearch();
    }

    private void initSearch(String keyword) {
        apiPageNumber = 0;
        resetForInitGoodsListView(keyword);
    }

    /**
     * Starts a root keyword search in single-column mode with no category filters. The new entry
     * keeps the keyword in slot 0 and has empty code and name arrays.
     */
    private void resetForInitGoodsListView(String keyword) {
        String searchType;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keywordStr = new String[3];
        mCurrentListMode = ListType.oneList;
        searchType = "KW";
        keywordStr[0] = keyword;
        initByListMode();
        // The request is queued before the entry is pushed. Volley delivers responses later on the
        // main thread, so the response handler still sees this entry on top of the stack.
        requestApiForSearchCategoryForSearchLargeCategory(keyword);
        SearchHistory newSearch;
        newSearch = new SearchHistory(searchType, keyword, categoryCode, categoryName, keywordStr);
        mHistoryStack.push(newSearch);
        categoryCodeHistory = categoryCode;
        categoryNameHistory = categoryName;
        searchHistory = keywordStr;
    }

    /**
     * Copies the top history entry into the working fields and sends both the goods request and
     * the promoted-items request for it. Card mode is refreshed first so it does not show stale
     * rows.
     */
    void setLastSearch() {
        if (mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }
        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];
        final SearchHistory currentSearch = mHistoryStack.peek();
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;
        // Replays use "off" for partial matching, while first searches, paging and sort changes
        // send "on".
        requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3], "off");
        setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]);
    }

    /**
     * Sets up the search header and the list's header and footer views. The inflate calls are
     * guarded by null checks, so repeated calls from new searches reuse the existing views.
     */
    private void initHeaderView() {
        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.getmLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(ShoppingSearchKeywordActivity.this, ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing main activity in this task to the
                // front and closes the activities above it, instead of stacking a new one.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        // The search field never stays focused: gaining focus drops it again and opens the search
        // screen with the current text.
        mMainSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMainSearchView.getmSearchEdit().clearFocus();
                    mMainSearchView.startSearchActivity(mMainSearchView.getmSearchEdit().getText().toString());
                }
            }
        });
        mIsPopupWebview = false;
        mIsRootUrlReload = false;
        // Created here because initSortTypeHeaderView and initListView both need it, and
        // initListView adds it as a list header.
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }
        if (mKeywordCategoryRelative == null) {
            mKeywordCategoryRelative = (RelativeLayout) findViewById(R.id.keyword_search_header);
        }
        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initListFooterView();

        FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.empty_frame);
        emptyFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
    }

    /**
     * Inflated once. The gallery, its navigator and the container are looked up inside the
     * inflated header, because the header is not part of the activity layout.
     */
    private void initPlusItemHeaderView() {
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = inflater.inflate(R.layout.comm_view_search_plus_item_header, null, false);
            mPlusItemRelative = (RelativeLayout) mPlusItemHeaderView.findViewById(R.id.plus_item_relative);
            plusItemGallery = (ViewPager) mPlusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator) mPlusItemHeaderView.findViewById(R.id.navi);
        }
    }

    /**
     * Each view-type button carries its ListType as its tag, and each sort button carries the sort
     * code it sends. The shared click listeners read these tags.
     */
    private void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }
        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n), getResources().getDrawable(
                R.drawable.qstyle_list_viewtype_list_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);
        mGalleryButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n), getResources().getDrawable(
                R.drawable.qstyle_list_viewtype_gallery_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);
        mPagerButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n), getResources().getDrawable(
                R.drawable.qstyle_list_viewtype_big_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);
        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortRelative.getVisibility() != View.VISIBLE) {
                    mSortRelative.setVisibility(View.VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                } else {
                    mSortRelative.setVisibility(View.GONE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
                }
            }
        });
        mSortBestButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_best_selling_button);
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);
        mSortNewButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);
        mSortHighButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);
        mSortLowButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);
        // The title starts as the best-selling label, matching the default sortType.
        mSortTitleButton.setText(mSortBestButton.getText());
    }


    /**
     * Sends a new request only when the tapped code differs from the current sort, then closes the
     * sort panel and shows the chosen label.
     */
    Button.OnClickListener mSortOnClickListener = new Button.OnClickListener() {
        public void onClick(View sender) {
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * Always hides the sort panel. For an empty stack or a "GC" top entry, the clickable state and
     * bullet icon of the sort title are left as they are.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        if (mHistoryStack == null || mHistoryStack.isEmpty() || mHistoryStack.peek() == null || mHistoryStack.peek().searchType.equals("GC")) {

        } else {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }

    }

    /**
     * Footer spinner used by setLoadingViewVisibility for pages after the first. It starts hidden.
     */
    private void initListFooterView() {
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per activity. Headers and footer are added before any adapter is set, as older
     * ListView versions require.
     */
    private void initListView() {
        if (mListView == null) {
            mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
            mListView.setBackgroundColor(Color.WHITE);
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            mListView.setFastScrollEnabled(true);
            mListView.setOnItemClickListener(this);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            // PauseOnScrollListener pauses image loading while the list flings, but not during a
            // normal scroll, and passes every scroll event on to the inner listener.
            mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // lastFirstVisibleItem holds the first visible row from the latest onScroll
                    // call. The keyword category header hides once the list is scrolled past the
                    // second row and shows again only at the top.
                    if (lastFirstVisibleItem > 1) {
                        if (mKeywordCategoryRelative != null && mKeywordCategoryRelative.getVisibility() == View.VISIBLE) {
                            closeKeywordMore();
                            mKeywordCategoryRelative.setVisibility(View.GONE);
                        }
                    } else if (lastFirstVisibleItem == 0) {
                        if (mKeywordCategoryRelative != null && mKeywordCategoryRelative.getVisibility() != View.VISIBLE)
                            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    lastFirstVisibleItem = firstVisibleItem;
                    // The counts include the two headers and the footer. Example: 30 goods give 33
                    // rows; with 8 visible from row 23, 31 reaches 33 minus 2, so the next page
                    // loads. Row 0 never triggers paging.
                    if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 2) && !mIsMoreLoading) {
                        loadData();
                        mIsMoreLoading = true;
                    }
                }
            }));

            Integer.parseInt(Build.VERSION.SDK);
            // The promoted-items header comes first and the sort bar second, so both sit above the
            // goods.
            mListView.addHeaderView(mPlusItemHeaderView);
            mListView.addHeaderView(mSortTypeHeaderView);
            mListView.addFooterView(mFooterLoadingLayout);
        }
    }

    /**
     * Reads the ListType stored in the tapped button's tag, swaps the adapter and closes the sort
     * panel.
     */
    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCurrentListMode = (ListType) v.getTag();
            initByListMode();
            setViewTypeButtonClose();
        }
    };

    /**
     * Last first-visible row reported by onScroll, read by onScrollStateChanged.
     */
    private int lastFirstVisibleItem = 0;

    /**
     * The list adapter wraps headers and footer, so a position refers to the wrapped adapter.
     * Header and footer rows were added without data and return null, which the check below skips.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        if (parent.getAdapter() != null
                && parent.getAdapter().getItem(position) != null
                && !TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {

            final String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) parent.getAdapter()
                    .getItem(position)).getGdNo());

            startWebActivity(openUrl);
        }
    }

    /**
     * Opens the given page in the shopping web view activity. Grid, card, no-result and
     * promoted-item adapters all route their clicks through here.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(ShoppingSearchKeywordActivity.this, ShoppingWebViewActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Marks the matching view-type button as selected and sets that mode's adapter on the list.
     * Adapters are created once, on first use, over the shared wholeItemList.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
            if (oneItemAdapter == null)
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.shopping_item_search_one, wholeItemList);
            mListView.setAdapter(oneItemAdapter);
        } else if (mCurrentListMode == ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.shopping_loading_400) {
                    @Override
                    public void startActivity(String url) {
                        startWebActivity(url);
                    }
                };
            }
            mListView.setAdapter(twoItemAdapter);
        } else if (mCurrentListMode == ListType.qPlayList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
            if (qPlayAdapter == null) {
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_qplay, R.color.shopping_count_color) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }
            // On versions after Honeycomb, the card adapter is wrapped so rows animate in from the
            // bottom. The wrapper needs the list view to follow scroll positions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);
                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * Back button in the no-result header. It hides the no-result list and goes up one history
     * level, or finishes the screen when only the root search remains.
     */
    private View.OnClickListener btnBackOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mNoResultView.setVisibility(View.GONE);

            if (mHistoryStack.size() > 1) {
                moveBackHistory();
            } else {
                mHistoryStack.clear();
                onBackPressed();
            }

        }
    };

    /**
     * Notifies every adapter created so far, because they all read wholeItemList. Only page 1
     * brings the keyword category header back.
     */
    private void refreshList() {
        if (oneItemAdapter != null)
            oneItemAdapter.notifyDataSetChanged();
        if (twoItemAdapter != null)
            twoItemAdapter.notifyDataSetChanged();
        if (qPlayAdapter != null)
            qPlayAdapter.notifyDataSetChanged();
        if (mKeywordCategoryRelative != null && apiPageNumber == 1)
            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
    }

    /**
     * Paging is skipped for a "GC" top entry. The other types request the next page of the current
     * query.
     */
    private void loadData() {
        if (mHistoryStack != null && !mHistoryStack.peek().searchType.equals("GC")) {
            requestApiForSearchCategory();
        }
    }

    /**
     * Sends the stored query unchanged, so resetVariable increments apiPageNumber and the next
     * page is fetched.
     */
    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * The new sort code differs from the stored one, so resetVariable resets paging and page 1 is
     * requested with the new sort.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);

    }

    /**
     * First search for a keyword, with all category codes empty.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String searchInput) {
        requestAPIForSearchItems(searchInput, sortType, "", "", "", "on");
        setParamForRequestPlusItemList(searchInput, "", "", "");
    }

    /**
     * Stores the query, builds the request body and queues it with this activity as tag. On
     * failure, the loading state is undone and the page counter is stepped back.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String partialMatchOnoff) {

        // Runs before the body is built so that page_no and the stored codes reflect the query
        // being sent. Null or empty codes become "".
        resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language != null) {
        } else {
            language = "";
        }

        final String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems6");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        // Thirty goods per page. The scroll trigger relies on this to fill the list before the
        // next load starts.
        jObject.insert("page_size", "30");
        jObject.insert("page_no", Integer.toString(this.apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", language);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", "");
        jObject.insert("partialMatchOnOff", partialMatchOnoff);

        // Both outcomes end up on the main thread: the shared listener field handles success, and
        // this block handles network errors.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(ShoppingSearchKeywordActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                setLoadingViewVisibility(apiPageNumber, false);
                // The failed page is asked for again by the next request.
                apiPageNumber--;
                mIsMoreLoading = false;
                if (mKeywordMoreButton != null)
                    mKeywordMoreButton.setClickable(true);
            }
        });
        // Tagging with the activity lets onDestroy cancel every request still pending.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
        // Called after resetVariable, so a first page shows the full-screen loading view and later
        // pages show the footer spinner. The more button stays disabled until a response or error
        // arrives.
        setLoadingViewVisibility(apiPageNumber, true);

        if (mKeywordMoreButton != null)
            mKeywordMoreButton.setClickable(false);
    }

    /**
     * Pages above 1 use the footer spinner. Page 1 and below use the full-screen loading view.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible)
                mLoadingView.setVisibility(View.VISIBLE);
            else
                mLoadingView.setVisibility(View.GONE);
        } else {
            if (isVisible)
                loadingView.setVisibility(View.VISIBLE);
            else
                loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Any difference in keyword, sort or a category code restarts at page 0, and the final
     * increment always moves one page on. Example: first search 0 to 1; same query on scroll 1 to
     * 2; new sort 2 to 0 to 1.
     */
    void resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode) {
        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType) || !checkNull(gdlcCode).equals(this.gdlcCode)
                || !checkNull(gdmcCode).equals(this.gdmcCode) || !checkNull(gdscCode).equals(this.gdscCode)) {
            apiPageNumber = 0;
            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }
        // Because of this increment, apiPageNumber holds the page being requested while its
        // response is handled.
        apiPageNumber++;
    }

    /**
     * Maps both null and "" to "", so either form compares equal to a stored empty code.
     */
    String checkNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * The ViewStub can be inflated only once, after which it is gone from the layout. The null
     * check keeps later calls to just showing the list that was built the first time.
     */
    private void setNoResultView() {
        if (mNoResultView == null) {
            // The no-result list gets a back-button header and the best-seller rows when first
            // created.
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();
            View noResultHeaderView = inflater.inflate(R.layout.shopping_view_search_no_result_header, null, false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(btnBackOnClick);
            mNoResultView.addHeaderView(noResultHeaderView);
            setNoResultBestSellerList10();
        }
        mNoResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the cached best-seller contents and shows at most the first ten items in the no-result
     * list. Load or adapter failures are only printed.
     */
    void setNoResultBestSellerList10() {
        try {
            String fileName = "Contents_0.json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this,
                    "ContentsBestSellerGoodsList", fileName, "", ContentsBestSellerGoodsList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isForceDataRequest, int tryCount, ContentsLoadData loadData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            if (parsingDataList == null || parsingDataList.size() <= 0) {
                                return;
                            }

                            ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData>();
                            // Stops at ten items or at the end of the data. Example: 25 items give
                            // 10 rows and 4 items give 4.
                            for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                                bestSellerList10.add(parsingDataList.get(i));
                            }

                            if (mNoResultView != null) {
                                try {
                                    SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10) {
                                        @Override
                                        public void startActivity(String url) {
                                            startWebActivity(url);
                                        }
                                    };
                                    mNoResultView.setAdapter(adapter);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the breadcrumb line: filled category names, then the keyword in bold orange. Each ">"
     * carries an ImageSpan, so a bullet image is drawn in its place.
     */
    private void setHistory(TextView historyTextView) {
        historyTextView.setText("");
        // With a keyword present, slot 0 of the names is skipped. Example: names [x, "Fashion",
        // "Tops", null] with "shirt" show Fashion, bullet, Tops, orange bullet, shirt.
        int c = TextUtils.isEmpty(searchInput) ? 0 : 1;
        for (int i = c; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                if (!TextUtils.isEmpty(historyTextView.getText())) {
                    // A separator goes only between parts, never before the first one.
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    historyTextView.append(sp);
                    historyTextView.append("  ");
                }
                historyTextView.append(categoryNameHistory[i]);
                historyTextView.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(historyTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE), 0, ">".length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyTextView.append(sp);
                historyTextView.append("  ");
            }
            // Bold orange marks the keyword as the current search term.
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyTextView.append(sp);
        }
    }

    /**
     * Parses the goods response. Page 1 replaces the list and rebuilds the category header, and
     * every page appends goods or, when none arrive, stops paging and may show the no-result view.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
            mMainSearchView.getmSearchEdit().setText(searchInput);
            mMainSearchView.getmSearchEdit().setTextColor(Color.parseColor("#525255"));
            mMainSearchView.getmSearchEdit().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // Page 1 means a new query, so earlier items are dropped. Only the first category
            // group of the response is shown.
            if (apiPageNumber == 1) {
                wholeItemList.clear();
                if (data.getSearchResultData().getArrayOfCategorySearchResult() == null) {
                } else if (data.getSearchResultData().getArrayOfCategorySearchResult().isEmpty()) {
                } else {
                    List<CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                    setDisplayCategorySearchResult(categorySearchResult);
                }

            }
            // An empty page still leaves earlier items visible. The no-result view appears only
            // when the list holds nothing at all.
            if (data.getSearchResultData().getGoodsList() != null && data.getSearchResultData().getGoodsList().size() != 0) {
                wholeItemList.addAll(data.getSearchResultData().getGoodsList());
                refreshList();
                // 선택 리스트 뷰 초기화
                if (apiPageNumber == 1) {

                    mListView.setSelection(0);
                }
                mIsMoreLoading = false;
                if (mNoResultView != null) {
                    if (mNoResultView.getVisibility() == View.VISIBLE)
                        mNoResultView.setVisibility(View.GONE);
                }
            } else {
                if (wholeItemList.size() == 0) {
                    setNoResultView();
                }
                // Setting the flag here stops onScroll from asking for more pages after the
                // results have run out.
                mIsMoreLoading = true;
            }
            // Runs after both outcomes to close the sort panel, hide whichever loading view this
            // page used and re-enable the more button.
            setViewTypeButtonClose();
            setLoadingViewVisibility(apiPageNumber, false);

            if (mKeywordMoreButton != null)
                mKeywordMoreButton.setClickable(true);
        }

    };

    /**
     * Copies the received categories into underCategoryList, then rebuilds the keyword header from
     * them.
     */
    private void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult) {
        underCategoryList.clear();
        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            String[] temp = categoryResult.getCategoryCode().split(",");
            // An entry whose code splits into exactly two comma-separated parts ends the loop, so
            // it and every entry after it are dropped.
            if (temp.length == 2) {
                break;
            }

            data.setCategoryCode(temp[0]);
            // An entry with an empty code or name is left out.
            if(TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                continue;
            }
            // The display name comes from the multi-language category cache, looked up with the
            // full code and the received name.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        initKeywordHeaderView();
    }

    /**
     * Index of the matched small category before sorting, or -1. Callers only test it against -1.
     */
    int selectedPosition = -1;

    /**
     * Rebuilds the keyword header: the category rows, the counts, the breadcrumb, the keyword
     * slots and the handlers of the more, close, up and search controls.
     */
    private void initKeywordHeaderView() {
        // For a small-category search, the current category is marked 100 and the others are
        // marked with their index, then sorted in descending order. Example: a match at 2 of 4
        // gives states [0,1,100,3], which sort to 100, 3, 1, 0.
        if (!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("SC")) {
            for (int i = 0; i < underCategoryList.size(); i++) {
                if (mHistoryStack.peek().categoryCode[3].equals(underCategoryList.get(i).getCategoryCode())) {
                    underCategoryList.get(i).setSelectedState(100);
                    selectedPosition = i;
                } else {
                    underCategoryList.get(i).setSelectedState(i);
                }
            }
            Collections.sort(underCategoryList, new Comparator<CategorySearchResult>() {
                @Override
                public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                    return lhs.getSelectedState() > rhs.getSelectedState() ? -1 : (lhs.getSelectedState() == rhs.getSelectedState() ? 0 : 1);
                }
            });
        }

        // 검색 키워드 더보기
        mKeywordMoreButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_more_button);
        mKeywordMoreButton.setVisibility(View.VISIBLE);
        mKeywordMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openKeywordMore();
            }
        });
        // 키워드 검색버튼 클릭
        View.OnClickListener searchBtnOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The button's tag holds the EditText it submits. Empty input searches nothing,
                // but the panel is still closed.
                if (!TextUtils.isEmpty(((EditText) v.getTag()).getText())) {
                    String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                    innerSearch(innerStr);
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    // 키보드 강제 종료
                    imm.hideSoftInputFromWindow(((EditText) v.getTag()).getWindowToken(), 0);
                }
                closeKeywordMore();
            }
        };
        // Editsearch
        TextView.OnEditorActionListener searchEditListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs an inner search and closes the panel.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    // 키보드 강제 종료
                    imm.hideSoftInputFromWindow((v.getWindowToken()), 0);
                    String innerStr = v.getText().toString().trim();
                    innerSearch(innerStr);

                    closeKeywordMore();
                }
                // Returning true consumes every editor action, including the ones that are not
                // search.
                return true;
            }
        };

        // 검색창 초기화
        EditText historySearchEdit = (EditText) mKeywordCategoryRelative.findViewById(R.id.keyword_history_input_edit);
        // Both search fields are cleared and rewired on each rebuild, so text from an earlier
        // search does not carry over.
        historySearchEdit.setText("");
        historySearchEdit.setOnEditorActionListener(searchEditListener);
        Button historySearchBtn = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_history_search_btn);
        historySearchBtn.setTag(historySearchEdit);
        historySearchBtn.setOnClickListener(searchBtnOnClick);

        Button keywordCloseButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_close_button);
        keywordCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeywordMore();
            }
        });

        mKeywordInnerRelative = (RelativeLayout) mKeywordCategoryRelative.findViewById(R.id.keyword_inner_relative);
        EditText innerSearchEdit = (EditText) mKeywordInnerRelative.findViewById(R.id.keyword_search_input_edit);
        innerSearchEdit.setText("");
        innerSearchEdit.setOnEditorActionListener(searchEditListener);
        Button innerSearchBtn = (Button) mKeywordInnerRelative.findViewById(R.id.keyword_search_btn);
        innerSearchBtn.setTag(innerSearchEdit);
        innerSearchBtn.setOnClickListener(searchBtnOnClick);
        // With all three keyword slots filled, the inner search field and its button are hidden,
        // so no fourth keyword can be entered here.
        if (!TextUtils.isEmpty(searchHistory[2])) {
            innerSearchEdit.setVisibility(View.GONE);
            innerSearchBtn.setVisibility(View.GONE);
        } else {
            innerSearchEdit.setVisibility(View.VISIBLE);
            innerSearchBtn.setVisibility(View.VISIBLE);
        }
        categoryListView = (ListView) findViewById(R.id.keyword_result_category_list);
        categoryListView.setVisibility(View.GONE);
        categorySmallLinear = (LinearLayout) findViewById(R.id.keyword_result_linear);
        categorySmallLinear.setVisibility(View.VISIBLE);
        categorySmallLinear.removeAllViews();

        // The collapsed header shows at most two category rows. openKeywordMore adds the rest.
        final int collapsedRowCount;
        if (underCategoryList.size() > 2) {
            collapsedRowCount = 2;
        } else {
            collapsedRowCount = underCategoryList.size();
        }

        for (int i = 0; i < collapsedRowCount; i++) {
            categorySmallLinear.addView(getCategoryRow(i));
        }
        // The last row gets the full padding set, so the collapsed block ends with bottom spacing.
        if (categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1) != null) {
            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
        }
        TextView categoryCountText = (TextView) findViewById(R.id.keyword_result_text);
        TextView categoryHistoryText = (TextView) findViewById(R.id.keyword_history_text);
        // The total is the sum of the suggested categories' counts, not a count of goods.
        int totalCount = 0;
        for (CategorySearchResult result : underCategoryList) {
            totalCount += result.getResultCount();
        }

        // Example: "Fashion" and "Tops" give "Fashion > Tops : ". With no large or medium name,
        // the plain result label is used. The count string is appended to this prefix and
        // formatted with totalCount.
        String frontCategory = "";
        if (!TextUtils.isEmpty(categoryNameHistory[1])) {
            frontCategory += categoryNameHistory[1];
        }
        if (!TextUtils.isEmpty(categoryNameHistory[2])) {
            frontCategory += (" > " + categoryNameHistory[2]);
        }
        if (!TextUtils.isEmpty(frontCategory)) {
            frontCategory += " : ";
        } else {

            frontCategory = getResources().getString(R.string.search_result);
        }

        categoryCountText.setText(String.format(frontCategory + getResources().getString(R.string.search_result_count), totalCount));
        ImageButton moveUpButton = (ImageButton) mKeywordCategoryRelative.findViewById(R.id.keyword_up_button);
        // The up button shows its inactive image at the root search, since moveBackHistory needs
        // more than one entry.
        if (mHistoryStack.size() == 1)
            moveUpButton.setImageResource(R.drawable.qstyle_btn_category_up);
        else
            moveUpButton.setImageResource(R.drawable.comm_btn_category_up_activate);
        moveUpButton.setVisibility(View.VISIBLE);
        moveUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveBackHistory();
            }
        });

        setHistory(categoryHistoryText);
        // Taps are ignored while either loading view shows, so a second category request cannot
        // start over a pending one.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility() != View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(position);
                }
            }
        });
        setHistoryView();
    }

    /**
     * Fills up to three keyword text slots from searchHistory. With three keywords, the history
     * search box hides. With one keyword, the first slot gets weight 2 to take the freed space.
     */
    void setHistoryView() {
        TextView historyText1 = (TextView) findViewById(R.id.keyword_history_text1);
        TextView historyText2 = (TextView) findViewById(R.id.keyword_history_text2);
        TextView historyText3 = (TextView) findViewById(R.id.keyword_history_text3);
        RelativeLayout historyRelative = (RelativeLayout) findViewById(R.id.keyword_history_search_relative);
        // The branches test the deepest filled slot first. When no slot is filled, the views keep
        // their previous state.
        if (!TextUtils.isEmpty(searchHistory[2])) {
            historyText3.setVisibility(View.VISIBLE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.GONE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);
            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
            historyText3.setText(searchHistory[2]);
        } else if (!TextUtils.isEmpty(searchHistory[1])) {
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);
            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
        } else if (!TextUtils.isEmpty(searchHistory[0])) {
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.GONE);
            historyRelative.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 2;
            historyText1.setLayoutParams(textLp1);
            historyText1.setText(searchHistory[0]);
        }
    }

    /**
     * Inflates one category row showing the name and the grouped count. Tapping it drills into
     * that category unless a load is running.
     */
    View getCategoryRow(final int index) {
        View rowView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, null, false);
        TextView categoryText = (TextView) rowView.findViewById(R.id.search_category_text);
        String categoryName = underCategoryList.get(index).getCategoryName();
        // The %,d pattern adds grouping separators for the default locale. Example: 12345 gives
        // "(12,345)".
        String categoryCount = String.format("(%,d)", underCategoryList.get(index).getResultCount());
        categoryText.setText(categoryName + " " + categoryCount);
        categoryText.setGravity(Gravity.CENTER_VERTICAL);
        // After the sort in initKeywordHeaderView, the selected small category is at index 0, so
        // that row is shown in orange.
        if (selectedPosition > -1 && index == 0 && mHistoryStack.peek().searchType.equals("SC"))
            categoryText.setTextColor(Color.parseColor("#ff7e00"));

        categoryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility() != View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(index);
                }
            }
        });
        return rowView;
    }

    // 카테고리 더보기
    void openKeywordMore() {
        // Expands the category header. Short lists append rows 2 onward to the linear block, and
        // longer lists switch to a scrolling ListView. The inner search and the hidden more button
        // are shown either way.
        int totalSize = underCategoryList.size();
        int count = getResources().getInteger(R.id.keyword_max_item_count);
        if (totalSize == 0) {
            mKeywordMoreButton.setVisibility(View.GONE);
        } else {
            // The last collapsed row loses its right padding before the remaining rows are
            // appended after it.
            if (totalSize <= count) {
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding(
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), 0,
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
                for (int i = 2; i < totalSize; i++) {
                    categorySmallLinear.addView(getCategoryRow(i));
                }
                if (categorySmallLinear.getVisibility() != View.VISIBLE)
                    categorySmallLinear.setVisibility(View.VISIBLE);
            } else {
                // The adapter is told whether a small category is selected so it can mark the
                // first row.
                categoryListView.setVisibility(View.VISIBLE);
                boolean isSelected = false;
                if (selectedPosition > -1 && mHistoryStack.peek().searchType.equals("SC")) {
                    isSelected = true;
                }
                categoryListView.setAdapter(new SearchKeywordCategoryAdapter(getApplicationContext(), 0, underCategoryList, isSelected));
                categorySmallLinear.setVisibility(View.GONE);
            }
            mKeywordInnerRelative.setVisibility(View.VISIBLE);
            mKeywordMoreButton.setVisibility(View.GONE);
        }
    }

    // 카테고리 닫기
    void closeKeywordMore() {
        // Collapses the header back to two rows with final padding. categoryListView is null until
        // the header is first built, so before that nothing happens.
        if (categoryListView != null) {
            categoryListView.setVisibility(View.GONE);
            if (categorySmallLinear.getVisibility() != View.VISIBLE) {
                categorySmallLinear.setVisibility(View.VISIBLE);
            }
            // Rows beyond the first two were added by openKeywordMore. Removing them restores the
            // collapsed state.
            if (categorySmallLinear.getChildCount() > 2) {
                categorySmallLinear.removeViews(2, categorySmallLinear.getChildCount() - 2);
            }
            if (categorySmallLinear.getChildCount() != 0) {
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));

                mKeywordInnerRelative.setVisibility(View.GONE);
                mKeywordMoreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes a keyword entry whose query is the current keyword plus the new text, keeps the
     * current categories and adds the text to the first free keyword slot, then runs it.
     */
    void innerSearch(String innerStr) {

        int empty = 0;
        String[] newKeyword = new String[3];
        // The first empty slot receives the new text. If all three are filled, empty stays 0 and
        // slot 0 is replaced.
        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            }
            newKeyword[i] = searchHistory[i];
        }
        // Example: current "shirt" and input " blue " give the query "shirt blue".
        String research = searchInput + " " + innerStr.trim();
        newKeyword[empty] = innerStr.trim();
        // The new entry points to the same code and name arrays as the current state instead of
        // copies.
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;
        SearchHistory newSearch;
        newSearch = new SearchHistory("KW", research, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);
        initSearch();
    }

    /**
     * Pushes a category entry one level below the current one. The level comes from the first
     * digit of the tapped code, and the levels above it are copied from the current state.
     */
    private void moveDownCategory(int index) {
        if (underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();
            String searchType = "";
            String[] newCode = new String[4];
            String[] newName = new String[4];
            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            String[] newKeyword = searchHistory;

            // A code starting with 1 becomes the large level, with 2 the medium level, and with 3
            // the small level. With any other first digit the type stays "" and only slot 0 is
            // filled.
            if (categoryKey.startsWith("1")) {
                newName[1] = categoryName;
                newCode[1] = categoryKey;
                searchType = "LC";
            } else if (categoryKey.startsWith("2")) {
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];
                newName[2] = categoryName;
                newCode[2] = categoryKey;
                searchType = "MC";
            } else if (categoryKey.startsWith("3")) {
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];
                newName[2] = categoryNameHistory[2];
                newCode[2] = categoryCodeHistory[2];
                newName[3] = categoryName;
                newCode[3] = categoryKey;
                searchType = "SC";
            }

            // The keyword of the current search is kept, so drilling into a category narrows the
            // same keyword search.
            String searchWord = new String(searchInput);
            SearchHistory newSearch;
            newSearch = new SearchHistory(searchType, searchWord, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);

            initSearch();
        }
    }

    /**
     * Drops the top entry and replays the one below it. At the root search nothing happens.
     */
    private void moveBackHistory() {
        if (mHistoryStack.size() > 1) {
            mHistoryStack.pop();
            closeKeywordMore();
            initSearch();
        }
    }

    /**
     * One search state on the history stack: its type, its query string, category codes and names
     * for four levels, and up to three keywords. The constructor stores the given arrays as they
     * are.
     */
    class SearchHistory {
        String searchType;
        String searchInput;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory() {
        }

        public SearchHistory(String searchType, String searchInput, String[] categoryCode, String[] categoryName, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }

    /**
     * Chooses the promoted-item request type from the most specific filter. Checks run from large
     * to small category and then keyword, so a later match overwrites an earlier one.
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        // Plus items are requested with the login's stored adult value, like the goods search.
        String adultYn = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue();

        // Example: large "100" and medium "200" with no keyword give "MC" with category "200".
        if (!TextUtils.isEmpty(gdlcCode)) {
            plusType = "LC";
            categoryCode = gdlcCode;
        }

        if (!TextUtils.isEmpty(gdmcCode)) {
            plusType = "MC";
            categoryCode = gdmcCode;
        }

        if (!TextUtils.isEmpty(gdscCode)) {
            plusType = "SC";
            categoryCode = gdscCode;
        }

        // A keyword always wins the type, while categoryCode keeps any code set above. Example:
        // keyword with only a large code sends "KW" plus that large code.
        if (!TextUtils.isEmpty(searchInput)) {
            plusType = "KW";
            keyword = searchInput;
        }

        // A keyword combined with a medium or small category sends no request and hides the
        // promoted header instead.
        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))) {
            mPlusItemRelative.setVisibility(View.GONE);
        } else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    /**
     * Queues the promoted-items request with the activity as tag, so onDestroy cancels it too.
     * Failures show the error dialog and hide the full-screen loading view.
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {

        getResources().getConfiguration().locale.getLanguage();

        final String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, plusItemListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(ShoppingSearchKeywordActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * An empty or missing goods list hides the promoted header. Otherwise the title depends on
     * whether the top entry is "GC", and the pages are built.
     */
    private Response.Listener<JSONObject> plusItemListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList data = new Gson().fromJson(response.toString(), PlusItemDataList.class);
            if (data == null || data.getGoodsList() == null || data.getGoodsList().size() <= 0) {
                mPlusItemRelative.setVisibility(View.GONE);
            } else {
                TextView titleText = (TextView)mPlusItemHeaderView.findViewById(R.id.plus_item_text);

                if(!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC")) {
                    titleText.setText(R.string.menu_deal_plus);
                } else {
                    titleText.setText(R.string.plus_items);
                }

                initPlusItemHeader(data.getGoodsList());
            }
        }
    };

    /**
     * Groups the promoted items two per page for the gallery, sets the navigator to the page count
     * and moves the navigator dot as pages change.
     */
    void initPlusItemHeader(ArrayList<PlusItemSytadorSearchAPIResult> plusItemList) {
        if (mPlusItemRelative.getVisibility() != View.VISIBLE)
            mPlusItemRelative.setVisibility(View.VISIBLE);
        plusItemNavi.setVisibility(View.VISIBLE);
        int count = plusItemList.size();
        int pageCount;

        // The page count is count divided by two, rounded up. Example: 5 items give 3 pages.
        if (count % 2 == 0) {
            pageCount = count / 2;
        } else {
            pageCount = count / 2 + 1;
        }

        ArrayList<ArrayList<PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<ArrayList<PlusItemSytadorSearchAPIResult>>();
        for (int i = 0; i < pageCount; i++) {
            ArrayList<PlusItemSytadorSearchAPIResult> oneList = new ArrayList<PlusItemSytadorSearchAPIResult>();
            // Page i holds items 2i and 2i+1. The last page of an odd count holds one item, as in
            // [0,1], [2,3], [4].
            oneList.add(plusItemList.get((i * 2)));
            if ((i * 2) + 1 < count)
                oneList.add(plusItemList.get((i * 2) + 1));
            pageGroupList.add(oneList);
        }
        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(), pageGroupList, R.layout.shopping_item_plus_two) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        plusItemGallery.setAdapter(adapter);
        // The navigator size uses the same rounded-up page count as pageCount.
        plusItemNavi.setSize(count % 2 == 0 ? count / 2 : count / 2 + 1);
        plusItemNavi.setPosition(0);
        plusItemGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                plusItemNavi.setPosition(position);
                plusItemNavi.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Cancels every request tagged with this activity, so no listener updates views after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }


    /**
     * Back pops a history level while there is one. At the root search it clears the stack and
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mHistoryStack.size() > 1) {
            backAction();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    /**
     * Sorting by the code already in use sends nothing.
     */
    public void changeGroup(String sortType) {
        if (sortType.equals(this.sortType)) {

        } else {
            requestApiForSearchCategoryBySortType(sortType);
        }
    }

}
