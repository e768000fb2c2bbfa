/*
 * Gives callers typed access to the back button and title text of the payment header, and offers
 * static factories that inflate the pay_header_layout resource or attach to a view already
 * inflated from it. The short factories forward to their deprecated twins with DataBindingUtil's
 * default component, and those twins call into ViewDataBinding with the layout resource id.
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
 * Base binding for the payment page header: back button and title.
 */
public abstract class PayHeaderLayoutBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageButton btnBack;
  @NonNull
  public final android.widget.TextView titleTextP;

  /**
   * The views come from the subclass after it has mapped the tree; because the fields are final,
   * they stay fixed for the binding's life.
   */
  protected PayHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnBack, android.widget.TextView titleTextP) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.titleTextP = titleTextP;
  }

  @NonNull
  public static PayHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, the header is added to root only when root is non-null and
    // attachToRoot is true.
    return ViewDataBinding.<PayHeaderLayoutBinding>inflateInternal(inflater, net.sytador.common.R.layout.pay_header_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PayHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Nothing is attached here, so the caller must add the returned root view to a container.
    return ViewDataBinding.<PayHeaderLayoutBinding>inflateInternal(inflater, net.sytador.common.R.layout.pay_header_layout, null, false, component);
  }

  @NonNull
  public static PayHeaderLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayHeaderLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of a pay_header_layout inflation.
    return (PayHeaderLayoutBinding)bind(component, view, net.sytador.common.R.layout.pay_header_layout);
  }
}
