/*
 * Offers typed access to the icon image and text of the wish-list toast layout and builds bindings
 * for it, either by inflating view_favorite_result or by attaching to a view inflated from it.
 * Each overload lacking a component argument supplies DataBindingUtil's default before delegating
 * to ViewDataBinding.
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
 * Base binding for the wish-list toast: an icon and the added or removed text.
 */
public abstract class ViewFavoriteResultBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageView circle;
  @NonNull
  public final android.widget.TextView text;

  /**
   * Both views arrive already found by the subclass, in image-then-text order.
   */
  protected ViewFavoriteResultBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView circle, android.widget.TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circle = circle;
    this.text = text;
  }

  @NonNull
  public static ViewFavoriteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The toast view is added to root only when root is non-null and attachToRoot is true, as with
    // LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFavoriteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFavoriteResultBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_favorite_result, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFavoriteResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFavoriteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the view detached, so the caller decides where the returned root goes.
    return ViewDataBinding.<ViewFavoriteResultBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_favorite_result, null, false, component);
  }

  @NonNull
  public static ViewFavoriteResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFavoriteResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a view_favorite_result inflation.
    return (ViewFavoriteResultBinding)bind(component, view, net.sytador.common.R.layout.view_favorite_result);
  }
}
