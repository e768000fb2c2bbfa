/*
 * Builds the footer under the style list: category shortcut buttons, a keyword search box, sign-in
 * and register links, and a layout exposed through a getter. Category buttons open the category
 * search screen with a group position or a category code chosen per app package. The search box
 * and search button open keyword search, and the links open a web view on login, logout or
 * registration pages. The sign-in label follows stored login info and is refreshed when an
 * EventBus event announces a resume; the view registers on the default bus in init, registers
 * again on attach if needed, and unregisters on detach.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.qstyle.activitys.StyleWebViewActivity;
import net.sytador.common.utils.CommEventPassenger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import de.greenrobot.event.EventBus;

/**
 * Class Summary: Qstyle All List Footer View
 */
public class QstyleListFooterView extends RelativeLayout implements View.OnClickListener {
    private Button mWomenBtn, mMenBtn, mBeautyBtn, mLivingBtn, mKidsBtn;
    private EditText mEditSearch;
    private ImageButton mSearchBtn;
    private TextView mSignInText, mRegisterText;
    private RelativeLayout mShoppingTalk;

    public QstyleListFooterView(Context context) {
        super(context);
        init();
    }

    public QstyleListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * All listeners are wired after the lookups, and setSignInState runs here so the label is
     * correct before any resume event arrives.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_footer_qstylelist, this, true);

        // button
        mWomenBtn = (Button) findViewById(R.id.category_women_btn);
        mMenBtn = (Button) findViewById(R.id.category_men_btn);
        mBeautyBtn = (Button) findViewById(R.id.category_beauty_btn);
        mLivingBtn = (Button) findViewById(R.id.category_living_btn);
        mKidsBtn = (Button) findViewById(R.id.category_kids_btn);
        // edittext
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        // image button
        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
        // TextView
        mSignInText = (TextView) findViewById(R.id.footer_sign_inout);
        mRegisterText = (TextView) findViewById(R.id.footer_resigter);
        // Layout
        mShoppingTalk = (RelativeLayout) findViewById(R.id.shoppingtalk_relative);


        // Button Event
        mWomenBtn.setOnClickListener(this);
        mMenBtn.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);
        mLivingBtn.setOnClickListener(this);
        mKidsBtn.setOnClickListener(this);
        // Text Event
        mSignInText.setOnClickListener(mSignRegisterListener);
        mRegisterText.setOnClickListener(mSignRegisterListener);
        // EditText Soft Input Event
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so the editor consumes even non-search actions
                // without further handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchKeywordActivity(v.getText().toString().trim());
                }

                return true;
            }
        });
        // ImageButton Event
        mSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchKeywordActivity(mEditSearch.getText().toString().trim());
            }
        });

        // init - set SignIn/Out State
        setSignInState();

        // JP 패키지는 아동 카테고리 버튼 숨김
        if (getContext().getPackageName().equals("net.sytador.qstyle.jp")) {
            mKidsBtn.setVisibility(View.GONE);
        }

        // Registering in init lets the view receive events before it is attached; the guard in
        // onAttachedToWindow then avoids a second registration.
        EventBus.getDefault().register(this);
    }

    public RelativeLayout getmShoppingTalk() {
        return mShoppingTalk;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding this view; re-attaching registers it
        // again through onAttachedToWindow.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // These defaults of -1 and an empty code are passed on unchanged for any view not matched
        // below.
        int groupPosition = -1;
        String gdlcCode = "";
        // For the checked package, every button maps to a group position (women 1, men 2, beauty
        // 3, living 5, kids 4). For other packages, women and men send a category code with
        // position -1, while beauty, living and kids use positions 2, 4 and 5.
        if (v == mWomenBtn) {
            if (getContext().getPackageName().equals("com.m18.mobile.android")){
                groupPosition = 1;
            } else {
                gdlcCode = "100000001";
            }
        } else if (v == mMenBtn) {
            if (getContext().getPackageName().equals("com.m18.mobile.android")){
                groupPosition = 2;
            } else {
                gdlcCode = "100000002";
            }
        } else if (v == mBeautyBtn) {
            if (!getContext().getPackageName().equals("com.m18.mobile.android")){
                groupPosition = 2;
            } else {
                groupPosition = 3;
            }
        } else if (v == mLivingBtn) {
            if (!getContext().getPackageName().equals("com.m18.mobile.android")){
                groupPosition = 4;
            } else {
                groupPosition = 5;
            }
        } else if (v == mKidsBtn) {
            if (!getContext().getPackageName().equals("com.m18.mobile.android")){
                groupPosition = 5;
            } else {
                groupPosition = 4;
            }
        }

        startSearchCategoryActivity(groupPosition, gdlcCode);
    }

    /**
     * call Search Category View
     */
    private void startSearchCategoryActivity(int groupPosition, String gdlcCode) {
        Intent intent = new Intent(getContext(), ShoppingSearchCategoryActivity.class);
        // NEW_TASK lets startActivity succeed when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("title", "");
        intent.putExtra("gdlcCode", gdlcCode);
        getContext().startActivity(intent);
    }

    /**
     * call Search View
     */
    private void startSearchKeywordActivity(String keyword) {
        // Callers pass trimmed text, so a blank entry returns before the keyword is stored or any
        // screen opens.
        if (TextUtils.isEmpty(keyword)) return;
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);

        Intent intent = new Intent(getContext(), SearchKeywordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", keyword);

        getContext().startActivity(intent);
    }

    /**
     * setSign In/Out State!!!
     */
    public void setSignInState() {
        // Any non-null login info counts as signed in, and the label then offers the opposite
        // action: sign out when signed in, sign in otherwise.
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            mIsSignIn = true;
            mSignInText.setText(getContext().getString(R.string.footer_sign_out));
        } else {
            mIsSignIn = false;
            mSignInText.setText(getContext().getString(R.string.footer_sign_in));
        }
    }

    /**
     * Read by the link listener to choose between the login and logout pages; only setSignInState
     * writes it.
     */
    private boolean mIsSignIn;
    /* Text Click Listener */
    View.OnClickListener mSignRegisterListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // All pages share a base built with https from the application's site URL, and each
            // path adds the same return and no-back query.
            String webUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String url = null;

            if (v == mSignInText) {
                if (!mIsSignIn)
                    url = webUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";
                else
                    url = webUrl + "/gmkt.inc/Mobile/Login/Logout.aspx" + "?ReturnUrl=close&noback=Y";
            } else if (v == mRegisterText) {
                url = webUrl + "/gmkt.inc/Mobile/Member/RegisterMember.aspx" + "?ReturnUrl=close&noback=Y";
            }

            Intent intent = new Intent(getContext(), StyleWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
        }
    };


    /**
     * onResume 이벤트 시 로그인 상태 갱신
     */
    public void onEvent(CommEventPassenger event) {
        if (event.getmEventMethodName().equals("event_onresume_state")) {
            setSignInState();
        }
    }
}
