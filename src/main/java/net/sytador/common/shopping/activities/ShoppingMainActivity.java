/*
 * Runs the home screen of the shopping app. onCreate builds the header, a contents controller
 * picked per market, the bottom navigation, the lounge and live-cast views and two drawers, then
 * wires them so that taps and scroll events in one drive the others. The contents controller is
 * created once in initWidgets (QStyle package, QB nation, or the default view), and
 * initViewController reads its scrollable view, so the two must run in that order. onResume
 * compares the language, currency, ship-to nation and login state cached in fields with the
 * current preferences and reloads only when one of them changed; onPause stops timers and records
 * referer and screenshot data. EventBus events, intent shortcuts and dialog callbacks all feed
 * into the same reload methods.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.QstyleHeaderMenuList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.main.HeaderMenuClickListener;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.MainViewController;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.main.activities.HomeContentsViewQB;
import net.sytador.common.shopping.main.activities.HomeContentsViewQSTL;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;
import net.sytador.common.shopping.main.livecast.QLiveCastView;
import net.sytador.common.shopping.main.lounge.LoungeView;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.todaysmenu.TodayListView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TodayDrawerLayout;
import net.sytador.common.views.TotalSettingDialog;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.qlibrary.contents.ContentsManager;
import de.greenrobot.event.EventBus;
import net.sytador.qlibrary.speechtotext.SpeechConstant;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.PreferenceUtils;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * 메인 페이지.
 */
public class ShoppingMainActivity extends CommMainBaseActivity implements RefererRecordable, PageWritable, SearchSideMenuListener {

    /**
     * When true, onResume reloads the live-cast data once and then sets it back to false. Nothing
     * in this class sets it to true.
     */
    public static boolean fromLiveCast = false;

    /**
     * Static pointer to the running instance, set in onCreate and cleared in onDestroy only while
     * it still points to this instance. Destroying an older instance therefore leaves a newer
     * one's value in place. Listener callbacks use it as the Context for preference and permission
     * calls.
     */
    public static Context mainContext;

    private HomeHeaderView mHeaderView;
    private BottomNavigationView mBottomView;

    /**
     * Created once in initWidgets. Nearly every reload path (logo tap, new intent, resume after a
     * settings change, logout, currency or ship-to change) ends in one of its load methods.
     */
    protected MainViewController mContentsView;

    protected LoungeView mLoungeView;

    /**
     * Assigned only when the app is not the style club app, so it stays null there; most uses
     * check for null first.
     */
    private QLiveCastView mLiveCastView;

    /**
     * Left side menu drawer. It starts locked closed and is unlocked only by the
     * "shipto_contents_loaded" event on non-QStyle packages.
     */
    private SideDrawerLayout mLeftDrawerLayout;
    protected HomeSideMenuView mHomeSideMenu;

    /**
     * Right drawer holding the today list. openTodayListView toggles it, and the bottom bar's wish
     * button state is kept in step with it.
     */
    private TodayDrawerLayout mRightDrawerLayout;
    private TodayListView mTodayListView;

    private ImageButton mScrollTopBtn;

    private TotalSettingDialog dialog;

    /**
     * Hides and shows the header and bottom bar together as the contents scroll. It is null until
     * initViewController runs, which is why the show/hide helpers check it.
     */
    private HideShowScrollController mViewController;

    /**
     * Neither intro flag is assigned in this class. isIntroPassed decides whether a lounge
     * position change also loads event info.
     */
    protected boolean isIntroBannerPassed;
    protected boolean isIntroPassed;

    /**
     * Set through setMainStart. On QStyle packages onResume opens the speech overlay only while
     * this is true.
     */
    protected boolean isMainStart;
    /**
     * False after onCreate and true after the first onPause. On QB, onResume can therefore open
     * the settings dialog only when returning to an already shown screen.
     */
    protected boolean isMainPaused;

    /**
     * Created in onCreate and possibly replaced by SpeechPopup.getInstance in startOverlayWindow.
     * onPause and onDestroy set it to null after removing it, so every use checks for null.
     */
    private SpeechPopup speechPopup;

    /**
     * A logo tap clears the contents flags and rebuilds home with isMain true. The left button
     * branch only fires once onEvent has attached this listener to that button after
     * "shipto_contents_loaded".
     */
    private View.OnClickListener mHeaderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mHeaderView.getLogo()) {
                if (mContentsView != null) {
                    mContentsView.resetFlags();
                }
                resetHome(true);

            } else if (view == mHeaderView.getLeftButton()) {
                if (mLeftDrawerLayout != null) {
                    mLeftDrawerLayout.openDrawer(Gravity.START);
                }
            }
        }
    };

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast. Example: a press at 10,000 ms sets it; a second press at 11,500 ms
     * is below 12,000 and exits, while one at 12,500 ms shows the toast again and resets the time.
     */
    private long backPressedTime = 0;

    /**
     * These cached values are compared with the current settings in onResume to decide whether the
     * contents must be reloaded. The gender is only refreshed on resume while login info exists.
     */
    private String mCurrentGender = "";
    private String mCurrentCurrency = "";
    private String mCurrentLanguage = "";
    private String mCurrentShipTo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.shopping_activity_main);
        try {
            // Updates the security provider through Google Play services. Every failure is only
            // printed, so the screen still opens without it.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration is what routes QshoppingEventObj posts to onEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        mainContext = this;
        isMainPaused = false;

        // Closing the popup posts "speech_off", which comes back through onEvent to switch speech
        // off and show the header speech button again.
        speechPopup = SpeechPopup.newInstance(this, new SpeechPopup.RemoveSpeechPopupListener() {
            @Override
            public void onRemoveSpeechPopup() {
                EventBusPostHelper.postEvent("speech_off");
            }
        });

        // Order matters: initWidgets creates mContentsView and finds the views, and
        // initViewController reads mContentsView.getScrollable() and the header and bottom views.
        initWidgets();
        initViewController();
        setCurrentVersion();

        doShortCutAction(getIntent());

        // Baseline language; onResume restarts the screen when the stored language differs from
        // it.
        mCurrentLanguage = DefaultDataManager.getInstance(this).getLanguageType();

        // QB compares the exchange currency code, other markets the plain currency code. onResume
        // uses the same rule, so the two values stay comparable.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mCurrentCurrency = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
        } else {
            mCurrentCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
        }

        mCurrentShipTo = AppUtils.getFirstShipToNation(ShoppingMainActivity.this);

        // Baseline login state. onResume treats a difference from the current login as a login
        // change.
        isLoginState = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
    }

    /** Opens the best seller screen; the tapped goods and gender are already in the preferences. */
    public void startBestSellerActivity() {
        startActivity(new Intent(this, BestSellerActivity.class));
    }

    /*************************************************
     * 음성인식 화면 출력 로직
     *************************************************/
    public void startOverlayWindow() {

        // The speech overlay exists only for the QStyle package; other packages return at once.
        if (!AppUtils.isQStylePackage(getApplicationContext())) {
            return;
        }

        // When alertPermissionCheck reports true (the same check under which the header speech
        // button opens the permission alert), the popup is not shown. Instead the header speech
        // button is restored, the speech switch turned off and the popup position reset.
        if (PermissionUtils.alertPermissionCheck(this)) {
            mHeaderView.setSpeechBtnVisibility(View.VISIBLE);
            PreferenceUtils.getInstance(this).setSpeechOnOff(false);

            if (speechPopup != null)
                speechPopup.setDefaultXYPosition(-9999, -9999);
        } else {
            // The popup opens only while the speech switch is on. A popup that is already showing
            // is left as is, so no second one is created.
            if (PreferenceUtils.getInstance(this).getSpeechOnOff()) {
                if (speechPopup != null && speechPopup.isShowing()) {
                    return;
                }

                speechPopup = SpeechPopup.getInstance(this, new SpeechPopup.RemoveSpeechPopupListener() {
                    @Override
                    public void onRemoveSpeechPopup() {
                        EventBusPostHelper.postEvent("speech_off");
                    }
                });

                // The header speech button is hidden while the floating popup is on screen;
                // "speech_off" shows it again.
                mHeaderView.setSpeechBtnVisibility(View.GONE);
                Rect visibleRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
                // The popup receives the current language, the visible window frame and an offset
                // of 125 dp converted to pixels for this screen density.
                speechPopup.showSpeechPopup(DefaultDataManager.getInstance(getApplicationContext()).getLanguageType(), visibleRect, AppUtils.dipToPx(this, 125.0F), new SpeechPopup.SpeechPermissionCheckListener() {
                    @Override
                    public boolean onPermissionCheck() {
                        // Returns true when RECORD_AUDIO was missing and a request with code 105
                        // was just made; onRequestPermissionsResult handles that code.
                        if (!PermissionUtils.permissionCheck(mainContext, "android.permission.RECORD_AUDIO")) {
                            PermissionUtils.requestPermission(mainContext, 105, "android.permission.RECORD_AUDIO");
                            return true;
                        }
                        return false;
                    }
                }, new SpeechPopup.SpeechVoiceRecognitionListener() {
                    @Override
                    public void result(SpeechConstant.STATE state, String keyword) {
                        // Only a successful recognition opens search. The trimmed keyword is
                        // stored, and the untrimmed keyword is sent as the "k" parameter of the
                        // search page URL built from the site URL.
                        if (state == SpeechConstant.STATE.SUCCESS) {
                            PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword.trim());
                            UriHelper helper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx");
                            helper.addParameter("k", keyword, true);
                            AppUtils.startActivityWithUrl(mainContext, helper.getUri().toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning from request code 9999 retries the overlay before the base class handles the
        // result.
        if (requestCode == 9999) {
            startOverlayWindow();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /*************************************************
     * 레이아웃 초기화 및 이벤트 설정
     *************************************************/
    private void initWidgets() {
        mHeaderView = (HomeHeaderView) this.findViewById(R.id.toolBar);
        mHeaderView.getLogo().setOnClickListener(mHeaderOnClickListener);
        // On QStyle, tapping a header category tab moves the contents pager to that position and
        // scrolls to the top. onContentsReady passes the loaded menu list to the contents. Both
        // run only after mContentsView has been created further down.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            //헤더 메뉴 카테고리 탭 클릭 이벤트 설정
            mHeaderView.setCategoryMenuListener(new HeaderMenuClickListener() {
                @Override
                public void onClickMenu(int position) {
                    mContentsView.setViewPagerPosition(position);
                    mContentsView.scrollTop();
                }

                @Override
                public void onContentsReady(QstyleHeaderMenuList headerMenuList) {
                    if (headerMenuList != null) {
                        mContentsView.bindMenuData(headerMenuList);
                    }
                }
            });

            // The speech switch is turned on before the permission check. That way, a later
            // startOverlayWindow call, for example from onResume, still finds it on.
            mHeaderView.setSpeechListener(new HomeHeaderView.HeaderSpeechListener() {
                @Override
                public void onSpeechViewClickListener() {
                    PreferenceUtils.getInstance(mainContext).setSpeechOnOff(true);
                    if (PermissionUtils.alertPermissionCheck(ShoppingMainActivity.this)) {
                        PermissionUtils.showAlertDialog(ShoppingMainActivity.this);
                    } else {
                        startOverlayWindow();
                    }
                }
            });
        }

        //MainViewController 생성. 국가별 디자인이 다르기때문에 구분하여 객체 생성
        //QStyle 일경우
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // pageSelected sends pager swipes back to the header tabs, the reverse of onClickMenu.
            // clearTopMenuData is empty here, so onChangedShipTo clears nothing on QStyle.
            mContentsView = new HomeContentsViewQSTL(this, mHeaderView.getProgressBar()) {

                @Override
                public void clearTopMenuData() {
                }

                @Override
                public void pageSelected(int position) {
                    if (mHeaderView != null) {
                        mHeaderView.setSelectedTabPosition(position);
                    }
                }
            };
            mContentsView.setViewListener(() -> mHeaderView.loadKeywordContents());

            //QB 일경우
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // On a load error the header shows the error view, and tapping the error layout
            // retries loadMainContents.
            mContentsView = new HomeContentsViewQB(this) {
                @Override
                public void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo) {
                    if (mHeaderView != null) {
                        mHeaderView.showHideContentsErrorView(apiErrorInfo, contentsErrorInfo);
                        mHeaderView.setErrorLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContentsView.loadMainContents();
                            }
                        });
                    }
                }
            };

            //그 외의 경우
        } else {
            // Same error handling as the QB view. Its view listener also reloads the live-cast
            // data, skipping it when that view is null.
            mContentsView = new HomeContentsView(this) {

                @Override
                public void onLoadError(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo) {
                    if (mHeaderView != null) {
                        mHeaderView.showHideContentsErrorView(apiErrorInfo, contentsErrorInfo);
                        mHeaderView.setErrorLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContentsView.loadMainContents();
                            }
                        });
                    }
                }

            };
            mContentsView.setViewListener(() -> {
                if (mHeaderView != null) {
                    mHeaderView.loadKeywordContents();
                }

                if (mLiveCastView != null) {
                    mLiveCastView.loadData();
                }
            });

        }//end if-else~

        // The contents view is added into the contents frame at runtime, since its class depends
        // on the market branch above.
        View contentsView = mContentsView.getView();
        FrameLayout layout = (FrameLayout) findViewById(R.id.contents_layout);
        layout.addView(contentsView);

        // The empty listener makes the header layout clickable, so taps on it are consumed by it
        // instead of passing to the views beneath.
        findViewById(R.id.headerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Lounge 레이아웃
        mLoungeView = (LoungeView) this.findViewById(R.id.laougeView);

        mBottomView = (BottomNavigationView) this.findViewById(R.id.bottom_menu);
        // The bottom bar is set up for the main page, with sharing off and the qoobo button on.
        mBottomView.setPageType(BottomNavigationView.MAIN_PAGE);
        mBottomView.shareButtonActivate(false);
        mBottomView.qooboButtonActivate(true);

        //Bottom Menu 선언
        mBottomView.setPageUri(getPageUri());
        // goBack, startLive10Story and startHistory are empty here. Share and close both close the
        // right drawer and turn the wish button off first, so the drawer and button stay in step.
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void openTodayList() {
                openTodayListView();
            }

            @Override
            public void closeSideMenu() {
                mRightDrawerLayout.closeDrawers();
                mBottomView.wishBtnOff();
            }

            @Override
            public void share() {
                mRightDrawerLayout.closeDrawers();
                mBottomView.wishBtnOff();
                mainShare();
            }

            @Override
            public void goBack() {
            }

            @Override
            public void startLive10Story() {
            }

            @Override
            public void startHistory() {
            }

            @Override
            public void prepareToOpenQoobo() {
                // The qoobo popup is shown for the first ship-to nation.
                mBottomView.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            }
        });

        mBottomView.setLoungeListener(new BottomNavigationView.LoungeListener() {
            @Override
            public void setLoungeView(int viewPosition) {
                // The position is always applied, but event info is loaded only once the intro has
                // passed.
                mLoungeView.setLoungeViewPosition(viewPosition);
                if (isIntroPassed) {
                    mLoungeView.loadEventInfo(true);
                }
            }

            @Override
            public void onLounge() {
                // The lounge is dismissed without animation before the bottom bar switches to the
                // lounge.
                if (mLoungeView != null)
                    mLoungeView.dismiss(false);

                mBottomView.goLounge();
            }
        });

        mBottomView.setQooboTrackingParam("579", "");

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // Closing the popup from the bottom bar sets the speech-popup flag to true.
            // showSpeechPopup reopens it only while the speech switch is on and sets the flag back
            // to false. onPause removes the popup only while this flag is false.
            mBottomView.setSpeechViewListener(new BottomNavigationView.SpeechViewListener() {
                @Override
                public void closeSpeechPopup() {
                    if (speechPopup != null && speechPopup.isShowing()) {
                        speechPopup.removeSpeechPopup(false);
                        PreferenceUtils.getInstance(mainContext).setSpeechPopup(true);
                    }
                }

                @Override
                public void showSpeechPopup() {
                    if (PreferenceUtils.getInstance(mainContext).getSpeechOnOff()) {
                        startOverlayWindow();
                        PreferenceUtils.getInstance(mainContext).setSpeechPopup(false);
                    }
                }
            });
        }

        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

        // Requests the app info data when the screen is created.
        AppInformationManager.getInstance(this).requestAppInfoData(this, true);

        //SideMenu 선언 (잠금 상태로 시작)
        mLeftDrawerLayout = (SideDrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed until the ship-to contents have loaded, so the menu cannot be swiped open
        // before then.
        mLeftDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mRightDrawerLayout = (TodayDrawerLayout) findViewById(R.id.today_drawer_layout);
        // Opening the drawer raises it and then the bottom bar above everything else. Closing it
        // raises the lounge first and the drawer after, which sets the stacking order of the
        // views.
        mRightDrawerLayout.setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mRightDrawerLayout.bringToFront();
                mBottomView.bringToFront();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mLoungeView.bringToFront();
                mRightDrawerLayout.bringToFront();
            }
        });


        mTodayListView = (TodayListView) findViewById(R.id.today_list_view);
        // When the today list's popup animation ends, the bottom bar plays its cart animation;
        // closing the list turns the wish button off.
        mTodayListView.setPopupListener(new AnimationPopupView.PopupAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mBottomView.onCartAnim();
            }
        });
        mTodayListView.setCloseListener(new TodayListView.CloseListener() {
            @Override
            public void onClose() {
                mBottomView.wishBtnOff();
            }
        });

        mHomeSideMenu = (HomeSideMenuView) findViewById(R.id.mainLeftMenu);
        // The side menu receives the drawer so it can close it itself.
        mHomeSideMenu.setDrawerLayout(mLeftDrawerLayout);

        mScrollTopBtn = (ImageButton) findViewById(R.id.main_scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContentsView != null) {
                    mContentsView.scrollTop();
                }
            }
        });

        // QStyle hides the scroll-to-top button; there initViewController does not register it
        // with the scroll controller either.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mScrollTopBtn.setVisibility(View.GONE);
        }

        //컨텐츠 로딩
        if (mContentsView != null) {
            // First load of the home contents; later loads come from resume, new intents and
            // setting changes.
            mContentsView.loadMainContents();
        }

        //실시간 방송
        if (!AppUtils.isStyleClubApp(getApplicationContext())) {
            mLiveCastView = (QLiveCastView) findViewById(R.id.live_cast_view);
        }
    }

    /*************************************************
     * HeaderView, BottomMenu 특정 이벤트에 의해 동기화 되기 위한 설정
     *************************************************/
    private void initViewController() {
        // Needs mContentsView from initWidgets, because it reads the scrollable view the
        // controller listens to.
        mViewController = new HideShowScrollController(mContentsView.getScrollable(), mHeaderView, mBottomView);

        // QStyle hands the header, bottom bar and lounge to the contents view. Other markets let
        // the scroll controller move them and the scroll-top button instead.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            mContentsView.setHeaderBottomView(mHeaderView, mBottomView, mLoungeView);
        } else {
            mViewController.addBottomOptionView(mScrollTopBtn);
            mViewController.setControlListener(new HideShowControlListener() {
                @Override
                public void onAnimHeader(float ty) {

                }

                @Override
                public void onAnimBottom(float ty) {
                    // An offset of 0 means the bottom bar is fully in place, so the lounge and
                    // live cast are shown. Any other offset dismisses both, whether the change is
                    // animated or a direct translation.
                    if (ty == 0) {
                        mLoungeView.showWithAnimation();
                        mLiveCastView.showWithAnimation();
                    } else {
                        mLoungeView.dismiss();
                        mLiveCastView.dismiss();
                    }
                }

                @Override
                public void onTranslateHeader(float ty) {
                }

                @Override
                public void onTranslateBottom(float ty) {
                    if (ty == 0) {
                        mLoungeView.showWithAnimation();
                        mLiveCastView.showWithAnimation();
                    } else {
                        mLoungeView.dismiss();
                        mLiveCastView.dismiss();
                    }
                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                }

                @Override
                public void onDownMotionEvent() {
                }

                @Override
                public void onScrollEnded() {
                }

                @Override
                public void onScrollChanged(int position, boolean firstScroll, boolean dragging) {
                }

                @Override
                public void onScrollFinished(boolean scrollToTop) {
                }
            });

            // Scroll callbacks from the contents and from the right drawer both feed the same
            // controller, so the bars respond to either.
            mContentsView.setScrollCallbackListener(mViewController);
            mRightDrawerLayout.setViewController(mViewController);
        }
    }

    /**
     * 메인 화면의 컨텐츠를 갱신한다.
     */
    private void resetHome(boolean isMain) {
        // On QB the price currency of the contents resources is updated first, so the reload below
        // uses it.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            AppInitializer.getInstance(getApplicationContext()).updateContentsAppResourcePriceCurrency(getApplicationContext());
        }

        if (mLoungeView != null)
            mLoungeView.loadEventInfo(false);

        if (mContentsView != null) {
            // isMain is true for a logo tap and false when a new intent arrives.
            mContentsView.resetHome(isMain);
        }

        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
            mHeaderView.resetHome();
        }

        if (mLiveCastView != null) {
            mLiveCastView.loadData();
        }

        // After the reload the category group is cleared and both bars are forced visible, however
        // far the old page had scrolled.
        mBottomView.clearCategoryGroup();

        showHeader();
        showBottom();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu key acts as a toggle for the left drawer: an open end-side drawer is closed,
        // then the start side is closed if open and opened otherwise. Returning false keeps the
        // system options menu from showing.
        if (mLeftDrawerLayout != null) {
            if (mLeftDrawerLayout.isDrawerOpen(Gravity.END))
                mLeftDrawerLayout.closeDrawer(Gravity.END);

            if (mLeftDrawerLayout.isDrawerOpen(Gravity.START))
                mLeftDrawerLayout.closeDrawer(Gravity.START);
            else
                mLeftDrawerLayout.openDrawer(Gravity.START);
        }
        return false;
    }

    /*************************************************
     * Activity 수명 관련 함수 선언
     *************************************************/
    /**
     * 새 intent 수신 시 앱 종료 요청이면 인트로를 다시 띄우고,
     * 그 외에는 scheme, app intent, badge url 에 따른 동작을 실행한 뒤 홈을 갱신한다.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // An app-finish request closes this screen and restarts the intro banner with the same
        // extras plus intro_pass. getExtras() cannot be null here, because the intent carries the
        // true isAppFinish extra.
        boolean isAppFinish = intent.getBooleanExtra("isAppFinish", false);
        if (isAppFinish) {
            finish();
            Intent newIntent = new Intent(this, IntroBannerActivity.class);
            newIntent.putExtras(intent.getExtras());
            newIntent.putExtra("intro_pass", true);
            newIntent.putExtra("from_activity", ShoppingMainActivity.class.getSimpleName());
            startActivity(newIntent);
            return;
        }

        // Both drawers are closed and the side menu reloads its contents for the new intent.
        if (mLeftDrawerLayout != null) {
            mLeftDrawerLayout.closeDrawers();
            mHomeSideMenu.loadContents();
        }

        String schemeInfoParam = intent.getStringExtra("scheme_info_param");

        String appIntentUrl = intent.getStringExtra("appIntentUrl");
        String appIntentNextUrl = intent.getStringExtra("appIntentNextUrl");
        // Only one action runs, in this priority: scheme info, then app intent URL with its next
        // URL, and the badge URL when neither is set.
        if (!TextUtils.isEmpty(schemeInfoParam)) {
            doSchemeAction(schemeInfoParam);

        } else if (!TextUtils.isEmpty(appIntentUrl)) {
            doAppIntentAction(appIntentUrl, appIntentNextUrl);

        } else {
            doBadgeUrlAction();
        }

        // Flags are reset before resetHome(false), so the reload starts clean.
        if (mContentsView != null) {
            mContentsView.resetFlags();
        }

        resetHome(false);

        runFirebaseDynamicLink();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the left drawer, then the today drawer, and only then moves on to the
        // exit check.
        if (mLeftDrawerLayout != null && mLeftDrawerLayout.isDrawerOpen(Gravity.START)) {
            mLeftDrawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (mRightDrawerLayout != null && mRightDrawerLayout.isDrawerOpen(mTodayListView)) {
            mRightDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();
            return;
        }

        if (System.currentTimeMillis() < backPressedTime + 2000) {
            // The shared singletons and the affiliation code are cleared before finishing, so the
            // next launch builds them again.
            AppInitializer.clearInstance();
            CurrencyDataHelper.clearInstance();

            AppUtils.clearAffiliationCode();

            finish();

        } else {
            backPressedTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {

            // On QB, the lounge is dismissed unless the app is in the background state. The
            // settings dialog opens only when returning after a pause while no ship-to is set up.
            if (!AppInformationManager.isBackgroundState && mLoungeView != null) {
                mLoungeView.dismiss(false);
            }

            if (isMainPaused && !AppUtils.isSetUpShipTo(getApplicationContext())) {
                initSettingDialog();
            }
        }

        //언어설정
        if (PreferenceManager.getInstance(this).isLanguageSelected()) {
            String languageType = DefaultDataManager.getInstance(this).getLanguageType();
            if (!mCurrentLanguage.equals(languageType)) {
                onChangedLanguage();
            }
        }
        mCurrentLanguage = DefaultDataManager.getInstance(this).getLanguageType();

        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The gender only updates while login info exists, so after logout the last value stays.
        if (loginInfo != null) {
            String lastLoginGender = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
            if (!mCurrentGender.equals(lastLoginGender))
                mCurrentGender = lastLoginGender;
        }

        if (mHeaderView != null) {
            mHeaderView.onResumeView();
            mHeaderView.setLoginState(loginInfo);
            mHeaderView.setLocalLogo();
        }

        if (mHomeSideMenu != null)
            mHomeSideMenu.refresh();

        // The live-cast reload runs once per set flag; the flag is cleared right away.
        if (fromLiveCast && mLiveCastView != null) {
            mLiveCastView.loadData();
            fromLiveCast = false;
        }

        if (mBottomView != null) {
            mBottomView.syncBadgeCount();
        }

        // Same currency rule as in onCreate, so the values match the cached mCurrentCurrency.
        String currencyCode;
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            currencyCode = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
        } else {
            currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();
        }

        String shipToNation = AppUtils.getFirstShipToNation(ShoppingMainActivity.this);

        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        boolean isLoginChanged = false;

        if (isLoginState != isLogin) {
            isLoginChanged = true;
        }

        // A change in currency, ship-to or login reloads everything. The best-seller category code
        // is fetched first, and the reload, gender update and lounge event load run in its
        // callback. The login flag is copied into a final local because the lambda cannot capture
        // the mutable local.
        if(!mCurrentCurrency.equals(currencyCode)
                || !mCurrentShipTo.equals(shipToNation)
                || isLoginChanged) {

            final boolean isLoginChangedF = isLoginChanged;
            CommWebViewHolder.getUserBestSellerCategoryCode(getApplicationContext(), bestSellerCode -> {
                if (mContentsView != null) {
                    mContentsView.loginStateChanged(isLoginChangedF);

                    mContentsView.loadMainContents();
                    mContentsView.updateGender(mCurrentGender);

                    mLoungeView.loadEventInfo(false);
                }
            });
        } else {
            // With nothing changed, a logged-in user still refreshes the best-seller code without
            // a callback. A set "tweets_sync" preference triggers only the news request.
            if(PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                CommWebViewHolder.getUserBestSellerCategoryCode(getApplicationContext(), null);
            }

            if (PreferenceManager.getInstance(CommApplication.sAppContext).getBoolean("tweets_sync")) {
                mContentsView.requestNewsAPi();
            }
        }

        // The caches are updated after the comparison, so the next resume compares against this
        // one. The pending callback already holds its own copy of the login flag.
        if (!mCurrentShipTo.equals(shipToNation)) {
            mCurrentShipTo = shipToNation;
        }

        if (!mCurrentCurrency.equals(currencyCode)) {
            mCurrentCurrency = currencyCode;
        }

        if(isLoginChanged) {
            isLoginState = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        }

        // The bottom bar is not refreshed when the screen was started from a push; onPause clears
        // that flag for later resumes.
        if (mBottomView != null && !startFromPush) {
            mBottomView.refresh();
        }

        if (mContentsView != null) {
            // The timer started here is stopped in onPause and onDestroy.
            mContentsView.startTimer();
        }

        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // The overlay reopens on resume only after setMainStart(true). With speech on, the
            // popup flag is cleared so the next onPause can remove the popup.
            if (isMainStart) {
                startOverlayWindow();
            }

            //음성인식이 켜져 있으면 팝업 표시 상태를 초기화
            if (PreferenceUtils.getInstance(mainContext).getSpeechOnOff()) {
                PreferenceUtils.getInstance(mainContext).setSpeechPopup(false);
            }
        }

        // Resume records the home referer and writes the stored tracking code; onPause resets that
        // code.
        recodeReferer(true);

        //다국어 컨텐츠 갱신
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * 모든 동작은 onResume()에서 하게 되고 pause에서는 Timer Stop,
     * Screen shot 찍는 정도로 구성한다.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Cleared so that a later resume that did not come from a push refreshes the bottom bar.
        startFromPush = false;

        isMainPaused = true;

        // Referer recording is skipped while the referer data contains "todaysviewlayer".
        if (!RefererDataManager.getInstance(getApplicationContext()).getRefererData().contains("todaysviewlayer")) {
            recodeReferer(false);
        }

        //Screen Shot
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);

        if (mContentsView != null) {
            mContentsView.stopTimer();
        }

        if (mLoungeView != null) {
            mLoungeView.dismiss(false);
        }

        //QSTL Speech popup 설정
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            // The popup is removed only while the flag is false, and the flag is then set to true.
            // A popup the bottom bar already closed, which set the flag to true, is left alone.
            if (!PreferenceUtils.getInstance(mainContext).getSpeechPopup()) {
                if (speechPopup != null && speechPopup.isShowing()) {
                    speechPopup.removeSpeechPopup(false);
                    speechPopup = null;

                    PreferenceUtils.getInstance(mainContext).setSpeechPopup(true);
                }
            }
        }
    }

    /**
     * QB Dialog 띄워주는 함수
     */
    protected void initSettingDialog() {
        // The default currency and the language contents are set before the dialog, which may read
        // them.
        CommApplicationUtils.setDefaultCurrency(this);
        LanguageDataHelper.getInstance().loadContents(getApplicationContext());

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (!AppUtils.isSetUpShipTo(this)) {
                // The dialog is created once and reused. It is built only on QB when no ship-to is
                // set up; otherwise a dialog from an earlier call can still be shown again.
                if (dialog == null) {
                    dialog = new TotalSettingDialog(this);
                }
            }
        }

        // Not shown while finishing. Any error from showing it is printed and ignored.
        if (dialog != null && !isFinishing()) {
            try {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Dismissal reloads contents without cache for the new ship-to and
                        // currency, then runs the dynamic link.
                        notifyChangeShipToAndCurrency();
                        runFirebaseDynamicLink();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showLanguageDialog() {
        SettingLanguageSelectView settingLanguageSelectView = new SettingLanguageSelectView(this);
        settingLanguageSelectView.show();
    }

    public void setCurrentVersion() {
        // The stored version is overwritten only when the installed versionName differs. Any
        // exception is printed and leaves the stored value as it was.
        String currentVersion = PreferenceManager.getInstance(getApplicationContext()).getCurrentVersion();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            if (!currentVersion.equals(version)) {
                PreferenceManager.getInstance(getApplicationContext()).setCurrentVersion(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The popup is removed and the popup flag reset to false, so the next screen starts
        // without a stale removed state.
        if (AppUtils.isQStylePackage(getApplicationContext())) {
            if (speechPopup != null) {
                speechPopup.removeSpeechPopup(false);
                speechPopup = null;
                PreferenceUtils.getInstance(mainContext).setSpeechPopup(false);
            }
        }

        EventBus.getDefault().unregister(this);
        // Cancels every Volley request tagged with this activity, so none completes after destroy.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        CookieUtils.syncCookie();

        if (mHeaderView != null) {
            mHeaderView.destroyView();
        }

        if (mBottomView != null)
            mBottomView.onDestroyView();

        if (mContentsView != null) {
            mContentsView.stopTimer();
            mContentsView.onDestroy();
        }

        // Cleared only when it still points here, so a newer main screen keeps its pointer.
        if (mainContext == this) {
            mainContext = null;
        }
    }

    @Override
    public void finish() {
        // Every finish path (double back, language change, app-finish intent) syncs cookies first.
        CookieUtils.syncCookie();
        super.finish();
    }

    /*************************************************
     * ETC. 함수 선언
     *************************************************/
    @Override
    public void notifyChangePriceDisplay() {
        // A price display change reloads contents through the normal, cached path.
        if (mContentsView != null) {
            mContentsView.loadMainContents();
        }
    }

    private void notifyChangeShipToAndCurrency() {
        if (mContentsView != null) {
            // Ship-to and currency changes from the settings dialog bypass the cache.
            mContentsView.loadMainContentsWithoutCache();
        }
    }

    public void setMainStart(boolean isMainStart) {
        this.isMainStart = isMainStart;
    }

    private void showBottom() {
        if (mViewController != null) {
            mViewController.showBottom();
        }
    }

    public void showHeader() {
        if (mViewController != null) {
            mViewController.showHeader();
        }
    }

    private void hideHeader() {
        if (mViewController != null) {
            mViewController.hideHeader();
        }
    }

    public void hideBottom() {
        if (mViewController != null) {
            mViewController.hideBottom();
        }
    }

    public void hideScrollButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
        }
    }

    public void showScrollButton() {
        // The button is shown only while the live-cast contents are not showing.
        if (mScrollTopBtn != null && !mLiveCastView.isContentsShowing()) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    public boolean isHeaderShown() {
        // Relies on initViewController having run; unlike the helpers above, it does no null
        // check.
        return mViewController.isHeaderShowing();
    }

    @Override
    public void recodeReferer(boolean resume) {
        // Always records HOME. On resume the current tracking code is written to preferences; on
        // pause the code is set to "579", so the next resume writes "579".
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererType.HOME, "home");

        if (resume) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(this.mTrackingCode, "");
        } else {
            mTrackingCode = "579";
        }
    }

    @Override
    public View getPageContainer() {
        // The left drawer layout serves as the page container.
        return mLeftDrawerLayout;
    }

    public void openTodayListView() {
        // Toggles the today drawer. Opening reloads the list, points its cart popup at the bottom
        // bar's cart position, turns the wish button on and raises the drawer and bar. Closing
        // turns the button off.
        if (!mRightDrawerLayout.isDrawerOpen(mTodayListView)) {
            mTodayListView.initTodayList();
            mTodayListView.setCartPopupTarget(mBottomView.getCartPosition());
            mRightDrawerLayout.openDrawer(mTodayListView);
            mBottomView.wishBtnOn();
            mRightDrawerLayout.bringToFront();
            mBottomView.bringToFront();

        } else {
            mRightDrawerLayout.closeDrawers();
            mBottomView.wishBtnOff();
        }
    }

    private void mainShare() {
        String shareUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile";

        LoginInfoData loginInfoValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code added as "jaehuid" unless the URL already contains it.
        // The separator is "&" when the URL has a query and "?" otherwise, so the base mobile URL
        // becomes ".../Mobile?jaehuid=" followed by the code.
        if (loginInfoValue != null && loginInfoValue.isAffiliateUser() && !shareUrl.contains("jaehuid")) {
            shareUrl += (shareUrl.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoValue.getOpenAffiliateCode();
        }

        // Sent to ShareActivity as one JSON string with url, title and image fields.
        JsonObject jsonMessage = new JsonObject();
        jsonMessage.addProperty("url", shareUrl);
        jsonMessage.addProperty("title", getResources().getString(R.string.qoo10_name));
        jsonMessage.addProperty("image", AppUtils.getShareImageLogoUrl(getApplicationContext()));

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jsonMessage.toString());
        startActivity(intent);
    }

    private void sendRerunPush() {
        String jsonDataString = "";
        String ct = getRerunPushMassage();

        // Builds the payload {"ct":"<message>"} by string concatenation, with the message inserted
        // as is, and runs it through TotalMessageHelper.
        jsonDataString = jsonDataString + "\"" + "ct" + "\"" + ":\"" + ct + "\"";
        TotalMessageHelper messageHelper = TotalMessageHelper.newInstance(this, "{" + jsonDataString + "}");
        messageHelper.run();
    }

    private String getRerunPushMassage() {
        String languageType = DefaultDataManager.getInstance(getApplicationContext()).getLanguageType();
        // Indexes into the message array by language: "ko" gives 0, "ja" 2, "zh-cn" 3, "zh-hk" 4
        // and "id" 5. Any other language falls back to 1.
        String[] rerunPushMessageList = getResources().getStringArray(R.array.rerun_push_message_list);
        if (languageType.equals("ko")) {
            return rerunPushMessageList[0];
        } else if (languageType.equals("ja")) {
            return rerunPushMessageList[2];
        } else if (languageType.equals("zh-cn")) {
            return rerunPushMessageList[3];
        } else if (languageType.equals("zh-hk")) {
            return rerunPushMessageList[4];
        } else if (languageType.equals("id")) {
            return rerunPushMessageList[5];
        } else {
            return rerunPushMessageList[1];
        }
    }

    public void doShortCutAction(Intent intent) {
        // Only intents carrying "access_by_shortcut" act. Each known shortcut runs after 500 ms on
        // a Handler of the current thread; unknown names do nothing.
        if (intent.hasExtra("access_by_shortcut")) {
            String shortcutName = intent.getStringExtra("access_by_shortcut");
            if (shortcutName.equals("qbox")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ShoppingMainActivity.this, QboxActivity.class);
                        // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                        // a new one; the cart shortcut does the same.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("access_by_shortcut", true);
                        startActivity(intent);
                    }
                }, 500L);

            } else if (shortcutName.equals("cart")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String cartUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                        Intent intent = new Intent(ShoppingMainActivity.this, CartActivity.class);
                        intent.putExtra("url", cartUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }, 500L);

            } else if (shortcutName.equals("todaysview")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openTodayListView();
                    }
                }, 500L);

            }
        }
    }

    @Override
    public void onChangedLanguage() {
        // The screen finishes and the intro restarts with CLEAR_TOP and SINGLE_TOP. The keyword
        // corner cache is then emptied and its time set to 0, so the next load fetches it again.
        finish();
        Intent intent = new Intent(ShoppingMainActivity.this, IntroBannerActivity.class);
        intent.putExtra("intro_pass", true);
        intent.putExtra("from_activity", ShoppingMainActivity.class.getSimpleName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        //Keyword corner 캐시 임의 삭제
        PreferenceManager.getInstance(this).setCachedKeyCorner(null);
        PreferenceManager.getInstance(this).setKeyCornerCacheTime(0L);
    }

    @Override
    public void onChangedCurrency() {
        // A currency change reloads contents through the cached path, unlike the ship-to change
        // below.
        if (mContentsView != null) {
            mContentsView.loadMainContents();
        }
    }

    @Override
    public void onChangedShipTo() {
        // A ship-to change reloads contents without cache behind a loading view, resets flags,
        // clears the top menu and drops the keyword cache. The lounge, header keywords and live
        // cast reload after that.
        if (mContentsView != null) {
            mContentsView.showLoading();
            mContentsView.loadMainContentsWithoutCache();
            mContentsView.resetFlags();
            mContentsView.clearTopMenuData();
            //Keyword corner 캐시 임의 삭제
            PreferenceManager.getInstance(this).setCachedKeyCorner(null);
            PreferenceManager.getInstance(this).setKeyCornerCacheTime(0L);
        }

        if (mLoungeView != null)
            mLoungeView.loadEventInfo(false);

        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }

        if (mLiveCastView != null) {
            mLiveCastView.loadData();
        }
    }

    /*************************************************
     * login, logout
     *************************************************/
    private boolean isLoginState;

    @Override
    public void onLogout() {
        if (mContentsView != null) {
            // The login change is reported only if the screen thought the user was logged in.
            // Setting isLoginState to false afterwards keeps the next onResume from seeing the
            // same logout as a change and reloading twice.
            if (isLoginState) {
                mContentsView.loginStateChanged(true);
            }
            mContentsView.loadMainContents();
            isLoginState = false;
        }

        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }
    }

    /*************************************************
     * Event Bus 에서 호출되는 함수
     *************************************************/
    public void onEvent(QshoppingEventObj qshoppingEventObj) {
        // The first event name is matched exactly, the other two ignoring case; other names are
        // ignored. On non-QStyle packages this event unlocks the side menu and hooks the header
        // left button to the drawer.
        if (qshoppingEventObj.getmEventMethodName().equals("shipto_contents_loaded")) {
            if (mLeftDrawerLayout != null && !AppUtils.isQStylePackage(this.getApplicationContext())) {
                //SideMenu 잠금 해제
                mLeftDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            }

            if (mHeaderView != null && !AppUtils.isQStylePackage(this.getApplicationContext()))
                mHeaderView.getLeftButton().setOnClickListener(mHeaderOnClickListener);

        } else if (qshoppingEventObj.getmEventMethodName().equalsIgnoreCase("refresh_login_info")) {
            if (mHeaderView != null)
                mHeaderView.loadKeywordContents();

        } else if (qshoppingEventObj.getmEventMethodName().equalsIgnoreCase("speech_off")) {
            // Turns speech off, resets the popup position, stops the popup and brings the header
            // speech button back.
            PreferenceUtils.getInstance(mainContext).setSpeechOnOff(false);
            if (speechPopup != null)
                speechPopup.setDefaultXYPosition(-9999, -9999);

            if (speechPopup != null) {
                speechPopup.onStop();
            }

            if (mHeaderView != null)
                mHeaderView.setSpeechBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * 키워드 코너를 갱신 요청한다.
     */
    public void loadHeaderKeywordBannerContents() {
        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 105 is the code used for the RECORD_AUDIO request in startOverlayWindow. A grant shows
        // voice search in the header only on non-QStyle packages.
        if (requestCode == 105) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                if (!AppUtils.isQStylePackage(this.getApplicationContext())) {
                    mHeaderView.showVoiceSearch();
                }
            }
        }
    }

    @Override
    public String getPageTitle() {
        // Page title reported for the home screen.
        return "Home";
    }

    @Override
    public String getPageUri() {
        // Also passed to the bottom bar in initWidgets as its page URI.
        return "qoo10://home?url=qoo10://home?url=home";
    }
}
