/*
 * Gives typed access to the views of the activity_category_map layout through the Android data
 * binding library. Every static inflate and bind overload passes the layout id to ViewDataBinding,
 * and the library returns the concrete subclass. That subclass finds the views once and fills the
 * final fields. Callers either inflate a new view tree or wrap one already inflated from this
 * layout, then reach the close and fold controls, the category list and the scroll-to-top button
 * through the fields.
 */
package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;

public abstract class ActivityCategoryMapBinding extends ViewDataBinding {
  @NonNull
  public final TextView allText;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView foldBtn;

  @NonNull
  public final LinearLayout groupBtnLayout;

  @NonNull
  public final View line;

  @NonNull
  public final ImageButton scrollTopButton;

  /**
   * The views arrive already located in the inflated tree. _localFieldCount is the number of
   * observable fields the subclass watches, and ActivityCategoryMapBindingImpl passes 0 for it.
   */
  protected ActivityCategoryMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView allText, RecyclerView categoryRecycler, ImageButton closeBtn, TextView foldBtn,
      LinearLayout groupBtnLayout, View line, ImageButton scrollTopButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allText = allText;
    this.categoryRecycler = categoryRecycler;
    this.closeBtn = closeBtn;
    this.foldBtn = foldBtn;
    this.groupBtnLayout = groupBtnLayout;
    this.line = line;
    this.scrollTopButton = scrollTopButton;
  }

  @NonNull
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component. With attachToRoot false, root only supplies
    // layout parameters and the new view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCategoryMapBinding>inflateInternal(inflater, R.layout.activity_category_map, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tree is inflated detached and gets no parent layout parameters.
    return ViewDataBinding.<ActivityCategoryMapBinding>inflateInternal(inflater, R.layout.activity_category_map, null, false, component);
  }

  public static ActivityCategoryMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCategoryMapBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from activity_category_map, because the library
    // looks the binding up by that layout id.
    return (ActivityCategoryMapBinding)bind(component, view, R.layout.activity_category_map);
  }
}
