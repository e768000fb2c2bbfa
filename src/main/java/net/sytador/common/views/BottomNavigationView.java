/*
 * A bottom tab bar for shopping screens. It inflates one of two layouts depending on whether it
 * sits in ShoppingMainActivity, and it routes each tap either to an activity it starts itself or
 * to a host-supplied ButtonClickListener, LoungeListener or PopupCloseListener. Cart, Qbox and
 * order badge counts are read from PreferenceManager and redrawn on EventBus events, on refresh(),
 * or after a GetMyItemCount3 request completes. Flags set by the host (setQooBoBottom,
 * setLogBottom, goLounge) and by events decide whether a tap first closes a popup and waits 200
 * ms. init registers the view on EventBus, so the host must call onDestroyView to unregister it.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import de.greenrobot.event.EventBus;

public class BottomNavigationView extends ConstraintLayout implements View.OnClickListener {

    /**
     * The only pageType value that setPageType acts on; setOrderBadgeValue also updates the order
     * badge only while pageType equals it.
     */
    public final static int MAIN_PAGE = 1;
    RelativeLayout mCartBadgeContainer;
    RelativeLayout mQboxBadgeContainer;
    RelativeLayout mShareBadgeContainer;
    RelativeLayout mOrderBadgeContainer;
    // view
    private QooboPopup mQooboPopup;
    private ImageView btnHistory, btnHistoryFrame;
    private ImageButton btnPageLog, btnCart, btnQbox, btnBack, btnShare;
    private ImageButton btnQoobo, btnBestSeller, btnCategory, btnLounge, btnOrder;

    private TextView mCartBadge;
    private TextView mQboxBadge;
    private TextView mOrderBadge;

    private GetMyItemCount3 mGetMyItemRequest;
    // Listener
    private ButtonClickListener mListener;
    private LoungeListener loungeListener;
    private PopupCloseListener mPopupCloseListener;

    // data
    private TodayGoodsData.TodayViewItem mDisplayItem;

    private String mCurrentUri;
    private String mSelectedShipTo;

    /**
     * Set by qooboButtonActivate; the Qoobo tab asks the listener to open only while this is true.
     */
    private boolean canQooboBtn;
    private boolean isLogBtnOn;
    /**
     * Comes from the "refresh_today_side" event; it picks the history frame image and adds the 200
     * ms click delay.
     */
    private boolean isTodayViewOpen;
    /**
     * While this or isLogBottom or isLoungeBottom is true, any tap calls PopupCloseListener.close
     * and delays its own action by 200 ms.
     */
    private boolean isQooboBottom;
    private boolean isLogBottom;
    private boolean isLoungeBottom;
    private boolean canBackBtn;
    /**
     * When true, the page-log tab starts history; when false, it scrolls a ShoppingWebActivity to
     * the top. init sets it to true.
     */
    private boolean canLogBtn;
    /**
     * Decides whether the share tab calls ButtonClickListener.share, and is copied into the Qoobo
     * popup.
     */
    private boolean canShare;

    /**
     * Stays 0 until setPageType runs, so the order badge set during init is skipped.
     */
    private int pageType;
    // top position
    private int mTop;
    /**
     * Its callback refuses every capture; computeScroll keeps it settling, and its position
     * callback feeds mTop.
     */
    private final ViewDragHelper mBottomDragHelper;

    public BottomNavigationView(Context context) {
        super(context);
        init();
        // Assigned after init because the field is final; init does not use the helper.
        mBottomDragHelper = ViewDragHelper.create(BottomNavigationView.this, 1.0f, new DragHelperCallback());
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mBottomDragHelper = ViewDragHelper.create(BottomNavigationView.this, 1.0f, new DragHelperCallback());
    }

    public void setPageUri(String url) {
        mCurrentUri = url;
    }

    public String getPageUri() {
        return mCurrentUri;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public void setPopupCloseListener(PopupCloseListener listener) {
        mPopupCloseListener = listener;
    }

    /**
     * Chooses the main-screen layout only when hosted by ShoppingMainActivity, then binds the
     * views and resets the state of every tab.
     */
    private void init() {
        if (getContext() instanceof ShoppingMainActivity) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_navigation_main, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_navigation, this, true);
        }

        // Paired with the unregister in onDestroyView; without that call the bus keeps a reference
        // to this view.
        EventBus.getDefault().register(this);

        btnBack = findViewById(R.id.btnBack);
        btnPageLog = findViewById(R.id.btnPageLog);
        btnHistory = findViewById(R.id.btnHistory);
        btnHistoryFrame = findViewById(R.id.btnHistoryFrame);
        btnCart = findViewById(R.id.btnCart);
        btnQbox = findViewById(R.id.btnQbox);
        btnShare = findViewById(R.id.btnShare);
        btnBestSeller = findViewById(R.id.btnBestSeller);
        btnQoobo = findViewById(R.id.btnQoobo);
        btnCategory = findViewById(R.id.btnAllCategory);
        btnLounge = findViewById(R.id.btnLounge);
        btnOrder = findViewById(R.id.btnOrder);

        mCartBadgeContainer = findViewById(R.id.tab_cart_badge_view_container);
        mOrderBadgeContainer = findViewById(R.id.tab_order_badge_view_container);
        mQboxBadgeContainer = findViewById(R.id.tab_qbox_badge_view_container);
        mShareBadgeContainer = findViewById(R.id.tab_share_badge_view_container);
        mCartBadge = findViewById(R.id.tab_cart_badge_view);
        mOrderBadge = findViewById(R.id.tab_order_badge_view);
        mQboxBadge = findViewById(R.id.tab_qbox_badge_view);

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            btnPageLog.setImageResource(R.drawable.bottom_menu_log);
        }

        // Reads the stored counts at once. The order badge is a no-op here because pageType is
        // still 0.
        setCartBadgeValue();
        setQboxBadgeValue();
        setOrderBadgeValue();

        // Click handlers are attached 500 ms later, so taps in the first half second do nothing.
        postDelayed(() -> {
            // Setting onClick Listener
            btnCart.setOnClickListener(BottomNavigationView.this);
            btnQbox.setOnClickListener(BottomNavigationView.this);
            btnBack.setOnClickListener(BottomNavigationView.this);
            btnPageLog.setOnClickListener(BottomNavigationView.this);
            btnShare.setOnClickListener(BottomNavigationView.this);
            btnBestSeller.setOnClickListener(BottomNavigationView.this);
            btnCategory.setOnClickListener(BottomNavigationView.this);
            btnLounge.setOnClickListener(BottomNavigationView.this);
            btnOrder.setOnClickListener(BottomNavigationView.this);
            btnHistory.setOnClickListener(BottomNavigationView.this);
            btnQoobo.setOnClickListener(BottomNavigationView.this);
        }, 500);

        historyButtonActivate(true);

        // Starts with no popup marked open and with the log, Qoobo and lounge tabs in their off
        // images. refreshTodayView then loads the history thumbnail in the background.
        setQooBoBottom(false);
        setLogBottom(false);
        pageLogBtnOff();
        qooboBtnOff();
        loungeBtnOff();
        refreshTodayView();
    }

    /**
     * Only MAIN_PAGE has a case: it hides the back, log, share and Qbox tabs and shows category,
     * lounge and order. It does not redraw the order badge; refresh() or syncBadgeCount does that
     * afterwards.
     */
    public void setPageType(int page) {
        pageType = page;
        switch (pageType) {
            case MAIN_PAGE:
                btnBack.setVisibility(GONE);
                btnCategory.setVisibility(VISIBLE);
                btnPageLog.setVisibility(GONE);
                btnShare.setVisibility(GONE);
                btnLounge.setVisibility(VISIBLE);
                btnOrder.setVisibility(VISIBLE);
                btnQbox.setVisibility(GONE);
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_selector);
                }
                break;
        }
    }

    /**
     * A count of 0 or below hides the badge, 1 to 99 is shown as is, and larger counts show "99+"
     * (e.g. 150 gives "99+"). The cart and order badges follow the same rule.
     */
    private void setQboxBadgeValue() {
        int badge = PreferenceManager.getInstance(getContext()).getQpostMessageCount();

        if (badge > 0) {
            String message = "";
            if (badge > 99) {
                message = "99+";
            } else {
                message += badge;
            }
            mQboxBadge.setText(message);
            mQboxBadgeContainer.setVisibility(VISIBLE);
        } else {
            mQboxBadgeContainer.setVisibility(GONE);
        }
    }

    private void setCartBadgeValue() {
        int badge = PreferenceManager.getInstance(getContext()).getCurrentCartCount();

        if (badge > 0) {
            String message = "";
            if (badge > 99) {
                message = "99+";
            } else {
                message += badge;
            }
            mCartBadge.setText(message);
            mCartBadgeContainer.setVisibility(VISIBLE);
        } else {
            mCartBadgeContainer.setVisibility(GONE);
        }
    }

    /**
     * Outside the main page the order badge is left as it is, not hidden.
     */
    private void setOrderBadgeValue() {
        if (pageType == MAIN_PAGE) {
            int badge = PreferenceManager.getInstance(this.getContext()).getOrderCount();

            if (badge > 0) {
                String message = "";
                if (badge > 99) {
                    message = "99+";
                } else {
                    message += badge;
                }
                mOrderBadge.setText(message);
                mOrderBadgeContainer.setVisibility(VISIBLE);
            } else {
                mOrderBadgeContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Stored tracking data is cleared on every tap, before any action.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");

        // The side menu is left alone while the log popup is open.
        if (mListener != null && !isLogBottom) {
            mListener.closeSideMenu();
        }

        // wait for an open popup to close before handling the click
        int delay = (isTodayViewOpen || isQooboBottom || isLogBottom || isLoungeBottom) ? 200 : 0;
        // The action runs after the popup has had time to close; the close call itself is issued
        // at the end of this method, right away.
        postDelayed(() -> {
            if (view == btnHistory) {
                showTodayList();
            } else if (view == btnBack) {
                goBack();
            } else if (view == btnPageLog) {
                // With the log popup open and canLogBtn true, this branch does nothing; the tap
                // only closes the popup.
                if (canLogBtn && !isLogBottom) {
                    if (mListener != null) {
                        mListener.startHistory();
                    }
                } else if (!canLogBtn) {
                    //scroll top
                    if (getContext() instanceof ShoppingWebActivity)
                        ((ShoppingWebActivity) getContext()).scrollToTop("/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx");
                }
            } else if (view == btnCart) {
                // Inside the cart screen, a second tap scrolls to the top instead of starting the
                // cart again.
                if (!(getContext() instanceof CartActivity)) {
                    goCart();
                } else {
                    //scroll top
                    ((CartActivity) getContext()).scrollToTop("/gmkt.inc/Mobile/Order/Cart.aspx");
                }
            } else if (view == btnQbox) {
                if (!(getContext() instanceof QboxActivity)) {
                    goQbox();
                } else {
                    ((QboxActivity) getContext()).scrollToTop();
                }
            } else if (view == btnShare) {
                if (canShare) {
                    if (mListener != null) {
                        mListener.share();
                    }
                }
            } else if (view == btnBestSeller) {
                // Tapping best sellers while already on that screen is ignored.
                if (!(getContext() instanceof BestSellerActivity)) {
                    startBestSellerActivity();
                }
            } else if (view == btnQoobo) {
                // Toggles the Qoobo popup: it opens through the listener only when the tab is
                // enabled, and it closes through PopupCloseListener when already open.
                if (!isQooboBottom) {
                    if (canQooboBtn) {
                        if (mListener != null) {
                            mListener.prepareToOpenQoobo();
                        }
                    }
                } else {
                    if (mPopupCloseListener != null) {
                        mPopupCloseListener.close();
                    }
                }
            } else if (view == btnCategory) {
                startCategoryActivity();
            } else if (view == btnLounge) {
                // Toggles the lounge: it opens through the lounge listener, or resets the lounge
                // tab when it is already marked open.
                if (!isLoungeBottom) {
                    if (loungeListener != null) {
                        loungeListener.onLounge();
                    }
                } else {
                    loungeBtnOff();
                }
            } else if (view == btnOrder) {
                goOrder();
            }

            // Any tab other than lounge puts the lounge tab back to off and clears isLoungeBottom.
            if (view != btnLounge) {
                loungeBtnOff();
            }
        }, delay);

        // Runs before the delayed action, so the open popup starts closing during the 200 ms wait.
        if (isQooboBottom || isLogBottom || isLoungeBottom) {
            if (mPopupCloseListener != null) {
                mPopupCloseListener.close();
            }
        }
    }

    /**
     * Replaces this view as the cart handler; if it is called within 500 ms of construction,
     * init's delayed wiring overwrites it.
     */
    public void setOnCartButtonClickListener(OnClickListener onClickListener) {
        btnCart.setOnClickListener(onClickListener);
    }

    public void setOnLongButtonListener(OnLongClickListener onClickListener) {
        btnShare.setOnLongClickListener(onClickListener);
    }

    public void clearCategoryGroup() {
    }

    public void setCategoryGroupCode(String categoryCode) {
    }

    private void startBestSellerActivity() {
        Intent intent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(intent);
    }

    private void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT brings an existing Qbox activity forward instead of stacking a new one;
     * goOrder and goCart do the same.
     */
    private void goQbox() {
        Intent intent = new Intent(getContext(), QboxActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * Builds the page URL from the site base URL plus a fixed path and opens it in
     * ShoppingWebActivity.
     */
    private void goOrder() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/Default.aspx";
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    private void goCart() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent intent = new Intent(getContext(), CartActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(intent);
    }

    /**
     * Creates the popup if needed and marks it for a refresh, so the new parameters take effect
     * the next time it is shown.
     */
    public void setChangeQooboInfo(String layout, String widgetId, String styleId, String limitWidth, String limitHeight) {
        if (mQooboPopup == null)
            initQooboPopup();
        mQooboPopup.setNeedRefreshQoobo(true);
        mQooboPopup.setApiParams(layout, widgetId, styleId, limitWidth, limitHeight);
    }

    public void setQooboTrackingParam(String searchKeyword, String trackingParam) {
        if (mQooboPopup == null)
            initQooboPopup();
        mQooboPopup.setApiParams(searchKeyword, trackingParam);
    }

    /**
     * Listeners are copied only at creation; a listener set after the popup exists does not reach
     * it, although showQooboPopup re-applies canShare.
     */
    private void initQooboPopup() {
        mQooboPopup = new QooboPopup(getContext(), pageType);
        mQooboPopup.setShareEnable(canShare);
        if (mListener != null) {
            mQooboPopup.setBottomMenuListener(mListener);
        }
        if (loungeListener != null) {
            mQooboPopup.setLoungeListener(loungeListener);
        }
    }

    /**
     * The ship-to value is passed only when it is non-empty. The context is cast to Activity, so
     * the host must be one.
     */
    private void showQooboPopup() {
        if (mQooboPopup == null)
            initQooboPopup();

        if (!TextUtils.isEmpty(mSelectedShipTo)) {
            mQooboPopup.setShipTo(mSelectedShipTo);
        }
        mQooboPopup.setShareEnable(canShare);
        mQooboPopup.setPageUri(mCurrentUri);
        mQooboPopup.setBottomView();
        mQooboPopup.bindData();

        // Posted to the root view so the popup is shown after the current layout pass; it is
        // skipped if the activity is finishing by then.
        getRootView().post(() -> {
            if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                mQooboPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public void showQooboPopupWithShipTo(String shipTo) {
        mSelectedShipTo = shipTo;
        showQooboPopup();
    }

    private void goBack() {
        if (mListener != null) {
            mListener.goBack();
        }
    }

    private void showTodayList() {
        if (mListener != null) {
            mListener.openTodayList();
        }
    }

    /**
     * The EventBus callback dispatches on the event's method-name string; unknown names are
     * ignored.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        } else if (event.getmEventMethodName().equals("refresh_login_info") || event.getmEventMethodName().equals("refresh_adult_info")
                || event.getmEventMethodName().equals("refresh_today_info")) {
            refreshTodayView();
            if (mQooboPopup != null) {
                mQooboPopup.setNeedRefreshQoobo(true);
            }
        } else if (event.getmEventMethodName().equals("refresh_today_side")) {
            // The event object must be a Boolean here, or the cast throws.
            isTodayViewOpen = (Boolean) event.getmEventObj();
            setHistoryState();
        } else if (event.getmEventMethodName().equals("todays_goods_data_changed")) {
            refreshTodayView();
        }
    }

    /**
     * Cancels any badge request still pending and detaches from EventBus; the host must call this
     * when the view goes away.
     */
    public void onDestroyView() {
        if (mQooboPopup != null)
            mQooboPopup.destroyView();
        if (mGetMyItemRequest != null) {
            mGetMyItemRequest.cancelRequest();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inside CartActivity sharing stays disabled whatever state is passed.
     */
    public void shareButtonActivate(boolean state) {
        if (getContext() instanceof CartActivity) {
            mShareBadgeContainer.setVisibility(GONE);
            this.canShare = false;
        } else {
            if (state) {
                mShareBadgeContainer.setVisibility(VISIBLE);
                btnShare.setImageResource(R.drawable.tabbar_img_share_n);
                this.canShare = true;
            } else {
                mShareBadgeContainer.setVisibility(GONE);
                this.canShare = false;
            }
        }
    }

    public void wishBtnOn() {

    }

    public void wishBtnOff() {

    }

    /**
     * Swaps between the normal and disabled Qoobo images and sets whether the tab may open the
     * popup.
     */
    public void qooboButtonActivate(boolean state) {
        if (state) {
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_n);
            this.canQooboBtn = true;
        } else {
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_d);
            this.canQooboBtn = false;
        }
    }

    public void historyButtonActivate(boolean state) {
        if (state) {
            this.canLogBtn = true;
        } else {
            this.canLogBtn = false;
        }
    }

    public void setLogBottom(boolean state) {
        this.isLogBottom = state;
    }

    public void setQooBoBottom(boolean state) {
        this.isQooboBottom = state;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * mTop is subtracted from the packed spec integer; with mTop at 0 the spec is unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = heightMeasureSpec - mTop;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Returning false means no child is ever captured, so touches never start a drag.
            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeps the offset for onMeasure and asks for a new layout pass so it takes effect.
            mTop = top;
            requestLayout();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

    /**
     * Loads the list off the main thread and returns its first item, or null when there is no
     * data. The kept mDisplayItem is replaced only if it is missing, has no image, or has a
     * different gd_no. For example, a shown item "A" stays when the first item is still "A" and is
     * swapped when it becomes "B".
     */
    public void refreshTodayView() {
        Context con = getContext();
        (new AsyncTask<Void, Void, TodayGoodsData.TodayViewItem>() {
            @Override
            protected TodayGoodsData.TodayViewItem doInBackground(Void... voids) {
                TodayGoodsData todayGoodsData = TodayViewDataManager.getInstance(con).getItemList();

                if (todayGoodsData != null) {
                    if (todayGoodsData.getFirstItem() != null) {
                        // keep the shown item unless the first item changed or it has no image
                        if (mDisplayItem == null || mDisplayItem.getGd_image() == null
                                || !mDisplayItem.getGd_no().equals(todayGoodsData.getFirstItem().getGd_no())) {
                            mDisplayItem = todayGoodsData.getFirstItem();
                        }
                        return mDisplayItem;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(TodayGoodsData.TodayViewItem todayViewItem) {
                // Runs on the main thread, so the image views can be set here.
                initializeImageView(todayViewItem);
            }
        }).execute();
    }

    /**
     * A null item shows the empty background. Adult items get a placeholder unless the last
     * login's adult value is "Y". A load failure or a null bitmap shows the loading image; a
     * cancelled load leaves the button as it was.
     */
    private void initializeImageView(TodayGoodsData.TodayViewItem todayViewItem) {
        if (todayViewItem != null) {
            if ("Y".equals(PreferenceLoginManager.getInstance(getContext()).getLastLoginAdultValue())
                    || !todayViewItem.isAdult()) {
                String url = todayViewItem.getGd_image();
                Qoo10ImageLoader.getInstance().loadImage(url, CommApplication.getUniversalDisplayImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Bitmap failImg = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                                setHistoryImage(failImg);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    setHistoryImage(loadedImage);
                                } else {
                                    Bitmap failImg = BitmapFactory.decodeResource(getResources(), R.drawable.loading_l);
                                    setHistoryImage(failImg);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else {
                Bitmap adult = BitmapFactory.decodeResource(getResources(), ImageUtils.getAdultImageResource(getContext()));
                setHistoryImage(adult);
            }
        } else {
            // no viewed item to show
            Bitmap base = BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_img_viewed_bg);
            setHistoryImage(base);
        }
    }

    /**
     * Selected frame while the today list is open, plain frame otherwise.
     */
    public void setHistoryState() {
        if (isTodayViewOpen) {
            btnHistoryFrame.setImageResource(R.drawable.tabbar_img_viewed_frame_s);
        } else {
            btnHistoryFrame.setImageResource(R.drawable.tabbar_img_viewed_frame);
        }
    }

    /**
     * Redraws the frame each time, then masks the image to a 34 x 34 dp shape before showing it.
     */
    public void setHistoryImage(Bitmap image) {
        setHistoryState();

        Bitmap bitmap = ImageUtils.compositeDrawableWithMask(image,
                BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_img_viewed_mask),
                AppUtils.dipToPx(getContext(), 34), AppUtils.dipToPx(getContext(), 34));
        btnHistory.setImageBitmap(bitmap);
        btnHistory.invalidate();
    }

    public void requestTodaysViewData() {
        // Fetches the list from the web holder and reloads the thumbnail when that operation
        // reports back.
        CommWebViewHolder.getTodaysViewGoodsList(getContext(), busOperationResult -> refreshTodayView());
    }

    /**
     * Casts the context to Activity. The callback may arrive off the main thread, so it redraws
     * the badges through runOnUiThread; the request is kept so onDestroyView can cancel it.
     */
    public void syncBadgeCount() {
        Activity act = (Activity) getContext();
        mGetMyItemRequest = new GetMyItemCount3(act) {
            @Override
            public void complete() {
                act.runOnUiThread(() -> {
                    BottomNavigationView.this.setCartBadgeValue();
                    BottomNavigationView.this.setQboxBadgeValue();
                    BottomNavigationView.this.setOrderBadgeValue();
                });
            }
        };
        mGetMyItemRequest.request();
    }

    /**
     * Re-reads the three stored counts without a network request.
     */
    public void refresh() {
        setCartBadgeValue();
        setQboxBadgeValue();
        setOrderBadgeValue();
    }

    /**
     * Only sets the flag; unlike pageLogBtnOff it changes no image.
     */
    public void pageLogBtnOn() {
        if (btnPageLog != null) {
            isLogBtnOn = true;
        }
    }

    public void pageLogBtnOff() {
        if (btnPageLog != null) {
            isLogBtnOn = false;
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                btnPageLog.setImageResource(R.drawable.bottom_menu_log);
            } else {
                btnPageLog.setImageResource(R.drawable.tabbar_img_history);
            }
        }
    }

    public void qooboBtnOn() {
        if (btnQoobo != null)
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_s);
    }

    public void qooboBtnOff() {
        if (btnQoobo != null)
            btnQoobo.setImageResource(R.drawable.tabbar_img_qoobo_selector);
    }

    public void loungeBtnOn() {
        if (btnLounge != null)
            btnLounge.setImageResource(R.drawable.tabbar_img_lounge_s);
    }

    /**
     * Clearing isLoungeBottom means the next lounge tap opens the lounge again instead of closing
     * it.
     */
    public void loungeBtnOff() {
        isLoungeBottom = false;

        if (btnLounge != null)
            btnLounge.setImageResource(R.drawable.tabbar_img_lounge);
    }

    public void cartBtnOn() {
        if (btnCart != null)
            btnCart.setImageResource(R.drawable.tabbar_img_cart_s);
    }

    public void cartBtnOff() {
        if (btnCart != null)
            btnCart.setImageResource(R.drawable.tabbar_img_cart);
    }

    public void qBoxBtnOn() {
        if (btnQbox != null)
            btnQbox.setImageResource(R.drawable.tabbar_img_qbox_s);
    }

    public void logBtnOn() {
        if (btnPageLog != null)
            btnPageLog.setImageResource(R.drawable.tabbar_img_log_s);
    }

    /**
     * Marks the lounge as open, so the next lounge tap resets the tab and any other tap closes the
     * popup first.
     */
    public void goLounge() {
        isLoungeBottom = true;
        AppUtils.startActivityWithUrl(getContext(), AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Qlounge.aspx");
    }

    // plays the cart animation, then adds one to the stored cart count
    public void onCartAnim() {
        // The stored count rises only in onAnimationEnd, and the badge text is not redrawn here;
        // it waits for a badge event or refresh().
        if (btnCart != null) {
            Animation cartAni = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
            cartAni.setAnimationListener((new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PreferenceManager.getInstance(getContext()).addCartCount(1);
                }
            }));

            btnCart.startAnimation(cartAni);
        }
    }

    /**
     * Centre of the cart tab in parent coordinates; width and height are halved in integer math
     * before the add, e.g. x 100 and width 61 give 130. It returns (0,0) if there is no cart tab.
     */
    public PointF getCartPosition() {
        if (btnCart != null) {
            float x = (btnCart.getX() + (btnCart.getWidth() / 2));
            float y = (btnCart.getY() + (btnCart.getHeight() / 2));
            return new PointF(x, y);
        } else {
            return new PointF(0, 0);
        }
    }

    /**
     * Posted so it runs after layout and reports only when the tab's window x is not 0. The width
     * comes from an unspecified measure; if that is 0, it falls back to a sixth of the screen
     * width. For example, x 540 and width 180 report 540 + 162 = 702.
     */
    private void getLoungePosition() {
        btnLounge.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                btnLounge.getLocationInWindow(location);
                if (location[0] != 0) {
                    btnLounge.measure(0, 0);
                    int w = btnLounge.getMeasuredWidth();
                    if (w == 0) {
                        // fall back to a sixth of the screen width
                        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                        w = displayMetrics.widthPixels / 6;
                    }
                    loungeListener.setLoungeView(location[0] + (int) (w * 0.9f));
                }
            }
        });
    }

    /**
     * Setting the listener also schedules the lounge position report that goes to it.
     */
    public void setLoungeListener(LoungeListener listener) {
        loungeListener = listener;
        getLoungePosition();
    }

    public void setSpeechViewListener(SpeechViewListener listener) {
    }

    /**
     * Callbacks the host supplies for tabs whose actions depend on the current screen.
     */
    public interface ButtonClickListener {
        void closeSideMenu();
        void startHistory();
        void startLive10Story();
        void goBack();
        void openTodayList();
        void prepareToOpenQoobo();
        void share();
    }

    public interface PopupCloseListener {
        void close();
    }

    /**
     * setLoungeView receives the lounge tab's computed x position in window pixels.
     */
    public interface LoungeListener {
        void setLoungeView(int lounge);

        void onLounge();
    }

    public interface SpeechViewListener {
        void showSpeechPopup();
        void closeSpeechPopup();
    }
}
