/*
 * Declares the live-cast banner's container view, its two bindable variables and the static
 * factories for layout_live_cast_view. A caller inflates or binds the layout, then hands in a
 * LiveCastData with setItem and the owning QLiveCastView with setView;
 * LayoutLiveCastViewBindingImpl turns those into view updates and a close action. The getters
 * return whatever was set last, and both variables stay null until their setter runs. The
 * overloads without a component forward DataBindingUtil.getDefaultComponent() to the deprecated
 * ones.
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
 * Base binding for the floating live-cast banner: its container, the live-cast item and the view that owns it.
 */
public abstract class LayoutLiveCastViewBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.LinearLayout container;
  // variables
  @Bindable
  protected net.sytador.common.jsonentity.LiveCastData mItem;
  /**
   * Read only by the close button's click in LayoutLiveCastViewBindingImpl; nothing displayed
   * depends on it.
   */
  @Bindable
  protected net.sytador.common.shopping.main.livecast.QLiveCastView mView;

  /**
   * The image, title and close views are not fields here; LayoutLiveCastViewBindingImpl keeps them
   * privately.
   */
  protected LayoutLiveCastViewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  /**
   * In LayoutLiveCastViewBindingImpl this stores the item and marks its views dirty; null makes
   * the next pass bind a null image URL, title and link.
   */
  public abstract void setItem(@Nullable net.sytador.common.jsonentity.LiveCastData Item);

  @Nullable
  public net.sytador.common.jsonentity.LiveCastData getItem() {
    return mItem;
  }

  /**
   * Until this is set, a click on the close button does nothing.
   */
  public abstract void setView(@Nullable net.sytador.common.shopping.main.livecast.QLiveCastView View);

  @Nullable
  public net.sytador.common.shopping.main.livecast.QLiveCastView getView() {
    return mView;
  }

  @NonNull
  public static LayoutLiveCastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLiveCastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLiveCastViewBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_live_cast_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLiveCastViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLiveCastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the banner's root unattached, for a caller that adds it to a parent later.
    return ViewDataBinding.<LayoutLiveCastViewBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_live_cast_view, null, false, component);
  }

  @NonNull
  public static LayoutLiveCastViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLiveCastViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from layout_live_cast_view for the cast to hold.
    return (LayoutLiveCastViewBinding)bind(component, view, net.sytador.common.R.layout.layout_live_cast_view);
  }
}
