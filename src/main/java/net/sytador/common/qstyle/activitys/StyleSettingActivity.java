/*
 * Shows the settings screen: a CommSettingView under a titled header, and a bottom bar whose
 * scroll button moves the settings list to the top and whose back button finishes the activity.
 * The settings view refreshes its test text on each resume and is torn down in onDestroy.
 */
package net.sytador.common.qstyle.activitys;

import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommSettingView;

public class StyleSettingActivity extends EventBusActivity {

    private CommSettingView mSettingView;
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_qbox_setting);

        mSettingView = (CommSettingView) findViewById(R.id.settingView);
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.setting_title));

        initBottomView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        mSettingView.setCurrentTestText();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mSettingView.setSelectionFromTop();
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

    /**
     * Counts taps on the cache-clear text for this activity instance only. The eleventh tap turns
     * on developer mode, reveals the hidden menu and resets the count to 0, so another eleven taps
     * repeat it.
     */
    int cacheClearTextClickCount = 0;

    public void onCacheClearTextClick(View sender) {
        cacheClearTextClickCount++;
        if (cacheClearTextClickCount > 10) {
            PreferenceManager.getInstance(getApplicationContext()).setDeveloperMode(true);
            mSettingView.showHiddenMenu();

            cacheClearTextClickCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        mSettingView.onDestroyView();
        super.onDestroy();
    }
}
