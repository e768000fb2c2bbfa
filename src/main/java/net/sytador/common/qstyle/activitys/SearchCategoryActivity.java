/*
 * Shows a product list for a category or keyword search. Around the list sit a breadcrumb title, a
 * horizontal bar and popup of sub-categories, a group banner, a two-per-page plus-item pager, sort
 * and view-mode controls, and a drawer of recently viewed items. Each navigation step pushes a
 * SearchHistory entry onto mHistoryStack. Re-running the search from the top entry either loads
 * cached contents for a group ("GC") or posts paged requests to the search API for large, mid,
 * small or keyword levels. API results are appended to wholeItemList, which all three list
 * adapters share, and scrolling near the end asks for the next page. Back navigation pops the
 * stack and repeats the search, finishing once only one entry is left.
 */
package net.sytador.common.qstyle.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.GroupBannerPagerAdapter;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchCategoryPopupAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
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

public class SearchCategoryActivity extends EventBusActivity implements AdapterView.OnItemClickListener {

    /**
     * Current presentation of wholeItemList. It starts in two-column mode and is switched by the
     * view-type buttons, whose tags hold these values.
     */
    private ListType mCurrentListMode = ListType.twoList;
    private enum ListType {oneList,twoList, qPlayList}

    /**
     * Page last requested from the search API. resetVariable drops it to 0 whenever the keyword,
     * sort or category codes change, then increments it. So the first request of a new query
     * always asks for page 1, later scroll loads ask for 2, 3 and so on, and the response listener
     * treats page 1 as a fresh result.
     */
    private int apiPageNumber = 0;
    /**
     * Guards against repeated page loads. It is set when onScroll triggers loadData and cleared by
     * a response that brings goods. After an empty page it stays set, so scrolling stops
     * requesting further pages.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Goods bound to whichever adapter is active. Group mode replaces it with cached best sellers;
     * API mode clears it on page 1 and appends later pages.
     */
    private ArrayList<SearchResultDataList.SytadorSearchAPIResult> wholeItemList = new ArrayList<>();
    private TodaysListView mRightSideMenu;
    private QDrawerLayout mDrawerLayout;
    private ContentsMainCategoryDataList categoryList = new ContentsMainCategoryDataList();
    /**
     * Sub-categories shown in the horizontal bar and the popup list. It is rebuilt from cached
     * group contents or from the first category group of a page-1 result.
     */
    private ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();
    /**
     * Navigation trail whose top entry describes what is on screen. A push comes from each
     * category tap, each inner search, and each new group or large-category root; back navigation
     * pops.
     */
    protected Stack<SearchHistory> mHistoryStack = new Stack<>();
    private KeywordSearchView mKeywordSearchView;
    private ImageView mPopupCategoryBtn;
    private PopupWindow mPopupCategory;
    private View mPopupCategoryView;
    private HorizontalScrollView mCategoryHScroll;
    private ImageView slideLeftImage;
    private ImageView slideRightImage;
    private View mCategoryHeaderView;
    private View mCategoryNonClickView;
    private View mPlusItemHeaderView;
    private View mSortTypeHeaderView;
    private View mFooterLoadingLayout;
    private View mLoadingView;

    private View mGroupQSpecialBanner;
    private ListView mNoResultView;

    LayoutInflater inflater;
    RelativeLayout mSortRelative;
    Button       mSortTitleButton;
    Button       mSortBestButton;
    Button       mSortNewButton;
    Button       mSortHighButton;
    Button       mSortLowButton;
    ImageButton  mListButton;
    ImageButton  mGalleryButton;
    ImageButton  mPagerButton;
    SearchArrayAdapter             oneItemAdapter;
    SearchTwoArrayAdapter          twoItemAdapter;
    SearchSlidePagerAdapter        qPlayAdapter;
    CommLoadingView loadingView;
    RelativeLayout mPlusItemRelative;
    RelativeLayout mCategoryHeaderRelative;
    RelativeLayout mGroupQspecialRelative;
     ViewPager plusItemGallery;
    GalleryNavigator plusItemNavi;
    LinearLayout             mCategoryLinear;
    EditText mGoodsInputEdit;

    private BottomNavigationView mBottomView;
    View mTouchDisableView;
    Button mKeywordMoreButton;
    TextView mTitleTextView;
    ProgressBar mHeaderProgress;
    /**
     * Working copies of the top history entry. Slot 0 holds the group code and slots 1 to 3 the
     * large, mid and small category codes, with names laid out the same way; searchHistory holds
     * up to three refinement words. After setLastSearch these reference the entry's own arrays.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    String[] searchHistory = new String[3];
    private BroadcastReceiver closeActivityReceiver;
    protected String searchInput ="";
    /**
     * Sort tag of the current query, one of the sort button tags "1" to "4". It survives
     * navigation because initSearch() does not reset it.
     */
    String sortType = "1";
    /**
     * Category codes sent with the last search request, normalized to "" by resetVariable and
     * compared against new values to detect a new query.
     */
    String gdlcCode = "";
    String gdmcCode = "";
    String gdscCode = "";
    protected boolean mIsPopupWebview;
    protected boolean mIsRootUrlReload;
    public UnInterceptableListView mListView;
    /**
     * Makes sure the four headers and the footer are added to mListView only once.
     */
    boolean    isItemHeader      = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_search_category);

        init();
        initSideMenu();
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // Fills the right-hand drawer once at creation with the recently viewed items.
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        // The floating button opens that drawer from the end edge.
        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When returning to a screen whose keyword search bar is hidden, shows it again with an
        // empty field and its suggestion list collapsed.
        if (mKeywordSearchView != null && !mKeywordSearchView.isShown()) {
            mKeywordSearchView.setVisibility(View.VISIBLE);
            mKeywordSearchView.getmSearchEdit().setText("");
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }
    }

    protected void init() {
        loadingView = (CommLoadingView)findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.GONE);
        inflater = getLayoutInflater();

        // The intent carries either a group position (0 or more) or a large category code; the
        // position wins when both are present. Whichever one wins also looks up the title in the
        // multi-language cache when no title extra is given.
        final String gdlcCode = getIntent().getStringExtra("gdlcCode");
        final int groupCategoryPosition = getIntent().getIntExtra("groupPosition", -1);
        String titleCode = (groupCategoryPosition > -1 ? Integer.toString(groupCategoryPosition) : gdlcCode);
        final String title = !TextUtils.isEmpty(getIntent().getStringExtra("title")) ? getIntent().getStringExtra("title") : ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", titleCode, "");
        // Builds the list and starts the first search only after the medium animation time. Until
        // then mListView and the header views are still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initGoodsListView(title, gdlcCode, groupCategoryPosition);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Jumps back to the first row, which is the first header.
                mListView.setSelectionFromTop(0, 0);

            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                backAction();
            }
        });
    }

    /**
     * With more than one history entry, goes back one level and re-runs that search. At the root
     * it clears the stack and leaves the screen.
     */
    public void backAction() {
        if (mHistoryStack.size() > 1) {
            moveBackHistory();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a constant entry into the outgoing bundle before the superclass saves, so the
        // bundle always holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    /**
     * Header views are created before initSearch because the search path writes to mTitleTextView,
     * the category bar and the plus-item header. initListView then attaches the headers in the
     * order category, banner, plus items, sort bar.
     */
    protected void initGoodsListView(String title, String gdlcCode, int gridGroupCode) {
        initHeaderView();
        initCategoryMenuHeaderView();
        initGroupQSpecial();
        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initListFooterView();
        initListView();

        initSearch(title, gdlcCode, gridGroupCode);
    }

    /**
     * Re-runs the search held by the top history entry. The three codes and the page are cleared
     * first, so resetVariable either sees a change or an unchanged empty query. Either way the
     * next request goes out as page 1.
     */
    private void initSearch(){
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        apiPageNumber = 0;
        setLastSearch();
        setHistory();
    }
    /**
     * Starts a fresh root search for a group or large category. It pushes the root history entry,
     * then loads the cached category tree, which also drives the group display when gridGroupCode
     * is not -1.
     */
    protected void initSearch(String title, String gdlcCode, int gridGroupCode){
        apiPageNumber = 0;
        resetForInitGoodsListView(title, gridGroupCode, gdlcCode);
        getHomeMenuCategory(gridGroupCode);
        setHistory();
    }

    /**
     * Builds the first history entry. A non-negative group code gives type "GC" with the group in
     * slot 0; otherwise the type is "LC" with the large category in slot 1. Only "LC" sends an API
     * request here; group content comes through getHomeMenuCategory. The request goes out before
     * the push, but its response is handled later on the main thread, when the entry is already on
     * the stack.
     */
    private void resetForInitGoodsListView(String title, int gridGroupCode, String gdlcCode) {
        String searchType = "";
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];
        if (gridGroupCode >= 0) {
            searchType = "GC";
            categoryCode[0] = Integer.toString(gridGroupCode);
            categoryName[0] = title;
        } else {
            searchType = "LC";
            categoryCode[1] = gdlcCode;
            categoryName[1] = title;
        }
        // Binds the adapter for the current mode before any data arrives.
        initByListMode();

        if(!searchType.equals("GC")){
            requestApiForSearchCategoryForSearchLargeCategory( gdlcCode);
        }
        SearchHistory newSearch = new SearchHistory(searchType, "", categoryCode , categoryName , keyword );
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCode;
        this.categoryNameHistory = categoryName;
        this.searchHistory = keyword;
    }

    /**
     * Restores state from the top history entry and requests its content. Non-group entries go to
     * the search API with partial matching "off" and also refresh the plus items. Group entries
     * reload cached contents for the group code in slot 0. The stack must not be empty here, since
     * peek throws on an empty Stack.
     */
    void setLastSearch(){
        if(mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) qPlayAdapter.notifyDataSetChanged();
        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];
        SearchHistory currentSearch =  mHistoryStack.peek();
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode ;
        categoryNameHistory = currentSearch.categoryName ;
        searchHistory = currentSearch.keyword ;

        if(!currentSearch.searchType.equals("GC")){
            requestAPIForSearchItems(searchInput, this.sortType, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3], "off");
            setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]);
        }
        else {
            getHomeMenuCategory(Integer.parseInt(categoryCodeHistory[0]));
        }
    }

    protected void initHeaderView() {
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        mKeywordSearchView.setVisibility(View.VISIBLE);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        mKeywordSearchView.getmCloseButton().setImageResource(R.drawable.qstyle_btn_logo);

        // Moves the close button, which now shows the logo, so it lines up with the top of the
        // search field with no side margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mKeywordSearchView.getmCloseButton().getLayoutParams() ;
        lp.topMargin = 5;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.editSearch);
        mKeywordSearchView.getmCloseButton().setLayoutParams(lp);

        mKeywordSearchView.getmCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main screen, reusing an existing instance and clearing the
                // activities above it.
                Intent mainIntent = new Intent(SearchCategoryActivity.this, StyleMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;
    }


    protected void initPlusItemHeaderView() {
        // Inflated only once, so repeated calls keep the same view that is attached to the list as
        // a header.
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = inflater.inflate(R.layout.comm_view_search_plus_item_header,null,false);
            mPlusItemRelative = (RelativeLayout)mPlusItemHeaderView.findViewById(R.id.plus_item_relative);
            plusItemGallery = (ViewPager)mPlusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator)mPlusItemHeaderView.findViewById(R.id.navi);
        }
    }

    protected void initGroupQSpecial(){
        if(mGroupQSpecialBanner == null){
            mGroupQSpecialBanner = inflater.inflate(R.layout.comm_view_search_group_banner_header,null,false);
            mGroupQspecialRelative = (RelativeLayout)mGroupQSpecialBanner.findViewById(R.id.group_banner_relative);
            mGroupQspecialRelative.setVisibility(View.GONE);
        }
    }

    /**
     * The header is inflated once, but its buttons are looked up again and their listeners
     * reattached on every call.
     */
    protected void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }
        mListButton = (ImageButton)mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        // Each view-type button gets a normal, highlighted and selected drawable plus its ListType
        // as tag; mViewTypeChangeClickListener reads that tag to switch modes.
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton)mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton)mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        // Toggles the sort option panel and swaps the title button between its open and closed
        // background and bullet.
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
        // Tags are the sort_type values sent to the search API: best selling "1", new "2", low
        // price "3", high price "4".
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);//해당 키워드 클릭시.

        mSortNewButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);//해당 키워드 클릭시.

        mSortHighButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);//해당 키워드 클릭시.

        mSortLowButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);//해당 키워드 클릭시.

        // The title starts with the best-selling label, matching the default sortType "1".
        mSortTitleButton.setText(mSortBestButton.getText());

    }

    /**
     * Collapses the sort panel after a search, sort or mode change. The title button becomes
     * clickable again only outside group mode, where getBestSellersGoodsList disabled it.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        if(mHistoryStack!=null && !mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC") == false ){
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }
    }

    protected void initCategoryMenuHeaderView() {
        if (mCategoryHeaderView == null) {
            mCategoryHeaderView = inflater.inflate(R.layout.comm_view_search_category_header, null, false);
            mCategoryHeaderRelative = (RelativeLayout)mCategoryHeaderView.findViewById(R.id.category_header_relative);

            mTitleTextView = (TextView) mCategoryHeaderView.findViewById(R.id.title_textview);
            setHistory();

            mCategoryLinear = (LinearLayout) mCategoryHeaderView.findViewById(R.id.category_under_linear);
            mCategoryNonClickView = mCategoryHeaderView.findViewById(R.id.category_under_loading_view);
            mPopupCategoryBtn = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_popup_image);
            mCategoryHScroll = (HorizontalScrollView) mCategoryHeaderView.findViewById(R.id.category_under_hlist);
            slideLeftImage = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_slide_left_image);
            slideRightImage = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_slide_right_image);

            // Shows the left arrow once the strip has scrolled 70 px and hides the right arrow
            // within 80 px of the end. Example: a 1000 px strip in a 400 px view hides the right
            // arrow once scrollX passes 520. Returning false lets the scroll view handle the touch
            // as usual.
            mCategoryHScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = mCategoryHScroll.getScrollX();
                    int totalWidth = mCategoryLinear.getWidth();
                    int scrollViewWidth = mCategoryHScroll.getWidth();
                    if (x < 70) { // 스크롤 이전이면
                        slideLeftImage.setVisibility(View.GONE);
                    } else {
                        slideLeftImage.setVisibility(View.VISIBLE);
                    }
                    if (x > (totalWidth - scrollViewWidth - 80)) { // 스크롤 끝이면
                        slideRightImage.setVisibility(View.GONE);
                    } else {
                        slideRightImage.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
        }
    }

    protected void initListFooterView() {
        if (mFooterLoadingLayout == null ) {
            // Footer spinner used for pages after the first, hidden until setLoadingViewVisibility
            // shows it.
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setTranscriptMode(UnInterceptableListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(this);
        // PauseOnScrollListener pauses image loading only during flings and forwards scroll events
        // to the inner listener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last visible row is within two of the total, a
                // count that includes the four headers and the footer. Example: 35 rows with rows
                // 28 to 32 visible gives 33 ≥ 33, so loadData runs once until a response clears
                // mIsMoreLoading. The firstVisibleItem > 0 test keeps the unscrolled first layout
                // from firing it.
                if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount-2) {
                    if( mIsMoreLoading == false ){
                        loadData();
                        mIsMoreLoading = true;
                    }
                }
            }
        }));

        Integer.parseInt(Build.VERSION.SDK);
        if (isItemHeader == false) {
            isItemHeader = true;
            mListView.addHeaderView(mCategoryHeaderView);
            mListView.addHeaderView(mGroupQSpecialBanner);
            mListView.addHeaderView(mPlusItemHeaderView);
            mListView.addHeaderView(mSortTypeHeaderView);

            mListView.addFooterView(mFooterLoadingLayout);
        }
    }

    /**
     * Loads the cached main category tree and replaces categoryList on each callback. For any
     * group number other than -1 it then shows that group. Exceptions are printed and otherwise
     * ignored.
     */
    private void getHomeMenuCategory(final int groupNo) {
        try {
            String contentsName = "ContentsMainCategory2";
            String fileName = "Contents.json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, fileName,
                                                                       ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    categoryList.clear();
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        categoryList.addAll(parsingDataList);
                        if (groupNo != -1) {
                            setBestSellerList(groupNo);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group mode. Loads the group's cached best sellers and banner, fills the category bar with
     * the group's large categories, and requests plus items. The group is matched by grGdInfo or
     * grNumber, falling back to the first group. Example: groupNo 3 matches an entry whose
     * grGdInfo is "3".
     */
    void setBestSellerList(int groupNo){
        String grGdInfo = String.valueOf(groupNo);

        getBestSellersGoodsList(grGdInfo);
        getGroupQSpecialBanner(grGdInfo);

        // category Bar Setting
        int index = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            if (groupNo == Integer.parseInt(categoryList.get(i).getGrGdInfo()) || groupNo == categoryList.get(i).getGrNumber()) {
                index = i;
                break;
            }
        }
        List<ContentsMainCategoryDataList.GdlcData> gdlcList = categoryList.get(index).getGdlcList();
        setDisplayLargeCategorySearchResult(gdlcList);
        // With only the large-category slot filled, plusType becomes "LC" and the group number is
        // sent as category_cd.
        setParamForRequestPlusItemList("", grGdInfo, "","");
    }

    private void getBestSellersGoodsList(final String groupNo) {
        try {
            String contentsName = "ContentsBestSellerGoodsList";
            // Best sellers are cached per group in a file named after the group number.
            String fileName = "Contents_" + groupNo + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, contentsName, fileName, "",
                                                                                 ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null) {
                        // Each cached entry is copied field by field into a search result so the
                        // same adapters can show it. A null parse leaves the current list
                        // untouched.
                        wholeItemList.clear();
                        for (ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData itemInfo : parsingDataList) {
                            SearchResultDataList.SytadorSearchAPIResult resultItem = new SearchResultDataList.SytadorSearchAPIResult();
                            resultItem.setDeleveryFee(itemInfo.deliveryFee);
                            resultItem.setGdNm(itemInfo.gdNm);
                            resultItem.setGdNo(itemInfo.gdNo);
                            resultItem.setGoodsAvgPoint(itemInfo.goodsAvgPoint);
                            resultItem.setPreReviewCnt(itemInfo.preReviewCnt);
                            resultItem.setLargeSImageUrl(itemInfo.lImageUrl);
                            resultItem.setmSImageUrl(itemInfo.mImageUrl);
                            resultItem.setM2SImageUrl(itemInfo.m2ImageUrl);
                            resultItem.setM3SImageUrl(itemInfo.m3ImageUrl);
                            resultItem.setMonthContrCnt(itemInfo.monthContrCnt);
                            resultItem.setRetailPrice(itemInfo.retailPrice);
                            resultItem.setReviewCnt(itemInfo.reviewCnt);
                            resultItem.setSellPrice(itemInfo.sellPrice);
                            resultItem.setSoldCnt(itemInfo.soldCnt);
                            resultItem.setDiscountPrice(itemInfo.discountPrice);
                            resultItem.setBasisType(itemInfo.getBasisType());
                            resultItem.setTimeSaleStartDt(itemInfo.getTimeSaleStartDt());
                            resultItem.setTimeSaleEndDt(itemInfo.getTimeSaleEndDt());

                            wholeItemList.add(resultItem);
                        }
                    }
                    // Rebinds the adapter only when goods were loaded, then notifies every
                    // adapter. The sort title button is disabled and its bullet removed for this
                    // cached list.
                    if(wholeItemList != null && wholeItemList.size() > 0){
                        initByListMode();
                    }
                    refreshList();
                    mSortTitleButton.setClickable(false);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getGroupQSpecialBanner(final String groupNo) {
        try {
            String contentsName = "ContentsGroupQSpecialBanner";
            String contentsGroup = "Contents_" + groupNo + ".json";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    // Shows the banner strip only when the group has banners. Image paths resolve
                    // against the contents directory reported by the loader.
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        mGroupQspecialRelative.setVisibility(View.VISIBLE);
                        setGroupQSpecialBanner(parsingDataList, loadedData.getContentsDir());
                    } else {
                        mGroupQspecialRelative.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Builds the banner pager. Tapping a banner opens its link in the in-app web screen, and the
      * navigator dots follow the selected page.
      */
     void setGroupQSpecialBanner(BannerDataList result, String localFilePath) {
        final ViewPager groupBannerGallery = (ViewPager)mGroupQspecialRelative.findViewById(R.id.group_banner_gallery);
        final GalleryNavigator bannerGalleryNavi = (GalleryNavigator)mGroupQspecialRelative.findViewById(R.id.group_banner_navi);
        GroupBannerPagerAdapter adapter = new GroupBannerPagerAdapter(getApplicationContext(), result, R.layout.qstyle_item_group_banner, localFilePath) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        groupBannerGallery.setAdapter(adapter);

        bannerGalleryNavi.setSize(result.size());
        groupBannerGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bannerGalleryNavi.setPosition(position);
                bannerGalleryNavi.invalidate();
            }
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}
        });
    }

    private void startWebActivity(String url) {
        Intent webIntent =  new Intent(SearchCategoryActivity.this, StyleWebViewActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Turns the group's large categories into bar entries, naming each from the multi-language
     * cache with the cached name as fallback. It then shows the bar and rebuilds it along with the
     * popup.
     */
    private void setDisplayLargeCategorySearchResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        underCategoryList.clear();
        for(ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));
            underCategoryList.add(data);
        }

        if(mCategoryHeaderRelative.getVisibility() != View.VISIBLE){
            mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        }

        initCategoryListView();
    }


    /**
     * Every adapter wraps the same wholeItemList, so switching modes only swaps the one mListView
     * shows. Each adapter is created on first use and reused afterwards, and the matching
     * view-type button is marked selected.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            // 1줄 노출.
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.qstyle_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);
        } else if (mCurrentListMode == ListType.twoList) {
            // 2줄 노출.
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.qstyle_loading_bg) {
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
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.qstyle_item_search_slide, R.color.qstyle_basic_color) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }
            // Above Honeycomb the slide adapter is wrapped in an animation adapter tied to
            // mListView; otherwise it is bound directly.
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
     * Notifies every adapter that exists, not only the bound one, since they all share one list.
     */
    private void refreshList() {
        if (oneItemAdapter != null)
            oneItemAdapter.notifyDataSetChanged();
        if (twoItemAdapter != null)
            twoItemAdapter.notifyDataSetChanged();
        if (qPlayAdapter != null)
            qPlayAdapter.notifyDataSetChanged();
    }

    // Loads the next page unless a group category is shown
    private void loadData() {
        if (mHistoryStack!=null && !mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC") == false)
            requestApiForSearchCategory();
    }

    /**
     * Scroll-paging path. It repeats the stored query unchanged, so resetVariable only advances
     * the page.
     */
    private void requestApiForSearchCategory(){
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * A new sort tag makes resetVariable see a change, so the sorted results start again at page
     * 1.
     */
    private void requestApiForSearchCategoryBySortType(String sortType){
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Searches a large category with no keyword, while the plus-item request still uses the
     * current searchInput.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String gdlcCode){
        requestAPIForSearchItems("", sortType, gdlcCode, "", "", "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, "", "");
    }

    /**
     * Posts one page request. resetVariable runs first, so the body reads the normalized this.*
     * fields, while sort_type comes from the parameter; page size is fixed at 30. Requests are
     * tagged with the activity so onDestroy can cancel them. A network error shows a dialog and
     * hides the overlay. The loading views are shown after the request is queued.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String partialMatchOnOff) {
        resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);

        String langugaeCode = getResources().getConfiguration().locale.getLanguage();
        if(langugaeCode == null){
            langugaeCode = "";
        }

        QstyleOpenAPIManager openAPIMgr = new QstyleOpenAPIManager();
        String openAPIURL = openAPIMgr.getOpenAPIFullUrl("SearchItems6");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        jObject.insert("page_size", "30");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langugaeCode);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", "");
        jObject.insert("partialMatchOnOff", partialMatchOnOff);


        CommJsonObjectRequest request =  QstyleVolleyManager.createJsonRequest(openAPIURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if( loadingView.isShown() ) loadingView.setVisibility(View.GONE);
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        setLoadingViewVisibility(apiPageNumber, true);
    }

    /**
     * The full-screen overlay follows every request, and the footer spinner also follows pages
     * above 1. Example: page 1 shows only the overlay, while page 3 shows both.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible){
        if (apiPageNumber > 1) {
            if(isVisible) mLoadingView.setVisibility(View.VISIBLE);
            else mLoadingView.setVisibility(View.GONE);
        }
        if(isVisible) loadingView.setVisibility(View.VISIBLE);
        else loadingView.setVisibility(View.GONE);
    }

    /**
     * Any difference in keyword, sort or any of the three codes, with null treated as "", starts a
     * new query at page 0 before the increment; an unchanged query just advances. Example: the
     * same query at page 2 becomes 3, and a new sort at page 2 becomes 1. sortType is compared
     * directly, so it must not be null.
     */
    void resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode) {
        if (checkNull(searchInput).equals(this.searchInput) == false ||  sortType.equals(this.sortType) == false ||
                checkNull(gdlcCode).equals(this.gdlcCode) == false ||   checkNull(gdmcCode).equals(this.gdmcCode) == false ||
                checkNull(gdscCode).equals(this.gdscCode) == false) {
            apiPageNumber = 0;
            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }
        apiPageNumber++;
    }

    String checkNull(String str) {
        return (TextUtils.isEmpty(str) ? "" : str);
    }

    /**
     * Handles one search page. On page 1 the old goods are cleared and the breadcrumb redrawn. The
     * category bar is rebuilt from the first category group, or trimmed to its first child with
     * the popup disabled when there is none. Goods are then appended: a non-empty page re-enables
     * paging and page 1 scrolls to the top. An empty page stops paging and, with no goods at all,
     * shows the no-result screen. The group banner is hidden afterwards.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
            if (apiPageNumber == 1) {
                wholeItemList.clear();
                refreshList();

                setHistory();
                if(data.getSearchResultData().getArrayOfCategorySearchResult() != null && data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
                    List<SearchResultDataList.CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                    setDisplayCategorySearchResult(categorySearchResult);
                }
                else{
                    if(mCategoryLinear.getChildCount() > 1){
                        mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount()-1);
                    }
                    mPopupCategoryBtn.setClickable(false);
                }
            }

            setLoadingViewVisibility(apiPageNumber, false);

            // Removes the category bar's cover view once any page arrives.
            mCategoryNonClickView.setClickable(false);
            mCategoryNonClickView.setVisibility(View.GONE);

            if (data.getSearchResultData().getGoodsList()!= null && data.getSearchResultData().getGoodsList().size() != 0) {
                wholeItemList.addAll(data.getSearchResultData().getGoodsList());
                refreshList();

                if (apiPageNumber == 1){
                    mListView.setSelection(0);
                }

                mIsMoreLoading = false;
            } else {
                if (wholeItemList.size() == 0) {
                    setNoResultView();
                }
                mIsMoreLoading = true;
            }

            setViewTypeButtonClose();
            if(mGroupQspecialRelative.getVisibility() == View.VISIBLE) mGroupQspecialRelative.setVisibility(View.GONE);
        }
    };

    /**
     * The no-result list comes from a ViewStub inflated on first use. Its header back button goes
     * back one history level or leaves the screen, and its body shows up to ten best sellers from
     * the cached group-0 list.
     */
    private void setNoResultView() {
        if(mNoResultView == null){
            mNoResultView = (ListView)((ViewStub)findViewById(R.id.no_result_stub)).inflate();
            View noResultHeaderView = inflater.inflate(R.layout.qstyle_view_search_no_result_header, null, false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoResultView.setVisibility(View.GONE);
                    if(mHistoryStack.size() > 1) {
                        moveBackHistory();
                    }
                    else{
                        mHistoryStack.clear();
                        onBackPressed();
                    }
                }
            });
            mNoResultView.addHeaderView(noResultHeaderView);

            setNoResultBestSellerList10();
        }

        mNoResultView.setVisibility(View.VISIBLE);
    }

    void setNoResultBestSellerList10() {
        try {
            String fileName = "Contents_" + "0" + ".json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", fileName, "",
                                                                                 ContentsBestSellerGoodsList.class,
                                                                                 new OnContentsManagerListener() {
                                                                                     @Override
                                                                                     public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                                                                                         ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                                                                                         if (parsingDataList != null && parsingDataList.size() > 0) {
                                                                                             ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<>();
                                                                                             // Keeps at most the first ten entries; shorter lists
                                                                                             // are used as they are.
                                                                                             for(int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                                                                                                 bestSellerList10.add(parsingDataList.get(i));
                                                                                             }
                                                                                             if(mNoResultView != null){
                                                                                                 try {
                                                                                                     SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(),
                                                                                                                                                                       R.layout.shopping_item_best_seller_two, bestSellerList10) {

                                                                                                         @Override
                                                                                                         public void startActivity(String url) {
                                                                                                             startWebActivity(url);
                                                                                                         }
                                                                                                     };
                                                                                                     mNoResultView.setAdapter(adapter);
                                                                                                 }catch (Exception e) { e.printStackTrace(); }
                                                                                             }
                                                                                         }
                                                                                     }
                                                                                 });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Rebuilds the breadcrumb in mTitleTextView: each non-empty category name, separated by a gray
     * bullet image, then the keyword in bold orange after an orange bullet. Bullets go only
     * between items, never first. Example: names {null, "Women", "Tops", null} and keyword "red"
     * give "Women  • Tops  • red".
     */
    private void setHistory(){
        mTitleTextView.setText("");
        for(int i = 0; i < categoryNameHistory.length; i++){
            if(TextUtils.isEmpty(categoryNameHistory[i]) == false){
                if(mTitleTextView.getText().toString().isEmpty() == false) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE),0, ">".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mTitleTextView.append(sp); //▶
                    mTitleTextView.append("  ");
                }
                mTitleTextView.append(categoryNameHistory[i]);
                mTitleTextView.append("  ");
            }
        }
        if(TextUtils.isEmpty(searchInput) == false){ //검색창에서 검색한 경우.
            if(mTitleTextView.getText().toString().isEmpty() == false) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE),0, ">".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTitleTextView.append(sp);
                mTitleTextView.append("  ");
            }

            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 글씨색
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //글씨 두껍게
            mTitleTextView.append(sp);
        }
    }

    /**
     * Turns page 1's category counts into bar entries, keeping the part of each code before the
     * first comma. Entries with an empty code or name are skipped. Names come from the
     * multi-language cache, with the result name as fallback.
     */
    private void setDisplayCategorySearchResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult) {
        underCategoryList.clear();
        for(SearchResultDataList.CategorySearchResult categoryResult : categorySearchResult) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();

            String[] temp =  categoryResult.getCategoryCode().split(",");
            // The loop ends at the first code that splits into exactly two parts, so that entry
            // and all later ones are not added.
            if(temp.length ==2) break; // 카테고리 이름 부분이 없는경우 처리 안함.
            data.setCategoryCode(temp[0]);

            String temp_categoryName = categoryResult.getCategoryName();
            if(TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(temp_categoryName)){
                continue;
            }

            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        initCategoryListView();
    }

    /**
     * Rebuilds the horizontal bar and then refreshes the popup. It adds an up button when a large
     * category is stored or more than one history entry exists, then one tappable label per
     * sub-category, then a fixed-width trailing spacer. The right arrow starts visible and the
     * left arrow hidden, matching an unscrolled strip.
     */
    private void initCategoryListView() {
        mCategoryLinear.removeAllViews();
        slideLeftImage.setVisibility(View.GONE);
        slideRightImage.setVisibility(View.VISIBLE);

        ImageButton categoryUpBtn = new ImageButton(getApplicationContext());
        if (TextUtils.isEmpty(gdlcCode) && mHistoryStack.size() <= 1) {
            categoryUpBtn.setVisibility(View.GONE);
        } else {
            categoryUpBtn.setVisibility(View.VISIBLE);
            categoryUpBtn.setBackgroundResource(R.drawable.qstyle_btn_category_up);
            categoryUpBtn.setPadding(5,0,0,0);
            categoryUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBackHistory();
                }
            });
            mCategoryLinear.addView(categoryUpBtn);
        }

        for (int i = 0; i < underCategoryList.size(); i++) {
            TextView categoryText = new TextView(getApplicationContext());
            categoryText.setTextColor(getResources().getColorStateList(R.drawable.text_search_category));
            categoryText.setGravity(Gravity.CENTER);
            int padding = 7;
            categoryText.setPadding(padding, 0, padding, 0);

            String categoryName = underCategoryList.get(i).getCategoryName();
            // Counts use grouped digits, so 1234 shows as "(1,234)". A count line is added for
            // keyword searches and for codes not starting with "1"; large-category labels in a
            // plain category browse show only the name.
            String categoryCount = String.format("(%,d)", underCategoryList.get(i).getResultCount());
            SpannableStringBuilder sp = new SpannableStringBuilder(categoryName);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0 , categoryName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //글씨 두껍게

            if(!TextUtils.isEmpty(searchInput) || !underCategoryList.get(i).getCategoryCode().startsWith("1")) {
                categoryText.append(sp);
                categoryText.append(" \n"+categoryCount);
            }
            else{
                categoryText.append(sp);
            }

            // Each label captures its position, so a tap drills into that entry of
            // underCategoryList.
            final int index = i;
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveDownCategory(index);
                }
            });
            mCategoryLinear.addView(categoryText);
        }

        View endView = new View(getApplicationContext());
        endView.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.category_end_empty), ViewGroup.LayoutParams.MATCH_PARENT));
        mCategoryLinear.addView(endView);
        mCategoryLinear.requestChildFocus(null, categoryUpBtn);

        initPopupCategory();
    }

    /**
     * The popup is created once and reused, while its listeners, inner search field and list are
     * refreshed each time the bar is rebuilt. The popup button shows a close icon while the popup
     * is open and switches back on dismiss.
     */
    private void initPopupCategory() {
        if (mPopupCategory == null) {
            mPopupCategoryView = inflater.inflate(R.layout.comm_view_search_category_popup, null);
            mPopupCategory =
                    new PopupWindow(mPopupCategoryView
                            , (int)getResources().getDimension(R.dimen.popup_category_width)
                            , (int)getResources().getDimension(R.dimen.popup_category_height));

            mPopupCategory.setFocusable(true);
            mPopupCategory.setOutsideTouchable(true);
            mPopupCategory.setBackgroundDrawable(new BitmapDrawable());
        }

        mPopupCategoryBtn.setClickable(true);
        mPopupCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupCategory.isShowing()) {
                    mPopupCategory.dismiss();
                } else {
                    mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_close_btn);
                    mPopupCategory.showAsDropDown(mPopupCategoryBtn, 0, 3);
                }
            }
        });
        mPopupCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_more_btn);
            }
        });

        final EditText innerSearchEdit = ((EditText) mPopupCategoryView.findViewById(R.id.popup_search_input_edit));
        innerSearchEdit.setText("");
        innerSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a refinement; returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String innerStr = v.getText().toString().trim();
                    innerSearch(innerStr);
                    mPopupCategory.dismiss();
                }
                return true;
            }
        });

        Button innerSearchBtn = ((Button) mPopupCategoryView.findViewById(R.id.popup_search_btn));
        innerSearchBtn.setTag(innerSearchEdit);
        innerSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                if (TextUtils.isEmpty(innerStr) == false) {
                    innerSearch(innerStr);
                }
                mPopupCategory.dismiss();
            }
        });
        // Once the third refinement word is filled, the inner search field and button are hidden.
        if (TextUtils.isEmpty(searchHistory[2]) == false) {
            innerSearchEdit.setVisibility(View.GONE);
            innerSearchBtn.setVisibility(View.GONE);
        } else {
            innerSearchEdit.setVisibility(View.VISIBLE);
            innerSearchBtn.setVisibility(View.VISIBLE);
        }

        ListView categoryListView = (ListView) mPopupCategoryView.findViewById(R.id.popup_category_list);
        TextView categoryCountText = (TextView) mPopupCategoryView.findViewById(R.id.popup_category_count_text);
        TextView categoryHistoryText = (TextView) mPopupCategoryView.findViewById(R.id.popup_search_history_text);

        // Tells the popup adapter whether to draw category rows or keyword-search rows.
        int listType = (TextUtils.isEmpty(searchInput) ? 0 : 1);  // 0:category, 1:search
        categoryListView.setAdapter(new SearchCategoryPopupAdapter(getApplicationContext(), 0, underCategoryList, listType));
        // The popup's count and history text mirror underCategoryList and the breadcrumb title.
        categoryCountText.setText(String.format(getResources().getString(R.string.left_all_n_category), underCategoryList.size()));
        categoryHistoryText.setText(mTitleTextView.getText());
        categoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the soft keyboard opened by the inner search field.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager)getSystemService( getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(innerSearchEdit.getWindowToken(), 0);
                }
                return false;
            }});
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Drills in after 200 ms, then restores the popup button icon and closes the
                // popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveDownCategory(position);

                        mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_more_btn);
                        mPopupCategory.dismiss();
                    }
                }, 200);
            }
        });
    }

    /**
     * Adds a refinement word. It copies the filled keyword slots up to the first empty one, puts
     * the word there, and pushes a "KW" entry whose search text is the old text, a space and the
     * word. Example: searchInput "dress", keywords {"long", null, null} and word "red" give "dress
     * red" with {"long", "red", null}. The category arrays are shared by reference with the
     * current entry.
     */
    void innerSearch(String innerStr){
        int inx = 0;
        String[] newKeyword = new String[3];
        for(int i = 0; i < searchHistory.length; i++){
            if(TextUtils.isEmpty(searchHistory[i]) == false){
                newKeyword[i] = searchHistory[i];
            }
            else{
                inx = i;
                break;
            }
        }
        String research = searchInput+" "+ innerStr.trim();
        newKeyword[inx] = innerStr.trim();

        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;

        SearchHistory newSearch = new SearchHistory("KW", research, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);

        initSearch();
    }


    /**
     * Drills into a sub-category; the code's leading digit picks the level ("1" large, "2" mid,
     * "3" small). The group and all higher levels are kept and lower ones dropped. Example: with
     * Women in slot 1 and Tops in slot 2, a code starting with "3" keeps both and fills slot 3 as
     * type "SC". Other prefixes push an entry with an empty type and only slot 0 filled. The
     * keyword array is shared with the current entry, and an index outside the list does nothing.
     */
    private void moveDownCategory(int index) {
        if(underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();
            String searchType = "";

            String[] newCode = new String[4];
            String[] newName = new String[4];

            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];

            String[] newKeyword = searchHistory;

            if(categoryKey.startsWith("1") ){
                newName[1] = categoryName;
                newCode[1] = categoryKey;
                searchType = "LC";
            }
            else if(categoryKey.startsWith("2")){
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];
                newName[2] = categoryName;
                newCode[2] = categoryKey;
                searchType = "MC";
            }
            else if(categoryKey.startsWith("3")){
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];
                newName[2] = categoryNameHistory[2];
                newCode[2] = categoryCodeHistory[2];

                newName[3] = categoryName;
                newCode[3] = categoryKey;
                searchType = "SC";
            }

            String searchWord = new String(searchInput);
            SearchHistory newSearch = new SearchHistory(searchType, searchWord, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);
            initSearch();
        }
    }

    /**
     * With more than one entry, pops and re-runs the previous search. Otherwise the up button can
     * reach this at the root: it pops the last entry and, if a large category is stored, starts
     * the root search of the group holding it. With no large category, the screen finishes.
     */
    protected void moveBackHistory() {
        if (mHistoryStack.size() > 1) {
            mHistoryStack.pop(); //현재 지역 삭제
            initSearch(); //한증 앞내용로 back
        } else {
            mHistoryStack.pop(); //현재 지역 삭제
            if(!TextUtils.isEmpty(gdlcCode)) {
                int index = 0;
                // index ends at the last group whose large-category list holds gdlcCode, or stays
                // 0 if none does.
                for (int i = 0; i < categoryList.size(); i++) {
                    for (int j = 0; j < categoryList.get(i).getGdlcList().size(); j++) {
                        if (gdlcCode.equals(categoryList.get(i).getGdlcList().get(j).getGdlcCode())) {
                            index = i;
                            break;
                        }
                    }
                }
                gdlcCode = "";
                String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(categoryList.get(index).getGrNumber()), categoryList.get(index).getGrName());
                // Passes the group's position in categoryList as gridGroupCode, so a "GC" entry is
                // pushed for it.
                initSearch(multiName, "", index);
            }else{
                finish(); //액티비티 종료
            }
        }
    }


    /**
     * Picks the plus-item type from the most specific non-empty level, small over mid over large.
     * A keyword then overrides the type but keeps the category code. Example: gdlcCode "100" and
     * gdmcCode "200" give type "MC" with code "200".
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode){
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        String adultYn = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue();

        if(TextUtils.isEmpty(gdlcCode) == false){
            plusType = "LC";
            categoryCode = gdlcCode;
        }
        if(TextUtils.isEmpty(gdmcCode) == false){
            plusType = "MC";
            categoryCode = gdmcCode;
        }
        if(TextUtils.isEmpty(gdscCode) == false){
            plusType = "SC";
            categoryCode = gdscCode;
        }

        if(TextUtils.isEmpty(searchInput) == false){
            plusType = "KW";
            keyword = searchInput;
        }

        // A keyword search inside a mid or small category hides the plus header and sends no
        // request.
        if(plusType.equals("KW") && (TextUtils.isEmpty(gdmcCode) == false || TextUtils.isEmpty(gdscCode) == false)){
            mPlusItemRelative.setVisibility(View.GONE);
        }
        else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn){
        getResources().getConfiguration().locale.getLanguage();

        String openAPIURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request =   QstyleVolleyManager.createJsonRequest(openAPIURL, jObject, plusItemListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if( loadingView.isShown() ) loadingView.setVisibility(View.GONE);
            }
        });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Shows the plus pager when goods arrive, using the group-deal title in group mode and the
     * plus-items title otherwise. An empty or missing list hides the header.
     */
    private Response.Listener<JSONObject> plusItemListener =  new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList data = new Gson().fromJson(response.toString(), PlusItemDataList.class);
            if (data != null && data.getGoodsList() != null && data.getGoodsList().size() > 0) {
                TextView titleText = (TextView) mPlusItemHeaderView.findViewById(R.id.plus_item_text);
                // 그룹 카테고리에서는 plus 상품 이름 변경.
                if(mHistoryStack!=null && mHistoryStack.isEmpty() == false && mHistoryStack.peek().searchType.equals("GC")) {
                    titleText.setText(R.string.menu_deal_plus);
                }
                else {
                    titleText.setText(R.string.plus_items);
                }
                initPlusItemHeader(data.getGoodsList());
            }
            else{
                mPlusItemRelative.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Splits goods into pages of two for the pager. Example: five goods give three pages, [0,1],
     * [2,3] and [4].
     */
    void initPlusItemHeader( ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> plusItemList){
        if(mPlusItemRelative.getVisibility() != View.VISIBLE) mPlusItemRelative.setVisibility(View.VISIBLE);

        plusItemNavi.setVisibility(View.VISIBLE);
        int count = plusItemList.size();
        int pageCount;
        if(count % 2 ==0) pageCount = count/2;
        else pageCount = count/2 + 1;

        ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<>();
        for(int i = 0; i < pageCount; i++){
            ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> oneList = new ArrayList<>();
            oneList.add(plusItemList.get(i*2));
            if(i*2 + 1 < count) {
                oneList.add(plusItemList.get(i*2 + 1));
            }
            pageGroupList.add(oneList);
        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(), pageGroupList, R.layout.qstyle_item_plus_two) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };

        plusItemGallery.setAdapter(adapter);

        // One navigator dot per page, the same count as pageCount, starting at the first page.
        plusItemNavi.setSize(count%2 ==0 ? count/2 : count/2 + 1);
        plusItemNavi.setPosition(0);
        plusItemGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                plusItemNavi.setPosition(position);
                plusItemNavi.invalidate();
            }
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}
        });
    }


    @Override
    public void onBackPressed() {
        // An open recently-viewed drawer takes the back press first; otherwise back goes up the
        // history.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            backAction();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goods links are built on the site URL from the app info, with the goods number as the
        // goodscode query parameter.
        String webServerUrl  = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();

        Object item = parent.getAdapter().getItem(position);
        // Rows whose item is not a search result, such as headers added without data, are ignored,
        // as are items without a goods number.
        if (!(item instanceof SearchResultDataList.SytadorSearchAPIResult)) return;
        if (TextUtils.isEmpty(((SearchResultDataList.SytadorSearchAPIResult) item).getGdNo()) == false) {
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl,((SearchResultDataList.SytadorSearchAPIResult) item).getGdNo());
            startWebActivity(openUrl);
        }
    }

    /**
     * Switches to the mode stored in the tapped button's tag, rebinds the adapter and collapses
     * the sort panel.
     */
    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCurrentListMode = (ListType) v.getTag();
            initByListMode();
            setViewTypeButtonClose();
        }
    };

    /**
     * Applies the tapped sort, closes the panel and copies the option's label into the title
     * button.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            changeGroup(((String) sender.getTag()));
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * Sends a new request only when the tag differs from the stored sort; the stored value itself
     * changes inside resetVariable.
     */
    public void changeGroup(String sortTypes) {
        if(sortTypes.equals(sortType) == false){
            requestApiForSearchCategoryBySortType(sortTypes);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued request tagged with this activity, so no response listener runs
        // after the views are gone.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * One navigation step. searchType is "GC" for a group, "LC", "MC" or "SC" for large, mid and
     * small categories, "KW" for a keyword refinement, or "" for an unrecognized code prefix.
     * categoryCode and categoryName hold group, large, mid and small in slots 0 to 3, and keyword
     * holds up to three refinement words. The constructor stores the given arrays without copying
     * them.
     */
    class SearchHistory{
        String searchType;
        String searchInput;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory(){}

        public SearchHistory(String searchType, String searchInput, String[] categoryCode, String[] categoryName, String[] keyword){
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }
}
