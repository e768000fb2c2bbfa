/*
 * Declares the title text and item list of layout_special_shop and the static factories that
 * inflate or bind it. Views come from inflating the layout, optionally under a parent, or from
 * wrapping an already inflated tree with bind; both paths reach the library with the layout id.
 * Calls without a component supply DataBindingUtil.getDefaultComponent().
 * LayoutSpecialShopBindingImpl sets both view fields once through the protected constructor.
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
 * Base binding for the special-shop section of the home list: a title and its item list.
 */
public abstract class LayoutSpecialShopBinding extends ViewDataBinding {
  // views
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @NonNull
  public final android.widget.TextView titleText;

  /**
   * Receives the views already cast to RecyclerView and TextView by the subclass, list first.
   */
  protected LayoutSpecialShopBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public static LayoutSpecialShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSpecialShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A parent with attachToRoot false lets the root take the parent's layout parameters without
    // being added.
    return ViewDataBinding.<LayoutSpecialShopBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_special_shop, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSpecialShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSpecialShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is returned alone.
    return ViewDataBinding.<LayoutSpecialShopBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_special_shop, null, false, component);
  }

  @NonNull
  public static LayoutSpecialShopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSpecialShopBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a layout_special_shop tree, or the cast fails.
    return (LayoutSpecialShopBinding)bind(component, view, net.sytador.common.R.layout.layout_special_shop);
  }
}
