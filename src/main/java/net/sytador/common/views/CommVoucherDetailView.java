/*
 * Shows one e-ticket voucher order as a RelativeLayout. init inflates the layout once, and each
 * onResumeView call sends a GetETicketInfo request built from the stored login auth key and the
 * contract number set through setCountNo. The cache manager's listener fills the screen first from
 * cached data and then from the server reply, both through setInfoView. setInfoView writes the
 * order fields and builds a grid with one button per voucher. Tapping a grid button redraws the
 * lower detail section through setInfoDetailView and moves the highlight, using the shared
 * selectedIndex. Buttons whose tags hold URLs hand them to the registered StartActivityListener.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketDetailInfo;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.android.volley.VolleyError;

public class CommVoucherDetailView extends RelativeLayout {

    private CommLoadingView loadingLayout;
    private ScrollView mMainScroll;
    private TextView mNoItemText;
    private ExpandedGridView allVoucherGrid;
    private StartActivityListener mListener;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private View noWifiView;
    /**
     * Position of the highlighted voucher in the grid. It is never reset, so each later refresh
     * shows the detail of the same position again.
     */
    private int selectedIndex = 0;
    /**
     * Sent as the contr_no request parameter. It stays 0 until setCountNo is called, so setCountNo
     * has to come before onResumeView.
     */
    private int contrNo;

    public CommVoucherDetailView(Context context) {
        super(context);
        init();
    }

    public CommVoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only stores the number; nothing is requested until the next onResumeView.
     */
    public void setCountNo(int contractNo) {
        contrNo = contractNo;
    }

    /**
     * Each call starts a new request, so the view shows cached and then fresh data every time it
     * is resumed.
     */
    public void onResumeView() {
        refreshContentsForVoucher();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which is why the findViewById calls on this work here and in the later methods.
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_detail, this, true);

        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        mMainScroll = findViewById(R.id.v_scroll);
        mNoItemText = findViewById(R.id.voucher_no_item_text);
        allVoucherGrid = findViewById(R.id.v_all_vouchers_grid);
        allVoucherGrid.setExpanded(true);
    }

    /**
     * Main scroll view scroll top .
     */
    public void setSelectionFromTop() {
        if (mMainScroll != null) {
            // Posting defers the scroll to the UI thread after the current work, such as a pending
            // layout, so scrollTo acts on the laid-out content.
            mMainScroll.post(new Runnable() {
                @Override
                public void run() {
                    mMainScroll.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Requests the voucher details and updates the view.
     */
    private void refreshContentsForVoucher() {

        // Read from preferences on each refresh, so a changed login is picked up by the next
        // request.
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        jObject.insert("contr_no", Integer.toString(contrNo));

        // The response is parsed into ETicketDetailInfo. mOpenAPIEventListener then receives the
        // start, cache, success and failure callbacks.
        OpenAPICacheManager.INSTANCE.requestForXML(getContext(),
                QstyleVolleyManager.getVolleyRequestQueue(),
                VolleyRequestHelper.getOpenAPIUrl(),
                "GetETicketInfo",
                AppInitializer.sApplicationInfo.getApiKey(),
                jObject, ETicketDetailInfo.class, PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue().userEmail, mOpenAPIEventListener);
    }

    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {

        // The last cache and server results are kept so that onUpdateFailed can choose between the
        // offline view and the no-item view. They are never cleared, so a failure on a later
        // refresh still sees data from an earlier one.
        ETicketDetailInfo.ETicketDetailData cacheInfo;
        ETicketDetailInfo.ETicketDetailData serverInfo;

        @Override
        public void onUpdateStart() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            try {
                // A null or wrongly typed result throws here. The exception is caught below, and
                // the spinner is still hidden.
                cacheInfo = ((ETicketDetailInfo) resultDataObj).geteTicketDetailData();
                // A cached record without a contract number counts as an invalid voucher. The
                // dialog offers to close the activity, and the content is swapped for the no-item
                // text.
                if (cacheInfo == null || TextUtils.isEmpty(cacheInfo.getContrNo())) {
                    setInvalidAlert();
                    setNoItemView();
                } else {
                    setInfoView(cacheInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the spinner hides even when setInfoView throws.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            try {
                serverInfo = ((ETicketDetailInfo) resultDataObj).geteTicketDetailData();
                // With no server data, whatever the cache callback drew stays on screen.
                if (serverInfo != null) {
                    // Hides the offline view if an earlier failed refresh had shown it.
                    if (noWifiView != null) {
                        noWifiView.setVisibility(View.GONE);
                    }
                    setInfoView(serverInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            loadingLayout.setVisibility(View.GONE);
            // The offline view appears only when the network state is "None" and the cache gave
            // nothing. Cached content stays visible when the request fails while offline.
            // Otherwise, if neither the cache nor the server gave data, the no-item text is shown.
            if (QstyleUtils.getNetworkState(getContext()).equals("None") && cacheInfo == null) {
                if (noWifiView == null) {
                    // A ViewStub can be inflated only once, because inflating replaces it in the
                    // hierarchy. The inflated view is kept in noWifiView and toggled on later
                    // failures.
                    noWifiView = ((ViewStub) findViewById(R.id.no_wifi_error)).inflate();
                } else {
                    noWifiView.setVisibility(View.VISIBLE);
                }
            } else if (cacheInfo == null && serverInfo == null) {
                setNoItemView();
            }
        }
    };

    /**
     * This page lifecycle in display error message and have button(finish activity only) alert dialog.
     */
    private void setInvalidAlert() {
        // The OK button finishes the host activity, which requires this view's context to be an
        // Activity. Dismissing the dialog another way leaves the activity open.
        new AlertDialog.Builder(getContext()).setMessage(R.string.voucher_invalid).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) getContext()).finish();
            }
        }).show();
    }

    /**
     * Set voucher information on view.
     */
    private void setInfoView(ETicketDetailInfo.ETicketDetailData info) {
        // isShown is true only while the view and its ancestors are visible. Here it detects the
        // no-item state from an earlier callback and swaps the content back.
        if (mNoItemText.isShown()) {
            mNoItemText.setVisibility(View.GONE);
            mMainScroll.setVisibility(View.VISIBLE);
        }
        final Button itemDetailBtn = this.findViewById(R.id.v_item_details_button);
        TextView titleText = this.findViewById(R.id.v_title_text);
        TextView orderNoText = this.findViewById(R.id.v_order_no_text);
        TextView buyerText = this.findViewById(R.id.v_order_buyer_text);
        TextView paymentText = this.findViewById(R.id.v_order_payment_text);
        TextView sellerShopText = this.findViewById(R.id.v_order_seller_shop_text);
        Button locationBtn = this.findViewById(R.id.v_order_location_button);
        TextView ticketText = this.findViewById(R.id.v_ticket_title_text);
        TextView expireDateText = this.findViewById(R.id.v_expire_date_text);
        TextView messageTitle = this.findViewById(R.id.v_message_title_text);
        TextView messageText = this.findViewById(R.id.v_message_text);

        ImageView goodsImage = this.findViewById(R.id.v_goods_image);
        ImageView goodsImageBg = this.findViewById(R.id.v_goods_image_bg);

        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            goodsImageBg.setImageResource(R.drawable.shopping_loading_400);
        } else {
            goodsImageBg.setImageResource(R.drawable.qstyle_loading_bg);
        }

        titleText.setText(info.getGdNm());
        titleText.setSelected(true);
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // The goods number is appended as the goodscode query parameter to a mobile goods page on
        // the configured site, always over https.
        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, info.getGdNo());
        // The URL travels in the tag, and voucherBtnClickListener reads it back on tap.
        itemDetailBtn.setTag(openUrl);
        itemDetailBtn.setOnClickListener(voucherBtnClickListener);

        locationBtn.setTag(info.getLocationUrl());
        locationBtn.setOnClickListener(voucherBtnClickListener);

        orderNoText.setText(getResources().getString(R.string.voucher_qoo10_order_no) + " " + info.getContrNo());
        // Keeps only the first ten characters of the contract date. A non-empty value shorter than
        // ten characters would throw StringIndexOutOfBoundsException.
        String contrDt = info.getContrDt();
        if (!TextUtils.isEmpty(contrDt)) {
            contrDt = contrDt.substring(0, 10);
        } else {
            contrDt = "";
        }

        buyerText.setText(getResources().getString(R.string.voucher_buyer) + " " + info.getBuyerNm() + String.format(" (%s)", contrDt));

        String qty = "";
        if (!TextUtils.isEmpty(info.getQty())) {
            qty = info.getQty();
        }

        // The price must parse as a double or this throws. An empty quantity still prints the
        // bracketed quantity label, with nothing after it.
        paymentText.setText(getResources().getString(R.string.voucher_payment) + " " + QstyleUtils.getCurrencyPrice(getContext(), Double.parseDouble(info.getPrice()))
                + String.format(" (" + getResources().getString(R.string.voucher_qty) + " %s)", qty));

        sellerShopText.setText(getResources().getString(R.string.voucher_seller_shop) + " " + info.getMiniShopNm());

        ticketText.setText(info.getGdNm());
        String date = "";
        // The start date is optional and the end date is required. With no start date the text
        // becomes " ~ " followed by the first ten characters of the end date.
        if (!TextUtils.isEmpty(info.getExpireStartDate())) {
            date = info.getExpireStartDate().substring(0, 10);
        }
        date = date + " ~ " + info.getExpireEndDate().substring(0, 10);

        expireDateText.setText(getResources().getString(R.string.voucher_period) + " : " + date);

        // The message title and body are shown or hidden together, depending on whether a request
        // message exists.
        if (!TextUtils.isEmpty(info.getRequestMsg())) {
            messageText.setText(info.getRequestMsg());
            messageTitle.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageTitle.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }

        // Without an image URL the goods image is left untouched, and the placeholder set on the
        // background image remains.
        if (!TextUtils.isEmpty(info.getGdImageUrl())) {
            imageLoader.displayImage(info.getGdImageUrl(), goodsImage, CommApplication.getUniversalDisplayImageOptions());
        }

        // The cast requires the detail list to be an ArrayList. The list must also be non-null and
        // non-empty, because getCount and the final get(selectedIndex) read from it.
        final ArrayList<ETicketDetailInfo.SytadorMobileETicketDetailInfo> detailList = (ArrayList<ETicketDetailInfo.SytadorMobileETicketDetailInfo>) info.getDetailInfo();

        // A new adapter is set on every call, so the grid is rebuilt for both the cache result and
        // the server result.
        allVoucherGrid.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return detailList.size();
            }

            @Override
            public ETicketDetailInfo.SytadorMobileETicketDetailInfo getItem(int position) {
                return detailList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every item has id 0, and nothing here reads the ids.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // convertView is ignored and a new Button is built each time, so every button's
                // tag always matches its own position's state.
                Button voucherBtn = new Button(getContext());
                // The localized state string serves both as part of the label and as the tag that
                // setButtonState compares against the same resource strings.
                String state = getTicketState(getItem(position).getUseStat(), getItem(position).getUsableYn());
                voucherBtn.setTag(state);

                // In effect, only the button whose position equals selectedIndex gets the selected
                // background. Every other button gets the background for its state.
                if ((position == 0 && selectedIndex == 0) || selectedIndex == position) {
                    voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_selected);
                } else {
                    setButtonState(voucherBtn);
                }

                voucherBtn.setTextColor(Color.parseColor("#474747"));
                voucherBtn.setGravity(Gravity.CENTER);
                voucherBtn.setTextSize(getResources().getDimension(R.dimen.voucher_button_text_size));
                // For example, position 2 with an available voucher reads as the voucher label
                // with "#3", then a line break and the available text.
                voucherBtn.setText(getResources().getString(R.string.voucher) + " #" + (position + 1) + " \n " + state);
                voucherBtn.setMinWidth(0);
                voucherBtn.setMinHeight(0);
                voucherBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                voucherBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The order matters. The previous button is reset through the old
                        // selectedIndex before that index is overwritten. If the steps were
                        // swapped, the tapped button would lose its highlight instead.
                        setInfoDetailView(getItem(position), (String) v.getTag());
                        setButtonState((Button) allVoucherGrid.getChildAt(selectedIndex));
                        v.setBackgroundResource(R.drawable.qstyle_voucher_selected);
                        selectedIndex = position;
                    }
                });
                return voucherBtn;
            }
        });

        // Draws the lower section for the remembered selection. The grid's own clicks redraw it
        // later.
        setInfoDetailView(detailList.get(selectedIndex), getTicketState(detailList.get(selectedIndex).getUseStat(), detailList.get(selectedIndex).getUsableYn()));
    }

    /**
     * Change the voucher background state.
     */
    private void setButtonState(Button voucherBtn) {
        // The tag must be one of the three localized state strings. Any other string leaves the
        // background unchanged.
        String state = (String) voucherBtn.getTag();
        if (state.equals(getResources().getString(R.string.voucher_used))) {
            voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_used);
        } else if (state.equals(getResources().getString(R.string.voucher_expired))) {
            voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_expired);
        } else if (state.equals(getResources().getString(R.string.voucher_available))) {
            voucherBtn.setBackgroundResource(R.drawable.qstyle_voucher_normal);
        }
    }

    /**
     * Set bottom voucher info.
     */
    private void setInfoDetailView(final ETicketDetailInfo.SytadorMobileETicketDetailInfo data, String useState) {
        TextView codeText = this.findViewById(R.id.v_code_text);
        TextView optionText = this.findViewById(R.id.v_option_text);
        TextView usedDateText = this.findViewById(R.id.v_used_date_text);
        TextView usedPlaceText = this.findViewById(R.id.v_used_place_text);
        Button useTicketBtn = this.findViewById(R.id.v_use_button);
        ImageView barcodeImage = this.findViewById(R.id.v_barcode_image);

        codeText.setText(getResources().getString(R.string.voucher_e_ticket_code) + " : ");
        String voucherCode = data.getCouponNo();
        if (!TextUtils.isEmpty(data.getOuterAuthNo())) { // the external auth number takes precedence when present
            voucherCode = data.getOuterAuthNo();
        }
        // The red and bold spans cover only the code, because it is appended after the plain label
        // already set on codeText.
        SpannableStringBuilder spCode = new SpannableStringBuilder(voucherCode);

        spCode.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, voucherCode.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spCode.setSpan(new StyleSpan(Typeface.BOLD), 0, voucherCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeText.append(spCode);

        if (!TextUtils.isEmpty(data.getOptionInfo())) {
            optionText.setText(data.getOptionInfo());
            optionText.setVisibility(View.VISIBLE);
        } else {
            optionText.setVisibility(View.GONE);
        }

        // The use date and place appear only for used vouchers. The place is hidden again when its
        // name is empty, even though it was just made visible.
        if (useState.equals(getResources().getString(R.string.voucher_used))) {
            usedDateText.setVisibility(View.VISIBLE);
            usedDateText.setText(getResources().getString(R.string.voucher_use_date) + " " + data.getAuthDt());
            usedPlaceText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getAuthPlNm())) {
                usedPlaceText.setText(getResources().getString(R.string.voucher_use_place) + " " + data.getAuthPlNm());
            } else {
                usedPlaceText.setVisibility(View.GONE);
            }
        } else {
            usedDateText.setVisibility(View.GONE);
            usedPlaceText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getBarcodeUrl())) {
            imageLoader.displayImage(data.getBarcodeUrl(), barcodeImage, CommApplication.getUniversalDisplayImageOptions());
        }

        // Only available vouchers get an active use button, tagged with the voucher URL. Used and
        // expired vouchers both get the disabled background and the "used" text.
        if (useState.equals(getResources().getString(R.string.voucher_available))) {
            useTicketBtn.setBackgroundDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_voucher_use_btn_n),
                    getResources().getDrawable(R.drawable.qstyle_voucher_use_btn_h)));
            useTicketBtn.setTag(data.getVoucherUrl());
            useTicketBtn.setClickable(true);
            useTicketBtn.setText(getResources().getString(R.string.voucher_use_ticket));
            useTicketBtn.setOnClickListener(voucherBtnClickListener);
        } else {
            useTicketBtn.setBackgroundResource(R.drawable.qstyle_voucher_use_btn_d);
            useTicketBtn.setText(getResources().getString(R.string.voucher_used));
            // A click listener attached for an earlier available voucher stays on the button. This
            // setClickable(false) is what stops taps.
            useTicketBtn.setClickable(false);
        }
    }

    /**
     * Shared by the item-details, location and use buttons, each of which carries its target URL
     * in its tag.
     */
    private OnClickListener voucherBtnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            startWebViewActivity((String) v.getTag());

        }
    };

    /**
     * Passes the URL to the registered listener to open it in a web view.
     */
    public void startWebViewActivity(String openUrl) {
        // Without a registered listener the tap does nothing.
        if (mListener != null) {
            mListener.startWebActivity(openUrl);
        }
    }

    /**
     * Returns the localized voucher state string.
     */
    private String getTicketState(String useStat, String usable) {
        String state;
        // A used status takes precedence over usability. For example, useStat "Y" with usable "Y"
        // gives used, and "N" with "N" gives expired. A null useStat throws, and so does a null
        // usable when useStat is not "Y".
        if (useStat.equals("Y")) {
            state = getResources().getString(R.string.voucher_used);
        } else if (usable.equals("Y")) {
            state = getResources().getString(R.string.voucher_available);
        } else {
            state = getResources().getString(R.string.voucher_expired);
        }
        return state;
    }

    /**
     * display no voucher view
     */
    private void setNoItemView() {
        // Hides the main scroll content so that only the no-item message is visible; setInfoView
        // reverses this when data arrives.
        mNoItemText.setVisibility(View.VISIBLE);
        mMainScroll.setVisibility(View.GONE);
    }

    /**
     * Set the callback for opening web pages.
     */
    public void setOnStartActivityListener(StartActivityListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the host to open the URLs that come from the voucher buttons.
     */
    public interface StartActivityListener {
        void startWebActivity(String openUrl);
    }
}
