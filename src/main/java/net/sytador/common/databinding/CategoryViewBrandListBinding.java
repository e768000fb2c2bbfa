/*
 * Gives typed access to the category_view_brand_list layout: its RecyclerView plus a
 * BrandListViewModel variable. The static inflate and bind overloads all pass this layout id to
 * ViewDataBinding. CategoryViewBrandListBindingImpl supplies the concrete setVm.
 */
package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.brandlist.BrandListViewModel;

public abstract class CategoryViewBrandListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected BrandListViewModel mVm;

  protected CategoryViewBrandListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    // _localFieldCount is how many observable fields the subclass watches.
    // CategoryViewBrandListBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Abstract so the concrete binding decides how storing the model affects rebinding.
   */
  public abstract void setVm(@Nullable BrandListViewModel vm);

  @Nullable
  public BrandListViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CategoryViewBrandListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryViewBrandListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CategoryViewBrandListBinding>inflateInternal(inflater, R.layout.category_view_brand_list, root, attachToRoot, component);
  }

  @NonNull
  public static CategoryViewBrandListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryViewBrandListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent layout parameters.
    return ViewDataBinding.<CategoryViewBrandListBinding>inflateInternal(inflater, R.layout.category_view_brand_list, null, false, component);
  }

  public static CategoryViewBrandListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoryViewBrandListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from category_view_brand_list, because the
    // binding is looked up by that layout id.
    return (CategoryViewBrandListBinding)bind(component, view, R.layout.category_view_brand_list);
  }
}
