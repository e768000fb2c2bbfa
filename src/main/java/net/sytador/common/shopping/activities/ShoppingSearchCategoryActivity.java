/*
 * Shows a shopping goods list for a category group, a category code or an incoming code and
 * keyword set. Each browsing state is a SearchHistory on mHistoryStack, and the top entry is the
 * current screen. Moving down a category, searching inside the results or going back changes the
 * stack and then calls initSearch(), which reads the top entry and either reloads the group
 * contents or sends a paged search request. The search response fills wholeItemList, which all
 * three list adapters share, and rebuilds the sub-category row. A second request fills the
 * plus-item header, and scrolling near the end asks for the next page.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.GroupBannerPagerAdapter;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;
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
import net.sytador.common.views.CategoryPopup;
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
 * Four header views and one loading footer are added once to mListView. The adapter is swapped
 * whenever the view mode changes. Remote calls go through the Volley queue, tagged with this
 * activity, so onDestroy can cancel them.
 */
public class ShoppingSearchCategoryActivity extends EventBusActivity implements AdapterView.OnItemClickListener {

	/**
	 * List that holds the category, banner, plus-item and sort headers above the goods rows. Its
	 * adapter is whichever one initByListMode picks for mCurrentListMode.
	 */
	public UnInterceptableListView mListView;

	Button mKeywordMoreButton;
    private BottomNavigationView mBottomView;
    private TodaysListView mRightSideMenu;
    TextView mTitleTextView;

	private View mFooterLoadingLayout;
	private View mLoadingView;
	private View mCategoryHeaderView; //카테고리 헤더 화면에 추가 할 때 사용
	private View mSortTypeHeaderView; // sort type header 화면에 추가 할 때 사용
	private View mPlusItemHeaderView; // pluts item header 화면에 추가 할 때 사용
    private View mGroupQSpecialBanner;//group q special banner 사용
    private View mCategoryNonClickView; //카테고리 메뉴 데이터 불러오는 중 누르지못하게 하는 뷰

    private ListView mNoResultView;
    private HorizontalScrollView mCategoryHScroll;

	RelativeLayout mSortRelative; // sort relative layout
	RelativeLayout mCategoryHeaderRelative;//카테고리 헤더
	RelativeLayout mPlusItemRelative;// plusItemRelative layout 사용
	RelativeLayout mGroupQspecialRelative;//group q special relative layout 사용

    LinearLayout mCategoryLinear;

    CommLoadingView loadingView; //첫 페이지 로딩 화면
    SearchArrayAdapter oneItemAdapter; //SearchArrayAdapter 사용
    SearchTwoArrayAdapter twoItemAdapter; //SearchTwoArrayAdapter 사용
    SearchSlidePagerAdapter qPlayAdapter; //SearchQPlayAdapter 사용

    private MainSearchHeaderView mMainSearchView;

    ViewPager plusItemGallery; //plusitem ViewPager 사용
    GalleryNavigator plusItemNavi; //plusitem GalleryNavigator 사용


    private enum ListType{
        oneList, twoList, qPlayList
    }

    LayoutInflater inflater;
    /**
     * Starts in the two-column mode, so the first initByListMode call installs twoItemAdapter and
     * marks the gallery button selected.
     */
    private ListType mCurrentListMode = ListType.twoList;
    /**
     * Group contents loaded by getHomeMenuCategory. It is cleared on each load, and
     * setBestSellerList indexes it by group position.
     */
    private ContentsMainCategoryDataList categoryList = new ContentsMainCategoryDataList();

    Button mSortTitleButton; //정렬 선택할때 선택한 title button
    Button mSortBestButton; // 베스트셀링 정렬 선택할때 사용
    Button mSortNewButton;  // 신상품 정렬 선택할때 사용
    Button mSortHighButton; // 높은가격순 정렬 선택할때 사용
    Button mSortLowButton;  // 낮은가격순 정렬 선택할때 사용


    ImageButton mListButton; //onelist 선택 버튼
    ImageButton mGalleryButton;//twolist 선택 버튼
    ImageButton mPagerButton; //qPlayList 선택 버튼
    private ImageButton categoryUpBtn; //상위카테고리로 이동하는 버튼

    private ImageView slideLeftImage; //카테고리 프레임 왼쪽으로 이동가능 화살표 표시
    private ImageView slideRightImage; //카테고리 프레임 오른쪽으로 이동가능 화살표 표시
    private ImageView mPopupCategoryBtn; //현재 하위카테고리 팝업 리스트 버튼
    private CategoryPopup mPopupCategory;//현재 카테고리 하위리스트 팝업 컴포넌트

    private boolean mIsMoreLoading = false;		//다음 페이지 요청 중이거나 더 불러올 데이터가 없을 때 true

    private int apiPageNumber = 0;	//요청 전에 증가하므로 첫 요청 페이지는 1

    /**
     * One list object that all three adapters wrap. Callers must change it in place with clear and
     * addAll, never reassign it, and then call refreshList so every adapter sees the change.
     */
    private ArrayList<SearchResultDataList.SytadorSearchAPIResult> wholeItemList = new ArrayList<SearchResultDataList.SytadorSearchAPIResult>();
    /**
     * Sub-categories shown in the horizontal header row and in the popup. It is rebuilt from group
     * contents or from the first category list of a search response.
     */
    private ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

	/**
	 * The top entry is the screen being shown. A size above 1 means there is an earlier state to
	 * return to; otherwise going back leaves the activity.
	 */
	protected CategoryStack mHistoryStack = new CategoryStack();

    protected boolean mIsPopupWebview;
    protected boolean mIsRootUrlReload;

    private DrawerLayout mDrawerLayout;

    /**
     * Slot 0 holds the group position as text, and slots 1 to 3 hold the large, middle and small
     * category codes. Unused slots stay null. The name array uses the same layout and feeds the
     * breadcrumb title.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    /**
     * Up to three keywords added by searches inside the results, filled from slot 0 onward. Slot 2
     * is passed to the category popup.
     */
    String[] searchHistory = new String[3];

    protected String searchInput = ""; //검색 키워드

    String sortType = "1"; // 정렬 타입 Api 전송에 사용 "1"-베스트셀링, "2" - 신상품, "3"- 낮은가격, "4"- 높은가격
    String gdlcCode = ""; //대분류 코드
    String gdmcCode = ""; //중분류 코드
    String gdscCode = ""; //소분류 코드

    /**
     * Guards initListView so the headers and footer are attached only once, even if list setup
     * runs again.
     */
    boolean isItemHeader = false;

    private int cameFromType = 0; //0 - 카테고리에서 진입, 그 외 - 코드/이름 배열로 진입

	View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // The tag is the ListType enum that initSortTypeHeaderView set on each view-mode
            // button.
            mCurrentListMode = (ListType) v.getTag();
			initByListMode();
			setViewTypeButtonClose();
		}
	};

	View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View sender) {
			// The tag is the sort code string set on each sort button ("1" to "4"). changeGroup
			// sends a request only when the code differs from the current one.
			changeGroup((String) sender.getTag());
			setViewTypeButtonClose();
            // The title button copies the chosen button's label, so it always names the active
            // sort.
            mSortTitleButton.setText(((Button)sender).getText());
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_search_category);
        // init also finds views inside the content layout, so it must run after setContentView.
        init();
	}

    protected void init(){
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        loadingView.setVisibility(View.GONE);

        inflater = getLayoutInflater();

        //type - 0: from category
        cameFromType = getIntent().getIntExtra("type", 0);

        final String title = getIntent().getStringExtra("title");
        final String gdlcCode = getIntent().getStringExtra("gdlcCode");
        final String[] codes = getIntent().getStringArrayExtra("codes");
        final String[] names = getIntent().getStringArrayExtra("names");
        final String searchStr = getIntent().getStringExtra("searchStr");

        // The default of 0 means a missing extra is treated as the first group, not as "no group".
        final int groupCategoryPosition = getIntent().getIntExtra("groupPosition", 0);

        // List setup is deferred by the platform's medium animation duration. So it runs after
        // onCreate returns and after the bottom bar and side menu below are wired.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(cameFromType == 0) {
                    initGoodsListView(title, gdlcCode, groupCategoryPosition);
                }else{
                    initGoodsListView(title, codes, names, searchStr, groupCategoryPosition);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        initBottomView();
        initSideMenu();

        // Both hooks are empty. The listener is set, so CategoryStack calls it before every push
        // and peek without effect.
        mHistoryStack.setStackStateListener(new StackStateListener() {
            @Override
            public void beforePush() {
            }

            @Override
            public void beforePeek() {
            }
        });
    }

    private void initSideMenu(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the list visible, not dimmed, while the recently-viewed drawer
        // is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // The drawer list gets the item list from the recently-viewed data manager once, during
        // setup.
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.END | Gravity.RIGHT);
            }
        });
    }

    protected void initBottomView(){
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Scrolls to adapter position 0, the first header view, so the category row is
                // back in view.
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                backAction();
            }

            @Override
            public void refresh() {
                // A refresh re-requests only when a large category code is set, so pure group
                // screens just scroll to the top. apiPageNumber is set to 0 and, with unchanged
                // parameters, resetVariable raises it to 1. The response then sees page 1 and
                // replaces the list instead of appending.
                if(!TextUtils.isEmpty(gdlcCode)) {
                    apiPageNumber = 0;
                    requestApiForSearchCategory();
                }
                mListView.setSelectionFromTop(0, 0);
            }
        });
    }

    /**
     * With more than one history entry, this goes back one state inside the activity. Otherwise it
     * empties the stack and closes.
     */
    public void backAction() {
        if (mHistoryStack.size() > 1){
           moveBackHistory();
        }else{
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Leave this line!!
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        // The fixed entry is written before the superclass saves its state, so the saved bundle
        // always holds at least this one key.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search with result data is handled. The keyword goes to the keyword
        // search activity, and this screen finishes so it does not stay beneath it.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case CommMainBaseActivity.SEARCH_REQUEST_CODE: {
                    final Bundle extras = data.getExtras();
                    String keyword = extras.getString("keyword");
                    Intent intent = new Intent(getApplicationContext(), ShoppingSearchKeywordActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Order matters. The header views must be inflated before initListView attaches them.
     * initListView must set mListView, and initSortTypeHeaderView the view-mode buttons, before
     * initSearch reaches initByListMode and setHistory.
     */
    protected void initGoodsListView(String title, String gdlcCode, int groupNo) {
        initHeaderView();
        initCategoryMenuHeaderView(); //카테고리관련 헤더 뷰
        initGroupQSpecial(); //GROUP Q SPECIAL BANNER
        initPlusItemHeaderView();// FOR PLUS ITEM HEADER VIEW
        initSortTypeHeaderView(); // 정렬 헤더 뷰
        initListFooterView();
        initListView();
        initSearch(title, gdlcCode, groupNo);
    }

    /**
     * Same setup order as the category entry overload; only the search seeding differs.
     */
    protected void initGoodsListView(String title, String[] codes, String[] names, String searchStr, int groupNo){
        initHeaderView();
        initCategoryMenuHeaderView(); //카테고리관련 헤더 뷰
        initGroupQSpecial(); //GROUP Q SPECIAL BANNER
        initPlusItemHeaderView();// FOR PLUS ITEM HEADER VIEW
        initSortTypeHeaderView(); // 정렬 헤더 뷰
        initListFooterView();
        initListView();
        initSearch(title, codes, names, searchStr, groupNo);
    }

    private void initSearch(String title, String[] codes, String[] names, String searchStr, int groupNo){
        // Reset before any request, so the first resetVariable call raises the page number to 1.
        apiPageNumber = 0;
        resetForInitGoodsListView(searchStr, codes, names, groupNo);
        getHomeMenuCategory(groupNo);
        setHistory();
    }

    /**
     * The local arrays shadow the fields until the end. The passed code and name arrays become the
     * history entry as they are, without copying.
     */
    private void resetForInitGoodsListView(String searchStr, String[] codes, String[] names, int groupNo) {
        String searchType = "";
        String[] categoryCodeHistory = codes;
        String[] categoryNameHistory = names;
        String[] searchHistory = new String[3]; // 키워드 초기화 - 다시 시작되므로!
        initByListMode();

        // A group position of 0 or more makes a "GC" entry with no search request; group contents
        // drive the screen. A negative position requests items for codes 1 to 3 and the keyword,
        // and leaves searchType empty.
        if(groupNo >= 0) {
            searchType = "GC";
        }else{
            requestApiForSearchCategoryForWeb(codes[1], codes[2], codes[3], searchStr);
        }
        // The pushed entry holds an empty search input even when searchStr was used for the
        // request.
        SearchHistory newSearch = new SearchHistory(searchType, "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);
        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
    }

    private void initSearch() {
        // Clearing the codes first means resetVariable always sees the history entry's codes as a
        // change, unless they are empty too. In both cases the first request goes out as page 1.
        gdlcCode = ""; gdmcCode = ""; gdscCode = "";
        apiPageNumber = 0;
        setLastSearch();
        setHistory();
    }

    /**
     * The category entry path. A group position of 0 or more builds a "GC" entry; a negative one
     * builds an "LC" entry for gdlcCode.
     */
    protected void initSearch(String title, String gdlcCode, int groupNo) {
        apiPageNumber = 0;
        resetForInitGoodsListView(title, groupNo, gdlcCode);

        getHomeMenuCategory(groupNo);
        setHistory();
    }

    private void resetForInitGoodsListView(String title, int groupNo, String gdlcCode) {
        String searchType;
        String[] categoryCodeHistory = new String[4];
        String[] categoryNameHistory = new String[4];
        String[] searchHistory = new String[3];

        // Example: groupNo 2 and title "T" give code[0] "2", name[0] "T" and type "GC". groupNo -1
        // with code "L" gives code[1] "L" and type "LC".
        if(groupNo >= 0) {
            categoryCodeHistory[0] = Integer.toString(groupNo);
            categoryNameHistory[0] = title;
            searchType = "GC";
        }else{
            categoryCodeHistory[1] = gdlcCode;
            categoryNameHistory[1] = title;
            searchType = "LC";
        }

        initByListMode(); //make List picker

        // Only large category entries request items now. "GC" entries wait for getHomeMenuCategory
        // to load group contents.
        if(!searchType.equals("GC")) {
            requestApiForSearchCategoryForSearchLargeCategory(gdlcCode);
        }

        SearchHistory newSearch = new SearchHistory(searchType, "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);
        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
    }

    void setLastSearch() {
        // In the big-card mode the adapter is told its data changed before the history entry is
        // read.
        if (mCurrentListMode == ListType.qPlayList && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }

        // These fresh arrays are replaced at once by the arrays of the top history entry, so the
        // fields end up sharing that entry's arrays.
        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];

        // Reads the current state from the top of the stack. The stack must not be empty here, or
        // Stack.peek throws.
        SearchHistory currentSearch = mHistoryStack.peek();
        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;

        // Non-group entries search with partial match "off", using the entry's codes in slots 1 to
        // 3. Group entries parse slot 0 back to an int and reload that group's contents.
        if (!currentSearch.searchType.equals("GC")) {
            requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3], "off");
            setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]);
        }else {
            getHomeMenuCategory(Integer.parseInt(categoryCodeHistory[0]));
        }
    }

    protected void initHeaderView(){
        mMainSearchView = (MainSearchHeaderView)findViewById(R.id.header_layout);
        // The header's logo returns to the main screen. CLEAR_TOP with SINGLE_TOP reuses an
        // existing main activity and removes the screens above it.
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getmLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(ShoppingSearchCategoryActivity.this, ShoppingMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });
        mIsPopupWebview = false;
        mIsRootUrlReload = false;
    }

    protected void initPlusItemHeaderView() {
        // Inflated only once. The same view object is later added as a list header, so inflating
        // it again would leave the list holding the old one.
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = inflater.inflate(R.layout.comm_view_search_plus_item_header, null, false);
            mPlusItemRelative = (RelativeLayout) mPlusItemHeaderView.findViewById(R.id.plus_item_relative);
            plusItemGallery = (ViewPager) mPlusItemHeaderView.findViewById(R.id.gallery);
            plusItemNavi = (GalleryNavigator) mPlusItemHeaderView.findViewById(R.id.navi);
        }
    }

    protected void initGroupQSpecial() {
        if (mGroupQSpecialBanner == null) {
            // The banner starts hidden. getGroupQSpecialBanner shows it only when banner data
            // arrives.
            mGroupQSpecialBanner = inflater.inflate(R.layout.comm_view_search_group_banner_header, null, false);
            mGroupQspecialRelative = (RelativeLayout) mGroupQSpecialBanner.findViewById(R.id.group_banner_relative);
            mGroupQspecialRelative.setVisibility(View.GONE);
        }
    }


    protected void initSortTypeHeaderView(){
        // The header view is inflated once. Its buttons are looked up and their listeners and
        // drawables set on every call.
        if(mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }
        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        // Each view-mode button gets a state drawable built from normal, highlighted and selected
        // images. initByListMode then toggles setSelected to show the active mode.
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(
                R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)
        ));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        // twolist 선택 버튼
        mGalleryButton = (ImageButton)mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(
                R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)
        ));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        // qPlayList 선택 버튼
        mPagerButton = (ImageButton)mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(
                R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)
        ));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        // Toggles the drop-down of sort choices and switches the title's background and arrow to
        // match the open or closed state.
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
        // The high-price button carries "4" and the low-price button "3", matching the sort codes
        // listed at the sortType field.
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);

        mSortLowButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);

        // The label starts as best-selling, which matches the initial sortType of "1".
        mSortTitleButton.setText(mSortBestButton.getText());

    }

    /**
     * Closes the sort drop-down. The sort title is made clickable again, with its arrow restored,
     * only when the current entry is not a group screen. Group screens keep the sort disabled, as
     * set after the best-seller load.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        if((mHistoryStack != null && !mHistoryStack.isEmpty()) && !mHistoryStack.peek().searchType.equals("GC")) {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }
    }


    protected void initCategoryMenuHeaderView() {
        if (mCategoryHeaderView == null) {
            mCategoryHeaderView = inflater.inflate(R.layout.comm_view_search_category_header, null, false);
            mCategoryHeaderRelative = (RelativeLayout) mCategoryHeaderView.findViewById(R.id.category_header_relative);
            mTitleTextView = (TextView) mCategoryHeaderView.findViewById(R.id.title_textview);

            // Run here on the initial empty history arrays and empty searchInput, so the title
            // starts blank.
            setHistory();
            mCategoryLinear = (LinearLayout) mCategoryHeaderView.findViewById(R.id.category_under_linear);
            // An overlay in the category row that blocks taps until the first search response
            // hides it.
            mCategoryNonClickView = (View) mCategoryHeaderView.findViewById(R.id.category_under_loading_view);

            mPopupCategoryBtn = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_popup_image);
            mCategoryHScroll = (HorizontalScrollView) mCategoryHeaderView.findViewById(R.id.category_under_hlist);
            slideLeftImage = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_slide_left_image);
            slideRightImage = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_slide_right_image);

            mCategoryHScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Arrows are updated on each touch from the current scroll offset. Example:
                    // the row is 1000 px wide and the scroll view 400 px. The left arrow hides
                    // while x is below 70, and the right arrow hides once x passes 1000 - 400 - 80
                    // = 520. Returning false lets the scroll view handle the touch as usual.
                    int x = mCategoryHScroll.getScrollX();
                    int totalWidth = mCategoryLinear.getWidth();
                    int scrollViewWidth = mCategoryHScroll.getWidth();
                    // 맨앞 근처면 왼쪽 화살표 숨김
                    if (x < 70) {
                        slideLeftImage.setVisibility(View.GONE);
                    } else {
                        slideLeftImage.setVisibility(View.VISIBLE);
                    }

                    // 맨뒤 근처면 오른쪽 화살표 숨김
                    if (x > totalWidth - scrollViewWidth - 80) {
                        slideRightImage.setVisibility(View.GONE);
                    } else {
                        slideRightImage.setVisibility(View.VISIBLE);
                    }

                    return false;
                }
            });
        }
    }

    /**
     * The footer spinner starts hidden. setLoadingViewVisibility shows it only while pages after
     * the first are loading.
     */
    protected void initListFooterView() {
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListView(){
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(this);
        // The image loader pauses loading while the list is flung but not during a plain touch
        // scroll. The inner listener still receives the scroll callbacks.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true,new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for the next page when the list has scrolled past its first row and the
                // last visible row is within two of the end. The count includes the four headers
                // and the footer. Example: 4 headers, 30 goods and 1 footer make 35 rows; loading
                // starts once firstVisibleItem + visibleItemCount reaches 33.
                if (firstVisibleItem > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 2)) {
                    if (!mIsMoreLoading) {
                        // In group ("GC") mode loadData sends nothing. The flag set below then
                        // stays true, so group screens never page.
                        loadData();
                        // Set right after the request is queued. A response with goods or a network
                        // error clears it, so an empty page stops further paging.
                        mIsMoreLoading = true;
                    }
                }
            }
        }));

        int currentapiVersion = Build.VERSION.SDK_INT;
        // Both branches add the same views in the same order. That order fixes the header
        // positions: category row, group banner, plus items, then the sort bar. The headers are
        // attached before any adapter is set, since initByListMode runs later.
        if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(!isItemHeader) {
                isItemHeader = true;
                mListView.addHeaderView(mCategoryHeaderView);
                mListView.addHeaderView(mGroupQSpecialBanner);
                mListView.addHeaderView(mPlusItemHeaderView);
                mListView.addHeaderView(mSortTypeHeaderView);
                mListView.addFooterView(mFooterLoadingLayout);
            }
        } else {
            if(!isItemHeader) {
                isItemHeader = true;
                mListView.addHeaderView(mCategoryHeaderView);
                mListView.addHeaderView(mGroupQSpecialBanner);
                mListView.addHeaderView(mPlusItemHeaderView);
                mListView.addHeaderView(mSortTypeHeaderView);
                mListView.addFooterView(mFooterLoadingLayout);
            }
        }
    }

    private void getHomeMenuCategory(final int groupNo) {
        try{
            String contentsName = "ContentsMainCategory2";

            // Loads the group category contents from the contents manager and deserializes them
            // into ContentsMainCategoryDataList. Failures are only printed.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName,  "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener(){
                @Override
                public <T> void onContentsLoaded(final boolean isLastVersionContents, final int listenerCallCount, final ContentsLoadData loadedData, final T parsingObject) {
                    final ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    // The shared list is cleared before each load result is copied in, so results
                    // are never merged.
                    categoryList.clear();
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        categoryList.addAll(parsingDataList);
                        // -1 means no group to display. Any other position must index into the
                        // loaded list, or setBestSellerList fails on get.
                        if(groupNo != -1){
                            setBestSellerList(groupNo);
                        }
                    }
                }
            });
        }catch(Exception e){ e.printStackTrace(); }
    }

    void setBestSellerList(int groupNo) {
        // The group's goods info string is used as the contents key. When it is empty, the group
        // number is used as text, for example a group number of 5 reads "Contents_5.json".
        String grGdInfo = categoryList.get(groupNo).getGrGdInfo();
        if (TextUtils.isEmpty(grGdInfo)) {
            grGdInfo = String.valueOf(categoryList.get(groupNo).getGrNumber());
        }
        // The best sellers fill the goods list, the banner and the plus items fill their headers,
        // and the group's large categories fill the sub-category row. All start from the same key.
        getBestSellersGoodsList(grGdInfo);
        getGroupQSpecialBanner(grGdInfo);
        setDisplayLargeCategorySearchResult(categoryList.get(groupNo).getGdlcList());
        setParamForRequestPlusItemList("", grGdInfo, "","");
    }


    private void getBestSellersGoodsList(String groupNo){
        try{
            // The contents file name is built from the key. A key of "5", for example, gives
            // "Contents_5.json".
            String fileName = "Contents_" + groupNo + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", fileName, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    final ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null) {
                        // Group best sellers replace the whole goods list. Each contents entry is
                        // copied field by field into the search result type, so the shared
                        // adapters can show it.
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
                            resultItem.setDeliveryFlag(itemInfo.getDeliveryFlag());
                            wholeItemList.add(resultItem);
                        }
                    }
                    // The adapter is reinstalled only when goods were found. refreshList still
                    // runs, so an empty load clears what is shown.
                    if(wholeItemList != null && wholeItemList.size() > 0) {
                        initByListMode();
                    }
                    refreshList();
                    // Group screens cannot be sorted. The sort title loses its click and its arrow
                    // until setViewTypeButtonClose runs for a non-group entry.
                    mSortTitleButton.setClickable(false);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            });
        }catch(Exception e){ e.printStackTrace(); }
    }

    private void getGroupQSpecialBanner(String groupNo){
        try{
            String contentsName = "ContentsGroupQSpecialBanner";
            String contentsGroup = "Contents_"+groupNo+".json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName,  contentsGroup, BannerDataList.class, new OnContentsManagerListener(){
                @Override
                public <T> void onContentsLoaded(final boolean isLastVersionContents, final int listenerCallCount, final ContentsLoadData loadedData, final T parsingObject) {
                    final BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    // With at least one banner the header is shown and filled. With no banners, or
                    // no data, it stays hidden.
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        //receive data
                        mGroupQspecialRelative.setVisibility(View.VISIBLE);
                        setGroupQSpecialBanner(parsingDataList, loadedData.getContentsDir());
                    } else{
                        //데이터 없음
                        mGroupQspecialRelative.setVisibility(View.GONE);
                    }
                }
            });
        }catch(Exception e){ e.printStackTrace(); }
    }

    /**
     * Set Group Q SPECIAL
     *
     * @param result - from contents
     */
    void setGroupQSpecialBanner(final BannerDataList result, final String localContentsDir) {
        // A new adapter and page listener are set on each call. The navigator gets one dot per
        // banner and follows the selected page.
        ViewPager groupBannerGallery = (ViewPager) mGroupQspecialRelative.findViewById(R.id.group_banner_gallery);
        final GalleryNavigator bannerGalleryNavi = (GalleryNavigator) mGroupQspecialRelative.findViewById(R.id.group_banner_navi);
        GroupBannerPagerAdapter adapter = new GroupBannerPagerAdapter(getApplicationContext(), result, R.layout.shopping_home_group_banner_item, localContentsDir) {
            @Override
            public void startActivity(String url) {
                // Banner taps open the given URL in the in-app web view screen.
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

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void startWebActivity(String url){
        // Every item, banner and plus-item tap ends here. The URL is passed to the web view screen
        // as the "url" extra.
        Intent intent = new Intent(this, ShoppingWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void setDisplayLargeCategorySearchResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        SearchResultDataList.CategorySearchResult data;
        // Rebuilds the sub-category list from the group's large categories. Each name is looked up
        // in the multi-language cache by code, with the contents name as fallback. No result
        // counts are set.
        underCategoryList.clear();
        for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            data = new SearchResultDataList.CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));
            underCategoryList.add(data);
        }
        // The row is made visible and rebuilt. initCategoryListView reads underCategoryList, so it
        // must run after the loop.
        if (mCategoryHeaderRelative.getVisibility() != View.VISIBLE) {
            mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        }
        initCategoryListView();
    }

    /**
     * Each mode creates its adapter once over wholeItemList and then sets it on the list.
     * Switching modes reuses the adapter but calls setAdapter again, which reloads the rows. The
     * selected flags mark the active mode's button.
     */
    protected void initByListMode(){
        if (mCurrentListMode == ListType.oneList) {
            mListButton.setSelected(true); mGalleryButton.setSelected(false); mPagerButton.setSelected(false);
            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.shopping_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);
        } else if(mCurrentListMode ==  ListType.twoList) {
            mListButton.setSelected(false); mGalleryButton.setSelected(true); mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.shopping_loading_400) {
                    @Override
                    public void startActivity(String url) {
                            startWebActivity(url);
                    }
                };
            }
            mListView.setAdapter(twoItemAdapter);
        }else if(mCurrentListMode == ListType.qPlayList){
            mListButton.setSelected(false); mGalleryButton.setSelected(false); mPagerButton.setSelected(true);
            if(qPlayAdapter == null) {
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_qplay, R.color.shopping_count_color) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }

            // Above Honeycomb the big-card adapter is wrapped in a bottom-in animation adapter
            // tied to the list. Below it the adapter is set directly.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);
                mListView.setAdapter(swingBottomInAnimationAdapter);
            }else{
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * All three adapters share wholeItemList, so each existing one is notified. The one not on
     * screen then sees fresh data when its mode is chosen.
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
    }

    /**
     * Next-page loading applies only to search entries. Group entries show a fixed best-seller
     * list with no further pages.
     */
    private void loadData(){
        if(mHistoryStack != null && !mHistoryStack.isEmpty()) {
            if(!mHistoryStack.peek().searchType.equals("GC")) {
                requestApiForSearchCategory();
            }
        }
    }

    private void requestApiForSearchCategory() {
        // Uses the current fields, so resetVariable finds nothing changed and advances to the next
        // page. Partial match is "on".
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * Sending a new sort code makes resetVariable treat this as a new search. The page falls back
     * to 1, and the response replaces the list.
     */
    private void requestApiForSearchCategoryBySortType(String sortType){
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    private void requestApiForSearchCategoryForSearchLargeCategory(String gdlcCode) {
        // The item search has no keyword, but the plus-item request still passes the current
        // searchInput field.
        requestAPIForSearchItems("", sortType, gdlcCode, "", "", "on");
        setParamForRequestPlusItemList(searchInput, gdlcCode, "", "");
    }

    private void requestApiForSearchCategoryForWeb(String gdlcCode, String gdmcCode, String gdscCode, String search) {
        requestAPIForSearchItems(search, sortType, gdlcCode, gdmcCode, gdscCode, "on");
        setParamForRequestPlusItemList(search, gdlcCode, gdmcCode, gdscCode);
    }

    /**
     * resetVariable must run first, because the request body reads the fields it updates and the
     * page number it advances. The language code comes from the current locale and is replaced by
     * an empty string if null.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String partialMatchOnOff) {
        resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode);
        String langCode = getResources().getConfiguration().locale.getLanguage();
        if (langCode == null) langCode = "";
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems6");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        // Pages hold 30 goods, and page_no counts from 1.
        jObject.insert("page_size", "30");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        // The adult flag comes from the last login stored by PreferenceLoginManager, so results
        // follow the last signed-in account's adult status.
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", "");
        jObject.insert("partialMatchOnOff", partialMatchOnOff);
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(
                openApiURL, jObject, listener, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // On failure the loading view for the page that failed is hidden, based on
                        // the number before it is lowered. apiPageNumber is then lowered by one
                        // and the paging flag cleared, so the next scroll asks for the same page
                        // again.
                        showNetworkErrorDialog(ShoppingSearchCategoryActivity.this);
                        if (loadingView.isShown()) {
                            loadingView.setVisibility(View.GONE);
                        }
                        setLoadingViewVisibility(apiPageNumber, false);
                        apiPageNumber--;
                        mIsMoreLoading = false;
                    }
                });
        // Tagging with the activity lets onDestroy cancel this request.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

        // Shown after the request is queued. The response or error handler hides it again.
        setLoadingViewVisibility(apiPageNumber, true);
    }

    /**
     * The page number picks the indicator. Pages above 1 use the small footer spinner under the
     * list, and page 1 or below uses the full-screen loading view. Example: page 3 shows the
     * footer, page 1 shows the full-screen view.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            if (isVisible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    void resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode) {
        // Null and empty strings are both treated as "" when compared and stored. Any change in
        // keyword, sort or one of the three codes starts a new search from page 0. The page is
        // then raised by one in every case, so a new search asks for page 1 and an unchanged one
        // asks for the next page.
        if (!checkNull(searchInput).equals(this.searchInput)
                || !sortType.equals(this.sortType)
                || !checkNull(gdlcCode).equals(this.gdlcCode)
                || !checkNull(gdmcCode).equals(this.gdmcCode)
                || !checkNull(gdscCode).equals(this.gdscCode)) {
            apiPageNumber = 0;
            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }
        apiPageNumber++;
    }

    /**
     * Returns "" for null or empty text, and the text unchanged otherwise.
     */
    String checkNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }


    private void setNoResultView() {
        if (mNoResultView == null) {
            // The no-result list is inflated from its stub only the first time. Its header's back
            // button, and its best-seller filler, are set up once.
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();
            View noResultHeaderView = inflater.inflate(R.layout.shopping_view_search_no_result_header, null, false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back from the empty result hides this view first. It then steps back one
                    // history state, or closes the screen through onBackPressed when no earlier
                    // state exists.
                    mNoResultView.setVisibility(View.GONE);
                    if(mHistoryStack.size() > 1){
                        moveBackHistory();
                    }else{
                        mHistoryStack.clear();
                        onBackPressed();
                    }
                }
            });
            mNoResultView.addHeaderView(noResultHeaderView);

            setNoResultBestSellerList10();
        }
        mNoResultView.setVisibility(View.VISIBLE);
        // An open category popup is closed and its search field reset, so it does not stay above
        // the empty result.
        if(mPopupCategory != null && mPopupCategory.isShowing()){
            mPopupCategory.dismiss();
            mPopupCategory.initSearchEditTextView();
        }
    }

    void setNoResultBestSellerList10() {
        try{
            // The no-result filler always reads the same fixed best-seller file, whatever group or
            // search is active.
            String fileName = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", fileName, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    final ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> bestSellerList10 = new ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData>();
                        // Copies at most the first 10 entries. Fewer are taken when the file holds
                        // less.
                        for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                            bestSellerList10.add(parsingDataList.get(i));
                        }
                        // The list view is checked again because the contents can arrive after
                        // this call returns.
                        if (mNoResultView != null) {
                            try{
                            SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.shopping_item_best_seller_two, bestSellerList10) {
                                @Override
                                public void startActivity(String url) {
                                    startWebActivity(url);
                                }
                            };
                            mNoResultView.setAdapter(adapter);
                            }catch(Exception e) { e.printStackTrace();}
                        }
                    }
                }
            });
        }catch(Exception e){ e.printStackTrace(); }
    }

    private void setHistory() {
        // Rebuilds the breadcrumb from the category names in order. Non-empty names are joined by
        // a gray bullet image, and the keyword follows after an orange bullet, in orange bold.
        // Example: names [null, "A", "B", null] with keyword "k" read "A  • B  • k".
        mTitleTextView.setText("");

        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                if (!TextUtils.isEmpty(mTitleTextView.getText())) {
                    // The ">" character is only a placeholder covered by an ImageSpan, so the
                    // bullet image is drawn in its place.
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mTitleTextView.append(sp);
                    mTitleTextView.append("  ");
                }
                mTitleTextView.append(categoryNameHistory[i]);
                mTitleTextView.append("  ");
            }
        }
        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(mTitleTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTitleTextView.append(sp);
                mTitleTextView.append("  ");
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            // The color and bold spans cover the whole keyword. The keyword is non-empty here, so
            // the span range is valid.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(sp);
        }
    }

    private void setDisplayCategorySearchResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult) {
        SearchResultDataList.CategorySearchResult data;
        // Copies the response's categories into the row list. The copy keeps the first part of
        // each comma-separated code and a localized name, and skips entries with an empty code or
        // name.
        underCategoryList.clear();
        for (SearchResultDataList.CategorySearchResult categoryResult : categorySearchResult) {
            data = new SearchResultDataList.CategorySearchResult();
            String[] temp = categoryResult.getCategoryCode().split(",");
            // A code that splits into exactly two parts ends the loop. Example: "X" gives one part
            // and is kept, while "X,Y" stops all later entries from being read.
            if (temp.length == 2) break;
            data.setCategoryCode(temp[0]);
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) continue;
            // The name lookup uses the full original code, while the stored code is only the part
            // before any comma.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        initCategoryListView();
    }




    private void initCategoryListView() {
        // Clears and rebuilds the whole row: the up button first, then one text per sub-category,
        // then an empty spacer. The left arrow starts hidden and the right one shown, since the
        // row starts scrolled to its start.
        mCategoryLinear.removeAllViews();
        slideLeftImage.setVisibility(View.GONE);
        slideRightImage.setVisibility(View.VISIBLE);
        // The up button is created once and added again on each rebuild after removeAllViews. Taps
        // always go to moveBackHistory.
        if (categoryUpBtn == null) {
            categoryUpBtn = new ImageButton(getApplicationContext());
            categoryUpBtn.setPadding(5, 0, 0, 0);
            categoryUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBackHistory();
                }
            });
        }

        //진입 경로와 히스토리에 따라 상위 버튼 모양 결정
        if(cameFromType == 0){
            // From the category entry path, the group-style up image appears only on the first
            // state of a group screen. Any deeper state shows the active up image. From the other
            // path, the first state shows the web back image instead.
            if(TextUtils.isEmpty(gdlcCode) && mHistoryStack.size() <= 1){
                categoryUpBtn.setBackgroundResource(R.drawable.shopping_home_group_up_selector);
            }else{
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_up_activate);
            }
        }else{
            if(mHistoryStack.size() > 1){
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_up_activate);
            }else{
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_web_back);
            }
        }

        // Added first, so it is child 0. The search response relies on this when it removes every
        // view after index 1.
        mCategoryLinear.addView(categoryUpBtn);

        for (int i = 0; i < underCategoryList.size(); i++) {
            TextView categoryText = new TextView(getApplicationContext());
            categoryText.setTextColor(getResources().getColorStateList(R.drawable.text_search_category));
            categoryText.setGravity(Gravity.CENTER);
            int padding = 7;
            categoryText.setPadding(padding, 0, padding, 0);
            String categoryName = underCategoryList.get(i).getCategoryName();
            // The count is formatted with grouping separators, so 12345 becomes "(12,345)" under a
            // locale that groups with commas.
            String categoryCount = String.format("(%,d)", underCategoryList.get(i).getResultCount());
            SpannableStringBuilder sp = new SpannableStringBuilder(categoryName);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, categoryName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without a keyword, large categories (codes starting with "1") show only their name.
            // All others get the count on a second line.
            if (TextUtils.isEmpty(searchInput) && underCategoryList.get(i).getCategoryCode().startsWith("1")) {
                categoryText.append(sp);
            } else {
                categoryText.append(sp);
                categoryText.append(" \n" + categoryCount);
            }
            // The index is captured for the listener. A tap later reads underCategoryList at that
            // index, so it uses whatever the list holds at tap time.
            final int index = i;
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveDownCategory(index);
                }
            });
            mCategoryLinear.addView(categoryText);
        }

        //마지막 여백용 빈 뷰 추가
        View endView = new View(getApplicationContext());
        // The trailing spacer's width comes from the category_end_empty dimension, so the last
        // category can scroll clear of the right arrow.
        endView.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.category_end_empty), ViewGroup.LayoutParams.MATCH_PARENT));
        mCategoryLinear.addView(endView);

        mCategoryLinear.requestChildFocus(null, categoryUpBtn);
        // The popup is refreshed on every rebuild so it shows the same categories, keyword and
        // title as the row.
        initPopupCategory();
    }

    private void initPopupCategory() {
        // The popup is created once. Its item taps go to moveDownCategory, and its search text
        // goes to innerSearch.
        if (mPopupCategory == null) {
            mPopupCategory = new CategoryPopup(getApplicationContext()) {
                @Override
                public void onItemClickAction(int position) {
                    moveDownCategory(position);
                }

                @Override
                public void onSearchAction(String searchText) {
                    innerSearch(searchText);
                }
            };
        }

        mPopupCategory.setTitleText(getString(R.string.search_in_result_popup));
        // The third keyword slot and the current breadcrumb text are passed along with the
        // categories.
        mPopupCategory.initDatas(searchInput, underCategoryList, searchHistory[2], mTitleTextView.getText().toString());
        mPopupCategoryBtn.setClickable(true);
        mPopupCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupCategory.isShowing()) {
                    mPopupCategory.dismiss();
                } else {
                    mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_close_btn);
                    // Drops the popup under the header, shifted so its right edge sits 10 dp
                    // inside the header's right edge. The button switches to its close image until
                    // the dismiss listener restores it.
                    mPopupCategory.showAsDropDown(mCategoryHeaderRelative, mCategoryHeaderRelative.getWidth() - mPopupCategory.getWidth() - QstyleUtils.dipToPx(getApplicationContext(), 10.0f), 0);

                }
            }
        });
        mPopupCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_more_btn);
            }
        });
    }


    /**
     * Adds a keyword search within the current results. The new keyword joins the current one
     * after a space, and it is stored in the first empty slot of a new three-slot array. The
     * existing keywords are copied into that array.
     */
    private void innerSearch(String innerStr) {
        int empty = 0;
        String[] newKeyword = new String[3];
        // Example: slots ["a", null, null] give empty = 1, so the new array is ["a", "b", null].
        // With all three slots filled the loop never breaks, empty stays 0, and slot 0 is
        // replaced.
        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            }
            newKeyword[i] = searchHistory[i];
        }

        String research = new StringBuilder(String.valueOf(searchInput)).append(" ").append(innerStr.trim()).toString();
        newKeyword[empty] = innerStr.trim();

        // The new entry holds the same code and name arrays as the current one, not copies. It is
        // typed "KW", so it is searched, not loaded as a group.
        String[] newCode = categoryCodeHistory;
        String[] newName = categoryNameHistory;
        SearchHistory newSearch = new SearchHistory("KW", research, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);
        initSearch();
    }

	private void moveDownCategory(int index) {
        // An index outside the current list does nothing. This covers taps from a row that was
        // rebuilt.
        if(underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();
            String searchType = "";
            String[] newCode = new String[4];
            String[] newName = new String[4];
            // The group slot is always carried over. The first digit of the chosen code sets the
            // level: "1" replaces the large category, "2" keeps the large one and sets the middle,
            // "3" keeps both and sets the small one. A code with any other first digit keeps only
            // the group slot and gets an empty type.
            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];
            // The keyword array is shared with the current entry, so later innerSearch copies
            // start from the same slots.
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
            // Pushing and then calling initSearch makes the new top entry the current state and
            // sends its first-page request.
            SearchHistory newSearch = new SearchHistory(searchType, searchWord, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);
            initSearch();
        }
	}

    protected void moveBackHistory() {
        // With an earlier state, the top is popped and that state is reloaded. Otherwise the
        // activity finishes. If no keyword is set and the screen was opened from a category, the
        // category map screen is first opened at group index 0.
        if (mHistoryStack.size() > 1){
            mHistoryStack.pop();
            initSearch();
        }else{
            if(TextUtils.isEmpty(searchInput)){
                if(cameFromType == 0) {
                    Intent intent = new Intent(this, CategoryActivity.class);
                    intent.putExtra("groupIndex", 0);
                    startActivity(intent);
                }else{
                    finish();
                }
            }
            finish();
        }
    }


    // RequestPlusItemList
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        // The most specific non-empty code wins: small over middle over large. A keyword overrides
        // the type but not the category code. Example: ("", "L", "M", "") sends "MC" with "M", and
        // ("k", "L", "", "") sends "KW" with keyword "k" and code "L".
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        String adultYn = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue();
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
        // A keyword combined with a middle or small category hides the plus-item header and sends
        // no request.
        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))) {
            mPlusItemRelative.setVisibility(View.GONE);
        } else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {

        getResources().getConfiguration().locale.getLanguage();

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType); // parameter setting
        jObject.insert("keyword", keyword); // parameter setting
        jObject.insert("category_cd", categoryCode); // parameter setting
        jObject.insert("adult_yn", adultYn); // parameter setting
        // The error path only reports the failure and hides the full-screen loading view. Paging
        // state is left alone, since this request does not change it.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(
                openApiURL, jObject, plusItemListener, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(ShoppingSearchCategoryActivity.this);
                        if (loadingView.isShown()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }
    /**
     * Handles a goods search response. For page 1 it clears the list, redraws the breadcrumb and
     * rebuilds the sub-category row. For every page it hides the loaders, appends the goods and
     * settles the paging flag.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            SearchResultDataList data = new Gson().fromJson(response.toString(), SearchResultDataList.class);

            // The page number was already raised by resetVariable when the request was sent. So 1
            // here means the response is for a new search.
            if (apiPageNumber == 1) {
                wholeItemList.clear();
                refreshList();

                setHistory();

                if(data.getSearchResultData().getArrayOfCategorySearchResult() != null && data.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
                    // Only the first category list in the response feeds the row.
                    List<SearchResultDataList.CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                    setDisplayCategorySearchResult(categorySearchResult);
                }else{
                    // Without categories, every view after the up button is removed, and the popup
                    // button stops responding.
                    if (mCategoryLinear.getChildCount() > 1) { //맨앞에 업버튼도 있어서 1보다 크면 나머지만 지움
                        mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount() - 1);
                    }
                    mPopupCategoryBtn.setClickable(false);
                }
            }

            setLoadingViewVisibility(apiPageNumber, false);
            // The first response unblocks the category row, which stays blocked until then.
            mCategoryNonClickView.setClickable(false);
            mCategoryNonClickView.setVisibility(View.GONE);

            // An empty page stops further paging. The no-result view appears only when nothing is
            // listed at all, so an empty later page keeps the earlier goods.
            if (data.getSearchResultData().getGoodsList() == null || data.getSearchResultData().getGoodsList().size() == 0) {
                if (wholeItemList.size() == 0) {
                    setNoResultView(); //NO SEARCH RESULT VIEW
                }
                mIsMoreLoading = true;
            } else {
                wholeItemList.addAll(data.getSearchResultData().getGoodsList());
                refreshList();
                // A new search jumps back to the first row, and later pages keep the scroll
                // position.
                if(apiPageNumber == 1) {
                    mListView.setSelection(0);
                }
                mIsMoreLoading = false;
            }
            setViewTypeButtonClose();
            // Any search result hides the group banner, which belongs only to group screens.
            if(mGroupQspecialRelative.getVisibility() == View.VISIBLE){
                mGroupQspecialRelative.setVisibility(View.GONE);
            }

        }
    };

    private Response.Listener<JSONObject> plusItemListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            PlusItemDataList data = new Gson().fromJson(response.toString(), PlusItemDataList.class);
            if (data != null && data.getGoodsList() != null && data.getGoodsList().size() > 0) {

                TextView titleText = (TextView) mPlusItemHeaderView.findViewById(R.id.plus_item_text);
                if(mHistoryStack != null && !mHistoryStack.isEmpty()){
                    // Group screens and searches give the header different titles. The title is
                    // set before the pages are built.
                    if(mHistoryStack.peek().searchType.equals("GC")) {
                        titleText.setText(R.string.menu_deal_plus);
                    }else{
                        titleText.setText(R.string.plus_items);
                    }
                }else{
                    titleText.setText(R.string.plus_items);
                }


                initPlusItemHeader(data.getGoodsList());
            } else {
                // With no plus items the whole header block stays hidden.
                mPlusItemRelative.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Splits the plus items into pages of two for the pager. The navigator gets one dot per page
     * and starts on the first.
     */
    void initPlusItemHeader(ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> plusItemList) {
        if (mPlusItemRelative.getVisibility() != View.VISIBLE) {
            mPlusItemRelative.setVisibility(View.VISIBLE);
        }

        //갤러리 네비게이터 보여주기.
        plusItemNavi.setVisibility(View.VISIBLE);

        int count = plusItemList.size();

        int pageCount;
        // Example: 5 items give pageCount 3, with pages [0,1], [2,3] and [4]. 4 items give 2 full
        // pages.
        if((count % 2) == 0){
            pageCount = count/2;
        }else{
            pageCount = count/2 + 1;
        }

        ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>> pageGroupList = new ArrayList<ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>>();
        ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult> oneList;
        for(int i = 0; i < pageCount; i++){
            oneList = new ArrayList<PlusItemDataList.PlusItemSytadorSearchAPIResult>();
            oneList.add(plusItemList.get(i*2));
            // The second item is added only when it exists, so the last page of an odd count holds
            // one item.
            if((i*2+1) < count) {
                oneList.add(plusItemList.get(i*2+1));
            }
            pageGroupList.add(oneList);

        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getApplicationContext(), pageGroupList, R.layout.shopping_item_plus_two) {
            @Override
            public void startActivity(String url){
                startWebActivity(url);
            }
        };

        // Swipe 사용
        plusItemGallery.setAdapter(adapter);


        // Uses the same rounded-up page count as above.
        plusItemNavi.setSize((count%2) == 0 ? count/2 : count/2+1);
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

	@Override
    public void onBackPressed() {
        // The system back key follows the same history-first rule as the bottom bar's back button.
        backAction();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the goods page URL from the configured site URL over https and the row's goods
        // number. Header and footer rows were added without data, so getItem returns null for them
        // and the null check skips them. Rows without a goods number are also skipped.
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        if(parent.getAdapter() != null && parent.getAdapter().getItem(position) != null && !TextUtils.isEmpty(((SearchResultDataList.SytadorSearchAPIResult)parent.getAdapter().getItem(position)).getGdNo())) {
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SearchResultDataList.SytadorSearchAPIResult)parent.getAdapter().getItem(position)).getGdNo());
            startWebActivity(openUrl);
        }
    }

    /**
     * Sends a request only when the chosen sort code differs from the active one, so tapping the
     * current sort again does nothing.
     */
    public void changeGroup(String sortTypes) {
        if(!sortTypes.equals(sortType)) {
            requestApiForSearchCategoryBySortType(sortTypes);
        }
    }

    /**
     * Stack of browsing states. Pushes and peeks call the optional listener first and then behave
     * as a normal java.util.Stack.
     */
    public class CategoryStack extends Stack<SearchHistory> {
        private StackStateListener mListener;
        public CategoryStack() {}

        public void setStackStateListener(StackStateListener listener) {
            mListener = listener;
        }

        @Override
        public SearchHistory push(SearchHistory item) {
            if (mListener != null) {
                mListener.beforePush();
            }
            return super.push(item);
        }

        @Override
        public synchronized SearchHistory peek() {
            if (mListener != null) {
                mListener.beforePeek();
            }
            return super.peek();
        }
    }

    public interface StackStateListener {
        public void beforePush();
        public void beforePeek();
    }


    /**
     * One browsing state. searchType is "GC", "LC", "MC", "SC", "KW" or empty. searchInput is the
     * keyword, and categoryCode and categoryName follow the four-slot layout of the activity
     * fields. The arrays are stored as given, so entries may share them.
     */
    class SearchHistory {
        String searchType;
        String searchInput;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory() {
        }

        public SearchHistory(String searchType, String searchInput, String[] categoryCode,	String[] categoryName, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }



    @Override
    protected void onDestroy() {
        // Cancels every queued or running request tagged with this activity, so no response
        // handler runs after the views are gone.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

}
