/*
 * Shows a popup of recently viewed goods placed just above a given anchor view. show() first
 * starts an asynchronous request on the shared Volley queue, then measures the inflated layout and
 * opens the window at the anchor's right edge. The response callback sets the title with a red
 * count and passes the goods list to the grid adapter, switching the progress bar and the
 * empty-text view. A tap on a grid item or on the top button dismisses the popup and hands a page
 * URL to the registered PageMoveListener. Requests are tagged with this popup so that
 * cancelVolleyRequest() can drop any still pending.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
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
     * Sent as strings in the request body, so only the first page of four goods is requested.
     */
    private final String PAGE_NUMBER = "1";
    private final String PAGE_ITEM_SIZE = "4";

    private View mContentView;
    private GridView gridView;
    private TextView tvTitle;
    private TextView tvNoitem;
    private RelativeLayout btnTop;
    private ProgressBar mProgressBar;

    private Context mContext;
    private TodaysViewAdapter adapter;
    /**
     * Receives the URL chosen in this popup; it may stay null, and then a tap only dismisses the
     * popup.
     */
    private TodaysViewButton.PageMoveListener mListener;

    public TodaysPopupView(Context con) {
        super(con);
        mContext = con;

        // An outside touch dismisses the popup and is consumed; any other touch returns false, so
        // the window handles it as usual.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    result = true;
                }
                return result;
            }
        });

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // A background drawable is set so that the outside-touch and focus settings above take
        // effect for this PopupWindow.
        this.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are ignored and the window size
        // comes from the WRAP_CONTENT values set above.
        mContentView = inflater.inflate(R.layout.shopping_todays_view_popup, null);
        mContentView.setPadding(0, 0, 0, 0);

        gridView = (GridView) mContentView.findViewById(R.id.gridView);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvNoitem = (TextView) mContentView.findViewById(R.id.tv_noitem);
        btnTop = (RelativeLayout) mContentView.findViewById(R.id.btn_top);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar1);

        gridView.setOnItemClickListener(this);
        btnTop.setOnClickListener(this);
        this.setContentView(mContentView);
    }

    /**
     * Loading starts before the window opens, so the progress bar shows while the request runs; a
     * reused popup keeps its old grid content until the response arrives.
     */
    public void show(View anchor) {
        getData();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // UNSPECIFIED specs give the full content height, because the window has not been laid out
        // yet.
        this.mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int rootHeight = this.mContentView.getMeasuredHeight();

        // The popup's bottom edge meets the anchor's top edge: an anchor top at 1200 px and a
        // measured height of 500 px give y = 700, with x at the anchor's right edge.
        int yPos = anchorRect.top - rootHeight;
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.right, yPos);
    }

    /**
     * Hiding the loader does not touch the empty text; setData decides that afterwards.
     */
    private void setLoadingLayoutVisible(boolean isShown) {
        if (isShown) {
            mProgressBar.setVisibility(View.VISIBLE);
            tvNoitem.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the body from the login state. A logged-in user sends the auth key and an empty goods
     * list, while a guest sends the locally stored goods numbers. setTitle and setData run only
     * inside the success callback.
     */
    private void getData() {
        setLoadingLayoutVisible(true);

        final QstyleOpenAPIManager manager = new QstyleOpenAPIManager();
        String openApiURL = manager.getOpenAPIFullUrl("GetViewedToday2");

        PreferenceLoginManager plm = PreferenceLoginManager.getInstance(mContext);
        final String auth_key = plm.getLoginKeyValue();
        final String adult_yn = plm.getLastLoginAdultValue();

        String gd_no_list = "";
        // Every goods number is followed by a comma, so the string ends with one: [A, B] gives
        // "A,B,". An empty list leaves gd_no_list as the empty string.
        ArrayList<String> list = TodaysViewDataManager.getInstance(mContext).getTodaysArrayReversse();
        if (list.size() > 0) {
            StringBuilder gd_no_listBuilder = new StringBuilder();
            for (String item : list) {
                gd_no_listBuilder.append(item + ",");
            }
            gd_no_list = gd_no_listBuilder.toString();
        }

        CommJsonObject jObject = new CommJsonObject();
        // 1.로그인
        if (!auth_key.equals("")) {
            jObject.insert("auth_key", auth_key);
            jObject.insert("gd_no_list", "");
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);

            // 2.비로그인
        } else {
            jObject.insert("auth_key", "");
            jObject.insert("gd_no_list", gd_no_list);
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        }

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                SearchResultDataList data = gson.fromJson(response.toString(), SearchResultDataList.class);
                int count = data.getSearchResultData().getTotalSize();

                ArrayList<SearchResultDataList.SytadorSearchAPIResult> list = data.getSearchResultData().getGoodsList();

                // A guest's title count comes from the locally stored goods count; a logged-in
                // user's comes from the server's total size.
                if (auth_key.equals("")) {
                    setTitle(TodaysViewDataManager.getInstance(mContext).getGoodsCount() + "");
                } else {
                    setTitle(count + "");
                }

                setData(list);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // The progress bar is hidden one second later, and only if it is still shown; the
                // error dialog appears at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar.isShown()) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 1000);

                showNetworkErrorDialog(mContext);
            }
        });

        // Tagging with this instance lets cancelVolleyRequest cancel just the requests from this
        // popup.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    private void setData(ArrayList<SearchResultDataList.SytadorSearchAPIResult> list) {
        setLoadingLayoutVisible(false);

        // The adapter is created on the first response and reused afterwards; later loads swap its
        // data and notify the grid.
        if (adapter == null) {
            adapter = new TodaysViewAdapter(mContext);
            adapter.setData(list);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        // A null or empty list shows the no-item text.
        if (list == null || list.size() == 0) {
            tvNoitem.setVisibility(View.VISIBLE);

        } else {
            tvNoitem.setVisibility(View.GONE);
        }
    }

    private void setTitle(String count) {
        String title = mContext.getResources().getString(R.string.todays_view_todays_view);

        SpannableStringBuilder sp = new SpannableStringBuilder(title + " ( " + count + " )");

        // The red span starts after the title plus the three characters space, bracket, space. A
        // title of length 5 and a count of "12" give a span from 8 to 10, which covers just "12".
        sp.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 3, title.length() + 3 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(sp);
    }

    public void setOnPageMoveListener(TodaysViewButton.PageMoveListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String openUrl;
        // The adapter is null until the first response, so taps before then do nothing.
        if (adapter != null) {
            SearchResultDataList.SytadorSearchAPIResult item = (SearchResultDataList.SytadorSearchAPIResult) adapter.getItem(position);
            if (item != null) {
                String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
                // The goods page URL joins the site host from the application info with the item's
                // goods number.
                openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                goNextPage(openUrl);
            }
        }
    }

    private void goNextPage(String url) {
        // Dismisses first, so the popup closes even when no listener is registered.
        dismiss();

        if (mListener != null) {
            mListener.GoNext(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top button is registered with this listener; it opens the site's full
        // viewed-today page.
        if (v == btnTop) {
            String openUrl;
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            openUrl = String.format("%s/gmkt.inc/Mobile/My/ViewToday.aspx", webServerUrl);
            goNextPage(openUrl);
        }
    }

    public void cancelVolleyRequest() {
        // Cancels any pending request tagged in getData, so its response and error callbacks are
        // not delivered.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
