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
 * Base binding for a large-category row: its name, fold arrow and click listener.
 */
public abstract class ItemCategoryLargeBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.TextView categoryLargeTv;
  // variables
  @Bindable
  protected net.sytador.common.shopping.categorymap.LargeInfo mItem;
  @Bindable
  protected net.sytador.common.shopping.categorymap.holder.LargeHolder mHolder;
  @Bindable
  protected net.sytador.common.shopping.categorymap.LargeClickListener mListener;

  protected ItemCategoryLargeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView categoryLargeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryLargeTv = categoryLargeTv;
  }

  public abstract void setItem(@Nullable net.sytador.common.shopping.categorymap.LargeInfo Item);

  @Nullable
  public net.sytador.common.shopping.categorymap.LargeInfo getItem() {
    return mItem;
  }

  public abstract void setHolder(@Nullable net.sytador.common.shopping.categorymap.holder.LargeHolder Holder);

  @Nullable
  public net.sytador.common.shopping.categorymap.holder.LargeHolder getHolder() {
    return mHolder;
  }

  public abstract void setListener(@Nullable net.sytador.common.shopping.categorymap.LargeClickListener Listener);

  @Nullable
  public net.sytador.common.shopping.categorymap.LargeClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryLargeBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_category_large, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryLargeBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_category_large, null, false, component);
  }

  @NonNull
  public static ItemCategoryLargeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCategoryLargeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemCategoryLargeBinding)bind(component, view, net.sytador.common.R.layout.item_category_large);
  }
}
