package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.R;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.header.WebPayHeaderLayout;
import net.sytador.common.views.header.WebSearchHeaderLayout;
import net.sytador.common.views.header.WebShopHeaderLayout;

/**
 * Abstract binding for the layout R.layout.shopping_view_top_navigation. It exposes every view
 * that has an id as a final field, so callers need no findViewById. Instances come from the static
 * inflate and bind methods, which create the concrete subclass.
 */
public abstract class ShoppingViewTopNavigationBinding extends ViewDataBinding {

    /**
     * Every view field is final and marked non-null because the constructor receives each one from
     * the inflated layout. If an id is removed from the layout, this field and its constructor
     * argument have to go with it.
     */
    @NonNull
    public final ImageView badgeView;

    @NonNull
    public final ImageView brandmonView;

    @NonNull
    public final ImageButton btnFavorite;

    @NonNull
    public final ImageButton btnHome;

    @NonNull
    public final Button categoryButton;

    @NonNull
    public final ImageButton closeXBtn;

    @NonNull
    public final RelativeLayout defaultHeaderLayout;

    @NonNull
    public final MainSearchHeaderView goodsLayout;

    @NonNull
    public final ProgressBar headerProgress;

    @NonNull
    public final ImageButton homeLeftMenuButton;

    @NonNull
    public final RelativeLayout leftButtonLayout;

    @NonNull
    public final WebPayHeaderLayout payLayout;

    @NonNull
    public final ImageButton qsquareSideButton;

    @NonNull
    public final Button qsquareTosellButton;

    @NonNull
    public final Button rightButton;

    @NonNull
    public final Button rightCartSelectButton;

    @NonNull
    public final RelativeLayout rightLayout;

    @NonNull
    public final Button rightListChangeButton;

    @NonNull
    public final Button rightSearchButton;

    @NonNull
    public final RelativeLayout rightSearchButtonLayout;

    @NonNull
    public final Button rightSeetodayButton;

    @NonNull
    public final ImageView searchButtonLineRight;

    @NonNull
    public final WebSearchHeaderLayout searchLayout;

    @NonNull
    public final WebShopHeaderLayout shopLayout;

    @NonNull
    public final Button titleButton;

    @NonNull
    public final RelativeLayout titleButtonLayout;

    @NonNull
    public final ImageView titleButtonLineLeft;

    @NonNull
    public final ImageView titleButtonLineRight;

    @NonNull
    public final ImageButton titleJoinfellowButton;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final ImageButton titleTalkButton;

    @NonNull
    public final TextView titleTextview;

    /**
     * _localFieldCount is handed straight to ViewDataBinding. The view arguments are assigned by
     * name, so a subclass must pass them in exactly this order. The order is alphabetical by field
     * name, not by position in the layout.
     */
    protected ShoppingViewTopNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView badgeView, ImageView brandmonView,
            ImageButton btnFavorite, ImageButton btnHome, Button categoryButton, ImageButton closeXBtn,
            RelativeLayout defaultHeaderLayout, MainSearchHeaderView goodsLayout, ProgressBar headerProgress,
            ImageButton homeLeftMenuButton, RelativeLayout leftButtonLayout, WebPayHeaderLayout payLayout,
            ImageButton qsquareSideButton, Button qsquareTosellButton, Button rightButton, Button rightCartSelectButton,
            RelativeLayout rightLayout, Button rightListChangeButton, Button rightSearchButton,
            RelativeLayout rightSearchButtonLayout, Button rightSeetodayButton, ImageView searchButtonLineRight,
            WebSearchHeaderLayout searchLayout, WebShopHeaderLayout shopLayout, Button titleButton,
            RelativeLayout titleButtonLayout, ImageView titleButtonLineLeft, ImageView titleButtonLineRight,
            ImageButton titleJoinfellowButton, RelativeLayout titleLayout, ImageButton titleTalkButton,
            TextView titleTextview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeView = badgeView;
        this.brandmonView = brandmonView;
        this.btnFavorite = btnFavorite;
        this.btnHome = btnHome;
        this.categoryButton = categoryButton;
        this.closeXBtn = closeXBtn;
        this.defaultHeaderLayout = defaultHeaderLayout;
        this.goodsLayout = goodsLayout;
        this.headerProgress = headerProgress;
        this.homeLeftMenuButton = homeLeftMenuButton;
        this.leftButtonLayout = leftButtonLayout;
        this.payLayout = payLayout;
        this.qsquareSideButton = qsquareSideButton;
        this.qsquareTosellButton = qsquareTosellButton;
        this.rightButton = rightButton;
        this.rightCartSelectButton = rightCartSelectButton;
        this.rightLayout = rightLayout;
        this.rightListChangeButton = rightListChangeButton;
        this.rightSearchButton = rightSearchButton;
        this.rightSearchButtonLayout = rightSearchButtonLayout;
        this.rightSeetodayButton = rightSeetodayButton;
        this.searchButtonLineRight = searchButtonLineRight;
        this.searchLayout = searchLayout;
        this.shopLayout = shopLayout;
        this.titleButton = titleButton;
        this.titleButtonLayout = titleButtonLayout;
        this.titleButtonLineLeft = titleButtonLineLeft;
        this.titleButtonLineRight = titleButtonLineRight;
        this.titleJoinfellowButton = titleJoinfellowButton;
        this.titleLayout = titleLayout;
        this.titleTalkButton = titleTalkButton;
        this.titleTextview = titleTextview;
    }

    /**
     * Inflate and bind ShoppingViewTopNavigationBinding View.
     *
     * @param inflater   layout inflater
     * @param container  parent view
     * @param attachToRoot whether to attach to the parent
     * @return ShoppingViewTopNavigationBinding
     */
    @NonNull
    public static ShoppingViewTopNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup container,
                                                            boolean attachToRoot) {
        // Uses whatever default component was installed through DataBindingUtil. This can be null
        // when none was set, and the deprecated overload accepts null.
        return inflate(inflater, container, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate and bind ShoppingViewTopNavigationBinding View. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters.
     *
     * @param inflater         layout inflater
     * @param container        parent view
     * @param attachToRoot     whether to attach to the parent
     * @param component        binding component to implement binding adapters
     * @return ShoppingViewTopNavigationBinding
     * @deprecated use the overload that takes the default component.
     */
    @NonNull
    @Deprecated
    public static ShoppingViewTopNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup container,
                                                            boolean attachToRoot,
                                                            @Nullable Object component) {
        // Inflates R.layout.shopping_view_top_navigation and creates its binding. container can
        // lend layout params even when attachToRoot is false. When attachToRoot is true, the root
        // is added to container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.shopping_view_top_navigation, container,
                attachToRoot, component);
    }


    /**
     * Inflates and binds ShoppingViewTopNavigationBinding view.
     *
     * @param inflater the LayoutInflater
     * @return bound ShoppingViewTopNavigationBinding view
     */
    @NonNull
    public static ShoppingViewTopNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached to
        // anything.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds ShoppingViewTopNavigationBinding view. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters.
     *
     * @param inflater  the LayoutInflater
     * @param component binding component to implement binding adapters
     * @return bound ShoppingViewTopNavigationBinding view
     * @deprecated use the overload that takes the default component.
     */
    @NonNull
    @Deprecated
    public static ShoppingViewTopNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable Object component) {
        // Passing null and false returns the root detached. The caller must add it to a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.shopping_view_top_navigation,
                null, false, component);
    }

    /**
     * Binds a ShoppingViewTopNavigationBinding view.
     *
     * @param view the root of ShoppingViewTopNavigationBinding
     */
    @Nullable
    public static ShoppingViewTopNavigationBinding bind(@NonNull View view) {
        // For a view that is already inflated. No new views are created.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a ShoppingViewTopNavigationBinding view. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters or to implement listeners.
     *
     * @param view   the root of ShoppingViewTopNavigationBinding
     * @param component binding component to implement binding adapters
     * @return bound view
     * @deprecated use the overload that takes the default component.
     */
    @Nullable
    @Deprecated
    public static ShoppingViewTopNavigationBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of R.layout.shopping_view_top_navigation. The result
        // is nullable, so callers must check it.
        return (ShoppingViewTopNavigationBinding) bind(component, view, R.layout.shopping_view_top_navigation);
    }

}
