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
 * Base binding for a group title row of the category map; a click opens the group through the holder.
 */
public abstract class ItemGroupTitleBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.TextView groupTitle;
  // variables
  @Bindable
  protected net.sytador.common.shopping.categorymap.holder.GroupHolder mHolder;
  @Bindable
  protected net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData mItem;

  protected ItemGroupTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView groupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupTitle = groupTitle;
  }

  public abstract void setHolder(@Nullable net.sytador.common.shopping.categorymap.holder.GroupHolder Holder);

  @Nullable
  public net.sytador.common.shopping.categorymap.holder.GroupHolder getHolder() {
    return mHolder;
  }

  public abstract void setItem(@Nullable net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData Item);

  @Nullable
  public net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData getItem() {
    return mItem;
  }

  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGroupTitleBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_group_title, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGroupTitleBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_group_title, null, false, component);
  }

  @NonNull
  public static ItemGroupTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGroupTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemGroupTitleBinding)bind(component, view, net.sytador.common.R.layout.item_group_title);
  }
}
