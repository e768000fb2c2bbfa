/*
 * Inflates a search header with a logo, a search box that only launches other screens, a search
 * button and a QR-code button. Focusing the box opens the search screen for a result, and the QR
 * button opens the scanner. loadSearchBoxAD fetches a keyword list through the content manager and
 * places one randomly picked entry in the box as both its text and its tag. searchOnClick later
 * reads that tag to run a keyword search, open a category, or post an event that opens a web page.
 * Most launches cast the context to Activity, so the view must be hosted by an Activity.
 */
package net.sytador.common.shopping.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.jsonentity.shopping.SearchBoxKeywordList;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.shopping.activities.ShoppingSearchKeywordActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainSearchHeaderView extends RelativeLayout {

    private ImageButton mLogo;
    private EditText mSearchEdit;
    private Button mSearchBtn;
    private Button mSearchQRCodeBtn;

    public MainSearchHeaderView(Context context) {
        super(context);
        init();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, this, true);
        mLogo = (ImageButton) findViewById(R.id.home_left_menu_button);
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        // 키보드 창이 자동으로 화면 하단에 올라오지 않게 하는 설정.

        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 검색 엑티비티에서 돌아왔을 때 서치 에디트 포커스가 유지 되었다. 처리해줌.
                    mSearchEdit.clearFocus();
                    // Focus is cleared before launching, so the next tap can raise a fresh focus
                    // change and open the search screen again.
                    startSearchActivity();
                }
            }
        });
        mSearchBtn = (Button) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOnClick();
                if (getContext() instanceof ShoppingSearchCategoryActivity)
                    // 카테고리 화면에서 검색할때는 카테고리 액티비티를 종료 해줘야함.
                    ((Activity) getContext()).finish();
            }
        });
        mSearchQRCodeBtn = (Button) findViewById(R.id.search_qrcode_btn);
        mSearchQRCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCaptureActivity();
            }
        });
    }

    public void startCaptureActivity() {
        Intent capture = new Intent(getContext(), CaptureActivity.class);
        ((Activity) getContext()).startActivity(capture);
    }

    /**
     * The outcome comes back to the hosting activity's onActivityResult under SEARCH_REQUEST_CODE.
     */
    public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    /**
     * Works like the no-argument version, but also passes the keyword in the "keyword" extra.
     */
    public void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("keyword", keyword);
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    public ImageButton getmLogo() {
        return mLogo;
    }

    public Button getmSearchBtn() {
        return mSearchBtn;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    /**
     * The content name and file name choose what the content manager loads. Each callback that
     * delivers a non-empty list picks a new entry for the box.
     */
    public void loadSearchBoxAD() {
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo";
            final String jsonFile = "Contents_SearchBoxAD.json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, jsonFile,
                    SearchBoxKeywordList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // The cast matches the class requested above. A null or empty list
                            // leaves the box unchanged.
                            SearchBoxKeywordList parsingDataList = (SearchBoxKeywordList) parsingObject;
                            if (parsingDataList != null && parsingDataList.size() > 0) {
                                setSearchBoxAD(parsingDataList);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception raised while starting the load is printed and swallowed, so the box
            // keeps its previous text.
            e.printStackTrace();
        }
    }

    /**
     * Splits the keywords into "AD" entries and all the others, then picks a pool with a roll from
     * 0 to 9. A roll below 7 uses the non-AD pool and anything else uses the AD pool, so when both
     * pools have entries, about 7 picks in 10 are non-AD. For example, a roll of 4 picks from the
     * non-AD pool and a roll of 8 picks from the AD pool.
     */
    private void setSearchBoxAD(ArrayList<SearchBoxKeywordList.Keyword> keywordList) {
        ArrayList<SearchBoxKeywordList.Keyword> aKeywordList = new ArrayList<>();
        ArrayList<SearchBoxKeywordList.Keyword> bKeywordList = new ArrayList<>();
        SearchBoxKeywordList.Keyword keyword;

        Random rnd = new Random();
        int ab = rnd.nextInt(10);
        int kwlcCount = 0;
        int adCount = 0;

        for (Iterator<SearchBoxKeywordList.Keyword> it = keywordList.iterator(); it.hasNext(); ) {
            keyword = it.next();

            if (keyword.getType().equals("AD")) {
                ++adCount;
                bKeywordList.add(keyword);
            } else {
                ++kwlcCount;
                aKeywordList.add(keyword);
            }
        }

        // These overrides point the roll at whichever pool has entries. The caller passes only
        // non-empty lists, so at least one pool is always filled and nextInt below never gets
        // zero.
        if (kwlcCount == 0) {
            ab = 9;
        }

        if (adCount == 0) {
            ab = 0;
        }

        if (ab < 7) {
            int searchFieldAdIndex = rnd.nextInt(aKeywordList.size());
            mSearchEdit.setText(aKeywordList.get(searchFieldAdIndex).getTitle());
            // The whole keyword object is stored as the tag because searchOnClick reads its type
            // and link from it, not from the box text.
            mSearchEdit.setTag(aKeywordList.get(searchFieldAdIndex));
        } else {
            int searchFieldAdIndex = rnd.nextInt(bKeywordList.size());
            mSearchEdit.setText(bKeywordList.get(searchFieldAdIndex).getTitle());
            mSearchEdit.setTag(bKeywordList.get(searchFieldAdIndex));
        }
    }

    /**
     * Acts on the keyword stored in the box's tag, never on typed text. With no tag or a blank
     * type it does nothing. "KW" saves the title as the search keyword and opens keyword results.
     * "LC" looks up a localized category name, using the link as the code and the title as the
     * fallback, then opens the category screen. "AD" posts an event carrying the link as a URL.
     * Any other type is ignored.
     */
    protected void searchOnClick() {
        SearchBoxKeywordList.Keyword adKeyword = (SearchBoxKeywordList.Keyword) mSearchEdit.getTag();

        if (adKeyword == null || TextUtils.isEmpty(adKeyword.getType())) {
            return;
        }

        if (adKeyword.getType().equals("KW")) {
            PreferenceManager.getInstance(getContext()).setSearchKeyword(adKeyword.getTitle());
            startSearchKeywordActivity(adKeyword.getTitle());
        } else if (adKeyword.getType().equals("LC")) {
            String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", adKeyword.getLink(), adKeyword.getTitle());
            startSearchCategoryActivity(multiName, adKeyword.getLink(), -1);
        } else if (adKeyword.getType().equals("AD")) {
            EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", adKeyword.getLink());
        }
    }

    /**
     * Unlike startSearchActivity, these two start from the context directly and request no result.
     */
    private void startSearchCategoryActivity(String multiName, String gdlcCode, int groupPosition) {
        Intent categoryIntent = new Intent(getContext(), ShoppingSearchCategoryActivity.class);
        categoryIntent.putExtra("title", multiName);
        categoryIntent.putExtra("gdlcCode", gdlcCode);
        categoryIntent.putExtra("groupPosition", groupPosition);
        getContext().startActivity(categoryIntent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent keywordIntent = new Intent(getContext(), ShoppingSearchKeywordActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }
}
