/*
 * Builds all of its children in code when constructed, stacking the search header, a scrollable
 * tab row, a 3dp progress bar and an error panel from top to bottom; the last three start hidden.
 * Taps on the voice button, the tabs and the error panel are passed to listeners that the owner
 * sets later, and the voice and tab callbacks check for a null listener. A flag raised around
 * programmatic tab selection stops setSelectedTabPosition from reporting back to the menu
 * listener, while a user's tap on a tab, or on the current tab again, is reported with its
 * position.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.main.HeaderMenuClickListener;
import net.sytador.common.shopping.main.data.MainApiErrorInfo;
import net.sytador.common.shopping.main.data.MainContentsErrorInfo;

/**
 * The home screen header: the search header (side menu, logo, search box and voice button), the
 * category menu tabs, a thin page progress bar and a contents error panel. The home screen hides
 * and shows it while its pages scroll.
 */
public class HomeHeaderView extends LinearLayout {

    /**
     * Implemented by the owner to open voice search; showVoiceSearch is its only caller here.
     */
    public interface HeaderSpeechListener {
        void onSpeechViewClickListener();
    }

    private MainSearchHeaderView mSearchHeader;
    private ImageButton mLogo;
    private TabLayout mMenuTabs;
    private ProgressBar mProgressBar;
    private TextView mErrorView;
    private HeaderMenuClickListener mMenuListener;
    private HeaderSpeechListener mSpeechListener;
    /**
     * True only while setSelectedTabPosition is selecting a tab, so onTabSelected can tell a
     * programmatic selection from a user's tap and skip the menu listener.
     */
    private boolean mTabsBinding = false;

    public HomeHeaderView(Context context) {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mSearchHeader = new MainSearchHeaderView(getContext());
        addView(mSearchHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The click goes through showVoiceSearch, so a tap does nothing until setSpeechListener
        // has been called.
        mSearchHeader.getSpeechBtn().setOnClickListener(v -> showVoiceSearch());
        // The logo sits right of the side menu button.
        mLogo = new ImageButton(getContext());
        mLogo.setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup) mSearchHeader.getChildAt(0)).addView(mLogo, 1, new LayoutParams(dip(40), dip(40)));
        setLocalLogo();

        mMenuTabs = new TabLayout(getContext());
        mMenuTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // No tabs are added in this class, so the owner fills the tab row and makes it visible
        // itself.
        mMenuTabs.setVisibility(GONE);
        mMenuTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Skipped while mTabsBinding is set, so selecting a tab from code does not trigger
                // the menu action a second time.
                if (!mTabsBinding && mMenuListener != null) {
                    mMenuListener.onClickMenu(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Not guarded by mTabsBinding, because setSelectedTabPosition never reselects: it
                // returns early for a tab that is already selected.
                if (mMenuListener != null) {
                    mMenuListener.onClickMenu(tab.getPosition());
                }
            }
        });
        addView(mMenuTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Horizontal style with a maximum of 100, so callers set progress as a percentage through
        // getProgressBar and show the bar themselves.
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(3)));

        mErrorView = new TextView(getContext());
        mErrorView.setBackgroundColor(Color.parseColor("#fff3f3"));
        mErrorView.setTextColor(Color.parseColor("#ff3f47"));
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setPadding(dip(12), dip(8), dip(12), dip(8));
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels and truncates the result: 3dp at density 2.625 is 7.875, which becomes
     * 7px.
     */
    private int dip(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public ImageButton getLogo() {
        return mLogo;
    }

    /**
     * The side menu button, on the left of the search header.
     */
    public ImageButton getLeftButton() {
        return mSearchHeader.getSideMenuBtn();
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public MainSearchHeaderView getSearchHeader() {
        return mSearchHeader;
    }

    /**
     * Loads the search box's keyword advert.
     */
    public void loadKeywordContents() {
        mSearchHeader.loadSearchBoxAD();
    }

    public void setSpeechBtnVisibility(int visibility) {
        mSearchHeader.setSpeechBtnVisibility(visibility);
    }

    public void setSpeechListener(HeaderSpeechListener listener) {
        mSpeechListener = listener;
    }

    /**
     * Starts voice search through the speech listener, as a tap on the voice button does.
     */
    public void showVoiceSearch() {
        if (mSpeechListener != null) {
            mSpeechListener.onSpeechViewClickListener();
        }
    }

    public void setCategoryMenuListener(HeaderMenuClickListener listener) {
        mMenuListener = listener;
    }

    public void setSelectedTabPosition(int position) {
        // Positions outside the tab range are ignored, including any position while the tab row is
        // still empty.
        if (position >= 0 && position < mMenuTabs.getTabCount()) {
            TabLayout.Tab tab = mMenuTabs.getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                // The flag is raised and then lowered around select(), so onTabSelected runs with
                // it set and does not call the menu listener.
                mTabsBinding = true;
                tab.select();
                mTabsBinding = false;
            }
        }
    }

    /**
     * Shows the error panel while either the API or the contents reported an error, with their
     * messages; hides it otherwise.
     */
    public void showHideContentsErrorView(MainApiErrorInfo apiErrorInfo, MainContentsErrorInfo contentsErrorInfo) {
        // The API message comes first, then the contents message, joined with no separator; trim
        // only strips whitespace at the two ends.
        StringBuilder message = new StringBuilder();
        if (apiErrorInfo != null && apiErrorInfo.isErrorOccur()) {
            message.append(apiErrorInfo.getMessage());
        }
        if (contentsErrorInfo != null && contentsErrorInfo.isErrorOccur()) {
            message.append(contentsErrorInfo.getMessage());
        }
        // The panel is hidden when neither side reports an error or when both messages are empty.
        if (TextUtils.isEmpty(message)) {
            mErrorView.setVisibility(GONE);
        } else {
            mErrorView.setText(message.toString().trim());
            mErrorView.setVisibility(VISIBLE);
        }
    }

    public void setErrorLayoutClickListener(View.OnClickListener listener) {
        // Replaces any earlier click listener. The panel hides itself before the listener runs,
        // and a null listener still hides it.
        mErrorView.setOnClickListener(v -> {
            mErrorView.setVisibility(GONE);
            if (listener != null) listener.onClick(v);
        });
    }

    /**
     * Back to the first menu tab and the header fully shown.
     */
    public void resetHome() {
        // Tab 0 is selected without calling the menu listener, and the translation is reset so a
        // header scrolled out of view comes back.
        setSelectedTabPosition(0);
        setTranslationY(0);
    }

    public void onResumeView() {
        // The keyword advert is reloaded on every resume.
        loadKeywordContents();
    }

    /**
     * Keeps the logged-in user's info on the header for the pages that read it.
     */
    public void setLoginState(LoginInfoData loginInfo) {
        // Stored as this view's tag, replacing any earlier tag; readers get it back through getTag
        // and a cast.
        setTag(loginInfo);
    }

    /**
     * The logo is the app's launcher icon.
     */
    public void setLocalLogo() {
        // Reads the application's icon through the PackageManager, which replaces any image set
        // earlier through getLogo.
        getLogo().setImageDrawable(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));
    }

    public void destroyView() {
        // The error panel's click listener is not cleared here; only these two are dropped, and
        // their callers check for null, so later taps on the voice button or the tabs do nothing.
        mMenuListener = null;
        mSpeechListener = null;
    }
}
