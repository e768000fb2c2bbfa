/*
 * Shows a list screen for one category, with a header, a bottom bar and a right-side drawer
 * listing items from TodaysViewDataManager. The category comes from the "category" intent extra
 * and is handed to the list view before the bars and drawer are set up. Every onResume posts
 * "event_onresume_state" on the event bus, and the bottom bar's scroll button returns the list to
 * its first row.
 */
package net.sytador.common.qstyle.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.qstyle.views.QstyleAllListView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.managers.TodaysViewDataManager;

public class QstyleAllListActivity extends EventBusActivity {

    public static String[] sHtmlSize = null;
    public static ArrayList<QstyleAllDataList.QstyleFocusItems> sFocusItemList = null;
    
    private QstyleAllListView mAllListView;
    
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    
    private QDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_all_list);
        
        mAllListView = (QstyleAllListView) findViewById(R.id.all_listview);
        // If the extra is absent, getStringExtra returns null and that null is passed as the
        // category.
        mAllListView.setCategory(getIntent().getStringExtra("category"));
        
        initHeaderView();
        initBottomView();
        
        initSideMenu();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        EventBusPostHelper.postEvent("event_onresume_state");
    }
    
    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getApplicationContext().getResources().getString(R.string.list_qstyle));
    }
    
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            
            @Override
            public void moveScroll() {
                // Jumps to position 0 with a 0 pixel top offset, which puts the first row flush at
                // the top.
                mAllListView.setSelectionFromTop(0, 0);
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
    
    private void initSideMenu() {
        mDrawerLayout = (QDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // The drawer data is fetched only here, during onCreate, and not again on resume.
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        
        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the END edge, which is the right side in left-to-right
                // layouts and matches the right-side menu view.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
    }
}
