/*
 * Holds the five controls of the search header, four buttons and one text field, as public final
 * fields, and supplies factories that inflate search_header_layout or attach to an inflated copy.
 * Every overload without a component argument fills in DataBindingUtil's default component and
 * delegates. As a result, all paths meet in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout id.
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
 * Base binding for the search page header: side menu, home, keyword field and search buttons.
 */
public abstract class SearchHeaderLayoutBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageButton homeQButton;
  @NonNull
  public final android.widget.ImageButton searchButton;
  @NonNull
  public final android.widget.ImageButton searchHomeLeftMenuButton;
  @NonNull
  public final android.widget.EditText searchInputEdit;
  @NonNull
  public final android.widget.Button totalSearchButton;

  /**
   * The arguments must arrive in the order the subclass reads its mapped slots, because swapping
   * two ImageButton arguments still compiles but assigns the wrong buttons.
   */
  protected SearchHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton homeQButton, android.widget.ImageButton searchButton, android.widget.ImageButton searchHomeLeftMenuButton, android.widget.EditText searchInputEdit, android.widget.Button totalSearchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeQButton = homeQButton;
    this.searchButton = searchButton;
    this.searchHomeLeftMenuButton = searchHomeLeftMenuButton;
    this.searchInputEdit = searchInputEdit;
    this.totalSearchButton = totalSearchButton;
  }

  @NonNull
  public static SearchHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given but attachToRoot is false, root still supplies layout parameters for the
    // header without the header being added to it.
    return ViewDataBinding.<SearchHeaderLayoutBinding>inflateInternal(inflater, net.sytador.common.R.layout.search_header_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SearchHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no container layout parameters are applied and the view is left
    // detached.
    return ViewDataBinding.<SearchHeaderLayoutBinding>inflateInternal(inflater, net.sytador.common.R.layout.search_header_layout, null, false, component);
  }

  @NonNull
  public static SearchHeaderLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchHeaderLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a search_header_layout inflation.
    return (SearchHeaderLayoutBinding)bind(component, view, net.sytador.common.R.layout.search_header_layout);
  }
}
