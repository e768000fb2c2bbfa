/*
 * Declares the TabLayout and ViewPager of layout_todaysview and the static factories that inflate
 * or bind that layout. A new binding comes from inflating the layout, with or without a parent, or
 * from wrapping a tree already inflated from it with bind. Factories without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call inflateInternal or bind
 * with the layout id. A subclass fills both view fields once through the protected constructor.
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
 * Base binding for the today's view drawer: tabs over their pages.
 */
public abstract class LayoutTodaysviewBinding extends ViewDataBinding {
  // views
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;
  /**
   * Nothing in this class links the pager to tabLayout.
   */
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Both views arrive already cast, in the order tabs then pager.
   */
  protected LayoutTodaysviewBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.tabs.TabLayout tabLayout, androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static LayoutTodaysviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTodaysviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<LayoutTodaysviewBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_todaysview, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTodaysviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTodaysviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a root with no parent.
    return ViewDataBinding.<LayoutTodaysviewBinding>inflateInternal(inflater, net.sytador.common.R.layout.layout_todaysview, null, false, component);
  }

  @NonNull
  public static LayoutTodaysviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTodaysviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view was inflated from layout_todaysview.
    return (LayoutTodaysviewBinding)bind(component, view, net.sytador.common.R.layout.layout_todaysview);
  }
}
