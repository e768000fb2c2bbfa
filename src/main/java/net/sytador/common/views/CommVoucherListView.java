/*
 * Shows the logged-in user's e-tickets in a list split into date sections. onResumeView asks the
 * cache manager for the "GetMyETicketList" result, and mOpenAPIEventListener handles the cached
 * copy, the server result or a failure. Each outcome switches between the loading view, the list,
 * the empty-list text and a no-network view that is inflated only when first needed. Cached and
 * server lists both go through groupingVoucherByIssueDate into one shared header adapter. After a
 * server success, cached entries no longer on the server have their stored data removed, and taps
 * on a row report its contract number to an outside listener.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketSimpleInfo;
import net.sytador.common.qstyle.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.qstyle.adapter.VoucherListAdapter;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.cache.ImageSaveDiskManager;
import net.sytador.qlibrary.cache.OnOpenApiCacheEventListener;
import net.sytador.qlibrary.cache.OpenAPICacheManager;
import com.android.volley.VolleyError;

public class CommVoucherListView extends LinearLayout {

    /**
     * Stays null until setVoucherItemClickListener is called, and taps are ignored while it is
     * null.
     */
    private OnVoucherItemClickListener mListener;
    private TextView mNoItemText;
    private ListView mVoucherListView;
    private CommLoadingView loadingView;
    private LinearLayout mRootLinear;
    /**
     * Null until the ViewStub is inflated; a ViewStub can be inflated only once, so later uses
     * just make this view visible again.
     */
    private View noWifiView;

    public CommVoucherListView(Context context) {
        super(context);
        init();
    }

    public CommVoucherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this view makes the layout's children its own, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_list, this, true);

        mVoucherListView = findViewById(R.id.voucher_list);
        mNoItemText = findViewById(R.id.voucher_no_item_text);
        loadingView = findViewById(R.id.loadingLayout);
        mRootLinear = findViewById(R.id.voucher_list_linear);

        // A 5-pixel light-grey row under the last item, added here in init before any setAdapter
        // call.
        View lastLine = new View(getContext());
        lastLine.setBackgroundColor(Color.parseColor("#eeeeee"));
        lastLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 5));
        mVoucherListView.addFooterView(lastLine);
    }

    /**
     * Jumps to the first row with no offset; does nothing if the list was not found.
     */
    public void setSelectionFromTop() {
        if (mVoucherListView != null) {
            mVoucherListView.setSelectionFromTop(0, 0);
        }
    }

    public void onResumeView() {
        requestAPIForVoucherList();
    }

    /**
     * The stored login key is sent as auth_key, and every result arrives on mOpenAPIEventListener.
     */
    private void requestAPIForVoucherList() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);

        OpenAPICacheManager.INSTANCE.requestForXML(getContext(), QstyleVolleyManager.getVolleyRequestQueue(), VolleyRequestHelper.getOpenAPIUrl(),
            "GetMyETicketList", AppInitializer.sApplicationInfo.getApiKey(), jObject, ETicketSimpleInfo.class,
            PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue().userEmail, mOpenAPIEventListener);
    }

    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {

        // Only onLoadedCache assigns this. onUpdateSuccess uses it to prune stale cache entries,
        // and onUpdateFailed uses it to decide on the no-network view.
        ETicketSimpleInfo cacheInfo;

        @Override
        public void onUpdateStart() {
            loadingView.setVisibility(View.VISIBLE);
            // Clears the old sections as soon as a refresh begins.
            mVoucherListAdapter.clear();
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            // For any code other than 200 the views keep their state, and only the loading view is
            // hidden below.
            if (cacheResponseCode == 200) {
                cacheInfo = (ETicketSimpleInfo)resultDataObj;

                // An empty list must not reach groupingVoucherByIssueDate, because it reads
                // element 0.
                if (cacheInfo != null && cacheInfo.getETickList() != null && cacheInfo.getETickList().size() > 0) {
                    if (mNoItemText.getVisibility() != View.GONE) {
                        mNoItemText.setVisibility(View.GONE);
                        mVoucherListView.setVisibility(View.VISIBLE);
                    }

                    groupingVoucherByIssueDate(cacheInfo.getETickList());

                    mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                    mVoucherListView.setAdapter(mVoucherListAdapter);

                    mRootLinear.setBackgroundColor(Color.WHITE);
                } else {
                    // An empty cache while the network state is "None" shows the no-network view;
                    // with a network it shows the empty-list text.
                    if (QstyleUtils.getNetworkState(getContext()).equals("None")) {
                        if (noWifiView == null) {
                            ViewStub stub = findViewById(R.id.no_wifi_error);
                            noWifiView = stub.inflate();
                        } else {
                            noWifiView.setVisibility(View.VISIBLE);
                        }
                        mVoucherListView.setVisibility(View.GONE);
                    } else {
                        mNoItemText.setVisibility(View.VISIBLE);
                        mVoucherListView.setVisibility(View.GONE);
                    }
                }
            }

            loadingView.setVisibility(View.GONE);

        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            final ETicketSimpleInfo serverInfo = (ETicketSimpleInfo)resultDataObj;

            if (serverInfo != null && serverInfo.getETickList() != null && serverInfo.getETickList().size() > 0) {
                // Pruning only runs when a cached list was loaded earlier.
                if (cacheInfo != null && cacheInfo.getETickList() != null)
                    compareCachenServer(cacheInfo.getETickList(), serverInfo.getETickList());

                // Hides a no-network view left by the cache path or by an earlier failure.
                if (noWifiView != null) {
                    noWifiView.setVisibility(View.GONE);
                }
                mNoItemText.setVisibility(View.GONE);
                mVoucherListView.setVisibility(View.VISIBLE);

                groupingVoucherByIssueDate(serverInfo.getETickList());

                mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                mVoucherListView.setAdapter(mVoucherListAdapter);

                mRootLinear.setBackgroundColor(Color.WHITE);
            } else {
                mNoItemText.setVisibility(View.VISIBLE);
                mVoucherListView.setVisibility(View.GONE);
            }

            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateFailed(VolleyError error) {
            // The no-network view appears only when the device is offline and no cached result was
            // loaded; otherwise whatever the cache showed stays on screen.
            if (QstyleUtils.getNetworkState(getContext()).equals("None") && cacheInfo == null) {

                if (noWifiView == null) {
                    ViewStub stub = findViewById(R.id.no_wifi_error);
                    noWifiView = stub.inflate();
                } else {
                    noWifiView.setVisibility(View.VISIBLE);
                }
                mVoucherListView.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.GONE);
        }
    };

    /**
     * One instance serves every refresh; each section's caption is the date string passed to
     * addSection.
     */
    AListViewWithHeaderAdapter mVoucherListAdapter = new AListViewWithHeaderAdapter() {
        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            // Reuses convertView when it is given. The header layout's root must be a TextView,
            // and this view's context must be an Activity for the casts to hold.
            TextView result = (TextView)convertView;

            if (result == null) { // 없으면 XML 을 이용해서 만들어준다
                result = (TextView)((Activity)CommVoucherListView.this.getContext()).getLayoutInflater().inflate(R.layout.qstyle_item_voucher_header, null);
            }
            result.setText(caption); // 텍스트 지정.
            return (result);
        }
    };

    AdapterView.OnItemClickListener mVoucherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With a footer, parent.getAdapter() is the wrapping adapter, and the footer row's
            // item is null because it was added without data, so the null check skips it.
            ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo)parent.getAdapter().getItem(position);

            if (mListener != null && data != null) {
                // For parseInt to succeed, the contract number string must hold a decimal int.
                mListener.onItemClick(Integer.parseInt(data.getContrNo()));
            }
        }
    };

    /**
     * Groups runs of neighbouring tickets that share the first 10 characters of the issue date, so
     * the input should already be sorted by date. For example, dates A, A, B, A give three
     * sections: A(2), B(1), A(1). The list must be non-empty and every issue date at least 10
     * characters long, or get(0) and substring throw.
     */
    void groupingVoucherByIssueDate(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> eTicketList) {
        // Clearing first keeps repeated calls from stacking duplicate sections.
        mVoucherListAdapter.clear();

        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> dateTickets = new ArrayList<>();
        String date = eTicketList.get(0).getIssueDate().substring(0, 10);

        for (ETicketSimpleInfo.SytadorMobileETicketSimpleInfo simpleInfo : eTicketList) {
            if (!date.equals(simpleInfo.getIssueDate().substring(0, 10))) {

                // Copies the group because dateTickets is cleared and reused, while each section
                // adapter keeps its own list.
                ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> sectionTickets = new ArrayList<>();
                sectionTickets.addAll(dateTickets);

                mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, sectionTickets));

                dateTickets.clear();

                date = simpleInfo.getIssueDate().substring(0, 10);
            }

            dateTickets.add(simpleInfo);
        }

        // Flushes the last run, which the loop never adds itself.
        ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> sectionTickets = new ArrayList<>();
        sectionTickets.addAll(dateTickets);

        mVoucherListAdapter.addSection(date, new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, sectionTickets));
    }

    /**
     * For each cached ticket whose contract number matches no server ticket, deletes its
     * "GetETicketInfo" cache and its image folder, both keyed by that number. For example, cache
     * {1,2,3} against server {1,3} removes only ticket 2's data. The index i advances in both
     * branches, so every cached entry is checked once.
     */
    private void compareCachenServer(List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> cacheList, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> serverList) {
        for (int i = 0; i < cacheList.size(); ) {
            boolean found = false;

            for (int j = 0; j < serverList.size(); j++) {
                if (cacheList.get(i).getContrNo().equals(serverList.get(j).getContrNo())) {
                    found = true;
                    i++;
                    break;
                }
            }

            if (!found) {
                OpenAPICacheManager.INSTANCE.deleteCacheDisk(getContext(), "GetETicketInfo", cacheList.get(i).getContrNo());
                ImageSaveDiskManager.INSTANCE.deleteCacheDiskFolder(getContext(), cacheList.get(i).getContrNo());
                i++;
            }
        }
    }

    public interface OnVoucherItemClickListener {
        void onItemClick(int contrNo);
    }

    public void setVoucherItemClickListener(OnVoucherItemClickListener listener) {
        mListener = listener;
    }
}
