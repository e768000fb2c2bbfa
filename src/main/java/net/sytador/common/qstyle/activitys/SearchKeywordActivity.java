/*
 * Runs a keyword goods search screen. It sends paged search requests to the open API and appends
 * each page's goods to one shared list, which one of three adapters shows. The sub-categories
 * returned with page 1 become a header the user can tap to narrow the search. Each search step
 * (keyword, category path, typed keywords and a type code) is a SearchHistory entry on a stack.
 * Drilling into a category, searching within results or going back pushes or pops an entry, then
 * reloads from the stack top through initSearch() and setLastSearch(). requestAPIForSearchItems
 * and resetVariable share the filter fields and apiPageNumber: paging restarts at 1 when a filter
 * changes and otherwise advances by one near the list end, while a second request fills a
 * plus-item banner in the first list header.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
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
import android.widget.ProgressBar;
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
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchKeywordCategoryAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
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
 * Registers itself as the item-click listener of the goods list, so onItemClick near the end
 * handles taps on goods rows in every view mode.
 */
public class SearchKeywordActivity extends EventBusActivity implements AdapterView.OnItemClickListener {
    /**
     * 액티비티 전체에 영향이 있는 변수
     */

    private enum ListType {
        /**
         * Each value is stored as the tag of one view-type button and chooses, in initByListMode,
         * which adapter backs mListView: oneList the single-column adapter, twoList the two-column
         * one and qPlayList the slide adapter.
         */
        oneList, twoList, qPlayList
    };

    /**
     * Single list for every view mode; initListView gives it the plus-item header, the sort header
     * and the loading footer, so adapter positions are offset by two header rows.
     */
    private UnInterceptableListView mListView;

    private BottomNavigationView mBottomView;

    /**
     * Footer holding mLoadingView, the small spinner that setLoadingViewVisibility shows only for
     * pages after the first.
     */
    private View mFooterLoadingLayout;
    private View mLoadingView;
    private View mPlusItemHeaderView;
    private View mSortTypeHeaderView;
    /**
     * Full-screen loading view, shown from init until the first response and again for each
     * request.
     */
    CommLoadingView loadingView;

    LayoutInflater inflater;
    /**
     * 리스트 어댑터는 한번만 만들고 재사용
     */
    SearchArrayAdapter oneItemAdapter;
    SearchTwoArrayAdapter twoItemAdapter;
    SearchSlidePagerAdapter qPlayAdapter;

    ListView categoryListView;
    private ListView mNoResultView;

    private TodaysListView mRightSideMenu;
    private QDrawerLayout mDrawerLayout;

    /**
     * True while a next-page request is pending or after a page came back empty; the scroll
     * listener asks for more only while it is false.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Replaced by oneList in resetForInitGoodsListView before the first adapter is set, so the
     * screen starts in the single-column mode.
     */
    private ListType mCurrentListMode = ListType.twoList;
    boolean mIsRootUrlReload;
    /**
     * Page last requested: 0 before any request, incremented by resetVariable before each send and
     * reset first when a filter changed, so the first page of a search is 1.
     */
    private int apiPageNumber = 0;
    /**
     * One list shared by all three item adapters, which are built over it; responses append to it,
     * page 1 clears it, and refreshList notifies every adapter that exists.
     */
    private ArrayList<SearchResultDataList.SytadorSearchAPIResult> wholeItemList = new ArrayList<SearchResultDataList.SytadorSearchAPIResult>();
    /**
     * Sub-categories of the current result as built by setDisplayCategorySearchResult, in display
     * order for the collapsed rows and the expanded category list.
     */
    private ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

    /**
     * 키워드 변수 선언하는 부분
     */
    KeywordSearchView mKeywordSearchView;
    /**
     * Navigation stack of searches; the top entry is the search on screen, and backAction pops one
     * entry at a time until only the first remains, at which point the activity finishes.
     */
    Stack<SearchHistory> mHistoryStack = new Stack<SearchHistory>();
    RelativeLayout mKeywordCategoryRelative;
    RelativeLayout mKeywordInnerRelative;
    LinearLayout categorySmallLinear;
    Button mKeywordMoreButton;
    /**
     * Category path of the current search: slot 1 holds the large, 2 the medium and 3 the small
     * category code, passed by setLastSearch as gdlc, gdmc and gdsc; slot 0 is only copied from
     * entry to entry. These arrays are the same objects the top stack entry holds.
     */
    String[] categoryCodeHistory = new String[4];
    /**
     * Display names for the same category slots, read by setHistory and by the result count text.
     */
    String[] categoryNameHistory = new String[4];
    /**
     * Up to three typed keywords: the first from the intent, the others from innerSearch, each
     * going into the first empty slot; when all three are set the inner search input is hidden.
     */
    String[] searchHistory = new String[3];

    /**
     * Keyword sent with the current request; innerSearch extends it with a space and the new word,
     * so it holds the combined text of all typed keywords.
     */
    String searchInput = "";
    /**
     * Sort code sent as sort_type; the sort buttons carry the codes 1, 2, 4 and 3, and a change
     * restarts paging through resetVariable.
     */
    String sortType = "1";

    /**
     * Large, medium and small category codes of the latest request; resetVariable stores them with
     * empty strings in place of null, and next-page requests resend them.
     */
    String gdlcCode = "";
    String gdmcCode = "";
    String gdscCode = "";
    protected boolean mIsPopupWebview;

    ImageButton mGalleryButton;
    ImageButton mPagerButton;
    ImageButton mListButton;
    Button mSortTitleButton;
    RelativeLayout mSortRelative;
    Button mSortBestButton;
    Button mSortNewButton;
    Button mSortHighButton;
    Button mSortLowButton;
    EditText mGoodsInputEdit;

    //배너
    GalleryNavigator plusItemNavi;
    ViewPager plusItemGallery;
    RelativeLayout mPlusItemRelative;
    View mTouchDisableView;

    ProgressBar mHeaderProgress;

    /**
     * Each view-type button's tag is its ListType, so one listener switches the adapter and
     * collapses the sort panel.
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
     * The tag of each sort button is its sort code; the title then shows the chosen button's text,
     * and changeGroup sends a request only when the code differs from the current one.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * 라이프사이클 부분
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_search_keyword);
        init();
        initSideMenu();
    }

    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // The right drawer is filled from TodaysViewDataManager's item list and told which drawer
        // layout it lives in.
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens the drawer from the end edge.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }

    void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        // Shown at once because the first request is sent only after the delayed list setup below.
        loadingView.setVisibility(View.VISIBLE);
        inflater = getLayoutInflater();
        Intent intent = getIntent();

        // 화면 전환 애니메이션 시간 이후에 리스트를 초기화한다.
        final String keyword = intent.getStringExtra("keyword");
        Handler handler = new Handler();
        // Views made in initGoodsListView, such as mListView, the sort buttons and the plus-item
        // header, are null until this runnable runs, so code that touches them has to run after
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initGoodsListView(keyword);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        initBottomView();
        updateMultiLang();
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Position 0 is the plus-item header, so this scrolls to the very top of the list.
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {}

            @Override
            public void goBack() {
                backAction();
            }
        });
    }

    /**
     * With more than one entry the previous search is restored; with one or none the stack is
     * emptied and the activity closes. The device back key and the bottom bar's back button both
     * come here.
     */
    private void backAction() {
        if (mHistoryStack.size() > 1) {
            moveBackHistory();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Makes the search bar visible again if it was hidden while away and puts the current
        // keyword back into it with the suggestion list hidden.
        if (mKeywordSearchView != null && !mKeywordSearchView.isShown()) {
            mKeywordSearchView.setVisibility(View.VISIBLE);

            mKeywordSearchView.getmSearchEdit().setText(searchInput);
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }

    }

    /**
     * 액티비티 초기 실행 부분 : 리스트 뷰 초기화부터 시작
     * 
     * @param keyword
     */
    private void initGoodsListView(String keyword) {
        // Headers must exist before initListView adds them to the list, and the list must exist
        // before initSearch picks an adapter and sends the first request.
        initHeaderView();
        initListView();
        initSearch(keyword);
    }

    /**
     * Reloads whichever search is on top of the stack: the category fields are blanked and the
     * page reset to 0, so the request made by setLastSearch is page 1 and its response clears the
     * list.
     */
    private void initSearch() {
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        clearVariable();

        setLastSearch();
    }

    /**
     * Starts a fresh search for the intent keyword; the page is reset so its first request is page
     * 1.
     */
    private void initSearch(String keyword) {
        clearVariable();

        resetForInitGoodsListView(keyword);
    }

    /**
     * Builds the first stack entry: empty category arrays, the keyword in the first keyword slot
     * and type KW, then shows the single-column list.
     */
    private void resetForInitGoodsListView(String keyword) {
        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];

        mCurrentListMode = ListType.oneList;
        searchHistory[0] = keyword;
        String searchType = "KW";

        initByListMode();

        // The response is handled after this method returns, so the entry pushed below is already
        // the stack top when the listener reads it.
        requestApiForSearchCategoryForSearchLargeCategory(keyword);

        SearchHistory newSearch = new SearchHistory(searchType, keyword, categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);
        categoryCodeHistory = newSearch.categoryCode;
        categoryNameHistory = newSearch.categoryName;
        searchHistory = newSearch.keyword;

        mKeywordSearchView.getmSearchEdit().setText(keyword);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
    }

    /**
     * Copies the stack-top keyword and category arrays into the fields and requests page 1 with
     * partial matching off, together with the plus items for the same filters. Needs a non-empty
     * stack, since peek throws EmptyStackException otherwise.
     */
    void setLastSearch() {
        if (mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }

        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];

        SearchHistory currentSearch = mHistoryStack.peek();
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;

        requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2],
                                 categoryCodeHistory[3], "off");
        setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2],
                                       categoryCodeHistory[3]);

        mKeywordSearchView.getmSearchEdit().setText(searchInput);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
    }

    private void initHeaderView() {
        mKeywordSearchView.setVisibility(View.VISIBLE);
        // The search view's close button is turned into a logo that returns to the main screen;
        // its layout rules are changed so it aligns with the top of the search field.
        mKeywordSearchView.getmCloseButton().setImageResource(R.drawable.qstyle_btn_logo);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mKeywordSearchView.getmCloseButton().getLayoutParams();
        lp.topMargin = 5;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.editSearch);
        mKeywordSearchView.getmCloseButton().setLayoutParams(lp);

        mKeywordSearchView.getmCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SearchKeywordActivity.this, StyleMainActivity.class);
                // REORDER_TO_FRONT brings an existing main activity forward instead of starting a
                // new one, and the close event is then posted through EventBusPostHelper for
                // subscribed screens.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mainIntent.putExtra("tabType", "Home");
                startActivity(mainIntent);

                EventBusPostHelper.postEvent("event_action_close_activity");
            }
        });

        mKeywordSearchView.getmSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action acts, and an empty word or the keyword already shown is
                // ignored; returning true in every case consumes the editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = v.getText().toString().trim();
                    if (TextUtils.isEmpty(searchWord) || searchInput.equals(searchWord)) {
                        return true;
                    }
                    // The word is saved into the suggestion history before the search view runs
                    // the search.
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
                return true;
            }
        });

        // Same rules as the keyboard search action: empty input or the current keyword is ignored.
        mKeywordSearchView.getmGoSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String searchWord = mKeywordSearchView.getmSearchEdit().getText().toString().trim();
                    if (TextUtils.isEmpty(searchWord) || searchInput.equals(searchWord)) {
                        return;
                    }
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
            }
        });

        // A tapped suggestion is read as text from the row view itself, so its rows have to be
        // TextViews.
        mKeywordSearchView.getmKeywordListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchWord = ((TextView) view).getText().toString().trim();
                if (TextUtils.isEmpty(searchWord) || searchInput.equals(searchWord)) {
                    return;
                }
                mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                mKeywordSearchView.goSearch(searchWord);
            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;

        // The sort header may already exist from an earlier call; it is inflated once and reused
        // so its buttons keep their listeners.
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }

        if (mKeywordCategoryRelative == null) {
            mKeywordCategoryRelative = (RelativeLayout) findViewById(R.id.keyword_search_header);
        }

        // These three views are built before initListView adds them as list header and footer
        // views.
        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initListFooterView();

        FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.empty_frame);
        // Touch down on the empty area hides the keyboard; returning false lets the touch go on to
        // other views.
        emptyFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeywordSearchView.getmSearchEdit().getWindowToken(), 0);
                }
                return false;
            }

        });
    }

    /**
     * Inflated once; the banner container, pager and page indicator are kept in fields for
     * initPlusItemHeader and the plus-item error handler.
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
     * Each view-type button gets a state drawable from QstyleUtils and its ListType as tag; the
     * sort buttons get their sort codes as tags.
     */
    private void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }

        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);

        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title button toggles the sort choices panel and swaps its background and
                // bullet drawables to match the open or closed state.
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
        // Tags are the sort codes sent to the API; the high-price button carries 4 and the
        // low-price one 3.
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

        // Title starts with the best-selling label, matching the initial sortType of 1.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * Collapses the sort panel. The title button is made clickable and given the closed bullet
     * only when the top search is not of type GC. Needs a non-empty stack, since peek on an empty
     * Stack throws.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        if(mHistoryStack != null && !mHistoryStack.peek().searchType.equals("GC")) {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }
    }

    /**
     * Footer spinner starts hidden; setLoadingViewVisibility shows it only for page 2 and later.
     */
    private void initListFooterView() {
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(this);

        mListView.setCacheColorHint(Color.TRANSPARENT);
        // PauseOnScrollListener pauses image loading during flings but not during normal
        // scrolling, and passes each scroll event on to the listener below.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // lastFirstVisibleItem holds the first visible row from the last onScroll. When
                // scrolling changes state past row 1, the category header is collapsed and hidden.
                // At the very top it is shown again.
                if (lastFirstVisibleItem > 1) {
                    if (mKeywordCategoryRelative != null && mKeywordCategoryRelative.getVisibility() == View.VISIBLE) {
                        closeKeywordMore();
                        mKeywordCategoryRelative.setVisibility(View.GONE);
                    }
                } else if (lastFirstVisibleItem == 0) {
                    if (mKeywordCategoryRelative != null && mKeywordCategoryRelative.getVisibility() != View.VISIBLE) {
                        mKeywordCategoryRelative.setVisibility(View.VISIBLE);
                    }
                }
            }

            // First visible position from the latest onScroll; 0 is the plus-item header and 1 the
            // sort header.
            int lastFirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastFirstVisibleItem = firstVisibleItem;

                // Requests the next page when the last visible row is within two rows of the end.
                // For example, 30 rows with row 20 first and 8 visible gives 28 >= 28.
                // firstVisibleItem > 0 keeps a list that sits at the top from paging at once.
                // mIsMoreLoading blocks repeat calls until a response with goods or a network error
                // clears it.
                if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 2)) {
                    if (!mIsMoreLoading) {
                        loadData();
                        mIsMoreLoading = true;
                    }
                }
            }
        }));

        Integer.parseInt(Build.VERSION.SDK);

        // Headers are added in this order, so position 0 is the plus-item banner, position 1 the
        // sort bar, and item rows start at position 2.
        mListView.addHeaderView(mPlusItemHeaderView);
        mListView.addHeaderView(mSortTypeHeaderView);
        mListView.addFooterView(mFooterLoadingLayout);
    }

    /**
     * Goods, plus-item and best-seller links open in StyleWebViewActivity through this helper,
     * with the URL passed as the url extra.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebViewActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Marks the chosen view-type button selected and sets the matching adapter on the list. Each
     * adapter is created once over wholeItemList and reused, so switching modes keeps the loaded
     * goods without a new request.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);

            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.qstyle_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);

        } else if (mCurrentListMode == ListType.twoList) {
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

            // Above Honeycomb the slide adapter is wrapped in SwingBottomInAnimationAdapter, which
            // is given the list view; older versions get the plain adapter.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);

                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * All adapters share wholeItemList, so every one already created is notified, including those
     * not on screen.
     */
    private void refreshList() {
        if (oneItemAdapter != null) {
            oneItemAdapter.notifyDataSetChanged();
        }
        if (twoItemAdapter != null) {
            twoItemAdapter.notifyDataSetChanged();
        }

        if (qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }
        
        // After page 1 arrives the category header is shown again, even if scrolling had hidden
        // it.
        if (mKeywordCategoryRelative != null && apiPageNumber == 1) {
            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Next-page trigger from the scroll listener; a top entry of type GC gets no more pages. Needs
     * a non-empty stack.
     */
    private void loadData() {
        if (mHistoryStack != null && !mHistoryStack.peek().searchType.equals("GC")) {
            requestApiForSearchCategory();
        }
    }

    /**
     * Resends the current filters; since none changed, resetVariable only advances the page, and
     * the plus-item request for the same filters is sent again too.
     */
    private void requestApiForSearchCategory() {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Only the sort code differs, so resetVariable restarts paging and page 1 in the new order
     * replaces the list.
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * First request for an intent keyword: no category filter and partial matching on.
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String keyword) {
        requestAPIForSearchItems(keyword, sortType, "", "", "", "on");
        setParamForRequestPlusItemList(keyword, "", "", "");
    }

    /**
     * Builds and queues one SearchItems6 request of 30 goods per page. resetVariable runs first,
     * so the body uses the updated fields and page number; the response goes to listener and a
     * network error to the inline handler.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String partialMatchOnoff) {
        resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);
        // Language of the current locale, for example en, sent as lang_cd; null becomes empty.
        String langCode = getResources().getConfiguration().locale.getLanguage();

        if (langCode == null) {
            langCode = "";
        }

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems6");

        CommJsonObject jObject = new CommJsonObject();
        // The fields, not the parameters, are sent; after resetVariable they hold the same values
        // with null replaced by empty strings.
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        jObject.insert("page_size", "30");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", "");
        jObject.insert("partialMatchOnOff", partialMatchOnoff); // 부분매칭 ON or OFF

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On error the dialog is shown, the loading view hidden, the page stepped back,
                // and paging and the more button enabled again.
                showNetworkErrorDialog(SearchKeywordActivity.this);

                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                // The failed page is asked for again by the next request.
                apiPageNumber--;
                mIsMoreLoading = false;
                if (mKeywordMoreButton != null) {
                    mKeywordMoreButton.setClickable(true);
                }
            }
        });
        // Tagging with the activity lets onDestroy cancel every request it queued.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Shows the loading views for the page just requested, with the footer spinner only for
        // page 2 and later.
        setLoadingViewVisibility(apiPageNumber, true);

        if (mKeywordMoreButton != null) {
            // The more button stays unclickable until the response or an error enables it, so the
            // category list cannot be expanded while a request is pending.
            mKeywordMoreButton.setClickable(false);
        }
    }

    /**
     * The footer spinner follows isVisible only for pages above 1, while the full loading view
     * always follows it; for page 1 the spinner is left as it was.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores new filters and restarts paging when any of them differs, then advances the page.
     * Example: on page 3 of keyword shoes with sort 1, a request with sort 2 differs, so the page
     * goes to 0 and then 1; a next-page call with unchanged filters takes page 3 to 4.
     */
    void resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode) {
        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType) || !checkNull(gdlcCode).equals(this.gdlcCode) || !checkNull(gdmcCode).equals(this.gdmcCode) || !checkNull(gdscCode).equals(this.gdscCode)) {
            clearVariable();

            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }

        apiPageNumber++;

    }

    /**
     * Setting 0 means the next resetVariable call yields page 1, which the response listener
     * treats as a new result set.
     */
    void clearVariable() {
        apiPageNumber = 0;
    }

    /**
     * Maps null and empty alike to an empty string, so both compare equal in resetVariable.
     */
    String checkNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Shown when a search returns no goods at all. The stub is inflated on first use only, and its
     * header and best-seller list are set up only then; later calls just make it visible.
     */
    private void setNoResultView() {
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();

            View noResultHeaderView = inflater.inflate(R.layout.qstyle_view_search_no_result_header, null, false);

            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoResultView.setVisibility(View.GONE);

                    // Mirrors backAction, except that with a single entry it goes through
                    // onBackPressed, which in this class calls backAction again on the now-empty
                    // stack and finishes.
                    if (mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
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

    /**
     * Loads the best-seller contents file through ContentsManager and shows at most the first 10
     * entries, for example 4 of 4 or 10 of 25, with taps opening the web view. Nothing is set when
     * the data is empty or mNoResultView is null; exceptions are printed and dropped.
     */
    void setNoResultBestSellerList10() {
        try {
            String fileName = "Contents_0.json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", fileName, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData>();
                        int bestSellerCount = Math.min(10, parsingDataList.size());
                        for (int i = 0; i < bestSellerCount; i++) {
                            bestSellerList10.add(parsingDataList.get(i));
                        }

                        if (mNoResultView != null) {
                            try {

                                SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(
                                        getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10) {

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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 키워드 관련 메소드
    private void setHistory(TextView historyTextView) {
        // Builds the breadcrumb of category names and the keyword, each later part preceded by a
        // bullet. Example: names [null, Women, Bags, null] with keyword red give Women, a gray
        // bullet, Bags, then an orange bullet and red in bold orange.
        historyTextView.setText("");

        // With a keyword, slot 0 of the name array is skipped; without one it is included.
        int i = TextUtils.isEmpty(searchInput) ? 0 : 1;
        // Category
        for (; i < categoryNameHistory.length; i++) {
            if (TextUtils.isEmpty(categoryNameHistory[i])) {
                continue;
            } else {
                if (!TextUtils.isEmpty(historyTextView.getText())) {
                    // The ImageSpan draws the bullet drawable in place of the > character, which
                    // only serves as a placeholder in the text.
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    historyTextView.append(sp);
                    historyTextView.append("  ");
                }
                historyTextView.append(categoryNameHistory[i]);
                historyTextView.append("  ");
            }
        }
        // Keyword
        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(historyTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyTextView.append(sp);
                historyTextView.append("  ");
            }
            // The keyword is drawn bold in the same orange used for a highlighted category row.
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyTextView.append(sp);
        }
    }

    /**
     * Copies the server's category list into underCategoryList, then rebuilds the category header.
     * Each entry keeps only the part of its code before the first comma, and its name is looked up
     * in the CategoryMultiLang cache by the full code, with the server's name passed along.
     */
    private void setDisplayCategorySearchResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult) {
        underCategoryList.clear();
        for (SearchResultDataList.CategorySearchResult categoryResult : categorySearchResult) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
            String[] temp = categoryResult.getCategoryCode().split(",");
            // The loop ends at the first code that splits into exactly two comma parts, so that
            // entry and all after it are left out.
            if (temp.length == 2) {
                break;
            }

            data.setCategoryCode(temp[0]);

            // An entry with an empty code or name is left out.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                continue;
            }

            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }
        initKeywordHeaderView();
    }

    /**
     * Rebuilds the category header from underCategoryList: collapsed rows, result count,
     * breadcrumb, keyword history, and the listeners of its buttons and search fields.
     */
    private void initKeywordHeaderView() {
        int i;
        // For a small-category search the entry matching the current small code gets state 100 and
        // the others their index, and a descending sort puts the match first. Example: A, B, C
        // with B selected get states 0, 100, 2 and end up as B, C, A.
        if (!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("SC")) {
            for (i = 0; i < underCategoryList.size(); i++) {

                if (mHistoryStack.peek().categoryCode[3].equals(underCategoryList.get(i).getCategoryCode())) {
                    underCategoryList.get(i).setSelectedState(100);
                    selectedPosition = i;
                } else {
                    underCategoryList.get(i).setSelectedState(i);
                }
            }
            Collections.sort(underCategoryList, new Comparator<SearchResultDataList.CategorySearchResult>() {
                @Override
                public int compare(SearchResultDataList.CategorySearchResult lhs, SearchResultDataList.CategorySearchResult rhs) {
                    return lhs.getSelectedState() > rhs.getSelectedState() ? -1 : (lhs.getSelectedState() == rhs.getSelectedState() ? 0 : 1);
                }
            });

        }

        // Shows the more button; it stays unclickable while a request is pending, as set by
        // requestAPIForSearchItems.
        mKeywordMoreButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_more_button);
        mKeywordMoreButton.setVisibility(View.VISIBLE);

        mKeywordMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeywordMore();
            }
        });

        // Shared by both search buttons, whose tag is the EditText to read. A non-empty field
        // starts an inner search and hides the keyboard; the expanded category area is closed
        // either way.
        View.OnClickListener searchBtnOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(((EditText) v.getTag()).getText())) {
                    String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                    innerSearch(innerStr);
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((EditText) v.getTag()).getWindowToken(), 0);
                }
                closeKeywordMore();
            }
        };

        // On the keyboard search action the field's trimmed text goes to innerSearch and the area
        // is closed; other actions are consumed with no effect.
        TextView.OnEditorActionListener searchEditListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String innerStr = v.getText().toString().trim();
                    innerSearch(innerStr);
                    closeKeywordMore();
                }
                return true;
            }
        };

        // 이전 히스토리 관련 뷰
        EditText historySearchEdit = (EditText) mKeywordCategoryRelative.findViewById(R.id.keyword_history_input_edit);
        // Both search fields are cleared on each rebuild so text typed for the previous search
        // does not carry over.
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

        // 하부 카테고리 관련 뷰
        mKeywordInnerRelative = (RelativeLayout) mKeywordCategoryRelative.findViewById(R.id.keyword_inner_relative);

        EditText innerSearchEdit = (EditText) mKeywordInnerRelative.findViewById(R.id.keyword_search_input_edit);
        innerSearchEdit.setText("");
        innerSearchEdit.setOnEditorActionListener(searchEditListener);

        Button innerSearchBtn = (Button) mKeywordInnerRelative.findViewById(R.id.keyword_search_btn);
        innerSearchBtn.setTag(innerSearchEdit);
        innerSearchBtn.setOnClickListener(searchBtnOnClick);

        // With three keywords stored the inner search input is hidden, since searchHistory holds
        // at most three.
        if (!TextUtils.isEmpty(searchHistory[2])) {
            innerSearchEdit.setVisibility(View.GONE);
            innerSearchBtn.setVisibility(View.GONE);
        } else {
            innerSearchEdit.setVisibility(View.VISIBLE);
            innerSearchBtn.setVisibility(View.VISIBLE);
        }

        // The full category list starts hidden; the collapsed layout shows at most two rows, and
        // openKeywordMore adds the rest or switches to the list.
        categoryListView = (ListView) findViewById(R.id.keyword_result_category_list);
        categoryListView.setVisibility(View.GONE);

        categorySmallLinear = (LinearLayout) findViewById(R.id.keyword_result_linear);
        categorySmallLinear.setVisibility(View.VISIBLE);
        categorySmallLinear.removeAllViews();

        int collapsedRowCount;
        // Example: 5 categories give 2 collapsed rows, 1 gives 1, none gives no rows.
        if (underCategoryList.size() > 2) {
            collapsedRowCount = 2;
        } else {
            collapsedRowCount = underCategoryList.size();
        }
        for (i = 0; i < collapsedRowCount; i++) {
            categorySmallLinear.addView((getCategoryRow(i)));
        }

        // The last collapsed row gets the keyword padding dimensions; nothing happens when there
        // are no rows.
        if (categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1) != null) {

            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
        }

        TextView categoryCountText = (TextView) findViewById(R.id.keyword_result_text);
        TextView categoryHistoryText = (TextView) findViewById(R.id.keyword_history_text);

        // Total is the sum of result counts over the kept categories.
        int totalCount = 0;
        for (SearchResultDataList.CategorySearchResult result : underCategoryList) {
            totalCount += result.getResultCount();
        }

        // Example: large Women and medium Bags give Women > Bags : in front of the count text;
        // with no names the search_result string is used instead. The combined string is the
        // format for the total.
        String frontCategory = "";
        if (!TextUtils.isEmpty(categoryNameHistory[1])) {
            frontCategory += categoryNameHistory[1];
        }
        if (!TextUtils.isEmpty(categoryNameHistory[2])) {
            frontCategory += " > " + categoryNameHistory[2];
        }
        if (!TextUtils.isEmpty(frontCategory)) {
            frontCategory += " : ";
        } else {
            frontCategory = getResources().getString(R.string.search_result);
        }

        categoryCountText.setText(String.format(frontCategory + getResources().getString(R.string.search_result_count), totalCount));

        // Goes back one search; moveBackHistory does nothing when only one entry is left.
        ImageButton moveUpButton = (ImageButton) mKeywordCategoryRelative.findViewById(R.id.keyword_up_button);
        moveUpButton.setVisibility(View.VISIBLE);
        moveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackHistory();
            }
        });

        setHistory(categoryHistoryText);

        // Rows of the expanded list move down only while neither loading view shows, so a tap
        // during a load sends no second request.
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
     * 검색 히스토리 개수(1~3개)에 따라 히스토리 텍스트와 히스토리 검색 영역의 표시 여부 및 첫번째 텍스트의 너비(weight)를 설정한다.
     */
    void setHistoryView() {
        TextView historyText1 = (TextView) findViewById(R.id.keyword_history_text1);
        TextView historyText2 = (TextView) findViewById(R.id.keyword_history_text2);
        TextView historyText3 = (TextView) findViewById(R.id.keyword_history_text3);
        RelativeLayout historyRelative = (RelativeLayout) findViewById(R.id.keyword_history_search_relative);

        if (!TextUtils.isEmpty(searchHistory[2])) { // history 3개
            historyText3.setVisibility(View.VISIBLE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.GONE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
            historyText3.setText(searchHistory[2]);
        } else if (!TextUtils.isEmpty(searchHistory[1])) { // history 2개인 경우
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams textLp1 = (LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
        } else if (!TextUtils.isEmpty(searchHistory[0])) { // history 1개인 경우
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
     * Inflates one collapsed category row with name and count. The count uses grouping separators,
     * for example 12345 becomes (12,345) in an English locale.
     */
    View getCategoryRow(final int index) {
        View rowView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, null, false);

        TextView categoryText = (TextView) rowView.findViewById(R.id.search_category_text);

        String categoryName = underCategoryList.get(index).getCategoryName();
        String categoryCount = String.format("(%,d)", underCategoryList.get(index).getResultCount());

        categoryText.setText(categoryName + " " + categoryCount);
        categoryText.setGravity(Gravity.CENTER_VERTICAL);
        // After the sort in initKeywordHeaderView the selected small category sits at index 0, so
        // that row is highlighted when a small-category search matched one.
        if (selectedPosition > -1 && index == 0 && mHistoryStack.peek().searchType.equals("SC")) {
            String countColor = "#ff7e00";
            categoryText.setTextColor(Color.parseColor(countColor));
        }

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while either loading view shows.
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility() != View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(index);
                }
            }
        });

        return rowView;
    }

    /**
     * Expands the category area. When the count of categories does not exceed the count read from
     * resources, rows from index 2 on are added to the collapsed layout; otherwise the full list
     * with SearchKeywordCategoryAdapter replaces it, flagging the selected entry for a matched
     * small-category search.
     */
    void openKeywordMore() {
        int totalSize = underCategoryList.size();
        int count = getResources().getInteger(R.id.keyword_max_item_count);
        if (totalSize <= count) {
            // The current last row loses its right padding before more rows are appended below it;
            // needs at least one row in the collapsed layout.
            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top),
                    0,
                    (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
            // Rows 0 and 1 already exist from the collapsed view, so adding starts at 2.
            for (int i = 2; i < totalSize; i++) {
                categorySmallLinear.addView(getCategoryRow(i));
            }

            if (categorySmallLinear.getVisibility() != View.VISIBLE) {
                categorySmallLinear.setVisibility(View.VISIBLE);
            }
        } else {
            categoryListView.setVisibility(View.VISIBLE);
            boolean isSelected = false;
            if (selectedPosition > -1 && mHistoryStack.peek().searchType.equals("SC")) {
                isSelected = true;
            }
            categoryListView.setAdapter(new SearchKeywordCategoryAdapter(getApplicationContext(),
                    0,
                    underCategoryList,
                    isSelected));
            categorySmallLinear.setVisibility(View.GONE);
        }

        mKeywordInnerRelative.setVisibility(View.VISIBLE);
        mKeywordMoreButton.setVisibility(View.GONE);
    }

    /**
     * Returns to the collapsed state: hides the full list, removes rows beyond the first two and
     * restores the last row's padding. It does nothing before the first category header is built,
     * while categoryListView is still null.
     */
    void closeKeywordMore() {
        if (categoryListView != null) {
            categoryListView.setVisibility(View.GONE);

            if (categorySmallLinear.getVisibility() != View.VISIBLE) {
                categorySmallLinear.setVisibility(View.VISIBLE);
            }

            // Rows 0 and 1 are the collapsed rows; any after them were added by openKeywordMore.
            if (categorySmallLinear.getChildCount() > 2) {
                categorySmallLinear.removeViews(2, categorySmallLinear.getChildCount() - 2);
            }

            // The inner search area and the more button are switched back only when at least one
            // row exists.
            if (categorySmallLinear.getChildCount() != 0) {
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right),
                        (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));

                mKeywordInnerRelative.setVisibility(View.GONE);
                mKeywordMoreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes a keyword entry that narrows the current search. The new word fills the first empty
     * keyword slot and is appended to searchInput after a space; category arrays are shared with
     * the current entry. Example: keywords [bag, red, null], search text bag red and input small
     * give [bag, red, small] and bag red small.
     */
    void innerSearch(String innerStr) {
        String[] newKeyword = new String[3];

        int empty = 0;
        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                // If all three slots are full, empty stays 0; the inner search fields are hidden
                // in that state.
                empty = i;
                break;
            } else {
                newKeyword[i] = searchHistory[i];
            }
        }

        String research = new StringBuilder(String.valueOf(searchInput)).append(" ").append(innerStr.trim()).toString();
        newKeyword[empty] = innerStr.trim();

        // 카테고리
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;

        SearchHistory newSearch = new SearchHistory("KW", research, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);

        // initSearch reloads from the entry just pushed, starting at page 1.
        initSearch();
    }

    /**
     * Pushes an entry for the tapped category. The first digit of its code sets the level: 1 large
     * (type LC), 2 medium (MC) keeping the current large, 3 small (SC) keeping large and medium.
     * Another first digit gives an empty type with only slot 0 copied. The keyword array is shared
     * with the current entry.
     */
    private void moveDownCategory(int index) {
        // Indexes outside the list are ignored.
        if (underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();
            String searchType = "";
            String[] newCode = new String[4];
            String[] newName = new String[4];
            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            String[] newKeyword = searchHistory;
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

            String searchWord = new String(searchInput);

            SearchHistory newSearch = new SearchHistory(searchType, searchWord, newCode, newName, newKeyword);
            // The current keyword carries over, so a category step narrows the keyword search
            // rather than replacing it.
            mHistoryStack.push(newSearch);

            initSearch();
        }
    }

    /**
     * Drops the top entry, collapses the category area and reloads the previous search from page
     * 1; with one entry left it does nothing.
     */
    private void moveBackHistory() {
        if (mHistoryStack.size() > 1) {
            mHistoryStack.pop();
            closeKeywordMore();
            initSearch();
        }
    }

    /**
     * Picks the plus-item request from the filters. Later checks override earlier ones, so the
     * precedence is keyword, then small, medium and large code.
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        // Plus items are requested with the login's stored adult value, like the goods search.
        String adultYn = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue();

        // plus_type -> KW: 키워드, LC: 대분류, MC:중분류, SC:소분류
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
        if (!TextUtils.isEmpty(searchInput)) {
            plusType = "KW";
            keyword = searchInput;
        }

        // A keyword search inside a medium or small category sends no plus-item request and hides
        // the banner; a keyword alone or with only a large code asks for keyword plus items.
        // Example: keyword bag with a medium code set hides the banner.
        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))) {
            mPlusItemRelative.setVisibility(View.GONE);
        } else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    /**
     * Queues one GetPlusItemList request, tagged with the activity so onDestroy cancels it, with
     * the result going to plusItemListener.
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {
        getResources().getConfiguration().locale.getLanguage();

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, plusItemListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A plus-item failure also shows the error dialog and hides the full loading view.
                showNetworkErrorDialog(SearchKeywordActivity.this);

                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }

                // A plus-item network error hides the plus-item banner.
                mPlusItemRelative.setVisibility(View.GONE);
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Handles each search page. Page 1 clears the shared list and rebuilds the category header;
     * goods are appended and shown, and page 1 is scrolled to the top. An empty page shows the
     * no-result view only when the list holds nothing, and sets mIsMoreLoading so the list end is
     * treated as reached.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);
            // Reads the current apiPageNumber, the page of the latest request sent.
            if (apiPageNumber == 1) {
                wholeItemList.clear();

                // Only the first category group is used; a null or empty group list leaves the
                // category header as it was.
                if (data.getSearchResultData().getArrayOfCategorySearchResult() != null) {
                    if (data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
                        List<SearchResultDataList.CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                        // 현재 카테고리에 대한 데이터 존재
                        setDisplayCategorySearchResult(categorySearchResult);
                    }
                }
            }

            if (data.getSearchResultData().getGoodsList() != null && data.getSearchResultData().getGoodsList().size() != 0) {
                wholeItemList.addAll(data.getSearchResultData().getGoodsList());

                refreshList();
                if (apiPageNumber == 1) {
                    // Selecting position 0, the plus-item header, starts the new result set at the
                    // top.
                    mListView.setSelection(0);
                }
                mIsMoreLoading = false;
            } else {
                //데이터가 없는 경우 처리 작업
                if (wholeItemList.size() == 0) {
                    setNoResultView();
                }

                mIsMoreLoading = true;
            }
            // Closing the sort panel after each response also makes its title button clickable
            // again for searches not of type GC.
            setViewTypeButtonClose();
            // Hides the full loading view, and the footer spinner for pages after the first.
            setLoadingViewVisibility(apiPageNumber, false);

            if (mKeywordMoreButton != null) {
                mKeywordMoreButton.setClickable(true);
            }
        }
    };

    /**
     * Only compared against -1: it is set to an index once a small-category search matched an
     * entry, and read by getCategoryRow and openKeywordMore.
     */
    int selectedPosition = -1;

    /**
     * Fills the plus-item banner from the response, with a different title for GC searches, or
     * hides the banner when there are no goods.
     */
    private Response.Listener<JSONObject> plusItemListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList data = new Gson().fromJson(response.toString(), PlusItemDataList.class);

            if (data != null && data.getGoodsList() != null && data.getGoodsList().size() > 0) {
                TextView titleText = ((TextView) mPlusItemHeaderView.findViewById(R.id.plus_item_text));

                if (!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC")) {
                    titleText.setText(R.string.menu_deal_plus);
                } else {
                    titleText.setText(R.string.plus_items);
                }

                initPlusItemHeader(data.getGoodsList());
            } else {
                mPlusItemRelative.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the banner and splits the items into pages of two for the pager. Example: 5 items give
     * 3 pages, [0,1], [2,3] and [4]; the navigator gets the same page count and starts at page 0.
     */
    void initPlusItemHeader(final ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> plusItemList) {
        if (mPlusItemRelative.getVisibility() != View.VISIBLE) {
            mPlusItemRelative.setVisibility(View.VISIBLE);
        }
        plusItemNavi.setVisibility(View.VISIBLE);
        int count = plusItemList.size();
        int pageCount;
        if (count % 2 == 0) {
            pageCount = (count / 2);
        } else {
            pageCount = (count / 2) + 1;
        }
        ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>>();

        for (int i = 0; i < pageCount; i++) {
            ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> oneList = new ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>();
            oneList.add(plusItemList.get(i * 2));

            // Guards the second item of a page, which the last page lacks when the count is odd.
            if (i * 2 + 1 < count) {
                oneList.add(plusItemList.get(i * 2 + 1));
            }
            pageGroupList.add(oneList);
        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(),
                pageGroupList,
                R.layout.qstyle_item_plus_two) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };

        plusItemGallery.setAdapter(adapter);
        plusItemNavi.setSize((count % 2 == 0) ? count / 2 : ((count / 2) + 1));
        plusItemNavi.setPosition(0);
        plusItemGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The navigator follows the pager's selected page and is redrawn.
            @Override
            public void onPageSelected(int position) {
                plusItemNavi.setPosition(position);
                plusItemNavi.invalidate();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels all Volley requests tagged with this activity, which both request types use, so
        // their listeners are not called after destroy.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);

        mKeywordSearchView.onDestory();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the search stack before finishing, the same as the bottom bar's back button.
        backAction();
    }

    /**
     * Opens the goods page for a tapped row. The list's adapter also covers the header and footer
     * views, so items that are not goods results, such as header positions, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof SearchResultDataList.SytadorSearchAPIResult)) {
            return;
        }
        // The goods URL is built on the site address from AppInitializer with the goods number as
        // goodscode.
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                webServerUrl,
                ((SearchResultDataList.SytadorSearchAPIResult) item).getGdNo());

        startWebActivity(openUrl);
    }

    /**
     * Sends page 1 in the new order; choosing the current sort again does nothing.
     */
    public void changeGroup(String sortTypes) {
        if (!sortTypes.equals(sortType)) {
            requestApiForSearchCategoryBySortType(sortTypes);
        }
    }

    /**
     * One search state on the navigation stack. searchType is KW for keyword and inner searches,
     * LC, MC or SC for category steps, or empty for an unrecognized category code; the arrays are
     * stored as given, so entries can share arrays with each other and with the activity fields.
     */
    class SearchHistory {
        String searchType;
        String searchInput;
        /**
         * These defaults stay only with the no-argument constructor; the other one replaces them
         * with its arguments.
         */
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
}
