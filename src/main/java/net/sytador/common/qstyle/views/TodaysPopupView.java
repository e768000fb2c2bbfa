/*
 * Shows a popup grid of up to four recently viewed goods, fetched from a remote API each time the
 * popup is shown. show() calls getData() before positioning, so the popup appears with a progress
 * bar while a Volley request runs. When the response arrives, Gson parses it, the title gets a
 * highlighted count and setData binds the list to the grid adapter. Tapping a grid item dismisses
 * the popup and hands a goods page URL to the page-move listener, while tapping the top button
 * starts StyleTodayActivity. Requests are tagged with this popup, so cancelVolleyRequest() can
 * drop any that are still pending.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.activitys.StyleTodayActivity;
import net.sytador.common.shopping.adapter.TodaysViewAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class TodaysPopupView extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Both paging values are sent as strings in the request body, so only the first page of four
     * items is ever requested.
     */
    private final String PAGE_NUMBER = "1";
    private final String PAGE_ITEM_SIZE = "4";
    private Context mContext;
    private TextView tvTitle, tvNoitem;
    private RelativeLayout btnTop;
    /**
     * Receives the goods URL on item taps; when it is null, a tap only dismisses the popup.
     */
    private TodaysViewButton.PageMoveListener mListener;
    private TodaysViewAdapter adapter;
    private GridView gridView;
    private View mContentView;
    private ProgressBar mProgressBar;

    public TodaysPopupView(final Context context) {
        super(context);
        mContext = context;

        // Because the popup is outside-touchable, taps outside the content arrive here as
        // ACTION_OUTSIDE; they dismiss the popup and are consumed, while every other event returns
        // false and is handled normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();

                    return true;
                }
                return false;
            }
        });
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is set so that outside touches and back-key dismissal work on
        // platform versions that require one.
        setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are not applied; the popup's own
        // size stays WRAP_CONTENT.
        mContentView = inflater.inflate(R.layout.qstyle_todays_view_popup, null);
        mContentView.setPadding(0, 0, 0, 0);

        gridView = (GridView) mContentView.findViewById(R.id.gridView);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvNoitem = (TextView) mContentView.findViewById(R.id.tv_noitem);
        btnTop = (RelativeLayout) mContentView.findViewById(R.id.btn_top);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar1);

        gridView.setOnItemClickListener(this);
        btnTop.setOnClickListener(this);

        setContentView(mContentView);
    }

    /**
     * The anchor must be attached to a window for its screen location to mean anything; the data
     * request is asynchronous, so the grid fills in after the popup is already visible.
     */
    public void show(View anchor) {
        getData();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // The height is measured in the loading state, and the position is not recomputed when
        // content arrives; for example, an anchor top of 1500 px and a measured height of 400 give
        // yPos 1100.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Place the popup directly above the anchor, starting at its right edge
        int rootHeight = mContentView.getMeasuredHeight();
        int yPos = anchorRect.top - rootHeight;

        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.right, yPos);
    }

    /**
     * Hiding the loading state only hides the progress bar; setData decides whether the no-item
     * text appears.
     */
    private void setLoadingLayoutVisible(boolean isShown) {
        if (isShown) {
            mProgressBar.setVisibility(View.VISIBLE);
            tvNoitem.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getData() {
        setLoadingLayoutVisible(true);

        QstyleOpenAPIManager openApiManager = new QstyleOpenAPIManager();
        String openAPIURL = openApiManager.getOpenAPIFullUrl("GetViewedToday2");

        final String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String adult_yn = PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue();
        String gd_no_list = "";
        // Goods numbers are joined with a trailing comma, so ["A", "B"] becomes "A,B,"; an empty
        // list leaves gd_no_list as "".
        ArrayList<String> list = TodaysViewDataManager.getInstance(mContext).getTodaysArrayReversse();
        if (list.size() > 0) {
            StringBuilder gd_no_listBuilder = new StringBuilder();
            for (String item : list) {
                gd_no_listBuilder.append(item + ",");
            }
            gd_no_list = gd_no_listBuilder.toString();
        }

        // Logged-out users send the locally stored goods list; logged-in users are resolved by auth key
        CommJsonObject jObject = new CommJsonObject();
        // Assumes getLoginKeyValue() returns a non-null string, because equals is called on it.
        if (auth_key.equals("")) {
            jObject.insert("auth_key", "");
            jObject.insert("gd_no_list", gd_no_list);
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        } else {
            jObject.insert("auth_key", auth_key);
            jObject.insert("gd_no_list", "");
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        }

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openAPIURL, jObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        SearchResultDataList data = gson.fromJson(response.toString(), SearchResultDataList.class);
                        int count = data.getSearchResultData().getTotalSize();
                        ArrayList<SearchResultDataList.SytadorSearchAPIResult> list = data.getSearchResultData().getGoodsList();
                        // When logged out, the title count comes from local storage rather than
                        // the server total, matching the goods list that was sent.
                        if (auth_key.equals("")) {
                            setTitle(TodaysViewDataManager.getInstance(mContext).getGoodsCount() + "");
                        } else {
                            setTitle(count + "");
                        }
                        setData(list);
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // The error dialog is shown at once, and the popup is dismissed 1000 ms
                        // later through a Handler on the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                        showNetworkErrorDialog(mContext);
                    }
                }
        );
        // The tag lets cancelVolleyRequest() remove exactly the requests queued by this popup.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * The adapter is created on the first response; later calls reuse it and notify the grid. A
     * null or empty list shows the no-item text.
     */
    private void setData(ArrayList<SearchResultDataList.SytadorSearchAPIResult> list) {
        setLoadingLayoutVisible(false);

        if (adapter == null) {
            adapter = new TodaysViewAdapter(mContext);
            adapter.setData(list);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        if (list == null || list.size() == 0) {
            tvNoitem.setVisibility(View.VISIBLE);
        } else {
            tvNoitem.setVisibility(View.GONE);
        }
    }

    /**
     * For a title "Viewed" and count "3", the text is "Viewed ( 3 )"; the span runs from 6 + 3 = 9
     * to 10 and colours only "3".
     */
    private void setTitle(String count) {
        String title = mContext.getResources().getString(R.string.todays_view_todays_view);

        // Highlight only the count between " ( " and " )"
        SpannableStringBuilder sp = new SpannableStringBuilder(title + " ( " + count + " )");
        sp.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 3, title.length() + 3 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTitle.setText(sp);
    }

    public void setOnPageMoveListener(TodaysViewButton.PageMoveListener l) {
        mListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The URL is formatted from the site URL and the tapped item's goods number; a null item
        // is ignored.
        if (adapter != null) {
            SearchResultDataList.SytadorSearchAPIResult item = (SearchResultDataList.SytadorSearchAPIResult) adapter.getItem(position);
            if (item != null) {
                String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                goNextPage(openUrl);
            }
        }
    }

    /**
     * The popup is dismissed before the listener runs, so the popup is gone even when no listener
     * is set.
     */
    private void goNextPage(final String url) {
        dismiss();

        if (mListener != null) {
            mListener.GoNext(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnTop is registered with this listener. REORDER_TO_FRONT brings an existing
        // StyleTodayActivity forward instead of stacking a new one, and the popup stays open.
        if (v == btnTop) {
            String rootUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";

            Intent todayIntent = new Intent(mContext, StyleTodayActivity.class);
            todayIntent.putExtra("url", rootUrl);
            todayIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(todayIntent);
        }
    }

    /**
     * Cancels every queued or in-flight request tagged with this popup, and Volley does not
     * deliver responses for cancelled requests.
     */
    public void cancelVolleyRequest() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
