/*
 * Builds a box screen of account and shortcut buttons whose labels and click behavior depend on
 * whether stored login info exists. onCreate wires the header, the bottom bar, the box view and
 * the sign button, and onResume calls refreshUI each time the screen returns. refreshUI re-reads
 * login info from preferences, so isLogin and loginInfo are current before any click handler uses
 * them. Box clicks go through one shared listener that opens local screens, other apps or web
 * pages through popupActivity, and an event-bus close event that names this class finishes it.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.LogoutManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.CommQboxView;

public class QboxActivity extends EventBusActivity {
    private CommQboxView mQboxView;
    
    private LoginInfoData loginInfo;

    private Button signButton;
    private TextView signInText;
    /**
     * Set only in refreshUI, and true exactly when preference login info is non-null, so it stays
     * false until the first onResume.
     */
    private boolean isLogin;

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_qbox);

        initHeaderView();
        initBottomView();
        
        init();
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_qbox));
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // The listener is attached in initBottomView, which runs before init assigns
                // mQboxView, hence the null check.
                if (mQboxView != null) {
                    mQboxView.moveScrollToTop();
                }
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    @Override
    public void onEvent(QstyleEventObj event) {
        super.onEvent(event);

        // Both must match: the event name, and a payload equal to this class's Class.toString
        // form, which is the name prefixed with "class ". Events naming other activity classes are
        // ignored.
        if (event.getmEventMethodName().equals("event_action_close_activity_by_url") 
                && event.getmEventObj().equals(this.getClass().toString())) {
            finish();
        }
    }

    private void init() {
        mQboxView = (CommQboxView) findViewById(R.id.qboxView);
        mQboxView.setOnClickListener(onQboxItemClickListener);
        
        signButton = (Button) findViewById(R.id.login_button);
        signButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When signed in, logout runs only while the network state is not "None", and
                // otherwise the click does nothing. After logout the listener calls refreshUI so
                // the button switches back to sign-in. When signed out, the login page opens
                // instead.
                if (isLogin) {
                    if (!QstyleUtils.getNetworkState(getApplicationContext()).equals("None")) {
                        LogoutManager logout = new LogoutManager(QboxActivity.this);
                        logout.setOnLogoutListener(new LogoutManager.LogoutListener() {
                            @Override
                            public void logout() {
                                refreshUI();
                            }
                        });
                        logout.logout(true);
                    }
                } else {
                    onClickIsNotLogin();
                }
            }
        });
        signInText = (TextView) findViewById(R.id.qbox_signin_text);

        // If the package lookup or the comparison throws, the error is only printed and the
        // setting text keeps whatever visibility the layout gave it.
        try {
            checkAppVersion(PreferenceManager.getInstance(getApplicationContext()).getLatestVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means that coming back from the login web page or from settings updates
        // the labels without recreating the screen.
        refreshUI();
    }

    private void refreshUI() {
        loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // A null login info is the only signal of being signed out, so any stored value counts as
        // signed in, even one with empty fields.
        if (loginInfo == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        mQboxView.changeUiStateByLogin(isLogin);
        setTopTitleStateByLogin();
    }

    private void setTopTitleStateByLogin() {
        if (isLogin) {
            signButton.setText(R.string.sign_out);
            signInText.setVisibility(View.VISIBLE);
            // setText replaces the earlier content, so repeated refreshes do not pile up the
            // appended name and closing text.
            signInText.setText(getResources().getString(R.string.welcome) + " ");
            String num;
            if (TextUtils.isEmpty(loginInfo.userName)) {
                num = loginInfo.userEmail;
            } else {
                num = loginInfo.userName;
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(num);
            String strColor = "#009bce";
            // The span covers the whole name, from 0 to its length, and is exclusive at both ends,
            // so the closing text appended afterwards stays uncolored.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)) , 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            signInText.append(sp);
            signInText.append(" " + getResources().getString(R.string.welcome_end));
        } else {
            signInText.setVisibility(View.GONE);
            signButton.setText(R.string.sign_in);
        }
    }

    public void popupActivity(String openUrl) {
        // Every web destination on this screen goes through here, and the target screen reads the
        // address from the "url" extra.
        Intent webIntent = new Intent(getApplicationContext(), StyleWebViewActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    private void checkAppVersion(String strLastAppVersion) throws Exception {
        PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);

        // versionName can be null, and in that case the client version stays the empty string.
        String strClientAppVersion = "";
        if (!TextUtils.isEmpty(pi.versionName)) {
            strClientAppVersion = pi.versionName;
        }

        // Versions are compared part by part, so "2.10.0" is newer than "2.9.1". An empty string
        // on either side counts as 0, so an empty latest version never shows the setting text.
        if (AppInformationManager.compareVersion(strLastAppVersion, strClientAppVersion) > 0) {
            mQboxView.getSettingTextView().setVisibility(View.VISIBLE);
        } else {
            mQboxView.getSettingTextView().setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onQboxItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int senderId = v.getId();
            // The base address is rebuilt on each click from the current site URL, so a changed
            // site URL takes effect on the next click.
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            if (senderId == R.id.qbox_todays_button) { 		// TODAY'S BUTTON
                String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                Intent todayIntent = new Intent(getApplicationContext(), StyleTodayActivity.class);
                todayIntent.putExtra("url", rootUrl);
                // REORDER_TO_FRONT brings an existing today screen to the front instead of
                // stacking another copy of it.
                todayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(todayIntent);
            } else if (senderId == R.id.qbox_setting_button) { 	// SETTING BUTTON
                Intent settingIntent = new Intent(getApplicationContext(), StyleSettingActivity.class);
                startActivity(settingIntent);
            } else if (senderId == R.id.qbox_other_button1) {
                String currentPackageName = getApplicationContext().getPackageName();
                // The target package is chosen by the running app's package name. For any name not
                // listed, the empty string is passed on to moveToOtherApplication.
                String packageName = "";
                if (currentPackageName.equals("net.sytador.qstyle.sg")) {
                    packageName = "net.sytador.shopping.sg";
                } else if (currentPackageName.equals("net.sytador.qstyle.jp")) {
                    packageName = "net.sytador.shopping.jp";
                } else if (currentPackageName.equals("com.m18.mobile.android")) {
                    packageName = "net.sytador.shopping.cn.nonepush";
                }

                QstyleUtils.moveToOtherApplication(getApplicationContext(), packageName);
            } else if (senderId == R.id.qbox_other_button2) {
                QstyleUtils.moveToOtherApplication(getApplicationContext(), "net.sytador.qpost");
            } else if (senderId == R.id.qbox_qdesk_button || senderId == R.id.qbox_help_button) {
                String openUrl = webServerUrl + (String) v.getTag();
                popupActivity(openUrl);
            } else if (senderId == R.id.safeMark) {
                String openUrl = webServerUrl + "/gmkt.inc/Mobile/Company/jp/Security.aspx";
                popupActivity(openUrl);
            } else {
                // Every other id needs login: signed-in clicks go to onClickIsLogin, and
                // signed-out clicks open the login page.
                if (isLogin) {
                    onClickIsLogin(v, senderId);
                } else {
                    onClickIsNotLogin();
                }
            }
        }
    };

    private void onClickIsLogin(View sender, int senderId) {
        String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
        if (senderId == R.id.qbox_eticket_button) {
            Intent vIntent = new Intent(getApplicationContext(), StyleVoucherActivity.class);
            startActivity(vIntent);
        } else if (senderId == R.id.qbox_personal_button) {
            webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
            if (webServerUrl.toLowerCase().contains("www"))
                webServerUrl = webServerUrl.replace("www", "my");
            String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/EditMember.aspx";
            popupActivity(openUrl);
        } else {
            // The remaining buttons append their String tag path to the plain http base.
            String openUrl = webServerUrl + (String) sender.getTag();
            popupActivity(openUrl);
        }
    }

    private void onClickIsNotLogin() {
        // 로그인되지 않았을 때
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // Unlike most of the other pages, the login page is built on https.
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";
        popupActivity(openUrl);
    }

    @Override
    public void onDestroy() {
        // The box view is released before super.onDestroy runs.
        mQboxView.onDestroyView();
        super.onDestroy();
    }
}
