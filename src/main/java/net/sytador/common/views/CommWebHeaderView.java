/*
 * Builds the web-page header bar from one inflated binding and switches it between five mutually
 * exclusive layouts (default, pay, goods, search, seller shop) through initLayout. Callers usually
 * run initSettings while a page loads, then initTitle with the page title and URL, which picks the
 * layout, title view and right-side buttons from URL patterns and wires the search button. Button
 * lookups go through getButton, so the ButtonWidgetType-based setters share one mapping. Header
 * state lives in the views plus three fields: the cart toggle, the follow flag and the section
 * search keyword. Several listeners cast the context to Activity, so the view must be hosted by an
 * Activity.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.databinding.ShoppingViewTopNavigationBinding;
import net.sytador.common.jsonentity.BrandClubInfo;
import net.sytador.common.jsonentity.BrandTitleData;
import net.sytador.common.jsonentity.QspecialTitleData;
import net.sytador.common.jsonentity.SellerShopHeaderInfo;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.main.BrandClubTabListener;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.QstyleSearchHeaderMenuClickListener;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10GlideImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.qlibrary.speechtotext.SpeechPopup;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

public class CommWebHeaderView extends RelativeLayout {

    /**
     * Each value selects exactly one sub-layout in initLayout; the other four are hidden.
     */
    public enum PageType {
        DEFAULT,
        PAY,
        GOODS,
        SHOP,
        SEARCH,
    }

    /**
     * Keys for getButton; only the values with a branch there resolve to a view.
     */
    public enum ButtonWidgetType {
        R_BUTTON,
        R_LIST,
        R_SHOP,
        R_CART,
        R_CATEGORY,
        R_SELL,
        R_SEARCH,
        C_SHOP,
    }

    /**
     * Inflated once in init and never replaced; every method reads its child views through it.
     */
    private ShoppingViewTopNavigationBinding mBinding;

    /**
     * Maps a widget type to its Button, e.g. C_SHOP gives the title button. R_SEARCH and null have
     * no branch and return null, which the public setters treat as a no-op.
     */
    private Button getButton(ButtonWidgetType buttonType) {
        if (buttonType == ButtonWidgetType.R_BUTTON) {
            return mBinding.rightButton;
        } else if (buttonType == ButtonWidgetType.R_LIST) {
            return mBinding.rightListChangeButton;
        } else if (buttonType == ButtonWidgetType.R_SHOP) {
            return mBinding.rightSeetodayButton;
        } else if (buttonType == ButtonWidgetType.R_CART) {
            return mBinding.rightCartSelectButton;
        } else if (buttonType == ButtonWidgetType.R_CATEGORY) {
            return mBinding.categoryButton;
        } else if (buttonType == ButtonWidgetType.R_SELL) {
            return mBinding.qsquareTosellButton;
        } else if (buttonType == ButtonWidgetType.C_SHOP) {
            return mBinding.titleButton;
        }

        return null;
    }

    /**
     * Read when a section search click happens rather than when the listener is built, so a later
     * setKeyword still reaches the next search.
     */
    private String mKeyword;

    public CommWebHeaderView(Context context) {
        super(context);
        init();
    }

    public CommWebHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * Tracks the cart toggle; mOnCartClickListener flips it and swaps the background, starting
     * from the off state.
     */
    private boolean mIsCartSelected = false;
    /**
     * Set only by initFellowSetting and stays false until a non-empty value of Y arrives.
     */
    private boolean mIsFellow = false;

    private void init() {
        // Attaching to this layout makes the inflated header the child of this RelativeLayout, so
        // no further addView is needed.
        mBinding = ShoppingViewTopNavigationBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // The cast needs an Activity context; any other context throws ClassCastException on tap.
        mBinding.closeXBtn.setOnClickListener(view -> ((Activity) getContext()).finish());
        mBinding.searchLayout.setHomeButtonClickListener(mHomeClickListener);
        mBinding.goodsLayout.loadSearchBoxAD();
        // The box is never edited in place: focus is dropped at once and a separate search screen
        // is opened instead.
        mBinding.goodsLayout.getmSearchEdit().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mBinding.goodsLayout.getmSearchEdit().clearFocus();
                mBinding.goodsLayout.startSearchActivity();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the row.
        mBinding.rightButton.setVisibility(View.INVISIBLE);
        mBinding.btnHome.setOnClickListener(mHomeClickListener);
        // Runs last so the header starts with only the default layout shown.
        initLayout(PageType.DEFAULT);
    }

    /**
     * Opens the intro screen and reuses an existing copy on top of the stack through CLEAR_TOP and
     * SINGLE_TOP.
     */
    private OnClickListener mHomeClickListener = view -> {
        Intent intent = new Intent(getContext(), IntroBannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!AppInitializer.getInstance(getContext()).isAppRunning(getContext())) {// 현재 화면수를 확인하여 마지막 남았을때 처리하자.
            // setFlags replaces the earlier flags, so in this case a new task is started and the
            // old one is cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("from_activity", CommWebHeaderView.class.getSimpleName());
        getContext().startActivity(intent);
    };

    /**
     * One listener is attached to the side-menu entry of every sub-layout, so the menu opens
     * whichever layout is showing; the shop layout also gets the shared home listener here.
     */
    public void setOnSideMenuClickListener(OnClickListener onClickListener) {
        mBinding.homeLeftMenuButton.setOnClickListener(onClickListener);
        mBinding.shopLayout.setSideButtonListener(onClickListener);
        mBinding.shopLayout.setHomeButtonListener(mHomeClickListener);
        mBinding.searchLayout.setSideMenuClickListener(onClickListener);
        mBinding.goodsLayout.getSideMenuBtn().setOnClickListener(onClickListener);
    }

    /**
     * Only restores clickability and leaves visibility alone; mirrors disableButtons view for
     * view.
     */
    public void enableButtons() {
        mBinding.titleButton.setClickable(true);
        mBinding.rightButton.setClickable(true);
        mBinding.rightListChangeButton.setClickable(true);
        mBinding.rightSeetodayButton.setClickable(true);
        mBinding.rightCartSelectButton.setClickable(true);
        mBinding.categoryButton.setClickable(true);
        mBinding.titleTalkButton.setClickable(true);
        mBinding.titleJoinfellowButton.setClickable(true);
        mBinding.rightSearchButton.setClickable(true);
        mBinding.qsquareTosellButton.setClickable(true);
        mBinding.payLayout.setBackButtonClickable(true);
    }

    /**
     * Blocks taps on the header buttons while keeping them drawn; initSettings calls it during
     * page setup.
     */
    public void disableButtons() {
        mBinding.titleButton.setClickable(false);
        mBinding.rightButton.setClickable(false);
        mBinding.rightListChangeButton.setClickable(false);
        mBinding.rightSeetodayButton.setClickable(false);
        mBinding.rightCartSelectButton.setClickable(false);
        mBinding.categoryButton.setClickable(false);
        mBinding.titleTalkButton.setClickable(false);
        mBinding.titleJoinfellowButton.setClickable(false);
        mBinding.rightSearchButton.setClickable(false);
        mBinding.qsquareTosellButton.setClickable(false);
        mBinding.payLayout.setBackButtonClickable(false);
    }

    /**
     * Brings back the views that initPopupHeader hides; initTitle calls it first so a previous
     * popup header does not persist.
     */
    public void visibleButtons() {
        mBinding.leftButtonLayout.setVisibility(VISIBLE);
        mBinding.titleButton.setVisibility(VISIBLE);
        mBinding.titleButtonLayout.setVisibility(VISIBLE);

        mBinding.rightLayout.setVisibility(VISIBLE);
        mBinding.rightSearchButtonLayout.setVisibility(VISIBLE);

        mBinding.titleTextview.setVisibility(VISIBLE);
    }

    public void setBadgeShownState(boolean isShow) {
        if (isShow) {
            mBinding.badgeView.setVisibility(VISIBLE);
        } else {
            // GONE frees the badge's space instead of leaving a gap.
            mBinding.badgeView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty value hides the follow button and its divider and attaches no listener. Y in
     * any case shows the following state, and any other value, such as N, shows the join state.
     */
    public void initFellowSetting(String fellowYn, OnClickListener listener) {
        mBinding.titleJoinfellowButton.setVisibility(VISIBLE);
        mBinding.titleButtonLineLeft.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(fellowYn)) {
            mBinding.titleJoinfellowButton.setOnClickListener(listener);

            if (fellowYn.equalsIgnoreCase("Y")) {
                mBinding.titleJoinfellowButton.setImageResource(R.drawable.btn_joinfollowing);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_shop_following);
                mBinding.titleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mIsFellow = true;
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_shop);
                mBinding.titleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mBinding.titleJoinfellowButton.setImageResource(R.drawable.btn_joinfellow);
                mIsFellow = false;
            }
        } else {
            mBinding.titleJoinfellowButton.setVisibility(GONE);
            mBinding.titleButtonLineLeft.setVisibility(GONE);
        }
    }

    /*
     * right button widget.
     */
    public void initRightButtonWidgets() {
        // Hides the right-side buttons and the divider but leaves the right search button as it
        // is.
        mBinding.rightButton.setVisibility(GONE);
        mBinding.rightListChangeButton.setVisibility(GONE);
        mBinding.rightSeetodayButton.setVisibility(GONE);
        mBinding.rightCartSelectButton.setVisibility(GONE);
        mBinding.categoryButton.setVisibility(GONE);
        mBinding.qsquareTosellButton.setVisibility(GONE);
        mBinding.searchButtonLineRight.setVisibility(GONE);
    }

    /**
     * A null type or listener, or a type getButton cannot resolve, is ignored. A later call for
     * the same type replaces the earlier listener.
     */
    public void setOnButtonClickListener(ButtonWidgetType buttonType, OnClickListener onClickListener) {
        if (buttonType == null || onClickListener == null) {
            return;
        }

        View view = getButton(buttonType);
        if (view == null) {
            return;
        }

        // The cart button always runs the internal toggle first, so its background has already
        // changed when the caller's listener runs.
        if (buttonType == ButtonWidgetType.R_CART) {
            view.setOnClickListener(v -> {
                mOnCartClickListener.onClick(v);
                onClickListener.onClick(v);
            });
        } else {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Flips between the off and on backgrounds, e.g. two taps end back in the off state.
     */
    private View.OnClickListener mOnCartClickListener = view -> {
        if (mIsCartSelected) {
            setButtonBackgroundResource(ButtonWidgetType.R_CART, R.drawable.cart_all_off);
            mIsCartSelected = false;
        } else {
            setButtonBackgroundResource(ButtonWidgetType.R_CART, R.drawable.cart_all_on);
            mIsCartSelected = true;
        }
    };

    /**
     * Toggles the cart state from code; only the internal toggle runs, not a listener set through
     * setOnButtonClickListener.
     */
    public void onClickCartButton() {
        mOnCartClickListener.onClick(getButton(ButtonWidgetType.R_CART));
    }


    public void setTitleMiniShopButtonSize() {
        // Assumes the title button's parent is a LinearLayout; another parent type would throw
        // ClassCastException.
        LinearLayout titleButtonLayout = (LinearLayout) mBinding.titleButton.getParent();
        int buttonWith = titleButtonLayout.getWidth();
        // Integer math, e.g. a 401px parent gives 401*3/4 = 300, or 270 once the brand image is
        // visible. Before layout the parent width is 0, so the result is 0 or -30.
        buttonWith = buttonWith * 3 / 4;

        if (mBinding.brandmonView.getVisibility() == VISIBLE) {
            buttonWith -= 30;
        }
        mBinding.titleButton.setMaxWidth(buttonWith);
    }

    /**
     * Strips the header down to a close button and a title; the pay layout also gets the title for
     * when it is shown later.
     */
    public void initPopupHeader(String title) {
        mBinding.leftButtonLayout.setVisibility(GONE);
        mBinding.titleButton.setVisibility(GONE);
        mBinding.titleButtonLayout.setVisibility(GONE);
        mBinding.rightLayout.setVisibility(GONE);
        mBinding.rightSearchButtonLayout.setVisibility(GONE);

        mBinding.closeXBtn.setVisibility(VISIBLE);
        mBinding.titleTextview.setVisibility(VISIBLE);
        mBinding.titleTextview.setText(title);
        mBinding.payLayout.setText(title);
    }

    public void initDealsHeader(String title, String sectionCode) {
        mBinding.titleTextview.setVisibility(VISIBLE);
        mBinding.titleTextview.setText(title);
        mBinding.rightSearchButton.setVisibility(VISIBLE);
        mBinding.btnHome.setVisibility(VISIBLE);
        mBinding.btnHome.setOnClickListener(mHomeClickListener);
        // The listener captures this title and section code, so a later title change does not
        // affect where the search opens.
        mBinding.rightSearchButton.setOnClickListener(getSectionSearchClickEvent(title, sectionCode));
    }

    private View.OnClickListener getSectionSearchClickEvent(final String sectionTitle, final String sectionCode) {
        return view -> {
            // Section code G, in any case, opens the general search screen; any other code, null
            // included, opens the section search for that code.
            if ("G".equalsIgnoreCase(sectionCode)) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("imagePV", "2364");
                ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
            } else {
                Intent intent = new Intent(getContext(), SectionSearchActivity.class);
                intent.putExtra("startPage", sectionTitle);
                intent.putExtra("pageType", sectionCode);
                // The keyword extra is sent only when non-empty, so the target screen cannot tell
                // null from empty.
                if (!TextUtils.isEmpty(mKeyword)) {
                    intent.putExtra("sectionKeyword", mKeyword);
                }
                ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
            }
        };
    }

    public void setRightSearchButtonListener() {
        mBinding.rightSearchButton.setOnClickListener(mRightSearchClickListener);
    }

    private View.OnClickListener mRightSearchClickListener = view -> {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    };

    /**
     * Chooses the search target: an empty code opens plain search, QSTL opens the style search,
     * and any other code, e.g. a code of G, goes through getSectionSearchClickEvent.
     */
    public void setRightSearchButtonClickEvent(String sectionTitle, String sectionCode) {
        if (!TextUtils.isEmpty(sectionCode)) {
            if ("QSTL".equalsIgnoreCase(sectionCode)) { // qstyle
                mBinding.rightSearchButton.setOnClickListener(getQstyleSearchClickListener());
            } else {
                mBinding.rightSearchButton.setOnClickListener(getSectionSearchClickEvent(sectionTitle, sectionCode));
            }
        } else {
            mBinding.rightSearchButton.setOnClickListener(mRightSearchClickListener);
        }
    }

    /**
     * Always sends the fixed QSTL page type with a localized title and ignores mKeyword.
     */
    private View.OnClickListener getQstyleSearchClickListener() {
        return view -> {
            String sectionTitle = getContext().getString(R.string.qstyle_shop);
            Intent intent = new Intent(getContext(), SectionSearchActivity.class);
            intent.putExtra("startPage", sectionTitle);
            intent.putExtra("pageType", "QSTL");
            ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
        };
    }

    /**
     * Hides every sub-layout before showing the requested one, so at most one is visible; a null
     * type leaves all of them hidden.
     */
    private void initLayout(PageType type) {
        mBinding.searchLayout.setVisibility(GONE);
        mBinding.searchLayout.setVisibility(GONE);
        mBinding.shopLayout.setVisibility(GONE);
        mBinding.payLayout.setVisibility(GONE);
        mBinding.goodsLayout.setVisibility(GONE);
        mBinding.defaultHeaderLayout.setVisibility(GONE);

        if (type == PageType.DEFAULT) {
            mBinding.defaultHeaderLayout.setVisibility(VISIBLE);
        } else if (type == PageType.PAY) {
            mBinding.payLayout.setVisibility(VISIBLE);
        } else if (type == PageType.GOODS) {
            mBinding.goodsLayout.setVisibility(VISIBLE);
        } else if (type == PageType.SEARCH) {
            mBinding.searchLayout.setVisibility(VISIBLE);
        } else if (type == PageType.SHOP) {
            // The shop layout is activated before it becomes visible.
            mBinding.shopLayout.activateLayout();
            mBinding.shopLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Only initTitle uses this; false falls back to the default layout, not to the previous one.
     */
    private void activateSearchLayout(boolean active) {
        if (active) {
            initLayout(PageType.SEARCH);
        } else {
            initLayout(PageType.DEFAULT);
        }
    }

    public void activatePayLayout(boolean active) {
        if (active) {
            initLayout(PageType.PAY);
        } else {
            initLayout(PageType.DEFAULT);
        }
    }

    public void initGoodsLayout() {
        initLayout(PageType.GOODS);
    }

    public void activateSellerShopLayout() {
        initLayout(PageType.SHOP);
    }

    public void setOnBackButtonListener(View.OnClickListener listener) {
        mBinding.payLayout.setOnBackButtonClickListener(listener);
    }

    /**
     * Null types and types without a mapped button are silently skipped.
     */
    public void setButtonBackgroundResource(ButtonWidgetType buttonType, int resId) {
        if (buttonType != null) {
            View view = getButton(buttonType);
            if (view != null) {
                view.setBackgroundResource(resId);
            }
        }
    }


    /**
     * Sets the same text on the plain title, the pay layout and the shop layout so the title is
     * right whichever layout is visible; the title button is left out.
     */
    public void setTitleText(String text) {
        mBinding.titleTextview.setText(text);
        mBinding.payLayout.setText(text);
        mBinding.shopLayout.setText(text);
    }

    public void setTitleText(int resText) {
        mBinding.titleTextview.setText(resText);
        mBinding.payLayout.setText(resText);
        mBinding.shopLayout.setText(resText);
    }

    /**
     * Unlike setTitleText, this also clears the title button, so getTitleString and isInitTitle
     * then find no title in the views they read.
     */
    public void setResetTitleText() {
        mBinding.titleTextview.setText("");
        mBinding.payLayout.setText("");
        mBinding.shopLayout.setText("");
        mBinding.titleButton.setText("");
    }

    public void setOnTitleTextClickListener(OnClickListener listener) {
        mBinding.titleTextview.setOnClickListener(listener);
    }

    /**
     * Size and gravity apply only to the plain title view; TextView treats the float size as sp.
     */
    public void setTitleText(String text, float fontSize, int text_gravity) {
        setTitleText(text);
        mBinding.titleTextview.setTextSize(fontSize);
        mBinding.titleTextview.setGravity(text_gravity);
    }

    public void setTitleTextViewVisibility(int value) {
        mBinding.titleTextview.setVisibility(value);
    }

    public void setTitleViewAttribute(float fontSize, int text_gravity) {
        mBinding.titleTextview.setTextSize(fontSize);
        mBinding.titleTextview.setGravity(text_gravity);
    }

    public void setTitleTextViewAlign(int text_gravity) {
        mBinding.titleTextview.setGravity(text_gravity);
    }

    /**
     * Falls back to the title button's text when the plain title is empty, which is the case on
     * item and seller-shop pages.
     */
    public String getTitleString() {
        String title = mBinding.titleTextview.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = mBinding.titleButton.getText().toString();
        }
        return title;
    }

    /**
     * True when any of the three title holders has text; the pay layout's text is not checked.
     */
    public boolean isInitTitle() {
        return !TextUtils.isEmpty(mBinding.titleTextview.getText().toString()) ||
                !TextUtils.isEmpty(mBinding.shopLayout.getText()) ||
                !TextUtils.isEmpty(mBinding.titleButton.getText().toString());
    }

    public void setSellerShopTitleText(String text) {
        mBinding.shopLayout.setText(text);
    }

    /**
     * Chooses the header from the URL: item pages, popup pages, seller-shop pages, then everything
     * else.
     */
    public void initTitle(String title, String url) {
        visibleButtons();
        UriChecker uriChecker = new UriChecker(url);
        // Item page: shows the goods header and returns early, so the search listener and font
        // sizing below are skipped.
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern())) {
            // item page
            setResetTitleText();
            // Outside the CN and HK markets a non-empty title goes on the title button; otherwise
            // a localized placeholder is shown as plain text.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)
                    && !TextUtils.isEmpty(title)) {
                setTitleTextViewVisibility(GONE);
                mBinding.titleButton.setVisibility(VISIBLE);
                mBinding.titleButton.setText(title);
            } else {
                String noTitle = getResources().getString(R.string.no_title_item_detail_view);
                mBinding.titleButton.setVisibility(GONE);
                setTitleText(noTitle);
            }
            mBinding.rightSeetodayButton.setVisibility(GONE);
            mBinding.categoryButton.setVisibility(VISIBLE);
            mBinding.rightButton.setVisibility(GONE);
            mBinding.rightListChangeButton.setVisibility(GONE);
            mBinding.rightCartSelectButton.setVisibility(GONE);
            mBinding.rightSearchButton.setVisibility(VISIBLE);
            mBinding.searchButtonLineRight.setVisibility(VISIBLE);
            setTitleMiniShopButtonSize();
            // Set directly instead of through initLayout, so the pay, search and shop layouts keep
            // their current visibility.
            mBinding.goodsLayout.setVisibility(VISIBLE);
            mBinding.defaultHeaderLayout.setVisibility(GONE);
            return;
        }

        // Leaving an item page or search view goes back to the default layout so the goods or
        // search header does not persist.
        if (mBinding.goodsLayout.getVisibility() == VISIBLE || mBinding.searchLayout.getVisibility() == VISIBLE) {
            initLayout(PageType.DEFAULT);
        }
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
            // initPopupHeader hides the whole search layout, so this only affects the button if
            // that layout is shown again.
            mBinding.rightSearchButton.setVisibility(INVISIBLE);
            initPopupHeader(title);
        } else {
            if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getMinishopPagePattern())) {
                // seller shop
                activateSellerShopLayout();
                setResetTitleText();
                if (!ServiceNationType.containsTargetNation(ServiceNationType.CN, ServiceNationType.HK)
                        && !TextUtils.isEmpty(title)) {
                    setTitleTextViewVisibility(GONE);
                    setSellerShopTitleText(title);
                    mBinding.titleButton.setVisibility(VISIBLE);
                    mBinding.titleButton.setText(title);
                } else {
                    // Replacing title here also makes the search listener and the font choice
                    // below use the placeholder.
                    title = getResources().getString(R.string.no_title_item_detail_view);
                    mBinding.titleButton.setVisibility(GONE);
                    setTitleText(title);
                }
            } else {
                mBinding.titleButton.setVisibility(GONE);
                mBinding.rightSeetodayButton.setVisibility(GONE);
                setTitleText(title);
            }
            mBinding.rightSearchButton.setVisibility(VISIBLE);
            mBinding.qsquareTosellButton.setVisibility(GONE);
            mBinding.searchButtonLineRight.setVisibility(GONE);
            mBinding.rightButton.setVisibility(GONE);
        }

        // Runs for popup, shop and generic pages; the deal page type decides which search screen
        // the button opens.
        setRightSearchButtonClickEvent(title, DealPageUtil.getDealPageType(uriChecker));

        // This search page also switches to the search layout and passes it the K query value, or
        // an empty string when it is absent.
        if (uriChecker.hasTargetPath("/gmkt.inc/mobile/Qstyle/QstyleSearch.aspx")) {
            activateSearchLayout(true);
            String keyword = uriChecker.getUriHelper().getParamterValue("K", "");
            mBinding.searchLayout.initSearchLayout(keyword);
        }

        // smaller font for long titles
        if (!TextUtils.isEmpty(title) && title.length() > 22) {
            setTitleViewAttribute(14, Gravity.CENTER);
        } else {
            setTitleViewAttribute(18, Gravity.CENTER);
        }
    }

    public void setSpeechBtnVisibility(int visibility){

    }

    public void setSpeechListener(SpeechPopup.SpeechPopupListener listener){

    }

    public void initBrandTitle(BrandTitleData titleData, OnClickListener listener) {

    }

    /**
     * data must be non-null. Sellers get the title button and others the plain title; both open
     * the same landing URL when tapped.
     */
    public void initQspecailTitle(QspecialTitleData data, final OnClickListener listener) {
        boolean isSeller = data.isSeller();
        String title = data.getTitle();
        final String landingUrl = data.getLandingUrl();
        if (isSeller) {
            mBinding.titleButton.setVisibility(VISIBLE);
            mBinding.titleButton.setText(title);
            mBinding.titleTextview.setVisibility(GONE);
        } else {
            mBinding.titleButton.setVisibility(GONE);
            setTitleText(title);
            mBinding.titleTextview.setVisibility(VISIBLE);
        }

        setSearchLayoutPadding(0);
        mBinding.btnFavorite.setVisibility(VISIBLE);
        mBinding.btnFavorite.setImageResource(data.isFavorite() ? R.drawable.navi_fav_s : R.drawable.navi_fav_d);
        // The caller's listener runs first, and the icon is then redrawn from data.isFavorite(),
        // so it only changes if that listener updates the flag.
        mBinding.btnFavorite.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            mBinding.btnFavorite.setImageResource(data.isFavorite() ? R.drawable.navi_fav_s : R.drawable.navi_fav_d);
        });
        mBinding.titleButton.setOnClickListener(v -> AppUtils.startActivityWithUrl(getContext(), landingUrl));
        mBinding.titleTextview.setOnClickListener(v -> AppUtils.startActivityWithUrl(getContext(), landingUrl));
    }

    /**
     * headerData must be non-null. An empty image URL hides the brand image.
     */
    public void initSellerShopTitle(SellerShopHeaderInfo headerData, OnClickListener listener) {
        String brandmonImgUrl = headerData.getBrandmonImgUrl();
        if (!TextUtils.isEmpty(brandmonImgUrl)) {
            mBinding.brandmonView.setVisibility(View.VISIBLE);
            Qoo10GlideImageLoader.displayImage(getContext(), brandmonImgUrl, mBinding.brandmonView, CommApplication.getGlideDisplayImageOptions(0));
            mBinding.brandmonView.setOnClickListener(listener);
            // Must run after the brand image is made visible so the width calculation subtracts
            // its 30px.
            setTitleMiniShopButtonSize();
        } else {
            mBinding.brandmonView.setVisibility(View.GONE);
        }
    }

    public void selectBrandClubTab(UriChecker uriChecker) {

    }

    public void setBrandClubTabClickListener(BrandClubTabListener brandClubTabListener) {

    }

    public void setCategoryMenuClickListener(QstyleSearchHeaderMenuClickListener listener) {

    }

    /**
     * Clears the page-specific buttons and badge and falls back to the app name as the title.
     */
    public void initShouldOverrideSettings() {
        mBinding.searchButtonLineRight.setVisibility(GONE);
        mBinding.titleButton.setVisibility(GONE);
        mBinding.categoryButton.setVisibility(GONE);
        mBinding.rightButton.setVisibility(GONE);
        mBinding.rightCartSelectButton.setVisibility(GONE);
        mBinding.rightListChangeButton.setVisibility(GONE);
        mBinding.badgeView.setVisibility(GONE);

        mBinding.titleTextview.setVisibility(VISIBLE);
        setResetTitleText();
        setTitleText(getResources().getString(R.string.app_name));
    }


    /**
     * Loading state: the header is shown with its progress bar, follow and favorite controls
     * hidden and every button disabled until enableButtons runs.
     */
    public void initSettings() {
        setVisibility(VISIBLE);
        mBinding.headerProgress.setVisibility(VISIBLE);
        mBinding.titleJoinfellowButton.setVisibility(GONE);
        mBinding.titleButtonLineLeft.setVisibility(INVISIBLE);
        mBinding.titleButtonLineRight.setVisibility(INVISIBLE);
        mBinding.badgeView.setVisibility(GONE);
        mBinding.btnFavorite.setVisibility(INVISIBLE);
        disableButtons();
        mBinding.btnHome.setVisibility(View.VISIBLE);
    }

    /**
     * The sell button and its divider are always shown or hidden together.
     */
    public void initQsquareMngSettings(boolean isCanToSell) {
        if (isCanToSell) {
            setButtonVisibility(ButtonWidgetType.R_SELL, VISIBLE);
            mBinding.searchButtonLineRight.setVisibility(VISIBLE);
        } else {
            setButtonVisibility(ButtonWidgetType.R_SELL, GONE);
            mBinding.searchButtonLineRight.setVisibility(GONE);
        }
    }

    public void setHomeButtonVisibility(int visibility) {
        mBinding.btnHome.setVisibility(visibility);
    }

    /**
     * btnText must be non-null because its length is read. Example: text bounds 100px wide give
     * newWidth 150; with a 140px button, 140-10 = 130 < 150, so spaces become line breaks.
     */
    public void setButtonTextWithMultiLineCheck(String btnText) {

        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(mBinding.rightButton.getTypeface());
        paint.setTextSize(14);
        paint.getTextBounds(btnText, 0, btnText.length(), bounds);
        int newWidth = (int) (1.5 * bounds.width());

        if ((mBinding.rightButton.getWidth() - 10) < newWidth)
            btnText = btnText.replace(" ", "\n");

        mBinding.rightButton.setTextSize(14);
        mBinding.rightButton.setText(btnText);
    }

    public void initQStyleBrandClub(BrandClubInfo brandClubinfo, String dealPageType) {

    }

    public void initQStyleKeywordSearch(UriHelper uriHelper, boolean isBrandKeywordSearch) {

    }

    /**
     * Null types and types getButton cannot resolve are skipped.
     */
    public void setButtonVisibility(ButtonWidgetType buttonType, int visibility) {
        if (buttonType != null) {
            View view = getButton(buttonType);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setSlideMenuVisible(int v) {
        mBinding.homeLeftMenuButton.setVisibility(v);
        // Measuring straight away gives the button a measured size before the next layout pass.
        mBinding.homeLeftMenuButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }


    /**
     * Sets only the left padding; the other sides are reset to 0.
     */
    public void setSearchLayoutPadding(int padding) {
        mBinding.rightSearchButtonLayout.setPadding(padding, 0, 0, 0);
    }

    public ImageButton getSideMenuBtn() {
        return mBinding.homeLeftMenuButton;
    }

    public ProgressBar getProgressView() {
        return mBinding.headerProgress;
    }

    /**
     * Boxed copy of mIsFellow; false until initFellowSetting sees a non-empty value.
     */
    public Boolean isFellow() {
        return mIsFellow;
    }

    /**
     * Used only by the section search listener, and only when non-empty.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }
}
