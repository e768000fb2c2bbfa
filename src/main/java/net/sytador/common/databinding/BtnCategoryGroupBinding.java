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
 * Base binding for one group button of the category map: the group name and the activity that handles its click.
 */
public abstract class BtnCategoryGroupBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.TextView groupIcon;
  @NonNull
  public final android.widget.LinearLayout groupLayout;
  // variables
  @Bindable
  protected net.sytador.common.shopping.categorymap.CategoryActivity mAct;
  @Bindable
  protected net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData mGroup;

  protected BtnCategoryGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView groupIcon, android.widget.LinearLayout groupLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupIcon = groupIcon;
    this.groupLayout = groupLayout;
  }

  public abstract void setAct(@Nullable net.sytador.common.shopping.categorymap.CategoryActivity Act);

  @Nullable
  public net.sytador.common.shopping.categorymap.CategoryActivity getAct() {
    return mAct;
  }

  public abstract void setGroup(@Nullable net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData Group);

  @Nullable
  public net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData getGroup() {
    return mGroup;
  }

  @NonNull
  public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BtnCategoryGroupBinding>inflateInternal(inflater, net.sytador.common.R.layout.btn_category_group, root, attachToRoot, component);
  }

  @NonNull
  public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BtnCategoryGroupBinding>inflateInternal(inflater, net.sytador.common.R.layout.btn_category_group, null, false, component);
  }

  @NonNull
  public static BtnCategoryGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BtnCategoryGroupBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BtnCategoryGroupBinding)bind(component, view, net.sytador.common.R.layout.btn_category_group);
  }
}
