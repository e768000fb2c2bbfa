/*
 * Declares the binding type for one brand cell, exposing its check mark and image views, built
 * from the view_todays_brand layout through ViewDataBinding. Each overload without a component
 * passes DataBindingUtil's default component to the matching overload that takes one, which does
 * the work. A cell is either inflated fresh or bound to a view already inflated from this layout.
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
 * Base binding for one brand cell of the today's view drawer: its image and edit-mode check mark.
 */
public abstract class ViewTodaysBrandBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageView checkBox;
  @NonNull
  public final android.widget.ImageView imageView;

  /**
   * The local field count goes straight to ViewDataBinding; the subclass shown here passes 0 since
   * it watches nothing.
   */
  protected ViewTodaysBrandBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView checkBox, android.widget.ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.imageView = imageView;
  }

  @NonNull
  public static ViewTodaysBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTodaysBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unless attachToRoot is true, root only lends layout parameters and the caller adds the view.
    return ViewDataBinding.<ViewTodaysBrandBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_todays_brand, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTodaysBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTodaysBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the cell.
    return ViewDataBinding.<ViewTodaysBrandBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_todays_brand, null, false, component);
  }

  @NonNull
  public static ViewTodaysBrandBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTodaysBrandBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view already inflated from view_todays_brand; the layout id tells bind which
    // binding to build, and the result is cast to this type.
    return (ViewTodaysBrandBinding)bind(component, view, net.sytador.common.R.layout.view_todays_brand);
  }
}
