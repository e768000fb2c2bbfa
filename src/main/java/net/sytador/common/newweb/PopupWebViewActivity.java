package net.sytador.common.newweb;

import android.os.Bundle;
import android.view.View;

import net.sytador.common.views.HeaderNavigationView;

/**
 * A web page shown as a pop-up ("app_header_type=popup" pages): no bottom bar, and a close button
 * in place of the back button.
 */
public class PopupWebViewActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBottomView.setVisibility(View.GONE);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.None, HeaderNavigationView.RightButtonTypes.None);
        if (mHeaderView.getCloseButton() != null) {
            mHeaderView.getCloseButton().setVisibility(View.VISIBLE);
            mHeaderView.getCloseButton().setOnClickListener(v -> finish());
        }
    }
}
