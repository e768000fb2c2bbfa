/*
 * Exposes the single SearchFilterByBrandsView inside the list row layout so callers can reach the
 * filter bar directly. It also provides factories that inflate view_filter_by_brands_holder or
 * bind an existing root. The overloads without a component pass DataBindingUtil's default
 * component and delegate, so every path ends in ViewDataBinding with this layout's id.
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
 * Base binding for the list row that holds the by-brands filter bar.
 */
public abstract class ViewFilterByBrandsHolderBinding extends ViewDataBinding {
  // views
  @NonNull
  public final net.sytador.common.shopping.search.view.SearchFilterByBrandsView byBrandsFilterView;

  /**
   * The filter view comes from the subclass's mapped slots and, because the field is final, stays
   * fixed for the life of the binding.
   */
  protected ViewFilterByBrandsHolderBinding(Object _bindingComponent, View _root, int _localFieldCount, net.sytador.common.shopping.search.view.SearchFilterByBrandsView byBrandsFilterView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.byBrandsFilterView = byBrandsFilterView;
  }

  @NonNull
  public static ViewFilterByBrandsHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot keep their LayoutInflater meaning: the row joins root only when root
    // is non-null and attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFilterByBrandsHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFilterByBrandsHolderBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_filter_by_brands_holder, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFilterByBrandsHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFilterByBrandsHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the row comes back detached and without container layout parameters.
    return ViewDataBinding.<ViewFilterByBrandsHolderBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_filter_by_brands_holder, null, false, component);
  }

  @NonNull
  public static ViewFilterByBrandsHolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFilterByBrandsHolderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a view_filter_by_brands_holder inflation.
    return (ViewFilterByBrandsHolderBinding)bind(component, view, net.sytador.common.R.layout.view_filter_by_brands_holder);
  }
}
