/*
 * Shows the Qbox account hub: a header with a sign-in/sign-out button, a CommQboxView of shortcut
 * buttons, a content-driven banner and a bottom navigation bar. onCreate wires the header first,
 * then the Qbox view, the update badge, the other-app icons and the banner, and then the bottom
 * bar. onResume re-reads the stored login info and redraws both the Qbox view and the welcome
 * line. Many buttons turn into URLs on the configured site and open in ShoppingWebViewActivity
 * through popupActivity, while login-only buttons send a signed-out user to the login page
 * instead. The screen also closes itself when a matching close event arrives on the event bus.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.BottomNavigationView.ButtonClickListener;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.HeaderNavigationView.LeftButtonTypes;
import net.sytador.common.views.HeaderNavigationView.RightButtonTypes;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.LogoutManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.CommQboxView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class QboxActivity extends EventBusActivity {
    private CommQboxView mQboxView;
    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;
    private TextView signInText;
    private Button signButton;
    /**
     * isLogin and loginInfo are rewritten together by refreshUI; isLogin is true exactly when
     * stored login info exists, so code that reads loginInfo after checking isLogin gets a
     * non-null value.
     */
    private boolean isLogin;
    private LoginInfoData loginInfo;
    /**
     * Contents version of the banner last applied; it starts null, so the first loaded version
     * differs from it, and a later callback carrying the same version is skipped.
     */
    private String bannerVersion;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.shopping_activity_qbox);
        // Must run before init, which attaches the sign button's listener to the signButton field
        // set here.
        getHeaderView();
        init();
        
        // The bottom bar's callbacks use mQboxView, which init has already looked up by this
        // point.
        initBottomView();
    }
    
    private void getHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(LeftButtonTypes.Home, RightButtonTypes.Login);
        mHeaderView.getTitleTextView().setText(R.string.tab_qbox);
        // The header's right-hand login button; setTopTitleStateByLogin switches its text between
        // sign in and sign out.
        signButton = mHeaderView.getRLoginButton();
    }
    
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new ButtonClickListener() {            
            @Override
            public void moveScroll() {
                mQboxView.moveScrollToTop();
            }
            
            @Override
            public void goBack() {
                finish();
            }
            
            @Override
            public void refresh() {
                // Refresh only asks the Qbox view to request its item counts again; the login
                // state is re-read in onResume, not here.
                mQboxView.requestAPIForMyItemCount();
            }
        });
    }
    
    private void init() {
        mQboxView = (CommQboxView) findViewById(R.id.qboxView);
        // onQboxItemClickListener is a field initializer, so it is already assigned when the
        // constructor returns, before onCreate runs.
        mQboxView.setOnClickListener(onQboxItemClickListener);
        
        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in: log out, but only when a network is reported; with network state
                // "None" the click does nothing. Signed out: open the login page.
                if (isLogin) {                    
                    if (!QstyleUtils.getNetworkState(getApplicationContext()).equals("None")) {
                        LogoutManager manager = new LogoutManager(QboxActivity.this);
                        manager.setOnLogoutListener(new LogoutManager.LogoutListener() {
                            @Override
                            public void logout() {
                                // Redraws the header and Qbox view from the stored login info once
                                // logout reports back, before the web view is opened.
                                refreshUI();
                                // Unlike popupActivity, this intent carries no "url" extra.
                                startActivity(new Intent(getApplicationContext(), ShoppingWebViewActivity.class));
                            }
                        });
                        manager.logout(true);
                    }
                } else {
                    onClickIsNotLogin();
                }
            }
        });
        
        signInText = (TextView) findViewById(R.id.qbox_signin_text);
        
        try {
            // A failure here, such as the package lookup inside checkAppVersion, is only printed,
            // and the setting text then keeps the visibility the layout gave it.
            checkAppVersion(PreferenceManager.getInstance(getApplicationContext()).getLatestVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Icon for the third other-app button: the style-app selector for the jp and sg packages,
        // the same two that qbox_other_button3 maps to a style app, and 0 for any other package.
        int otherButtonIcon = 0;
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.jp") ||
                getApplicationContext().getPackageName().equals("net.sytador.shopping.sg")) {
            otherButtonIcon = R.drawable.shopping_qbox_qstyle_selector;
        }
        
        mQboxView.setOtherButtons(R.drawable.shopping_qbox_iqphone_selector, R.drawable.shopping_qbox_qtalk_selector, otherButtonIcon);
        
        loadGroupQbaxBanner();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, so a login or logout completed in another activity,
        // such as the login web page, is reflected here.
        refreshUI();
    }
    
    private void refreshUI() {
        loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfo == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        // Pushes the login state down to the Qbox view before the header text is redrawn.
        mQboxView.changeUiStateByLogin(isLogin);
        setTopTitleStateByLogin();
    }
    
    private void setTopTitleStateByLogin() {
        if (isLogin) {
            signButton.setText(R.string.sign_out);
            signInText.setVisibility(View.VISIBLE);
            // The welcome line is built in three steps: setText replaces the old text, then the
            // name is appended in blue and the closing string is appended plain. For example,
            // welcome "Hi", name "user1" and end "!" give "Hi user1 !" with only "user1" coloured.
            signInText.setText(getResources().getString(R.string.welcome) + " ");
            String email = loginInfo.userName;
            // The user name is preferred; the email is used only when the name is null or empty.
            if (TextUtils.isEmpty(email)) {
                email = loginInfo.userEmail;
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(email);
            String strColor = "#009bce";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            signInText.append(sp);
            signInText.append(" " + getResources().getString(R.string.welcome_end));
        } else {
            // When signed out, the welcome line is removed from the layout entirely instead of
            // being left blank.
            signInText.setVisibility(View.GONE);
            signButton.setText(R.string.sign_in);
        }
    }
    
    private OnClickListener onQboxItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch by view id. The branches up to safeMark open pages or apps that need no
            // login; any other id counts as a login-only item and goes to onClickIsLogin, or to
            // the login page when signed out.
            int senderId = v.getId();
            
            // Built over plain http from the site URL; the account-edit branch in onClickIsLogin
            // and the login page in onClickIsNotLogin build their own https addresses.
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            if (senderId == R.id.qbox_todays_button) {
                webServerUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx";
                popupActivity(webServerUrl);
            } else if (senderId == R.id.qbox_setting_button) {
                Intent intent = new Intent(getApplicationContext(), ShoppingSettingActivity.class);
                startActivity(intent);
            } else if (senderId == R.id.qbox_other_button1) {
                webServerUrl += "/gmkt.inc/Mobile/My/MobileServiceList.aspx";
                popupActivity(webServerUrl);
            } else if (senderId == R.id.qbox_other_button2) {
                // Hands off to another installed app by package name through QstyleUtils.
                QstyleUtils.moveToOtherApplication(getApplicationContext(), "net.sytador.qpost");
            } else if (senderId == R.id.qbox_other_button3) {
                // Maps this app's package to the matching style app; for any other package the
                // empty packageName is passed on as it is.
                String otherAppName = getApplicationContext().getPackageName();
                String packageName = "";
                if (otherAppName.equals("net.sytador.shopping.sg")) {
                    packageName = "net.sytador.qstyle.sg";
                } else if (otherAppName.equals("net.sytador.shopping.jp")) {
                    packageName = "net.sytador.qstyle.jp";
                }
                
                QstyleUtils.moveToOtherApplication(getApplicationContext(), packageName);
            } else if (senderId == R.id.qbox_qdesk_button || senderId == R.id.qbox_help_button) {
                // These buttons carry their page path in the view's tag, which must be a String;
                // it is appended to the site address.
                webServerUrl += (String) v.getTag();
                popupActivity(webServerUrl);
            } else if (senderId == R.id.safeMark) {
                webServerUrl += "/gmkt.inc/Mobile/Company/jp/Security.aspx";
                popupActivity(webServerUrl);
            } else if (isLogin) {
                onClickIsLogin(v, senderId);
            } else {
                onClickIsNotLogin();
            }
        }
    };
    
    /**
     * Opens url in ShoppingWebViewActivity under the "url" extra, the same key
     * ShoppingVoucherDetailActivity uses for its web links.
     */
    public void popupActivity(String url) {
        Intent intent = new Intent(getApplicationContext(), ShoppingWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    
    private void checkAppVersion(String strLastAppVersion) throws Exception {
        // getPackageInfo throws if the package cannot be found, and init catches that. A null or
        // empty versionName leaves the client version as an empty string for the comparison below.
        PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        String strClientAppVersion = "";
        if (!TextUtils.isEmpty(packageInfo.versionName)) {
            strClientAppVersion = packageInfo.versionName;
        }
        
        // The setting text is shown only when the stored latest version is strictly greater than
        // the installed one, compared part by part ("2.10.0" is newer than "2.9.1"). An empty
        // string counts as 0.
        if (AppInformationManager.compareVersion(strLastAppVersion, strClientAppVersion) > 0) {
            // 최신버전 업데이트가 필요함.
            mQboxView.getSettingTextView().setVisibility(View.VISIBLE);
        } else {
            mQboxView.getSettingTextView().setVisibility(View.GONE);
        }
    }
    
    private void onClickIsLogin(View v, int senderId) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // The e-ticket button opens the native voucher list instead of a web page.
        if (senderId == R.id.qbox_eticket_button) {
            Intent vIntent = new Intent(getApplicationContext(), ShoppingVoucherActivity.class);
            startActivity(vIntent);
        } else if (senderId == R.id.qbox_personal_button) {
            webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
            if (webServerUrl.toLowerCase().contains("www")) {
                webServerUrl = webServerUrl.replace("www", "my");
            }
            
            webServerUrl += "/gmkt.inc/Mobile/My/EditMember.aspx";
            popupActivity(webServerUrl);
        } else {
            // Any other login-only button takes its page path from its String tag, over http.
            webServerUrl += (String) v.getTag();
            popupActivity(webServerUrl);
        }
    }
    
    private void onClickIsNotLogin() {
        // Login page over https, with ReturnUrl=close and noback=Y passed as query parameters. It
        // is reached from the sign button and from login-only buttons while signed out.
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        webServerUrl += "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";
        popupActivity(webServerUrl);
    }
    
    private void loadGroupQbaxBanner() {
        try {
            // Requests the banner list parsed from "ContentsQboxBanner.json" in the
            // "ContentsBanner" contents as a BannerDataList; an exception thrown while starting
            // the request is printed and the banner stays unset.
            ContentsManager.getInstance().getContentsDeserializeObject(QboxActivity.this, "ContentsBanner", 
                    "ContentsQboxBanner.json", BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData,
                        T parsingObject) {

                    // The banner is redrawn only when the loaded contents version differs from
                    // bannerVersion, so a repeated callback for the same version does nothing.
                    if (!loadedData.getContentsVersion().equals(bannerVersion)) {
                        final BannerDataList parsingDataList = (BannerDataList) parsingObject;
                        
                        // Only the first item is used: its icon is loaded from the contents
                        // directory joined with the item's image name, and a click opens its
                        // action URL in the web view.
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            new LocalImageTask(mQboxView.getmQboxBanner()).display(loadedData.getContentsDir() + parsingDataList.get(0).getIconImage());
                            mQboxView.getmQboxBanner().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupActivity(((BannerDataItem) parsingDataList.get(0)).getAction());
                                }
                            });
                        }
                        // Recorded even when the list is null or empty, so that version is not
                        // applied again.
                        bannerVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        // Lets the Qbox view release its own resources before the activity is torn down.
        mQboxView.onDestroyView();
        super.onDestroy();
    }
    
    @Override
    public void onEvent(QshoppingEventObj event) {
        super.onEvent(event);
        
        // Closes only when the event names this class as Class.toString() renders it, e.g. "class
        // net.sytador.common.shopping.activities.QboxActivity".
        if (event.getmEventMethodName().equals("event_action_close_activity_by_url") &&
                event.getmEventObj().equals(getClass().toString())) {
            finish();
        }
    }
}
