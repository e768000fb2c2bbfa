/*
 * Declares the three views of the item_view_mame_event row and the static factories that produce a
 * binding for it. The inflate overloads build the row's views from the layout and bind them at
 * once, while bind wraps a view tree that was already inflated from that layout. Each overload
 * without a component argument forwards DataBindingUtil.getDefaultComponent() to its deprecated
 * twin, so every path ends in inflateInternal or bind with the same layout id.
 * ItemViewMameEventBindingImpl supplies the views through the protected constructor.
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
 * Base binding for the event keyword row: its title, a single keyword and a group of keyword tags.
 */
public abstract class ItemViewMameEventBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.TextView keyword;
  @NonNull
  public final net.sytador.common.views.TagGroup tagGroup;
  @NonNull
  public final android.widget.TextView title;

  /**
   * _localFieldCount is how many observable fields the subclass watches;
   * ItemViewMameEventBindingImpl passes 0.
   */
  protected ItemViewMameEventBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView keyword, net.sytador.common.views.TagGroup tagGroup, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.keyword = keyword;
    this.tagGroup = tagGroup;
    this.title = title;
  }

  @NonNull
  public static ItemViewMameEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemViewMameEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters and the returned view is not
    // added to it.
    return ViewDataBinding.<ItemViewMameEventBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_view_mame_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemViewMameEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemViewMameEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root view unattached and without parent
    // layout parameters.
    return ViewDataBinding.<ItemViewMameEventBinding>inflateInternal(inflater, net.sytador.common.R.layout.item_view_mame_event, null, false, component);
  }

  @NonNull
  public static ItemViewMameEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemViewMameEventBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from item_view_mame_event, since the layout id picks
    // the binding class.
    return (ItemViewMameEventBinding)bind(component, view, net.sytador.common.R.layout.item_view_mame_event);
  }
}
