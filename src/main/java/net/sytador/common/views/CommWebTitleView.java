/*
 * Title bar for web screens. init picks one of two layouts from the app type derived from the
 * package name, then looks up each child by ids the two layouts share. Getters hand the views to
 * callers, who wire up their actions. enableButtons and disableButtons switch the clickability of
 * the six buttons and leave the back button alone.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.utils.CommApplicationUtils;

public class CommWebTitleView extends RelativeLayout {

    private TextView mTitleTextView;
    private Button mTitleMiniShopButton;
    private ImageButton mLeftButton;
    private Button mRightCategoryButton;
    private Button mRightButton;
    private Button mRightListTypeButton;
    private Button mRightMiniShopButton;
    private Button mRightCartSelectButton;

    private ProgressBar mHeaderProgress;

    public CommWebTitleView(Context context) {
        super(context);
        init();
    }

    public CommWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Any other app type inflates nothing, which leaves every field below null.
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_top_navigation, this, true);
        } else if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qstyle) {
            LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_webview_top, this, true);
        }

        // A layout that lacks one of these ids leaves the matching field null.
        mTitleTextView = findViewById(R.id.title_textview);
        mTitleMiniShopButton = findViewById(R.id.title_button);

        mLeftButton = findViewById(R.id.back_button);

        mRightButton = findViewById(R.id.right_button);
        mRightListTypeButton = findViewById (R.id.right_list_change_button);
        mRightMiniShopButton = findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = findViewById (R.id.right_cart_select_button);

        mHeaderProgress = findViewById(R.id.header_progress);

        mRightCategoryButton = findViewById(R.id.category_button);
    }

    /**
     * The back button is not touched here, so it stays usable either way.
     */
    public void enableButtons() {
        mTitleMiniShopButton.setClickable(true);

        mRightButton.setClickable(true);
        mRightListTypeButton.setClickable(true);
        mRightMiniShopButton.setClickable(true);
        mRightCartSelectButton.setClickable(true);
        mRightCategoryButton.setClickable(true);
    }

    /**
     * Android's setOnClickListener makes a view clickable again, so a listener set after this call
     * undoes it for that button.
     */
    public void disableButtons() {
        mTitleMiniShopButton.setClickable(false);

        mRightButton.setClickable(false);
        mRightListTypeButton.setClickable(false);
        mRightMiniShopButton.setClickable(false);
        mRightCartSelectButton.setClickable(false);
        mRightCategoryButton.setClickable(false);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public Button getTitleMiniShopButton() {
        return mTitleMiniShopButton;
    }

    public ImageButton getLeftButton() {
        return mLeftButton;
    }

    public Button getRightCategoryButton() {
        return mRightCategoryButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public Button getRightListTypeButton() {
        return mRightListTypeButton;
    }

    public Button getRightMiniShopButton() {
        return mRightMiniShopButton;
    }

    public Button getRightCartSelectButton() {
        return mRightCartSelectButton;
    }

    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setCategoryButtonVisiblity(int visibility) {
        mRightCategoryButton.setVisibility(visibility);
    }

    /**
     * Setting a listener also makes this button clickable, even after disableButtons.
     */
    public void setOnRightCategoryButtonClickListener(View.OnClickListener onClickListener) {
        mRightCategoryButton.setOnClickListener(onClickListener);
    }
}
