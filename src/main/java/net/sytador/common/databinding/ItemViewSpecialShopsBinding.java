/*
 * Declares the image and price views of the item_view_special_shops cell and the static factories
 * that create its binding. inflate builds a fresh cell from the layout, under a parent or
 * standalone, and bind adopts a view tree already inflated from it. The short overloads add
 * DataBindingUtil.getDefaultComponent() and call the deprecated ones, which pass the layout id to
 * inflateInternal or bind. ItemViewSpecialShopsBindingImpl sets the fields once through the
 * protected constructor.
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
 * Base binding for one special-shop item cell: image and price.
 */
public abstract class ItemViewSpecialShopsBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageView imageView;
  @NonNull
  public final net.sytador.common.views.CellItemTextView priceTextView;

  /**
   * The subclass passes a local field count of 0, as the cell watches no observable fields.
   */
  protected ItemViewSpecialShopsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imageView, net.sytador.common.views.CellItemTextView priceTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.priceTextView = priceTextView;
  }

  @NonNull
  public static ItemViewSpecialShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemViewSpecialShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; when attachToRoot is true the cell's root is added to it during inflation.
    return ViewDataBinding.<ItemViewSpecialShopsBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_view_special_shops, root, attachToRoot, component);
  }

  @NonNull
  public static ItemViewSpecialShopsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemViewSpecialShopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemViewSpecialShopsBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_view_special_shops, null, false, component);
  }

  @NonNull
  public static ItemViewSpecialShopsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemViewSpecialShopsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passing a view from another layout makes the cast fail, because the layout id decides which
    // binding class is built.
    return (ItemViewSpecialShopsBinding)bind(component, view, net.sytador.common.R.layout.item_view_special_shops);
  }
}
