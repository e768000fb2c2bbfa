/*
 * A drawer side menu that inflates its layout, wires its search controls and sticky-header list to
 * itself, and starts loading menu data as soon as it is constructed. Menu entries come from the
 * ContentsManager as a SideMenuDataList and feed a SideMenuListAdapter. Tapping an entry
 * highlights it, posts an event carrying the entry's action URL and closes the drawer, while the
 * search controls open SearchActivity. The host must be a ShoppingMainActivity and must pass its
 * DrawerLayout through setDrawerLayout before list taps arrive, because item clicks close the
 * drawer without a null check.
 */
package net.sytador.common.shopping.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.jsonentity.shopping.SideMenuDataList;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.adapter.SideMenuListAdapter;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SideMenuView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {

    private DrawerLayout mDrawerLayout;
    private StickyListHeadersListView mListView;
    /**
     * Index of the first visible row, updated on every scroll so that a newly built adapter can
     * restore the same position.
     */
    private int firstVisible;
    private SideMenuListAdapter adapter;

    public SideMenuView(Context context) {
        super(context);
        init();
    }

    public SideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    private void init() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes this LinearLayout the parent, so the findViewById
        // calls below search the inflated children.
        layoutInflator.inflate(R.layout.shopping_view_sidemenu, this, true);

        mListView = (StickyListHeadersListView) findViewById(R.id.list);

        LinearLayout searchBar = (LinearLayout) findViewById(R.id.search_bar);
        Button searchText = (Button) findViewById(R.id.search_text);
        Button searchBtn = (Button) findViewById(R.id.search_btn);
        ImageButton closeBtn = (ImageButton) findViewById(R.id.btn_close);

        searchBar.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnHeaderClickListener(this);

        // Loading starts from the constructor, and the list has no adapter until the callback
        // delivers a non-empty menu.
        getMenus();
    }

    @Override
    public void onClick(View v) {
        // The bar, its text button and the search button all open the search screen with an empty
        // keyword.
        if (v.getId() == R.id.search_bar
                || v.getId() == R.id.search_btn
                ||  v.getId() == R.id.search_text) {
            startSearchActivity("");
        } else if (v.getId() == R.id.btn_close) {
            if (mDrawerLayout != null)
                mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Starts SearchActivity for a result under the shared request code, then calls onBackPressed
     * on the host; both casts throw ClassCastException unless the context is a
     * ShoppingMainActivity.
     */
    private void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("keyword", keyword);
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);

        ((ShoppingMainActivity) getContext()).onBackPressed();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> l, final View v, int position, long id) {
        // getChildCount counts only the row views currently attached, so only visible rows are
        // reset to the default gray before the tapped row gets the highlight color.
        int cnt = l.getChildCount();

        for (int i = 0; i < cnt; i++) {
            TextView anotherText = (TextView) l.getChildAt(i).findViewById(R.id.text);
            if (anotherText != null) {
                anotherText.setTextColor(Color.parseColor("#525255"));
            }
        }

        TextView textView = (TextView) v.findViewById(R.id.text);
        textView.setTextColor(Color.parseColor("#ff5960"));

        // The cast requires the item at the tapped position to be a SubItemData; its action string
        // is the URL passed to goNextPage.
        SideMenuDataList.SubItemData item = (SideMenuDataList.SubItemData) adapter.getItem(position);
        final String openUrl = item.getAction();
        goNextPage(openUrl);

        /* 1 sec delay */
        Handler hand = new Handler();
        // After 1000 ms, the tapped row's view with id text returns to the default
        // color, and the list scrolls back to the top.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) v.findViewById(R.id.text);
                textView.setTextColor(Color.parseColor("#525255"));
                mListView.setSelection(0);
            }
        }, 1000);
    }

    private void goNextPage(String url) {
        // The URL goes out as an event instead of a direct call, so whichever subscriber handles
        // this event name opens the page; mDrawerLayout must already be set or the next line
        // throws NullPointerException.
        EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", url);

        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the Contents.json of the ContentsNewSideMenu contents, parsed into
     * SideMenuDataList; any exception thrown while issuing the request is only printed.
     */
    public void getMenus() {
        try {
            ContentsManager contentsManager = ContentsManager.getInstance();
            contentsManager.getContentsDeserializeObject(this, "ContentsNewSideMenu", "Contents.json",
                                                         SideMenuDataList.class, new OnContentsManagerListener() {
                                                             @Override
                                                             public <T> void onContentsLoaded(boolean isLastVersionContents,
                                                                                              int listenerCallCount,
                                                                                              ContentsLoadData loadedData, T parsingObject) {
                                                                 SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;
                                                                 // A null or empty list leaves any existing adapter
                                                                 // in place; each delivery that passes this check
                                                                 // builds a new adapter with the loaded contents
                                                                 // directory and restores the last scrolled row.
                                                                 if (sideMenuList != null && sideMenuList.size() > 0) {
                                                                     adapter = new SideMenuListAdapter(getContext(), sideMenuList, loadedData.getContentsDir());
                                                                     mListView.setAdapter(adapter);
                                                                     mListView.setSelection(firstVisible);
                                                                     mListView.setDrawingListUnderStickyHeader(true);
                                                                 }
                                                             }
                                                         });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
