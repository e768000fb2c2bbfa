/*
 * Settings screen that hosts a CommSettingView between a header with a back button and a bottom
 * navigation bar. The view's test text is set again on every resume. Tapping the cache-clear text
 * more than ten times turns on developer mode and reveals a hidden menu. The setting view is told
 * to clean up when the activity is destroyed.
 */
package net.sytador.common.shopping.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.shopping.views.BottomNavigationView.ButtonClickListener;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.HeaderNavigationView.LeftButtonTypes;
import net.sytador.common.views.HeaderNavigationView.RightButtonTypes;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommSettingView;

public class ShoppingSettingActivity extends EventBusActivity {
    
    private HeaderNavigationView mHeaderNavigationView;
    private CommSettingView mSettingView;
    private BottomNavigationView mBottomView;
    
    /**
     * Taps on the cache-clear text since the last unlock; it is kept only in memory, so it starts
     * at 0 for each new activity instance.
     */
    int cacheClearTextClickCount = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_setting);
        
        mSettingView = (CommSettingView) findViewById(R.id.setting_view);
        
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setButtonType(LeftButtonTypes.Home, RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.setting_title);
        // The header's back button and the bottom bar's goBack both just finish this screen.
        mHeaderNavigationView.getLBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        initBottomView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only after creation.
        mSettingView.setCurrentTestText();
    }
    
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void moveScroll() {
                mSettingView.setSelectionFromTop();
            }
            
            @Override
            public void goBack() {
                finish();
            }
            
            // Left empty, so the bottom bar's refresh does nothing on this screen.
            @Override
            public void refresh() {
            }
        });
    }

    public void onCacheClearTextClick(View v) {
        cacheClearTextClickCount++;
        // Unlocks on the 11th tap (11 > 10): the developer-mode flag is saved through
        // PreferenceManager, the hidden menu is shown, and the count is reset, so another 11 taps
        // repeat the unlock.
        if (cacheClearTextClickCount > 10) {
            PreferenceManager.getInstance(getApplicationContext()).setDeveloperMode(true);
            mSettingView.showHiddenMenu();
            cacheClearTextClickCount = 0;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Lets the setting view release its resources before the activity is torn down.
        mSettingView.onDestroyView();
        super.onDestroy();
    }
}
