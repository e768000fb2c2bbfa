/*
 * Runs the search input screen: it takes the typed keyword and hands it back to the caller through
 * setResult and finish, or opens a link instead. onCreate reads the launch extras and waits one
 * transition-animation length before init wires the views and adapters, and only then does
 * initListView load the popular keyword list. As text changes, the watcher switches the single
 * RecyclerView between the popular-keyword adapter (empty field) and the suggestion adapter, which
 * it feeds from a Volley suggestion request and an RxJava brand request. adapterType,
 * mSearchKeyword and firstWord are shared by these callbacks to avoid redundant adapter swaps,
 * stale replies and repeated brand requests.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.shopping.ContentsLanguageMap;
import net.sytador.common.shopping.search.adapter.SearchAdapter;
import net.sytador.common.shopping.search.adapter.SearchResultAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.QooRetrofitClient;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.header.KeywordAdDataHelper;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 일반검색
 */
public class SearchActivity extends EventBusActivity {
    /**
     * Preset text from the launch intent. When non-empty it fills the field and takes precedence
     * over the hint.
     */
    private String mKeyword;
    private String mHint;
    /**
     * Link opened by actionSearch when the field is empty. It may be replaced by the keyword
     * banner's link in init.
     */
    private String mAdLink;
    /**
     * Passed through unchanged to the crop screen in onActivityResult.
     */
    private String imagePV;

    private ImageButton mGoSearchButton;
    private Button mSearchQrBtn;

    private EditText mSearchEdit;
    /**
     * Raw history string from preferences, with entries joined by commas.
     */
    private String mSearchWords;
    private ArrayList<KeywordData> mKeywordHistoryList = new ArrayList<>();

    private RecyclerView mSearchRecyclerView;
    private SearchAdapter mDefaultAdapter;
    private SearchResultAdapter mRecyclerAdapter;

    /**
     * Latest trimmed field text. Suggestion replies for any other word are discarded, and
     * highlight positions are computed against it.
     */
    private String mSearchKeyword;
    private ImageButton mSearchEditDelBtn;
    private ArrayList<Integer> searchResultLocList;
    private char firstWord;

    enum AdapterType {DEFAULT, RESULT}

    /**
     * Mirrors which adapter is attached, so setAdapter runs only when the list actually switches
     * mode.
     */
    private AdapterType adapterType = AdapterType.DEFAULT;
    private KeywordAdDataHelper mDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the fade-in entry animation before the layout is inflated.
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.hold);
        super.onCreate(null);
        setContentView(R.layout.shopping_activity_search);

        mKeyword = getIntent().getStringExtra("keyword");
        mHint = getIntent().getStringExtra("hint");
        mAdLink = getIntent().getStringExtra("adLink");
        imagePV = getIntent().getStringExtra("imagePV");

        // 전환 애니메이션 시간만큼 지연 후 화면 초기화
        new Handler().postDelayed(() -> {
            // init must run before initListView, because the popular list it loads is shown
            // through mSearchRecyclerView and mDefaultAdapter, which init creates.
            init();
            initListView();
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    private void init() {
        mSearchEdit = findViewById(R.id.search_input_edit);
        mSearchEdit.requestFocus();
        // Returning false lets the editor also apply its default handling after the search action.
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                actionSearch();
            }
            return false;
        });

        // The hint is cleared first so that a preset keyword and a passed-in hint never show
        // together. The keyword wins, and the cursor is placed at its end.
        mSearchEdit.setHint("");
        if (!TextUtils.isEmpty(mKeyword)) {
            mSearchEdit.setText(mKeyword);
            mSearchEdit.setSelection(mKeyword.length());
        } else if (!TextUtils.isEmpty(mHint)) {
            mSearchEdit.setHint(mHint);
        }

        // The keyword banner is fetched only when no hint was passed. A banner with both a title
        // and a link replaces the hint and mAdLink, so searching with an empty field then opens
        // that link.
        if (TextUtils.isEmpty(mHint)) {
            if (mDataHelper == null) {
                mDataHelper = new KeywordAdDataHelper(this);
            }
            mDataHelper.loadKeywordContents(keyworkBanner -> {
                if (keyworkBanner != null) {
                    String title = keyworkBanner.getTitle();
                    String link = keyworkBanner.getLink();
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                        mSearchEdit.setHint(title);
                        mHint = title;
                        mAdLink = link;
                    }
                }
            });
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mSearchEdit, 0);

        // The watcher is attached after the preset keyword is set, so the initial text triggers no
        // suggestion or brand request.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);
        mSearchEditDelBtn = findViewById(R.id.search_delete_button);
        // Initial delete-button state. After this, onTextChanged keeps it in sync.
        if (!TextUtils.isEmpty(mSearchEdit.getText())) {
            mSearchEditDelBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchEditDelBtn.setVisibility(View.GONE);
        }

        // 검색버튼 액션 정의
        mGoSearchButton = findViewById(R.id.search_button);
        mGoSearchButton.setOnClickListener(view -> actionSearch());

        // QR Code기능
        mSearchQrBtn = findViewById(R.id.search_qrcode_btn);
        mSearchQrBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
            startActivity(intent);
        });

        mSearchRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mSearchRecyclerView.setLayoutManager(linearLayoutManager);
        mSearchRecyclerView.setHasFixedSize(false);

        // Taps in either adapter go through goSearch with isVoiceLink false, so a tapped keyword
        // is also saved to history.
        mDefaultAdapter = new SearchAdapter() {
            @Override
            public void sendKeyword(String keyword) {
                goSearch(keyword, false);
            }
        };

        mRecyclerAdapter = new SearchResultAdapter(this) {
            @Override
            public void sendKeyword(String keyword) {
                goSearch(keyword, false);
            }

            @Override
            public void moveToUrl(String url) {
                // A tapped link result opens the URL and closes this screen without calling
                // setResult.
                AppUtils.startActivityWithUrl(SearchActivity.this, url);
                SearchActivity.this.finish();
            }
        };

        mSearchRecyclerView.setAdapter(mDefaultAdapter);

        // Emptying the field fires the watcher, which reloads the popular list. The hint is
        // restored to mHint, which may be the banner title.
        mSearchEditDelBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                mSearchEdit.setText("");
                mSearchEdit.setHint(mHint);
            }
        });

        Button cancelBtn = findViewById(R.id.search_cancel_button);
        // Hides the keyboard and closes without setting a keyword result.
        cancelBtn.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            finish();
        });
    }

    /**
     * Empty field: opens mAdLink if one is set, otherwise does nothing. Any other text, including
     * spaces only, goes to goSearch, which trims it; so "   " is ignored there.
     */
    private void actionSearch() {
        String text = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(mAdLink)) {
                AppUtils.startActivityWithUrl(SearchActivity.this, mAdLink);
                SearchActivity.this.finish();
            }
        } else {
            goSearch(text, false);
        }
    }

    /**
     * Splits the stored history on commas and reverses it so the newest entry comes first. For
     * example "a,b,c" becomes c, b, a. An empty stored string yields one entry with an empty
     * keyword.
     */
    private void initListView() {
        mKeywordHistoryList.clear();

        PreferenceManager prefMng = PreferenceManager.getInstance(getApplicationContext());
        mSearchWords = prefMng.getSearchKeyword();

        ArrayList<String> items = new ArrayList<>();
        Collections.addAll(items, mSearchWords.split(","));

        for (String s : items) {
            mKeywordHistoryList.add(new KeywordData(s, s));
        }

        // 최신 검색어를 위로 올리기 위해
        Collections.reverse(mKeywordHistoryList);
        loadRecommandWordList();
    }

    /**
     * Loads the content file by its key and file name, picks the element for the current web
     * language code, parses it into KeywordData, and caps it at ten items. An exception thrown
     * while starting the load is only printed, and then no list is shown.
     */
    private void loadRecommandWordList() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                    "ContentsRecommandSearchKeywordInfo2",
                    "Contents_RecommendKeyword.json",
                    ContentsLanguageMap.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isTimeOut, int errorCode, ContentsLoadData contentsLoadData, T object) {
                            ArrayList<KeywordData> keywordData = null;
                            ContentsLanguageMap contentsLanguageMapInfo = (ContentsLanguageMap) object;
                            if (contentsLanguageMapInfo != null) {
                                String listName = LanguageDataHelper.getInstance().getLangCodeForWeb();
                                Type type = new TypeToken<ArrayList<KeywordData>>() {
                                }.getType();
                                keywordData = new Gson().fromJson(contentsLanguageMapInfo.getContentsElement(listName), type);

                                if (keywordData != null && keywordData.size() > 0) {
                                    keywordData = getDisplayList(keywordData);
                                }
                            }
                            // Called even when nothing was parsed. getDisplayList turns null into
                            // an empty list, so the popular list is cleared instead of left stale.
                            showRecommandListView(keywordData);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 최대 10개까지만 표시
    private ArrayList<KeywordData> getDisplayList(ArrayList<KeywordData> dataList) {
        ArrayList<KeywordData> result = new ArrayList<>();
        if (dataList != null) {
            if (dataList.size() >= 10) {
                List<KeywordData> sublist = dataList.subList(0, 10);
                result.addAll(sublist);
            } else {
                result.addAll(dataList);
            }
        }
        return result;
    }

    /**
     * 인기 검색어 리스트 로드
     */
    protected void showRecommandListView(ArrayList<KeywordData> datas) {
        // Switches back to the popular-keyword adapter only when the suggestion adapter is
        // attached.
        if (adapterType != AdapterType.DEFAULT) {
            adapterType = AdapterType.DEFAULT;
            mSearchRecyclerView.setAdapter(mDefaultAdapter);
        }

        mDefaultAdapter.setPopularData(getDisplayList(datas));
    }

    /**
     * textUrl must be non-null because it is trimmed straight away. Blank input does nothing.
     * Otherwise the trimmed text is saved to history unless isVoiceLink is true, and then returned
     * to the caller.
     */
    public void goSearch(String textUrl, Boolean isVoiceLink) {
        if (!TextUtils.isEmpty(textUrl.trim())) {

            if (!isVoiceLink) {
                PreferenceManager prefMng = PreferenceManager.getInstance(getApplicationContext());
                prefMng.setSearchKeyword(textUrl.trim());
            }
            moveToGoodsListPage(textUrl.trim());
        }
    }

    private void moveToGoodsListPage(String textUrl) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before finishing so it does not stay open over the calling
        // screen.
        inputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        sendResult(textUrl);
    }

    private void sendResult(String text) {
        // Reuses the launching intent, so its other extras (hint, adLink, imagePV) go back with
        // the result, and "keyword" overwrites the incoming value.
        Intent data = getIntent();
        data.putExtra("keyword", text);
        setResult(RESULT_OK, data);
        finish();
    }

    // edit text가 변경 시마다 글자 콜백 받는다.
    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The delete button follows the raw text, but the list follows the trimmed text. For
            // example, "  " shows the delete button and still loads the popular list.
            if (!TextUtils.isEmpty(s)) {
                mSearchEditDelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchEditDelBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(s.toString().trim())) {
                mSearchKeyword = s.toString().trim();
                // 첫 글자가 바뀐 경우에만 브랜드 목록을 요청한다.
                if (isChangedFirstWord(s)) {
                    requestACKeywordBrand(String.valueOf(firstWord));
                }
                requestAcKeywordSearchList(mSearchKeyword);
            } else {
                loadRecommandWordList();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Side effect: it stores the new first character, so a second call with the same text returns
     * false.
     */
    private boolean isChangedFirstWord(CharSequence charSequence) {
        if (charSequence.length() > 0) {
            char firstName = charSequence.charAt(0);

            if (firstWord != firstName) {
                firstWord = firstName;
                return true;
            }
        }
        return false;
    }

    /**
     * 사이트 검색어 추천목록
     */
    private void requestAcKeywordSearchList(String word) {
        // Sends the keyword to the ACKeywordSearch open API endpoint through Volley. The request
        // is tagged with this activity so that onDestroy can cancel it.
        String url = VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch");
        CommJsonObject params = new CommJsonObject();
        params.insert("keyword", word);

        GsonRequest<KeywordSearchDataList> request = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList.class
                , url, params, new GsonResponseListener<KeywordSearchDataList>(getApplicationContext()) {
                    @Override
                    public void onResult(KeywordSearchDataList result) {
                        // Replies that carry a notice are dropped. A reply that arrives after the
                        // field was emptied is also dropped, so it cannot replace the popular
                        // list, and so is one for an earlier keyword than the latest typed.
                        if (!result.isExistNotice()) {
                            if (mSearchEdit.getText().length() == 0 || !word.equals(mSearchKeyword)) {
                                return;
                            }
                            ArrayList<String> keywordList = new ArrayList<>();
                            // A reply without a keyword list shows an empty suggestion list rather
                            // than the old one.
                            if (result.getKeywordList() != null) {
                                keywordList.addAll(result.getKeywordList());
                            }
                            showSearchResultListView(keywordList);
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Any network failure on this request shows the shared error dialog.
                showNetworkErrorDialog(SearchActivity.this);
            }
        });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * 검색어 브랜드 추천목록
     */
    private void requestACKeywordBrand(String word) {
        // Brand suggestions are keyed only by the first character. The reply is handled on the
        // main thread. A null result leaves the current brand data unchanged, and errors are
        // ignored.
        JsonObject params = new JsonObject();
        params.addProperty("keyword", word);
        QooRetrofitClient.getInstance()
                .getCommonApiService().getACKeywordBrandList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (result) -> {
                            if (null != result) {
                                mRecyclerAdapter.setBrandData(result);
                            }
                        },
                        (error) -> {
                        });
    }

    protected void showSearchResultListView(ArrayList<String> resultDatas) {
        // Builds a fresh position list for each reply. For keyword "bag" and results "red bag" and
        // "shoes" it gives 4 and -1.
        searchResultLocList = new ArrayList<>();
        // 결과 항목별 검색어 포함 위치 (강조 표시용)
        searchResultLocList.addAll(getSearchHistoryResultPositionList(mSearchKeyword, resultDatas));

        if (mRecyclerAdapter != null) {
            if (adapterType != AdapterType.RESULT) {
                adapterType = AdapterType.RESULT;
                mSearchRecyclerView.setAdapter(mRecyclerAdapter);
            }
            mRecyclerAdapter.setResultData(resultDatas, searchResultLocList, mSearchKeyword);
        }
    }

    /**
     * Switches to the suggestion adapter if needed, then shows its no-result state instead of
     * keyword rows.
     */
    protected void hideSearchResultListView() {
        if (mRecyclerAdapter != null) {
            if (adapterType != AdapterType.RESULT) {
                adapterType = AdapterType.RESULT;
                mSearchRecyclerView.setAdapter(mRecyclerAdapter);
            }
            mRecyclerAdapter.setNoSearchResultData();
        }
    }


    /**
     * 중복을 제거한 리스트
     */
    private ArrayList<String> getDeduplicatedList(ArrayList<String> resultList) {
        // A HashSet drops duplicates, so the order of the output is not guaranteed: for example
        // "a", "b", "a" gives two items in either order.
        ArrayList<String> deduplicatedList = new ArrayList<>();
        HashSet<String> hs = new HashSet<>(resultList);
        Iterator it = hs.iterator();

        while (it.hasNext()) {
            deduplicatedList.add((String) it.next());
        }
        return deduplicatedList;
    }

    // 검색이력 중 검색어를 포함한 항목과 그 위치를 구한다.
    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<KeywordData> searchHistoryList) {
        // Also replaces the searchResultLocList field with a new list of match positions, one for
        // each matching history entry.
        ArrayList<String> resultList = new ArrayList<>();
        searchResultLocList = new ArrayList<>();

        String pattern = AppUtils.escapeKeyword(keyword);

        for (KeywordData data : searchHistoryList) {
            String history = data.getKeyword();
            // String.matches must match the whole string, so the escaped keyword is wrapped in
            // ".*" to test whether it appears anywhere.
            if (history.matches(".*" + pattern + ".*")) {
                resultList.add(data.getKeyword());
                // indexOf is called with the unescaped keyword, not a regex. The position found is
                // the first literal occurrence.
                int startIndex = data.getKeyword().indexOf(keyword);
                searchResultLocList.add(startIndex);
            }
        }
        return resultList;
    }

    // 각 항목에서 검색어가 시작되는 위치, 없으면 -1
    private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> searchHistoryList) {
        ArrayList<Integer> resultList = new ArrayList<>();
        // The regex test uses the escaped keyword, while indexOf uses the literal one. Empty
        // results are skipped and add no entry, and a non-matching entry adds -1.
        String pattern = AppUtils.escapeKeyword(keyword);
        for (String history : searchHistoryList) {
            if (!TextUtils.isEmpty(history)) {
                if (history.matches(".*" + pattern + ".*")) {
                    int index = history.indexOf(keyword);
                    resultList.add(index);
                } else {
                    resultList.add(-1);
                }
            }
        }
        return resultList;
    }

    @Override
    protected void onDestroy() {
        // Cancels every Volley request tagged with this activity, so late suggestion replies do
        // not reach this destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Only RESULT_OK with request code 12 is handled, and data must then be
                    // non-null. The image URI, the searchHistory search info and imagePV are passed to
                    // the crop screen, and this screen closes.
                    case 12:
                        Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                        if (data.getData() != null) {
                            intent.setData(data.getData());
                        }
                        if (data.getExtras() != null && data.getExtras().getParcelable("searchHistory") != null) {
                            intent.putExtra("searchHistory", (android.os.Parcelable) data.getExtras().getParcelable("searchHistory"));
                        }
                        if (!TextUtils.isEmpty(imagePV)) {
                            intent.putExtra("imagePV", imagePV);
                        }
                        // The crop screen is started without expecting a result, and this screen
                        // finishes, so going back from the crop screen does not return here.
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void recodeReferer(boolean isForground) {
        // Whatever the foreground flag, the stored tracking data is overwritten with empty values.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
    }

    @Override
    public void finish() {
        // Every exit path goes through here, including sendResult, cancel and link opening, so the
        // closing transition animation is always turned off.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
