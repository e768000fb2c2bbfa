package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the today's sale screen: header, list, drawers, loading and error views; it has no variables.
 */
public abstract class ActivityTodaysSaleBinding extends ViewDataBinding {
  // views
  @NonNull
  public final net.sytador.common.views.BottomNavigationView bottomView;
  @NonNull
  public final net.sytador.common.views.SideDrawerLayout drawerLayoutTotal;
  @NonNull
  public final android.widget.RelativeLayout errorView;
  @NonNull
  public final net.sytador.common.views.HeaderNavigationView headerView;
  @NonNull
  public final net.sytador.common.shopping.sidemenu.view.HomeSideMenuView leftMenuTotal;
  @NonNull
  public final net.sytador.common.views.CommLoadingView loadingLayout;
  @NonNull
  public final android.widget.TextView noWifiText;
  @NonNull
  public final android.widget.RelativeLayout rootLayout;
  @NonNull
  public final android.widget.ImageButton scrollTopButton;
  @NonNull
  public final net.sytador.common.views.SwipeLayoutView swipeRefreshLayout;
  @NonNull
  public final net.sytador.common.views.TodayDrawerLayout todayDrawerLayout;
  @NonNull
  public final net.sytador.common.shopping.todaysmenu.TodayListView todayListView;
  @NonNull
  public final net.sytador.common.shopping.main.ObservableRecyclerView todaySaleRecyclerView;

  protected ActivityTodaysSaleBinding(Object _bindingComponent, View _root, int _localFieldCount, net.sytador.common.views.BottomNavigationView bottomView, net.sytador.common.views.SideDrawerLayout drawerLayoutTotal, android.widget.RelativeLayout errorView, net.sytador.common.views.HeaderNavigationView headerView, net.sytador.common.shopping.sidemenu.view.HomeSideMenuView leftMenuTotal, net.sytador.common.views.CommLoadingView loadingLayout, android.widget.TextView noWifiText, android.widget.RelativeLayout rootLayout, android.widget.ImageButton scrollTopButton, net.sytador.common.views.SwipeLayoutView swipeRefreshLayout, net.sytador.common.views.TodayDrawerLayout todayDrawerLayout, net.sytador.common.shopping.todaysmenu.TodayListView todayListView, net.sytador.common.shopping.main.ObservableRecyclerView todaySaleRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.drawerLayoutTotal = drawerLayoutTotal;
    this.errorView = errorView;
    this.headerView = headerView;
    this.leftMenuTotal = leftMenuTotal;
    this.loadingLayout = loadingLayout;
    this.noWifiText = noWifiText;
    this.rootLayout = rootLayout;
    this.scrollTopButton = scrollTopButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.todayDrawerLayout = todayDrawerLayout;
    this.todayListView = todayListView;
    this.todaySaleRecyclerView = todaySaleRecyclerView;
  }

  @NonNull
  public static ActivityTodaysSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTodaysSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTodaysSaleBinding>inflateInternal(inflater, net.sytador.common.R.layout.activity_todays_sale, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTodaysSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTodaysSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTodaysSaleBinding>inflateInternal(inflater, net.sytador.common.R.layout.activity_todays_sale, null, false, component);
  }

  @NonNull
  public static ActivityTodaysSaleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTodaysSaleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityTodaysSaleBinding)bind(component, view, net.sytador.common.R.layout.activity_todays_sale);
  }
}
