/*
 * Declares the binding type for the brand title layout. It exposes the close button view and a
 * bindable adapter variable, and supplies static inflate and bind factories. Each factory resolves
 * view_search_category_brand_title through ViewDataBinding, using DataBindingUtil's default
 * component unless a component is passed in. Subclasses must implement setAdapter.
 */
package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter;

public abstract class ViewSearchCategoryBrandTitleBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ImageView btnClose;
  // variables
  @Bindable
  protected SearchCategoryBrandAdapter mAdapter;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. The close button must be the view that
   * the mapping placed in this slot.
   */
  protected ViewSearchCategoryBrandTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
  }

  /**
   * The implementation is expected to store the adapter in mAdapter so that getAdapter and click
   * handling can see it.
   */
  public abstract void setAdapter(@Nullable SearchCategoryBrandAdapter Adapter);

  @Nullable
  public net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter getAdapter() {
    // Returns null until setAdapter has been called.
    return mAdapter;
  }

  @NonNull
  public static ViewSearchCategoryBrandTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSearchCategoryBrandTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. root and attachToRoot behave as
    // they do in LayoutInflater.inflate.
    return ViewDataBinding.<ViewSearchCategoryBrandTitleBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_search_category_brand_title, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSearchCategoryBrandTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSearchCategoryBrandTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view, whose root layout params are
    // not resolved against any parent.
    return ViewDataBinding.<ViewSearchCategoryBrandTitleBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_search_category_brand_title, null, false, component);
  }

  @NonNull
  public static ViewSearchCategoryBrandTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSearchCategoryBrandTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in must be the root of view_search_category_brand_title. The result is cast
    // to this type.
    return (ViewSearchCategoryBrandTitleBinding)bind(component, view, net.sytador.common.R.layout.view_search_category_brand_title);
  }
}
