/*
 * Voucher detail screen: a CommVoucherDetailView for the contract number passed in the launching
 * intent, placed between a header and a bottom navigation bar. Links the detail view asks to open
 * are sent to ShoppingWebViewActivity under the "url" extra, the same key
 * QboxActivity.popupActivity uses. Each time the activity resumes, the detail view is told to
 * resume as well.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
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
import net.sytador.common.views.CommVoucherDetailView;
import net.sytador.common.views.CommVoucherDetailView.StartActivityListener;

public class ShoppingVoucherDetailActivity extends EventBusActivity {

    private HeaderNavigationView mHeaderNavigationView;
    private CommVoucherDetailView mContentView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_voucher_detail);
        
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mContentView = (CommVoucherDetailView) findViewById(R.id.voucherDetailView);
        mContentView.setOnStartActivityListener(new StartActivityListener() {
            @Override
            public void startWebActivity(String url) {
                Intent intent = new Intent(ShoppingVoucherDetailActivity.this, ShoppingWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        
        // Reads the "contrNo" extra; when the caller supplied none, 0 is passed to the view.
        mContentView.setCountNo(getIntent().getIntExtra("contrNo", 0));
        init();
    }

    private void init() {
        mHeaderNavigationView.setButtonType(LeftButtonTypes.Home, RightButtonTypes.None);
        // The header's back button and the bottom bar's goBack both just finish this screen.
        mHeaderNavigationView.getLBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);
        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void moveScroll() {
                // The bottom bar's scroll button moves the detail view back to its top.
                mContentView.setSelectionFromTop();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards every resume, including the first one right after onCreate, to the detail view.
        mContentView.onResumeView();
    }
    
}
