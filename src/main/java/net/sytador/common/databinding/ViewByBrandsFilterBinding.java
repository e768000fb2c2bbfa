/*
 * Presents the by-brands filter bar to callers as ten public view fields plus two bindable
 * variables: an item of category shop data and the filter view that owns the bar. The abstract
 * setters leave storing and rebinding to the subclass, while the getters simply return the
 * protected fields. The static factories inflate view_by_brands_filter or bind an existing root,
 * filling in DataBindingUtil's default component where none is given.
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
 * Base binding for the by-brands filter bar: seller country row plus location, near-by and prime-shop buttons.
 */
public abstract class ViewByBrandsFilterBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.TextView btnLocation;
  @NonNull
  public final android.widget.ImageView btnNearBy;
  @NonNull
  public final android.widget.ImageView btnPrimeShop;
  @NonNull
  public final android.widget.ImageView contentsArrow;
  @NonNull
  public final android.widget.ImageView contentsImage;
  @NonNull
  public final android.widget.LinearLayout contentsLayout;
  @NonNull
  public final android.widget.TextView contentsTextView;
  @NonNull
  public final android.widget.LinearLayout filterLayout;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout sellerCountryLayout;
  @NonNull
  public final android.widget.TextView titleText;
  // variables
  @Bindable
  protected net.sytador.common.jsonentity.CategoryShopData mItem;
  @Bindable
  protected net.sytador.common.shopping.search.view.SearchFilterByBrandsView mHolder;

  /**
   * Ten views are passed in the order the subclass reads its mapped slots. Several share a type
   * (four ImageViews, three TextViews and two LinearLayouts), so a reordering can compile yet bind
   * the wrong view.
   */
  protected ViewByBrandsFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView btnLocation, android.widget.ImageView btnNearBy, android.widget.ImageView btnPrimeShop, android.widget.ImageView contentsArrow, android.widget.ImageView contentsImage, android.widget.LinearLayout contentsLayout, android.widget.TextView contentsTextView, android.widget.LinearLayout filterLayout, androidx.constraintlayout.widget.ConstraintLayout sellerCountryLayout, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLocation = btnLocation;
    this.btnNearBy = btnNearBy;
    this.btnPrimeShop = btnPrimeShop;
    this.contentsArrow = contentsArrow;
    this.contentsImage = contentsImage;
    this.contentsLayout = contentsLayout;
    this.contentsTextView = contentsTextView;
    this.filterLayout = filterLayout;
    this.sellerCountryLayout = sellerCountryLayout;
    this.titleText = titleText;
  }

  /**
   * This class stores nothing itself; getItem reads mItem, which stays null until a subclass
   * assigns it.
   */
  public abstract void setItem(@Nullable net.sytador.common.jsonentity.CategoryShopData Item);

  @Nullable
  public net.sytador.common.jsonentity.CategoryShopData getItem() {
    return mItem;
  }

  /**
   * Like setItem, this accepts null; mHolder stays null until a subclass assigns it, and getHolder
   * returns it unchanged.
   */
  public abstract void setHolder(@Nullable net.sytador.common.shopping.search.view.SearchFilterByBrandsView Holder);

  @Nullable
  public net.sytador.common.shopping.search.view.SearchFilterByBrandsView getHolder() {
    return mHolder;
  }

  @NonNull
  public static ViewByBrandsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewByBrandsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding.inflateInternal with the view_by_brands_filter id,
    // and root and attachToRoot behave as they do in LayoutInflater.
    return ViewDataBinding.<ViewByBrandsFilterBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_by_brands_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ViewByBrandsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewByBrandsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result has no parent and no container layout parameters, so the caller must add its root
    // to a view group.
    return ViewDataBinding.<ViewByBrandsFilterBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_by_brands_filter, null, false, component);
  }

  @NonNull
  public static ViewByBrandsFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewByBrandsFilterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a view_by_brands_filter inflation.
    return (ViewByBrandsFilterBinding)bind(component, view, net.sytador.common.R.layout.view_by_brands_filter);
  }
}
