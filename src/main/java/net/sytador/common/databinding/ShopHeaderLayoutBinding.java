/*
 * Exposes the two image buttons, the left linear layout and the title button of the shop header as
 * public fields. Static factories produce a binding either by inflating shop_header_layout or by
 * binding an existing root view. The overloads without a component argument fill in
 * DataBindingUtil's default and delegate, so every path reaches ViewDataBinding with the same
 * layout id.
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
 * Base binding for the seller shop header: side menu and home buttons beside the shop title.
 */
public abstract class ShopHeaderLayoutBinding extends ViewDataBinding {
  // views
  @NonNull
  public final android.widget.ImageButton sellerBtnHome;
  @NonNull
  public final android.widget.ImageButton sellerShopHomeLeftMenuButton;
  @NonNull
  public final android.widget.LinearLayout sellerShopLeftLayout;
  @NonNull
  public final android.widget.Button sellerShopTitleButton;

  /**
   * Argument order must match the mapped slots the subclass passes; the two ImageButton parameters
   * share a type, so a swap would still compile.
   */
  protected ShopHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton sellerBtnHome, android.widget.ImageButton sellerShopHomeLeftMenuButton, android.widget.LinearLayout sellerShopLeftLayout, android.widget.Button sellerShopTitleButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sellerBtnHome = sellerBtnHome;
    this.sellerShopHomeLeftMenuButton = sellerShopHomeLeftMenuButton;
    this.sellerShopLeftLayout = sellerShopLeftLayout;
    this.sellerShopTitleButton = sellerShopTitleButton;
  }

  @NonNull
  public static ShopHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater: the header joins root only when root is non-null and attachToRoot is
    // true.
    return ViewDataBinding.<ShopHeaderLayoutBinding>inflateInternal(inflater, net.sytador.common.R.layout.shop_header_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ShopHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the header gets no layout parameters from a container and is returned
    // unattached.
    return ViewDataBinding.<ShopHeaderLayoutBinding>inflateInternal(inflater, net.sytador.common.R.layout.shop_header_layout, null, false, component);
  }

  @NonNull
  public static ShopHeaderLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopHeaderLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a shop_header_layout inflation.
    return (ShopHeaderLayoutBinding)bind(component, view, net.sytador.common.R.layout.shop_header_layout);
  }
}
