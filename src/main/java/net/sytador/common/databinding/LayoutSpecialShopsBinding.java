/*
 * Declares the TabLayout and RecyclerView of layout_special_shops and the static ways to obtain a
 * binding for it. inflate creates the views from the layout and bind adopts an existing tree of
 * it; every path resolves to inflateInternal or bind with the layout id. Overloads lacking a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated ones.
 * LayoutSpecialShopsBindingImpl fills the two final view fields through the protected constructor.
 */
package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the special-shops section of the home list: shop tabs over a two-row item grid.
 */
public abstract class LayoutSpecialShopsBinding extends ViewDataBinding {
  // views
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  /**
   * Nothing in this binding links the tabs to the list.
   */
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  /**
   * Argument order is list then tabs, matching slots 1 and 2 in the subclass.
   */
  protected LayoutSpecialShopsBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, com.google.android.material.tabs.TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static LayoutSpecialShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSpecialShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated root to root during inflation.
    return ViewDataBinding.<LayoutSpecialShopsBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_special_shops, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSpecialShopsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSpecialShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSpecialShopsBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_special_shops, null, false, component);
  }

  @NonNull
  public static LayoutSpecialShopsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSpecialShopsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Throws a ClassCastException for a view not inflated from layout_special_shops.
    return (LayoutSpecialShopsBinding)bind(component, view, net.sytador.common.R.layout.layout_special_shops);
  }
}
