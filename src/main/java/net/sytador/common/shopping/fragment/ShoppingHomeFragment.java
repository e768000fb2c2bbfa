/*
 * Builds the shopping home screen from locally stored content bundles and keeps each section
 * current. Each load method asks ContentsManager for a bundle, parses its JSON with Gson through
 * getParsingContents, and passes the result to a setter that fills one section view: main banner,
 * group icons, time sale, daily deal, group buy, auction, special banner, brand zone, stamp
 * buttons, best sellers, chance zone and loyalty. Every section keeps a version string, and a
 * callback rebuilds its section only when the delivered key differs from that string, so clearing
 * a version forces a rebuild. onActivityCreated wires the header and runs the first load, and
 * resetHome runs it again. onResume and onPause drive the login bar, the shared timer flag and the
 * time sale countdown.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.shopping.GroupCategoryDataList;
import net.sytador.common.jsonentity.shopping.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.shopping.adapter.BannerPagerAdapter;
import net.sytador.common.shopping.adapter.DailyDealPagerAdapter;
import net.sytador.common.shopping.adapter.HomeAuctionPagerAdapter;
import net.sytador.common.shopping.adapter.HomeBestSellerPagerAdapter;
import net.sytador.common.shopping.adapter.HomeBrandZonePagerAdapter;
import net.sytador.common.shopping.adapter.HomeGroupBuyPagerAdapter;
import net.sytador.common.shopping.adapter.HomeLoyaltyPagerAdapter;
import net.sytador.common.shopping.adapter.HomeQChancePagerAdapter;
import net.sytador.common.shopping.adapter.TimeSalePagerAdapter;
import net.sytador.common.views.IconView;
import net.sytador.common.shopping.views.MainSearchHeaderView;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.shopping.views.TabButtons;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.FloatingEventView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.InfiniteViewPager;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import net.sytador.qlibrary.ui.AutoResizableImageView;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the stamp and roulette buttons can share one onClick,
 * which reads the target URL from the clicked view's tag.
 */
public class ShoppingHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured in onCreate and used to build adapters and start activities. It is the hosting
     * activity, not the application.
     */
    private FragmentActivity mActivity;
    /**
     * Application context from CommApplication, used for preferences, content parsing and
     * package-name checks. It does not depend on the activity's lifecycle.
     */
    private Context mContext;
    /**
     * Set in onCreateView. Every lazy findViewById below reads from it, so no loader or setter may
     * run before the view has been inflated.
     */
    private View mRootView;

    /**
     * Assigned only inside the runnable posted by initWebContentView. It stays null until the
     * integration content supplies an HTML banner path, which destroyWebContentViewer checks.
     */
    private CommWebViewController mWebContentView;
    private AutoResizableImageView mIvHomeBanner;
    private MainSearchHeaderView mSearchHeaderView;
    /**
     * The session views are looked up lazily by their setters and stay null until matching content
     * arrives. This is why the refresh and timer methods null-check them.
     */
    private MainSessionView homeBannerSession;
    private MainSessionView timeSaleSession;
    private MainSessionView dailyDealSession;
    private MainSessionView groupBuySession;
    private MainSessionView homeAuctionSession;
    private MainSessionView brandZoneSession;
    private MainSessionView qChanceSession;
    private MainSessionView loyaltySession;

    private FloatingEventView mFloatingEventView;

    /**
     * Keys for the four "today's" sections. All four come from the same
     * ContentsTodaysSaleMainGoodsList bundle, each from its own JSON file.
     */
    private enum TodaysMainContents {
        time_sale, daily_deal, group_buy, auction
    }

    /**
     * Filled once in the static block and read by loadTodaysMainContents. An enum value with no
     * entry here would produce a null file name.
     */
    private static HashMap<TodaysMainContents, String> todaysMainFileNameMap;

    static {
        todaysMainFileNameMap = new HashMap<TodaysMainContents, String>();
        todaysMainFileNameMap.put(TodaysMainContents.time_sale, "Contents_TimeSale.json");
        todaysMainFileNameMap.put(TodaysMainContents.daily_deal, "Contents_DailyDeal.json");
        todaysMainFileNameMap.put(TodaysMainContents.group_buy, "Contents_GroupBuy.json");
        todaysMainFileNameMap.put(TodaysMainContents.auction, "Contents_Auction.json");
    }

    /**
     * Defers web banner setup by posting to a Handler bound to the calling thread's Looper, so it
     * runs after the current message has finished. The view is looked up again on every call. If
     * any setup step throws, the view is hidden so the section does not show a half-initialised
     * page.
     */
    private void initWebContentView(final String path) {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebContentView = (CommWebViewController) mRootView.findViewById(R.id.webView);
                try {
                    mWebContentView.setVisibility(View.VISIBLE);
                    mWebContentView.setTopTitleView(new CommWebTitleView(mActivity));
                    mWebContentView.initWebView(null);
                    mWebContentView.setTopMenuVisivility(View.GONE);
                    mWebContentView.loadUrl(path);

                } catch (Exception e) {
                    e.printStackTrace();
                    mWebContentView.setVisibility(View.GONE);
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both references are taken here, before onCreateView, and are used by every later step.
        super.onCreate(savedInstanceState);
        this.mContext = CommApplication.sAppContext;
        this.mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.shopping_fragment_home, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHeaderView has to run before the first onResume. setLoginState uses the sign-in
        // buttons it looks up, and onActivityCreated precedes onResume in the fragment lifecycle.
        mFloatingEventView = (FloatingEventView) mRootView.findViewById(R.id.floating_event_view);
        initHeaderView();
        loadContents();
    }

    /**
     * Scrolls to the top, schedules the staggered pager index resets, then reloads. Because the
     * section versions are unchanged, only sections whose bundle version changed, or every
     * gender-keyed section after a gender switch, are actually rebuilt.
     */
    public void resetHome() {
        moveScrollToTop();
        refreshHomeIndex();
        loadContents();
    }

    /**
     * Posting scrollTo to the ScrollView's own queue lets it run after any pending layout. It does
     * nothing before initHeaderView has set mMainScroll.
     */
    private void moveScrollToTop() {
        if (mMainScroll != null) {
            mMainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mMainScroll.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * When the stored gender differs from mCurrentGenderStr, the four version strings are cleared
     * so those sections rebuild for the new gender. For example, with mCurrentGenderStr "" and a
     * stored value "F", the branch runs and the later callbacks see every key as new.
     */
    private void loadContents() {
        String currentSelectedGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
        if (!mCurrentGenderStr.equals(currentSelectedGender)) {
            mCurrentGenderStr = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            timeSaleVersion = "";
            dailyDealVersion = "";
            bestSellerVersion = "";
            qSpecialVersion = "";
        }
        // First batch: main banner, group icons, time sale, daily deal, the search header ad and
        // the floating event. The header and floating views are null-checked because they are set
        // up in onActivityCreated.
        loadMainBannerContents();
        loadHomeGroupCategory();
        loadTodaysMainContents(TodaysMainContents.time_sale);
        loadTodaysMainContents(TodaysMainContents.daily_deal);
        if (mSearchHeaderView != null) {
            mSearchHeaderView.loadSearchBoxAD();
        }
        if(mFloatingEventView != null){
            mFloatingEventView.loadEventInfo();
        }

        // The remaining sections are loaded slightly later
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the best sellers, the HTML web banner, the chance zone and, for two
                // package names, the loyalty zone.
                loadMainIntegrationContents();
                loadTodaysMainContents(TodaysMainContents.group_buy);
                loadTodaysMainContents(TodaysMainContents.auction);
                loadQSpecialBannerContents();
                loadBrandZoneContents();
                loadStampContents();
            }
        }, 300);
    }

    /**
     * The gender key passed to gender-specific content requests and to setBestSellerState. ""
     * selects the all-gender list, and the initial "" makes the first comparison differ whenever a
     * non-empty gender is stored.
     */
    private String mCurrentGenderStr = "";
    /**
     * Created on first use and reused by refreshPagerIndex, so every staggered refresh runs on the
     * thread that first called refreshHomeIndex.
     */
    private Handler refreshHandler;

    /**
     * Resets each carousel one after another. delayTime starts at 500 and is incremented before
     * each use, so the resets fire at 1000, 1500, 2000, 2500, 3000 and 3500 ms, and the best
     * seller reset at 4000 ms. Only these six sessions and the best seller pager are reset here.
     */
    private void refreshHomeIndex() {
        if (groupIconLinear != null && groupIconLinear.getChildCount() > 0) {
            groupIconLinear.requestChildFocus(null, groupIconLinear.getChildAt(0));
        }

        if (refreshHandler == null) {
            refreshHandler = new Handler();
        }
        int delayTime = 500;
        refreshPagerIndex(timeSaleSession, delayTime += 500);
        refreshPagerIndex(dailyDealSession, delayTime += 500);
        refreshPagerIndex(homeBannerSession, delayTime += 500);
        refreshPagerIndex(groupBuySession, delayTime += 500);
        refreshPagerIndex(homeAuctionSession, delayTime += 500);
        refreshPagerIndex(brandZoneSession, delayTime += 500);
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bestSellerPager != null && bestSellerPagerNavi != null && bestSellerAdapter != null) {
                    // Jumps to the item whose index equals the page count, which is a multiple of
                    // the navigator size. For example, with 4 pages the pager goes to item 4 and
                    // onPageSelected maps 4 % 4 to dot 0, the first page.
                    bestSellerPager.setCurrentItem(bestSellerAdapter.getPageCount(), true);
                    bestSellerPagerNavi.setSize(bestSellerAdapter.getPageCount());
                    bestSellerPagerNavi.invalidate();
                }
            }
        }, delayTime += 500);
    }

    /**
     * The session reference is captured when the call is made. A session that is null at that
     * moment stays null inside the runnable, even if it is created before the delay ends.
     */
    private void refreshPagerIndex(final MainSessionView session, int delayTime) {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.refreshIndex();
                }
            }
        }, delayTime);
    }

    /**
     * Clears the shared stop flag, treats a null stored login as logged out, redraws the login bar
     * and restarts the time sale countdown if that section exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommApplication.stopTimer = false;

        mLoginInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        if (mLoginInfo == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        setLoginState();
        startTimeSaleTimer();
    }

    /**
     * The flag is raised and the countdown stopped before super.onPause.
     */
    @Override
    public void onPause() {
        CommApplication.stopTimer = true;
        endTimeSaleTimer();
        super.onPause();
    }

    /**
     * Shared by both login bar buttons, with URLs built on the configured site host. When logged
     * in, it switches to the QBOX tab and posts a web-open event with openUrl. When logged out, it
     * opens the login or registration page in ShoppingWebViewActivity with
     * ReturnUrl=close&noback=Y appended.
     */
    private View.OnClickListener mSingButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = "";
            String linkUrl = "";
            if (v.getId() == R.id.sign_in_button) {
                openUrl = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
                linkUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";
            } else if (v.getId() == R.id.sign_register_button) {
                linkUrl = webServerUrl + "/gmkt.inc/Mobile/Member/RegisterMember.aspx" + "?ReturnUrl=close&noback=Y";
            }
            if (isLogin) {
                EventBusPostHelper.postEvent("event_action_tab_change", TabButtons.TabButtonTypes.QBOX);
                EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", openUrl);
            } else {
                popupActivity(linkUrl);
            }
        }
    };

    /**
     * Time of the last successful message count response. It starts at 0, so the first logged-in
     * setLoginState always requests. It is only stamped on success, so a failed request is retried
     * on the next resume.
     */
    private long mQpostCheckTime;

    /**
     * Looks up the header, banner image, login bar buttons and main scroll view once. Tapping the
     * header logo calls resetHome.
     */
    private void initHeaderView() {

        mSearchHeaderView = (MainSearchHeaderView) mRootView.findViewById(R.id.header_layout);
        mSearchHeaderView.getmLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHome();
            }
        });

        mIvHomeBanner = (AutoResizableImageView) mRootView.findViewById(R.id.iv_home_banner);

        mLoginSideBar = (ImageView) mRootView.findViewById(R.id.sign_side_bar_image);
        mSignInButton = (Button) mRootView.findViewById(R.id.sign_in_button);
        mRegistUserInfoButton = (Button) mRootView.findViewById(R.id.sign_register_button);


        mSignInButton.setOnClickListener(mSingButtonOnClickListener);
        mRegistUserInfoButton.setOnClickListener(mSingButtonOnClickListener);

        mMainScroll = (ScrollView) mRootView.findViewById(R.id.main_scroll);
        // Hands the sign-in button to the ScrollView as the focused child, which moves the scroll
        // position to bring it into view. The drawing cache is then enabled over a white
        // background.
        mMainScroll.requestChildFocus(null, mSignInButton);
        mMainScroll.setDrawingCacheBackgroundColor(Color.WHITE);
        mMainScroll.setDrawingCacheEnabled(true);
    }


    /**
     * Opens any URL in ShoppingWebViewActivity under the "url" extra. It serves the logged-out
     * login bar, the main banner tap and nothing else here.
     */
    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(mActivity, ShoppingWebViewActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    private Button mSignInButton;
    private Button mRegistUserInfoButton;
    private ImageView mLoginSideBar;
    private ScrollView mMainScroll;

    private boolean isLogin;
    private LoginInfoData mLoginInfo;

    /**
     * Logged in: the sign-in button becomes an icon-only cell of weight 1, and the register button
     * becomes a greeting of weight 6, so the widths split 1:6 instead of the logged-out 1:1. The
     * side bar is hidden and the message icon is chosen from the stored count.
     */
    private void setLoginState() {
        if (isLogin) {
            mSignInButton.setPadding(10, 0, 0, 0);
            mSignInButton.setText("");
            mSignInButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mRegistUserInfoButton.setText(getResources().getString(R.string.welcome) + " ");
            // The greeting shows userName when it is non-empty, otherwise userEmail.
            String email = mLoginInfo.userEmail;
            if (!TextUtils.isEmpty(mLoginInfo.userName)) {
                email = mLoginInfo.userName;
            }
            // The name is appended only when non-empty, so an empty value leaves just the welcome
            // prefix. The span covers the whole name and colours it with the fixed hex value.
            if (email.length() > 0) {
                SpannableStringBuilder sp = new SpannableStringBuilder(email);
                String strColor = "#009bce";
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(strColor)), 0, email.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRegistUserInfoButton.append(sp);
                mRegistUserInfoButton.append(" " + getResources().getString(R.string.welcome_end));
            }
            mRegistUserInfoButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6));
            mLoginSideBar.setVisibility(View.GONE);

            // Refresh the message count at most once an hour
            long curruenTime = System.currentTimeMillis();
            // Elapsed time since the last successful check. For example, a resume 30 minutes after
            // a check gives 1,800,000 ms, below 3,600,000, so no request is made and the icon
            // comes from the stored count.
            long pastTime = curruenTime - mQpostCheckTime;
            if (pastTime >= 3600000L) {
                requestAPIForMyQpostCount();
            }

            // The stored count sets the icon immediately. If a request was just sent, its response
            // may replace the icon later.
            int qpostMessageCount = PreferenceManager.getInstance(mContext).getQpostMessageCount();
            if (qpostMessageCount > 0) {
                mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg_n, 0, 0, 0);
            } else {
                mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg, 0, 0, 0);
            }
            // A gender change while logged in reloads time sale and daily deal without clearing
            // their versions. Their keys include the gender-specific path, so a new path is enough
            // to trigger the rebuild. The best sellers are re-filtered from the kept list without
            // any reload.
            if (!mCurrentGenderStr.equals(PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue())) {
                mCurrentGenderStr = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
                loadTodaysMainContents(TodaysMainContents.time_sale);
                loadTodaysMainContents(TodaysMainContents.daily_deal);
                if (mBestSellerOrgList != null) {
                    setBestSellerState(bestSellerPager, bestSellerPagerNavi, mCurrentGenderStr, mBestSellerOrgList);
                }
            }

        } else {
            // Logged out: the icon and padding are removed, the sign-in and register texts are
            // restored at equal widths, and the side bar is shown.
            mSignInButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSignInButton.setPadding(0, 0, 0, 0);
            mSignInButton.setText(getResources().getString(R.string.sign_in));
            mSignInButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mRegistUserInfoButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mRegistUserInfoButton.setText(getResources().getString(R.string.sign_in_register));
            mLoginSideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the stored auth key to the GetMyItemCount open API through the shared Volley queue.
     * The request is tagged with this fragment, the handle Volley's cancelAll(tag) accepts, and a
     * network error shows the base fragment's error dialog.
     */
    private void requestAPIForMyQpostCount() {
        String authKey = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetMyItemCount");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject,
                createMyReqSuccessListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(mActivity);
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Parses the response with Gson. A null result or a missing item count returns early without
     * stamping mQpostCheckTime, so the next logged-in setLoginState asks again. Otherwise it
     * stamps the time, swaps the icon and stores the count for later resumes.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            MyItemCountData data = new Gson().fromJson(response.toString(), MyItemCountData.class);

            if (data == null || data.getItemCount() == null)
                return;

            int messageCount = data.getItemCount().getMessageCount();
            mQpostCheckTime = System.currentTimeMillis();
            if (messageCount > 0) {
                mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg_n, 0, 0, 0);
            } else {
                mSignInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_home_loginbar_msg, 0, 0, 0);
            }
            PreferenceManager.getInstance(mContext).setQpostMessageCount(messageCount);

        }
    };


    /**
     * Returns null for an empty path, a read failure or a parse failure, and Gson itself returns
     * null for empty input, so every caller must null-check. Only a JsonSyntaxException also
     * resets the bundle's local version to "0".
     */
    private <T> T getParsingContents(Class<T> classType, String filePath, String contentsName) {
        T parsingContents = null;

        if (!TextUtils.isEmpty(filePath)) {
            try {
                String rawString = ContentsUtils.readContentsFile(mContext, filePath);

                Gson gson = new Gson();
                parsingContents = gson.fromJson(rawString, classType);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // Broken contents: reset the local version so they are downloaded again
                ContentsManager.getInstance().setLocalVersion(contentsName, "0");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return parsingContents;
    }

    /**
     * The last banner version applied. The empty start value makes the first callback always
     * rebuild.
     */
    private String bannerVersion = "";

    /**
     * The version is recorded even when parsing yields nothing or an empty list, so the same
     * version is not parsed again on later loads.
     */
    private void loadMainBannerContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsBanner", "ContentsMainBanner.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(bannerVersion)) {
                        BannerDataList parsingDataList = getParsingContents(BannerDataList.class, loadedData.getContentsPath(), "ContentsBanner");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setMainBanner(parsingDataList, loadedData.getContentsDir());
                        }

                        bannerVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows only the first banner item, and tapping it opens that item's action URL. The image
     * path is the bundle directory and the icon file name joined directly, with no separator
     * added.
     */
    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        mIvHomeBanner.setVisibility(View.VISIBLE);
        final BannerDataItem item = resultList.get(0);
        mIvHomeBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShoppingHomeFragment.this.popupActivity(item.getAction());
            }
        });
        new LocalImageTask(mIvHomeBanner).display(localFilePath + item.getIconImage());
    }

    /**
     * Found in onPreExecute, which runs on the main thread, so it is ready before onPostExecute
     * fills it.
     */
    private LinearLayout groupIconLinear;

    private String groupVersion = "";

    private void loadHomeGroupCategory() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(groupVersion)) {
                        GroupCategoryDataList parsingDataList = getParsingContents(GroupCategoryDataList.class, loadedData.getContentsPath(), "ContentsGroupCategory");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setHomeGroupIcons(parsingDataList, loadedData.getContentsDir());
                        }

                        groupVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds one IconView per category in doInBackground, then swaps them into the row in
     * onPostExecute. Each icon opens the category search screen with its multi-title, an empty
     * gdlcCode and its list position; i is copied into index so each listener keeps its own value,
     * for example 2 for the third icon.
     */
    private void setHomeGroupIcons(final GroupCategoryDataList parsingDataList, final String localFilePath) {
        AsyncTask<Void, Void, ArrayList<View>> groupIconTask = new AsyncTask<Void, Void, ArrayList<View>>() {

            @Override
            protected void onPreExecute() {
                if (groupIconLinear == null) {
                    groupIconLinear = (LinearLayout) mRootView.findViewById(R.id.home_group_category_linear);
                }
            }

            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<View>();
                for (int i = 0; i < parsingDataList.size(); i++) {
                    final IconView groupIcon = new IconView(mContext);
                    groupIcon.setMultiTitle("GroupCategory", parsingDataList.get(i).getSeqNo(), parsingDataList.get(i).getTitle());
                    groupIcon.setIconImage(localFilePath, parsingDataList.get(i).getIconImage2(),
                            parsingDataList.get(i).getIconImage3());
                    final int index = i;
                    groupIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent categoryIntent = new Intent(mActivity, ShoppingSearchCategoryActivity.class);
                            categoryIntent.putExtra("title", groupIcon.getMultiTitle());
                            categoryIntent.putExtra("gdlcCode", "");
                            categoryIntent.putExtra("groupPosition", index);
                            mActivity.startActivity(categoryIntent);
                        }
                    });

                    iconList.add(groupIcon);
                }

                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // An empty or null result leaves the icons already shown in place.
                if (result == null || result.size() <= 0) {
                    return;
                }
                // Clearing first makes a reload replace the row instead of appending a second set
                // of icons.
                groupIconLinear.removeAllViews();
                for (View icon : result) {
                    groupIconLinear.addView(icon);
                }
            }
        };

        groupIconTask.execute();
    }

    private String bestSellerVersion = "";
    private InfiniteViewPager bestSellerPager;
    private HomeBestSellerPagerAdapter bestSellerAdapter;
    private GalleryNavigator bestSellerPagerNavi;
    private View subTextView;
    private TextView allText, wamenText, menText;
    /**
     * The last best seller data applied. setLoginState uses it to re-filter for a new gender
     * without reloading the bundle.
     */
    private ShoppingHomeDataList.BestSeller mBestSellerOrgList;

    /**
     * Unlike the other loaders, this one parses on every callback. For two package names the
     * loyalty zone is rebuilt each time regardless of version, while best sellers, the web banner
     * and the chance zone rebuild only when bestSellerVersion changes.
     */
    private void loadMainIntegrationContents() {
        try {

            ContentsManager.getInstance().getContentsDirPath(this, "MainIntegrationContents", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    String filePath = loadedData.getContentsPath();
                    ShoppingHomeDataList parsingDataList = getParsingContents(ShoppingHomeDataList.class, filePath, "MainIntegrationContents");

                    if (!bestSellerVersion.equals(loadedData.getContentsVersion())) {
                        // The version is stored before the null check, so a bundle that fails to
                        // parse is not retried at the same version.
                        bestSellerVersion = loadedData.getContentsVersion();
                        if (parsingDataList != null) {
                            setBestSellers(parsingDataList.getBestSeller());
                            if(parsingDataList.getMainHtmlBanner()!= null){
                                String path = parsingDataList.getMainHtmlBanner().getAction();
                                if (!TextUtils.isEmpty(path)) {
                                    initWebContentView(path);
                                }
                            }

                            setQChanceZone(parsingDataList.getqChanceInfoList());
                        }
                    }
                    // The loyalty zone appears only for these two package names, matching the
                    // gender tabs in setBestSellers.
                    if (parsingDataList != null && (mContext.getPackageName().equals("net.sytador.shopping.jp")
                            || mContext.getPackageName().equals("net.sytador.shopping.sg"))) {
                        setLoyaltyZone(parsingDataList.getLoyaltyInfo());
                    }
                }
            });


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Looks up the pager, navigator and tab texts on first use. Null data hides only the pager.
     * For the two listed packages, gender tabs are shown and the list starts on the current
     * gender; for other packages the all-gender list is used and the tabs are hidden.
     */
    private void setBestSellers(final ShoppingHomeDataList.BestSeller bestSeller) {
        if (bestSellerPager == null) {
            bestSellerPager = (InfiniteViewPager) mRootView.findViewById(R.id.home_best_gallery);
        }

        if (bestSellerPagerNavi == null) {
            bestSellerPagerNavi = (GalleryNavigator) mRootView.findViewById(R.id.home_best_gallery_navi);
        }
        if (subTextView == null) {
            subTextView = mRootView.findViewById(R.id.home_best_sub);
            allText = (TextView) subTextView.findViewById(R.id.home_subtext1);
            wamenText = (TextView) subTextView.findViewById(R.id.home_subtext2);
            menText = (TextView) subTextView.findViewById(R.id.home_subtext3);
        }

        if (bestSeller == null) {
            bestSellerPager.setVisibility(View.GONE);
        } else {
            bestSellerPager.setVisibility(View.VISIBLE);
            bestSellerPagerNavi.setVisibility(View.VISIBLE);

            mBestSellerOrgList = bestSeller;
            if (mContext.getPackageName().equals("net.sytador.shopping.jp")
                    || mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                subTextView.setVisibility(View.VISIBLE);

                allText.setText(R.string.bestseller_all);
                wamenText.setText(R.string.bestseller_women);
                menText.setText(R.string.bestseller_men);

                setBestSellerState(bestSellerPager, bestSellerPagerNavi, mCurrentGenderStr, bestSeller);

                // Each tab passes "", "F" or "M" to setBestSellerState, which recolours the tabs
                // itself. The setSubTitleColor call that follows applies the same colours again.
                View.OnClickListener genderTextOnClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v == allText) {
                            setBestSellerState(bestSellerPager, bestSellerPagerNavi, "", bestSeller);
                            setSubTitleColor(allText, wamenText, menText);
                        } else if (v == wamenText) {
                            setBestSellerState(bestSellerPager, bestSellerPagerNavi, "F", bestSeller);
                            setSubTitleColor(wamenText, allText, menText);
                        } else if (v == menText) {
                            setBestSellerState(bestSellerPager, bestSellerPagerNavi, "M", bestSeller);
                            setSubTitleColor(menText, allText, wamenText);
                        }
                    }
                };

                allText.setOnClickListener(genderTextOnClick);
                wamenText.setOnClickListener(genderTextOnClick);
                menText.setOnClickListener(genderTextOnClick);
            } else {
                setBestSellerState(bestSellerPager, bestSellerPagerNavi, "", bestSeller);
                subTextView.setVisibility(View.GONE);
            }

            // Keeps the navigator in step with the infinite pager through modulo. For example,
            // with size 4, position 9 lights dot 9 % 4 = 1.
            bestSellerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    bestSellerPager.setCurrentItem(position);
                    bestSellerPagerNavi.setPosition(position % bestSellerPagerNavi.getSize());
                    bestSellerPagerNavi.invalidate();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * The single list instance given to the adapter. It is cleared and refilled in place so the
     * adapter, created once, sees the new goods after notifyDataSetChanged.
     */
    private ArrayList<ShoppingHomeDataList.GoodsInfo> bestSellerGoodsList = new ArrayList<ShoppingHomeDataList.GoodsInfo>();

    /**
     * "F" selects the female list, "M" the male list and any other value the unknown list; an
     * empty or null list leaves no goods. The adapter is built on the first call with 3 goods per
     * page; later calls notify it and update its gender. The pager then jumps to item pageCount
     * and the navigator is resized to match.
     */
    void setBestSellerState(InfiniteViewPager pager, GalleryNavigator navi, String gender, ShoppingHomeDataList.BestSeller bestSeller) {
        bestSellerGoodsList.clear();
        if (gender.equals("F")) {
            setSubTitleColor(wamenText, allText, menText);
            if (bestSeller.getFemaleList() != null && bestSeller.getFemaleList().size() > 0) {
                bestSellerGoodsList.addAll(bestSeller.getFemaleList());
            }
        } else if (gender.equals("M")) {
            setSubTitleColor(menText, allText, wamenText);
            if (bestSeller.getMaleList() != null && bestSeller.getMaleList().size() > 0) {
                bestSellerGoodsList.addAll(bestSeller.getMaleList());
            }
        } else {
            setSubTitleColor(allText, wamenText, menText);
            if (bestSeller.getUnknownList() != null && bestSeller.getUnknownList().size() > 0) {
                bestSellerGoodsList.addAll(bestSeller.getUnknownList());
            }
        }

        if (bestSellerAdapter == null) {
            bestSellerAdapter = new HomeBestSellerPagerAdapter(mActivity, bestSellerGoodsList, 3, gender);
            bestSellerPager.setAdapter(bestSellerAdapter);
        } else {
            bestSellerAdapter.notifyDataSetChanged();
            bestSellerAdapter.setCurrentGender(gender);
        }
        pager.setCurrentItem(bestSellerAdapter.getPageCount(), true);
        navi.setSize(bestSellerAdapter.getPageCount());
        navi.invalidate();
    }

    /**
     * Highlights the first text in red and greys the other two. The argument order decides which
     * tab looks selected.
     */
    void setSubTitleColor(TextView selectedText, TextView otherText1, TextView otherText2) {
        selectedText.setTextColor(Color.parseColor("#ff3f47"));
        otherText1.setTextColor(Color.parseColor("#6e6e6e"));
        otherText2.setTextColor(Color.parseColor("#6e6e6e"));
    }

    /**
     * Builds the chance zone carousel when the list has entries. A null or empty list hides the
     * session.
     */
    protected void setQChanceZone(ArrayList<ShoppingHomeDataList.GoodsInfo> qChanceList) {
        if (qChanceSession == null) {
            qChanceSession = (MainSessionView) mRootView.findViewById(R.id.home_qchance_session);
        }
        if (qChanceList != null && qChanceList.size() > 0) {
            qChanceSession.initMainSessionView(R.string.home_qchance, null, new HomeQChancePagerAdapter(mActivity, qChanceList),
                    R.dimen.home_time_sale_total_size);
        } else {
            qChanceSession.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for null info. Otherwise it takes one random item from each non-empty list, in
     * the order stamp, point, donation, and hides the label of any empty list. Tapping a label
     * jumps to item 3, 4 or 5, and swiping maps position % 3 back to a label; for example,
     * position 7 gives 7 % 3 = 1, the point label.
     */
    protected void setLoyaltyZone(ShoppingHomeDataList.LoyaltyInfo loyaltyInfo) {
        if (loyaltyInfo != null) {
            if (loyaltySession == null) {
                loyaltySession = (MainSessionView) mRootView.findViewById(R.id.home_loyalty_session);
            }

            if (subLoyaltyView == null) {
                subLoyaltyView = mRootView.findViewById(R.id.home_loyalty_sub);
                // Only made visible when the sub-view is first found.
                subLoyaltyView.setVisibility(View.VISIBLE);
                qStampText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext1);
                qPointText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext2);
                charityText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext3);
            }

            // Insertion order matters, because onPageSelected maps position % 3 to stamp, point
            // and charity in this order.
            ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList = new ArrayList<>();
            if (loyaltyInfo.getqStampGdList() != null && loyaltyInfo.getqStampGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqStampGdList()));
                qStampText.setText(R.string.qstamp);
            } else {
                qStampText.setVisibility(View.GONE);
            }
            if (loyaltyInfo.getqPointGdList() != null && loyaltyInfo.getqPointGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqPointGdList()));
                qPointText.setText(R.string.qpoint);
            } else {
                qPointText.setVisibility(View.GONE);
            }
            if (loyaltyInfo.getDonationGdList() != null && loyaltyInfo.getDonationGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getDonationGdList()));
                charityText.setText(R.string.charity);
            } else {
                charityText.setVisibility(View.GONE);
            }

            if (loyaltyList.size() > 0) {
                loyaltySession.initMainSessionView(R.string.home_loyalty, null, new HomeLoyaltyPagerAdapter(mActivity, loyaltyList),
                        R.dimen.home_time_sale_total_size);

                setSubTitleColor(qStampText, qPointText, charityText);

                View.OnClickListener subTitleClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == qStampText) {
                            loyaltySession.getmPager().setCurrentItem(3, true);
                            setSubTitleColor(qStampText, qPointText, charityText);
                        } else if (v == qPointText) {
                            loyaltySession.getmPager().setCurrentItem(4, true);
                            setSubTitleColor(qPointText, qStampText, charityText);
                        } else if (v == charityText) {
                            loyaltySession.getmPager().setCurrentItem(5, true);
                            setSubTitleColor(charityText, qPointText, qStampText);
                        }
                    }
                };
                qStampText.setOnClickListener(subTitleClick);
                qPointText.setOnClickListener(subTitleClick);
                charityText.setOnClickListener(subTitleClick);

                loyaltySession.getmPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        loyaltySession.getmPager().setCurrentItem(position);
                        if (position%3 == 0) {
                            setSubTitleColor(qStampText, qPointText, charityText);
                        } else if (position %3 == 1) {
                            setSubTitleColor(qPointText, qStampText, charityText);
                        } else if (position%3 == 2) {
                            setSubTitleColor(charityText, qPointText, qStampText);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }


        }
    }

    private TextView qStampText, qPointText, charityText;
    private View subLoyaltyView;

    /**
     * Picks one entry uniformly at random. The caller must pass a non-empty list, since
     * Random.nextInt(0) throws IllegalArgumentException; every call site checks size() > 0 first.
     */
    private ShoppingHomeDataList.LoyaltyData getLoyaltyOneItem(ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList) {
        Random rnd = new Random();
        int index = rnd.nextInt(loyaltyList.size());
        return loyaltyList.get(index);
    }

    private String timeSaleVersion = "";
    private String dailyDealVersion = "";

    /**
     * Requests the section's file from the shared bundle for the current gender. Callbacks with an
     * empty path are ignored, and the others build a key from path plus version for setTimeSale
     * and its sibling setters.
     */
    private void loadTodaysMainContents(final TodaysMainContents contentsType) {
        try {
            final String contentsDataFileName = todaysMainFileNameMap.get(contentsType);

            ContentsManager.getInstance().getContentsDirPathWithGender(this, "ContentsTodaysSaleMainGoodsList", contentsDataFileName, mCurrentGenderStr,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                            String filePath = loadedData.getContentsPath();
                            if (!TextUtils.isEmpty(filePath)) {

                                // The path is part of the key because it differs per gender
                                String version = filePath + loadedData.getContentsVersion();
                                setTodaysMainContents(contentsType, filePath, version);
                            }
                        }
                    });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Dispatches on the section type, and each branch rebuilds only when the key is non-empty and
     * differs from the section's stored key. For example, with path P and version "5" the key is P
     * plus "5"; switching gender changes P, so the key differs even though the version is still
     * "5".
     */
    private void setTodaysMainContents(TodaysMainContents contentsType, String filePath, String version) {
        if(contentsType.equals(TodaysMainContents.time_sale)) {

            if (!TextUtils.isEmpty(version) && !version.equals(timeSaleVersion)) {
                setTimeSale(getParsingContents(SearchResultOfSytadorSearchAPIResult.class, filePath, "ContentsTodaysSaleMainGoodsList"));
                timeSaleVersion = version;
            }

        }else if(contentsType.equals(TodaysMainContents.daily_deal)) {

            if (!TextUtils.isEmpty(version) && !version.equals(dailyDealVersion)) {
                setDailyDeal(getParsingContents(SearchResultOfSytadorSearchAPIResult.class, filePath, "ContentsTodaysSaleMainGoodsList"));
                dailyDealVersion = version;
            }

        }else if(contentsType.equals(TodaysMainContents.group_buy)) {

            if (!TextUtils.isEmpty(version) && !version.equals(groupBuyVersion)) {
                setGroupBuy(getParsingContents(SearchResultOfSytadorSearchAPIResult.class, filePath, "ContentsTodaysSaleMainGoodsList"));
                groupBuyVersion = version;
            }

        }else if(contentsType.equals(TodaysMainContents.auction)) {

            if (!TextUtils.isEmpty(version) && !version.equals(auctionVersion)) {
                setAuction(getParsingContents(SearchResultOfSytadorSearchAPIResult.class, filePath, "ContentsTodaysSaleMainGoodsList"));
                auctionVersion = version;
            }
        }
    }

    /**
     * Each rebuild installs a fresh TimeSalePagerAdapter, with the time sale list page as the
     * session link.
     */
    private void setTimeSale(SearchResultOfSytadorSearchAPIResult parsingDataList) {
        if (timeSaleSession == null) {
            timeSaleSession = (MainSessionView) mRootView.findViewById(R.id.home_time_sale_session);
        }
        timeSaleSession.initMainSessionView(R.string.menu_time_sale, "/gmkt.inc/Mobile/Deal/TimeSale.aspx", new TimeSalePagerAdapter(mActivity, parsingDataList),
                R.dimen.home_time_sale_total_size);
    }

    /**
     * The cast holds because setTimeSale is the only code here that gives timeSaleSession an
     * adapter.
     */
    public void startTimeSaleTimer() {
        if(timeSaleSession != null && timeSaleSession.getAdapter() !=null){
            ((TimeSalePagerAdapter)timeSaleSession.getAdapter()).startTimer();
        }
    }

    public void endTimeSaleTimer(){
        if(timeSaleSession != null && timeSaleSession.getAdapter() !=null){
            ((TimeSalePagerAdapter)timeSaleSession.getAdapter()).stopTimer();
        }
    }

    /**
     * 3 goods per page, linking to the daily deal list page.
     */
    private void setDailyDeal(SearchResultOfSytadorSearchAPIResult parsingDataList) {
        if (dailyDealSession == null) {
            dailyDealSession = (MainSessionView) mRootView.findViewById(R.id.home_daily_deal_session);
        }
        dailyDealSession.initMainSessionView(R.string.menu_daily_deal, "/gmkt.inc/Mobile/Deal/DailyDeal.aspx",
                new DailyDealPagerAdapter(mActivity, parsingDataList, 3), R.dimen.home_daily_total_height);
    }

    private String groupBuyVersion = "";

    /**
     * 3 goods per page, linking to the group buy list page.
     */
    private void setGroupBuy(SearchResultOfSytadorSearchAPIResult parsingDataList) {
        if (groupBuySession == null) {
            groupBuySession = (MainSessionView) mRootView.findViewById(R.id.home_group_buy_session);
        }
        groupBuySession.initMainSessionView(R.string.menu_group_buy, "/gmkt.inc/Mobile/Deal/GroupBuy.aspx",
                new HomeGroupBuyPagerAdapter(mActivity, parsingDataList, 3), R.dimen.home_daily_total_height);
    }

    private String auctionVersion = "";

    /**
     * 3 goods per page, linking to the auction default page.
     */
    private void setAuction(SearchResultOfSytadorSearchAPIResult parsingDataList) {
        if (homeAuctionSession == null) {
            homeAuctionSession = (MainSessionView) mRootView.findViewById(R.id.home_auction_session);
        }
        homeAuctionSession.initMainSessionView(R.string.menu_auction, "/gmkt.inc/Mobile/Auction/Default.aspx",
                new HomeAuctionPagerAdapter(mActivity, parsingDataList, 3), R.dimen.home_daily_total_height);
    }

    private String qSpecialVersion = "";

    /**
     * Keyed by path plus version like the today's sections, so a gender change alone triggers a
     * rebuild. An empty or failed list still reaches setQspecialBanner, flagged unavailable.
     */
    private void loadQSpecialBannerContents() {
        try {
            ContentsManager.getInstance().getContentsDirPathWithGender(this, "ContentsQSpecialBanner", "Contents.json", mCurrentGenderStr,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            String version = loadedData.getContentsPath() + loadedData.getContentsVersion();
                            if (!version.equals(qSpecialVersion)) {
                                BannerDataList parsingDataList = getParsingContents(BannerDataList.class, loadedData.getContentsPath(), "ContentsQSpecialBanner");
                                if (parsingDataList != null && parsingDataList.size() > 0) {
                                    setQspecialBanner(parsingDataList, loadedData.getContentsDir(), true);
                                } else {
                                    setQspecialBanner(parsingDataList, loadedData.getContentsDir(), false);
                                }

                                qSpecialVersion = version;
                            }
                        }
                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Always builds the session with 2 banners per page, then hides it when the data was not
     * available.
     */
    private void setQspecialBanner(BannerDataList parsingDataList, String localFilePath, boolean isAbailable) {
        if (homeBannerSession == null) {
            homeBannerSession = (MainSessionView) mRootView.findViewById(R.id.home_banner_session);
        }

        homeBannerSession.initMainSessionView(R.string.menu_todays_special, null,
                new BannerPagerAdapter(mActivity, parsingDataList, 2, localFilePath), R.dimen.home_banner_total_height);

        if (!isAbailable) {
            homeBannerSession.setVisibility(View.GONE);
        }
    }

    private String brandZoneVersion = "";

    /**
     * Rebuilds the brand zone only when the version changes and the list has entries. The version
     * is recorded either way.
     */
    private void loadBrandZoneContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsBrandZoneInfo", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(brandZoneVersion)) {
                        DataList parsingDataList = getParsingContents(DataList.class, loadedData.getContentsPath(), "ContentsBrandZoneInfo");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setBrandZone(parsingDataList, loadedData.getContentsDir());
                        }
                        brandZoneVersion = loadedData.getContentsVersion();
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 6 brands per page. The link path is an empty string here, while the special and chance zones
     * pass null.
     */
    private void setBrandZone(DataList brandZoneInfoDataList, String localFilePath) {
        if (brandZoneSession == null) {
            brandZoneSession = (MainSessionView) mRootView.findViewById(R.id.home_brand_zone_session);
        }

        brandZoneSession.initMainSessionView(R.string.menu_brand_zone, "", new HomeBrandZonePagerAdapter(mActivity, brandZoneInfoDataList, 6,
                localFilePath), R.dimen.home_brand_total_height);
    }

    private String stempVersion = "";

    /**
     * Calls setStampZoneButton even when parsing fails, so a missing or broken bundle hides both
     * buttons.
     */
    private void loadStampContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsMainStampZoneInfo", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(stempVersion)) {
                        DataList stampZoneInfo = getParsingContents(DataList.class, loadedData.getContentsPath(), "ContentsMainStampZoneInfo");
                        setStampZoneButton(stampZoneInfo, loadedData.getContentsDir());
                        stempVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Needs at least two entries: the first drives the stamp button and the second the roulette
     * button, and any further entries are ignored. Each button keeps its action in its tag for
     * onClick, and fewer than two entries hides both.
     */
    private void setStampZoneButton(DataList stampZoneInfo, String localFilePath) {
        ImageButton stampButton = (ImageButton) mRootView.findViewById(R.id.home_event_button1);
        ImageButton rouletteButton = (ImageButton) mRootView.findViewById(R.id.home_event_button2);
        if (stampZoneInfo != null && stampZoneInfo.size() >= 2) {
            stampButton.setVisibility(View.VISIBLE);
            rouletteButton.setVisibility(View.VISIBLE);
            new LocalImageTask(stampButton).display(localFilePath + stampZoneInfo.get(0).getIconImage());
            new LocalImageTask(rouletteButton).display(localFilePath + stampZoneInfo.get(1).getIconImage());

            stampButton.setTag(stampZoneInfo.get(0).getAction());
            rouletteButton.setTag(stampZoneInfo.get(1).getAction());
            stampButton.setOnClickListener(this);
            rouletteButton.setOnClickListener(this);
        } else {
            stampButton.setVisibility(View.GONE);
            rouletteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        if (!((String) v.getTag()).matches("https?://.*")) {
            url = "http://" + v.getTag();
        }
        EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", url);
    }


    /**
     * Calls super.onResume directly and skips this class's login refresh, only clearing the stop
     * flag and restarting the time sale countdown.
     */
    public void onResumeWithOutLogin() {
        super.onResume();
        CommApplication.stopTimer = false;
        startTimeSaleTimer();
    }

    /**
     * Releases the web banner only if initWebContentView's runnable has already assigned it.
     */
    public void destroyWebContentViewer(){
        if (mWebContentView != null) {
            mWebContentView.destroyWebview();
        }

    }
}
