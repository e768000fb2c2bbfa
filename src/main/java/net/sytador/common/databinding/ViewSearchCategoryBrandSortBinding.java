/*
 * Declares the brand sort row's binding: the sort toggle image view, plus two layout variables,
 * the adapter and the checked state. Setting either variable goes through an abstract setter that
 * a subclass supplies, while the getters just return the stored fields. Instances come from the
 * view_search_category_brand_sort layout. Overloads without a component pass DataBindingUtil's
 * default component on to the ones that take it.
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

/**
 * Base binding for the brand sort row: the sort toggle, its checked state and the adapter that sorts.
 */
public abstract class ViewSearchCategoryBrandSortBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageView brandSortToggle;
  // variables
  @Bindable
  protected net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter mAdapter;
  /**
   * A boxed Boolean, so besides true and false it can be null, which is its value until something
   * stores one.
   */
  @Bindable
  protected java.lang.Boolean mIsChecked;

  /**
   * The toggle view comes from the subclass, which finds it in the inflated layout.
   */
  protected ViewSearchCategoryBrandSortBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView brandSortToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brandSortToggle = brandSortToggle;
  }

  /**
   * Abstract; how the adapter is stored and applied is up to the subclass, and getAdapter reads
   * back mAdapter.
   */
  public abstract void setAdapter(@Nullable net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter Adapter);

  @Nullable
  public net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter getAdapter() {
    // Null until a setter has stored an adapter.
    return mAdapter;
  }

  public abstract void setIsChecked(@Nullable java.lang.Boolean IsChecked);

  @Nullable
  public java.lang.Boolean getIsChecked() {
    // Callers must allow for null, since the variable is nullable and starts unset.
    return mIsChecked;
  }

  @NonNull
  public static ViewSearchCategoryBrandSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSearchCategoryBrandSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unless attachToRoot is true, root only lends layout parameters.
    return ViewDataBinding.<ViewSearchCategoryBrandSortBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_search_category_brand_sort, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSearchCategoryBrandSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSearchCategoryBrandSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the view.
    return ViewDataBinding.<ViewSearchCategoryBrandSortBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_search_category_brand_sort, null, false, component);
  }

  @NonNull
  public static ViewSearchCategoryBrandSortBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSearchCategoryBrandSortBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view already inflated from view_search_category_brand_sort; the result is cast to
    // this type.
    return (ViewSearchCategoryBrandSortBinding)bind(component, view, net.sytador.common.R.layout.view_search_category_brand_sort);
  }
}
