/*
 * Declares the note row's binding type, which exposes the note layout and the allow text view and
 * is built from the view_near_by_note layout through ViewDataBinding. Each overload without a
 * component passes DataBindingUtil's default component to the matching overload that takes one,
 * and that overload does the work. Instances come from inflating the layout fresh or from binding
 * a view that was already inflated from it.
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
 * Base binding for the near-by shops note and its allow button.
 */
public abstract class ViewNearByNoteBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.LinearLayout noteLayout;
  @NonNull
  public final android.widget.TextView searchNearbyAllow;

  /**
   * The local field count goes straight to ViewDataBinding; the subclass shown here passes 0
   * because it watches nothing.
   */
  protected ViewNearByNoteBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout noteLayout, android.widget.TextView searchNearbyAllow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteLayout = noteLayout;
    this.searchNearbyAllow = searchNearbyAllow;
  }

  @NonNull
  public static ViewNearByNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewNearByNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unless attachToRoot is true, root only lends layout parameters and the caller still has to
    // add the returned root view itself.
    return ViewDataBinding.<ViewNearByNoteBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_near_by_note, root, attachToRoot, component);
  }

  @NonNull
  public static ViewNearByNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewNearByNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the view.
    return ViewDataBinding.<ViewNearByNoteBinding>inflateInternal(inflater, net.sytador.common.R.layout.view_near_by_note, null, false, component);
  }

  @NonNull
  public static ViewNearByNoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewNearByNoteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view already inflated from view_near_by_note; the layout id tells bind which
    // binding to build, and the result is cast to this type.
    return (ViewNearByNoteBinding)bind(component, view, net.sytador.common.R.layout.view_near_by_note);
  }
}
