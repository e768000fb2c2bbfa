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
import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo;
import net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter;

/**
 * Abstract binding for R.layout.view_search_category_brand_item. It carries an item variable and
 * an adapter variable, and the concrete subclass decides how setting them updates the views.
 */
public abstract class ViewSearchCategoryBrandItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView brandLogoImage;

    @NonNull
    public final TextView brandTitle;

    @Bindable
    protected SytadorSearchBrandShopInfo mItem;

    /**
     * Same rules as mItem. It is null until setAdapter is called.
     */
    @Bindable
    protected SearchCategoryBrandAdapter mAdapter;

    /**
     * View arguments are assigned by name, so a subclass must pass brandLogoImage before
     * brandTitle.
     */
    protected ViewSearchCategoryBrandItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView brandLogoImage, TextView brandTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brandLogoImage = brandLogoImage;
        this.brandTitle = brandTitle;
    }

    /**
     * Gets the item.
     *
     * @return the item
     */
    @Nullable
    public SytadorSearchBrandShopInfo getItem() {
        // Returns the last value given to setItem, or null if none was set.
        return mItem;
    }

    /**
     * Gets the adapter.
     *
     * @return the adapter
     */
    @Nullable
    public SearchCategoryBrandAdapter getAdapter() {
        // Returns the last value given to setAdapter, or null if none was set.
        return mAdapter;
    }

    /**
     * Sets the item.
     *
     * @param item the item
     */
    public abstract void setItem(@Nullable SytadorSearchBrandShopInfo item);

    /**
     * Sets the adapter.
     *
     * @param adapter the adapter
     */
    public abstract void setAdapter(@Nullable SearchCategoryBrandAdapter adapter);

    /**
     * Inflate and bind ViewSearchCategoryBrandItemBinding View.
     *
     * @param inflater   layout inflater
     * @param container  parent view
     * @param attachToRoot whether to attach to the parent
     * @return ViewSearchCategoryBrandItemBinding
     */
    @NonNull
    public static ViewSearchCategoryBrandItemBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup container,
                                                              boolean attachToRoot) {
        // Delegates using the default component installed through DataBindingUtil. This may be
        // null.
        return inflate(inflater, container, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflate and bind ViewSearchCategoryBrandItemBinding View. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters.
     *
     * @param inflater         layout inflater
     * @param container        parent view
     * @param attachToRoot     whether to attach to the parent
     * @param component        binding component to implement binding adapters
     * @return ViewSearchCategoryBrandItemBinding
     * @deprecated use the overload that takes the default component.
     */
    @NonNull
    @Deprecated
    public static ViewSearchCategoryBrandItemBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup container,
                                                              boolean attachToRoot,
                                                              @Nullable Object component) {
        // Inflates R.layout.view_search_category_brand_item and creates its binding. container can
        // lend layout params even when attachToRoot is false. When attachToRoot is true, the root
        // is added to container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_search_category_brand_item, container,
                attachToRoot, component);
    }


    /**
     * Inflates and binds ViewSearchCategoryBrandItemBinding view.
     *
     * @param inflater the LayoutInflater
     * @return bound ViewSearchCategoryBrandItemBinding view
     */
    @NonNull
    public static ViewSearchCategoryBrandItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root has no container layout params and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds ViewSearchCategoryBrandItemBinding view. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters.
     *
     * @param inflater  the LayoutInflater
     * @param component binding component to implement binding adapters
     * @return bound ViewSearchCategoryBrandItemBinding view
     * @deprecated use the overload that takes the default component.
     */
    @NonNull
    @Deprecated
    public static ViewSearchCategoryBrandItemBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable Object component) {
        // null and false return a detached root that the caller must add to a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_search_category_brand_item,
                null, false, component);
    }

    /**
     * Binds a ViewSearchCategoryBrandItemBinding view.
     *
     * @param view the root of ViewSearchCategoryBrandItemBinding
     */
    @Nullable
    public static ViewSearchCategoryBrandItemBinding bind(@NonNull View view) {
        // For an already inflated item view. No new views are created.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a ViewSearchCategoryBrandItemBinding view. This method receives an
     * optional {@link DataBindingComponent DataBindingComponent}. Use this method
     * only if you have a custom {@link DataBindingComponent DataBindingComponent}
     * that implements binding adapters or to implement listeners.
     *
     * @param view   the root of ViewSearchCategoryBrandItemBinding
     * @param component binding component to implement binding adapters
     * @return bound view
     * @deprecated use the overload that takes the default component.
     */
    @Nullable
    @Deprecated
    public static ViewSearchCategoryBrandItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of R.layout.view_search_category_brand_item. A null
        // result must be handled by the caller.
        return (ViewSearchCategoryBrandItemBinding) bind(component, view, R.layout.view_search_category_brand_item);
    }

}
