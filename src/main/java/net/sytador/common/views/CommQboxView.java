/*
 * Builds a scrollable account menu panel: init inflates the layout, caches button and badge views,
 * tags web-page entries with site-relative paths and picks per-package labels and a Qdesk path.
 * changeUiStateByLogin swaps icon sets. When logged in it sends a GetMyItemCount request, whose
 * listener caches five counts in preferences and redraws the badges, and it also redraws at once
 * from the previously cached counts. When logged out it reads a today's-view count through
 * WebCookieHolder and zeroes the rest. The host routes menu clicks through setOnClickListener and
 * should call onDestroyView to cancel requests tagged with this view.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.web.WebCookieHolder;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import net.sytador.qlibrary.ui.AutoResizableImageView;

import org.json.JSONObject;

/**
 * The view fields are filled by init, which both constructors call, so every other method assumes
 * construction has finished and each id was found in comm_view_qbox.
 */
public class CommQboxView extends RelativeLayout {

    private ScrollView mainScroll;
    private AutoResizableImageView mQboxBanner;
    private Button todaysViewBtn;
    private Button wishBtn;
    private Button shopBtn;
    private Button reviewBtn;
    private Button recentOrderBtn;
    private Button cancleBtn;
    private Button auctionBtn;
    private Button eTicketBtn;
    private Button personalBtn;
    private Button settingBtn;
    private Button qpostBtn;
    private Button qAccountBtn;
    private Button eventBtn;
    private Button qdeskBtn;
    private Button helpBtn;
    private Button otherBtn1;
    private Button otherBtn2;
    private Button otherBtn3;

    private TextView todaysViewCntText;
    private TextView reviewCntText;
    private TextView orderCntText;
    private TextView settingText;
    private TextView qpostCntText;
    private ImageView safeMark;


    /**
     * Success callback for requestAPIForMyItemCount; Volley delivers it on the main thread by
     * default, so it may touch views directly. A response without an item count object is ignored,
     * leaving both the cached string and the badges unchanged.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            // Gson maps the response's text form onto MyItemCountData rather than reading the
            // JSONObject field by field.
            MyItemCountData data = new Gson().fromJson(response.toString(), MyItemCountData.class);
            if (data != null && data.getItemCount() != null) {
                int messageCount = data.getItemCount().getMessageCount();
                int shoppingCount = data.getItemCount().getShoppingCount();
                int cartCount = data.getItemCount().getCartCount();
                int reviewCount = data.getItemCount().getReviewCount();
                int todaysViewCount = data.getItemCount().getTodaysViewCount();

                // Cached as "message,shopping,cart,review,todaysView"
                String qboxCount = new StringBuilder()
                        .append(messageCount).append(",")
                        .append(shoppingCount).append(",")
                        .append(cartCount).append(",")
                        .append(reviewCount).append(",")
                        .append(todaysViewCount).toString();

                // setIcon later splits and parses this string; for counts 3, 1, 0, 2, 5 it stores
                // "3,1,0,2,5". The message count is also stored separately.
                PreferenceManager.getInstance(getContext()).setQboxCount(qboxCount);
                PreferenceManager.getInstance(getContext()).setQpostMessageCount(messageCount);
                // cartCount is passed along, but setIconsCount draws no badge for it.
                setIconsCount(messageCount, shoppingCount, cartCount, reviewCount, todaysViewCount);
            }
        }
    };

    View.OnClickListener textOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = new StringBuilder().append(webServerUrl).append((String) v.getTag()).toString();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(openUrl);
            intent.setData(u);
            getContext().startActivity(intent);
        }
    };

    /**
     * Hands the setting label to the caller, which may change or wire it; this class only looks it
     * up.
     */
    public View getSettingTextView() {
        return settingText;
    }

    /**
     * The panel itself gets no listener. Instead l is set on each menu button, the three other
     * buttons and safeMark, so one handler tells them apart by the clicked view. Footer texts keep
     * textOnClickListener. Calling this before init finishes would fail, which is why only
     * constructed instances are safe to wire.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        todaysViewBtn.setOnClickListener(l);
        wishBtn.setOnClickListener(l);
        shopBtn.setOnClickListener(l);
        reviewBtn.setOnClickListener(l);
        recentOrderBtn.setOnClickListener(l);
        cancleBtn.setOnClickListener(l);
        auctionBtn.setOnClickListener(l);
        eTicketBtn.setOnClickListener(l);
        personalBtn.setOnClickListener(l);
        settingBtn.setOnClickListener(l);
        qpostBtn.setOnClickListener(l);
        qAccountBtn.setOnClickListener(l);
        eventBtn.setOnClickListener(l);
        qdeskBtn.setOnClickListener(l);
        helpBtn.setOnClickListener(l);

        otherBtn1.setOnClickListener(l);
        otherBtn2.setOnClickListener(l);
        otherBtn3.setOnClickListener(l);

        safeMark.setOnClickListener(l);
    }

    /**
     * Both constructors, the code-only one and the XML one, end in init, so neither leaves the
     * view fields unset.
     */
    public CommQboxView(Context context) {
        super(context);
        init();
    }

    public CommQboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * attachToRoot is true, so the inflated children join this RelativeLayout and findViewById on
     * this finds them.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.comm_view_qbox, this, true);
        mainScroll = findViewById(R.id.qbox_main_scroll);
        todaysViewBtn = findViewById(R.id.qbox_todays_button);
        wishBtn = findViewById(R.id.qbox_wish_button);
        shopBtn = findViewById(R.id.qbox_shop_button);
        reviewBtn = findViewById(R.id.qbox_review_button);
        recentOrderBtn = findViewById(R.id.qbox_recent_button);
        cancleBtn = findViewById(R.id.qbox_cencel_button);
        auctionBtn = findViewById(R.id.qbox_auction_button);
        eTicketBtn = findViewById(R.id.qbox_eticket_button);
        personalBtn = findViewById(R.id.qbox_personal_button);
        settingBtn = findViewById(R.id.qbox_setting_button);
        qpostBtn = findViewById(R.id.qbox_qpost_button);
        qAccountBtn = findViewById(R.id.qbox_account_button);
        eventBtn = findViewById(R.id.qbox_event_button);
        qdeskBtn = findViewById(R.id.qbox_qdesk_button);
        helpBtn = findViewById(R.id.qbox_help_button);

        TextView aboutUSText = findViewById(R.id.qbox_aboutus_text);
        TextView userAgreementText = findViewById(R.id.qbox_user_agreement_text);
        TextView privateText = findViewById(R.id.qbox_privacy_text);

        // Paths are site-relative. Within this class only the three footer texts read their tag,
        // through textOnClickListener; the button tags travel with the view passed to the listener
        // given to setOnClickListener.
        qpostBtn.setTag("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx");
        qAccountBtn.setTag("/gmkt.inc/Mobile/My/QAccount.aspx");
        wishBtn.setTag("/gmkt.inc/Mobile/My/WishList.aspx");
        shopBtn.setTag("/gmkt.inc/Mobile/My/SellerShop.aspx");
        auctionBtn.setTag("/gmkt.inc/Mobile/My/AuctionHistory.aspx");
        cancleBtn.setTag("/gmkt.inc/Mobile/My/ClaimList.aspx");
        recentOrderBtn.setTag("/gmkt.inc/Mobile/My/Default.aspx");
        reviewBtn.setTag("/gmkt.inc/Mobile/Review/CheckMyReview.aspx?kind=a");
        eventBtn.setTag("/gmkt.inc/Mobile/My/EventList.aspx");
        helpBtn.setTag("/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx");
        // The Qdesk tag is the only one that depends on the running package.
        qdeskBtn.setTag(getQdeskUrl());
        privateText.setTag("/gmkt.inc/Company/PrivacyPolicy.aspx");
        aboutUSText.setTag("/gmkt.inc/Company/AboutCompany.aspx");
        userAgreementText.setTag("/gmkt.inc/Company/UserAgreement.aspx");

        privateText.setOnClickListener(textOnClickListener);
        aboutUSText.setOnClickListener(textOnClickListener);
        userAgreementText.setOnClickListener(textOnClickListener);

        todaysViewCntText = findViewById(R.id.qbox_icon_todays_text);
        reviewCntText = findViewById(R.id.qbox_icon_review_text);
        orderCntText = findViewById(R.id.qbox_icon_recent_text);
        settingText = findViewById(R.id.qbox_icon_setting_text);
        qpostCntText = findViewById(R.id.qbox_icon_qpost_text);

        mQboxBanner = findViewById(R.id.qbox_banner);

        otherBtn1 = findViewById(R.id.qbox_other_button1);
        otherBtn2 = findViewById(R.id.qbox_other_button2);
        otherBtn3 = findViewById(R.id.qbox_other_button3);

        // For the Qshopping app type the third other button is shown and the first gets the
        // mobile-service label; otherwise the third is GONE and the first gets the other label.
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            otherBtn3.setVisibility(View.VISIBLE);
            otherBtn1.setText(R.string.qbox_mobile_service);
        } else {
            otherBtn3.setVisibility(View.GONE);
            otherBtn1.setText(R.string.qbox_qoo10);
        }
        // Shown only for one exact package name; any other package keeps the layout's default
        // visibility.
        safeMark = findViewById(R.id.safeMark);
        if (getContext().getPackageName().equals("net.sytador.shopping.jp"))
            safeMark.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the Qdesk path with a bpid chosen by package name. For example,
     * "net.sytador.shopping.id" gives "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=32". A package
     * not listed gets the path ending in "bpid=" with no value.
     */
    private String getQdeskUrl() {
        String qdeskUrl = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        String currentPackage = getContext().getPackageName();

        // Exact string matches, first match wins, and each branch appends a single fixed value to
        // the prefix.
        if (currentPackage.equals("net.sytador.shopping.sg")
                || currentPackage.equals("net.sytador.qstyle.sg"))
            qdeskUrl += "113";
        else if (currentPackage.equals("net.sytador.shopping.jp")
                || currentPackage.equals("net.sytador.qstyle.jp"))
            qdeskUrl += "139";
        else if (currentPackage.equals("net.sytador.shopping.id"))
            qdeskUrl += "32";
        else if (currentPackage.equals("net.sytador.shopping.my"))
            qdeskUrl += "31";
        else if (currentPackage.equals("net.sytador.shopping.hk"))
            qdeskUrl += "34";
        else if (currentPackage.equals("net.sytador.shopping.hub"))
            qdeskUrl += "28";
        else if (currentPackage.equals("net.sytador.shopping.cn.nonepush"))
            qdeskUrl += "21";
        else if (currentPackage.equals("com.m18.mobile.android"))
            qdeskUrl += "24";

        return qdeskUrl;

    }

    /**
     * Posting defers the scroll until after any pending layout, so a jump to the top requested
     * while content is still being measured is not overridden. A null scroll view is skipped.
     */
    public void moveScrollToTop() {
        if (mainScroll != null) {
            mainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                }
            });
        }
    }

    public AutoResizableImageView getmQboxBanner() {
        return mQboxBanner;
    }

    /**
     * Public entry point for login changes; all work happens in setIcon.
     */
    public void changeUiStateByLogin(boolean isLogin) {
        setIcon(isLogin);
    }

    /**
     * Switches the icons and badges between the logged-in and logged-out states. Each call starts
     * new asynchronous work, so repeated calls can each trigger a badge redraw when their results
     * arrive.
     */
    private void setIcon(boolean isLogin) {
        if (isLogin) {
            // Each logged-in icon is a drawable built by QstyleUtils.getDrawableSelecter from the
            // _n and _h resource pair, set as the button's top drawable.
            wishBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_wish_n), getResources().getDrawable(R.drawable.comm_qbox_list_wish_h)), null, null);
            shopBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_shop_n), getResources().getDrawable(R.drawable.comm_qbox_list_shop_h)), null, null);
            reviewBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_list_review_n), getResources().getDrawable(R.drawable.comm_qbox_list_review_h)), null, null);
            recentOrderBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_orders_n), getResources().getDrawable(R.drawable.comm_qbox_order_orders_h)), null, null);
            cancleBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_refund_n), getResources().getDrawable(R.drawable.comm_qbox_order_refund_h)), null, null);
            auctionBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_auction_n), getResources().getDrawable(R.drawable.comm_qbox_order_auction_h)), null, null);
            eTicketBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_order_eticket_n), getResources().getDrawable(R.drawable.comm_qbox_order_eticket_h)), null, null);
            personalBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_infoline_n), getResources().getDrawable(R.drawable.comm_qbox_info_infoline_h)), null, null);
            qpostBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_customer_post_n), getResources().getDrawable(R.drawable.comm_qbox_customer_post_h)), null, null);
            qAccountBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_account_n), getResources().getDrawable(R.drawable.comm_qbox_info_account_h)), null, null);
            eventBtn.setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.comm_qbox_info_event_n), getResources().getDrawable(R.drawable.comm_qbox_info_event_h)), null, null);

            // The request is asynchronous: the cached counts below are drawn first and replaced
            // when createMyReqSuccessListener runs.
            requestAPIForMyItemCount();
            String qboxCountStr = PreferenceManager.getInstance(getContext()).getQboxCount();
            // A cached value of "0" means nothing usable is stored and skips the redraw. Any other
            // value must be the five comma-separated integers written by
            // createMyReqSuccessListener. For example, "3,1,0,2,5" gives message 3, shopping 1,
            // cart 0, review 2 and today's view 5.
            if (qboxCountStr.equals("0")) {
                return;
            }
            String[] result = qboxCountStr.split(",");
            setIconsCount(Integer.parseInt(result[0]), Integer.parseInt(result[1]), Integer.parseInt(result[2]), Integer.parseInt(result[3]), Integer.parseInt(result[4]));


        } else {
            // Logged-out icons are single _d resources given by id, so they have no pressed
            // variant. personalBtn and qpostBtn use differently named drawables than in the
            // logged-in branch.
            wishBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_list_wish_d, 0, 0);
            shopBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_list_shop_d, 0, 0);
            reviewBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_list_review_d, 0, 0);
            recentOrderBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_orders_d, 0, 0);
            cancleBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_refund_d, 0, 0);
            auctionBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_auction_d, 0, 0);
            eTicketBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_order_eticket_d, 0, 0);
            personalBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_info_d, 0, 0);
            qpostBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_post_d, 0, 0);
            qAccountBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_account_d, 0, 0);
            eventBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comm_qbox_info_event_d, 0, 0);


            // The count comes from TodaysViewDataManager's stored item list, not from json; json
            // is only checked for null, and then getItemList must return non-null. A null json or
            // count gives 0. For example, an item_count of "4" shows 4 on the today's-view badge
            // and hides the rest.
            WebCookieHolder.getTodaysViewGoodsList(getContext(), new WebCookieHolder.DataReceivedListener() {
                @Override
                public void onReceived(String json) {
                    String count = null;
                    TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getContext());
                    TodaysViewData itemList = manager.getItemList();
                    if (json != null)
                        count = itemList.getItem_count();

                    int cnt = 0;
                    if (count != null)
                        cnt = Integer.parseInt(count);
                    setIconsCount(0, 0, 0, 0, cnt);
                }
            });


            // Passes wishBtn to the ScrollView as the focused child, which ScrollView uses to
            // scroll that button into view.
            mainScroll.requestChildFocus(null, wishBtn);
        }
    }

    /**
     * A zero id hides the button as INVISIBLE, which keeps its space; a non-zero id becomes its
     * top drawable. Nothing here sets VISIBLE. A button hidden by an earlier call stays hidden. A
     * GONE otherBtn3 given 0 turns INVISIBLE and starts taking space, while given an id it gets
     * the drawable but stays GONE.
     */
    public void setOtherButtons(int resID1, int resID2, int resID3) {
        if (resID1 == 0)
            otherBtn1.setVisibility(View.INVISIBLE);
        else
            otherBtn1.setCompoundDrawablesWithIntrinsicBounds(0, resID1, 0, 0);

        if (resID2 == 0)
            otherBtn2.setVisibility(View.INVISIBLE);
        else
            otherBtn2.setCompoundDrawablesWithIntrinsicBounds(0, resID2, 0, 0);

        if (resID3 == 0)
            otherBtn3.setVisibility(View.INVISIBLE);
        else
            otherBtn3.setCompoundDrawablesWithIntrinsicBounds(0, resID3, 0, 0);
    }

    /**
     * Posts to the open API "GetMyItemCount" URL with the stored login key as auth_key. Success
     * goes to createMyReqSuccessListener; a network error makes showNetworkErrorDialog run with
     * this view's context.
     */
    public void requestAPIForMyItemCount() {
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getContext());
        String apiKey = loginManager.getLoginKeyValue();
        QstyleOpenAPIManager openAPIManager = new QstyleOpenAPIManager();
        String actionBaseUrl = openAPIManager.getOpenAPIFullUrl("GetMyItemCount");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", apiKey);

        CommJsonObjectRequest jsonRequest = QstyleVolleyManager.createJsonRequest(actionBaseUrl, jObject, createMyReqSuccessListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                showNetworkErrorDialog(getContext());
            }
        });

        // Tagging with this view lets onDestroyView cancel exactly the requests this panel
        // started.
        jsonRequest.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(jsonRequest);
    }

    /**
     * Each of four badges shows its number when the count is above zero and is GONE otherwise, so
     * zero and negative counts look the same. For example, counts 3, 0, 7, 2, 5 show qpost 3,
     * review 2 and today's view 5, and hide the order badge. cartCount has no badge.
     */
    private void setIconsCount(int messageCount, int shoppingCount, int cartCount, int reviewCount, int todaysViewCount) {
        if (todaysViewCount > 0) {
            todaysViewCntText.setVisibility(View.VISIBLE);
            todaysViewCntText.setText(Integer.toString(todaysViewCount));
        } else {
            todaysViewCntText.setVisibility(View.GONE);
        }


        if (shoppingCount > 0) {
            orderCntText.setVisibility(View.VISIBLE);
            orderCntText.setText(Integer.toString(shoppingCount));
        } else {
            orderCntText.setVisibility(View.GONE);
        }


        if (reviewCount > 0) {
            reviewCntText.setVisibility(View.VISIBLE);
            reviewCntText.setText(Integer.toString(reviewCount));
        } else {
            reviewCntText.setVisibility(View.GONE);
        }


        if (messageCount > 0) {
            qpostCntText.setVisibility(View.VISIBLE);
            qpostCntText.setText(Integer.toString(messageCount));
        } else {
            qpostCntText.setVisibility(View.GONE);
        }

    }

    /**
     * Cancels every queued or in-flight request tagged with this view, so Volley delivers no later
     * response or error to its listeners. The WebCookieHolder callback started by setIcon is not
     * cancelled here.
     */
    public void onDestroyView() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }

}
