package net.sytador.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchSellerCountryDialog;

/**
 * Abstract binding for R.layout.view_item_seller_country. It carries an item variable and a holder
 * variable, and the concrete subclass decides how setting them updates the views.
 */
public abstract class ViewItemSellerCountryBinding extends ViewDataBinding {

    @NonNull
    public final ImageView checkImg;

    @NonNull
    public final TextView sellerCountryText;

    @Bindable
    protected CategorySearchResult mItem;

    /**
     * The concrete subclass reads the holder at click time, so it must be set before clicks are
     * expected to do anything.
     */
    @Bindable
    protected SearchSellerCountryDialog.SellerCountryViewHolder mHolder;

    /**
     * View arguments are assigned by name, so a subclass must pass checkImg before
     * sellerCountryText.
     */
    protected ViewItemSellerCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView checkImg, TextView sellerCountryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkImg = checkImg;
        this.sellerCountryText = sellerCountryText;
    }

    /**
     * Gets the item.
     *
     * @return the item
     */
    @Nullable
    public CategorySearchResult getItem() {
        // Returns the last value given to setItem, or null if none was set.
        return mItem;
    }

    /**
     * Get the holder.
     *
     * @return the holder
     */
    @Nullable
    public SearchSellerCountryDialog.SellerCountryViewHolder getHolder() {
        // Returns the last value given to setHolder, or null if none was set.
        return mHolder;
    }

    /**
     * Sets the item.
     *
     * @param item the item
     */
    public abstract void setItem(@Nullable CategorySearchResult item);

    /**
     * Set the holder.
     *
     * @param holder the holder
     */
    public abstract void setHolder(@Nullable SearchSellerCountryDialog.SellerCountryViewHolder holder);

    /**
     * Inflate and bind ViewItemSellerCountryBinding View.
     *
     * @param inflater   layout inflater
     * @param container  parent view
     * @param attachToRoot whether to attach to the parent
     * @return ViewItemSellerCountryBinding
     */
    @NonNull
    public static ViewItemSellerCountryBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup container,
                                                       boolean attachToRoot) {
        // Delegates using the default component installed through DataBindingUtil. This may be
        // null.
        return inflate(inflater, container, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate and bind ViewItemSellerCountryBinding View. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters.
     *
     * @param inflater         layout inflater
     * @param container        parent view
     * @param attachToRoot     whether to attach to the parent
     * @param component        binding component to implement binding adapters
     * @return ViewItemSellerCountryBinding
     * @deprecated use the overload that takes the default component.
     */
    @NonNull
    @Deprecated
    public static ViewItemSellerCountryBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup container,
                                                       boolean attachToRoot,
                                                       @Nullable Object component) {
        // Inflates R.layout.view_item_seller_country and creates its binding. container can lend
        // layout params even when attachToRoot is false.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_item_seller_country, container,
                attachToRoot, component);
    }


    /**
     * Inflates and binds ViewItemSellerCountryBinding view.
     *
     * @param inflater the LayoutInflater
     * @return bound ViewItemSellerCountryBinding view
     */
    @NonNull
    public static ViewItemSellerCountryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root has no container layout params and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds ViewItemSellerCountryBinding view. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters.
     *
     * @param inflater  the LayoutInflater
     * @param component binding component to implement binding adapters
     * @return bound ViewItemSellerCountryBinding view
     * @deprecated use the overload that takes the default component.
     */
    @NonNull
    @Deprecated
    public static ViewItemSellerCountryBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable Object component) {
        // null and false return a detached root that the caller must add to a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_item_seller_country,
                null, false, component);
    }

    /**
     * Binds a ViewItemSellerCountryBinding view.
     *
     * @param view the root of ViewItemSellerCountryBinding
     */
    @Nullable
    public static ViewItemSellerCountryBinding bind(@NonNull View view) {
        // For an already inflated row view. No new views are created.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a ViewItemSellerCountryBinding view. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters or to implement listeners.
     *
     * @param view   the root of ViewItemSellerCountryBinding
     * @param component binding component to implement binding adapters
     * @return bound view
     * @deprecated use the overload that takes the default component.
     */
    @Nullable
    @Deprecated
    public static ViewItemSellerCountryBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of R.layout.view_item_seller_country. A null result
        // must be handled by the caller.
        return (ViewItemSellerCountryBinding) bind(component, view, R.layout.view_item_seller_country);
    }

}
