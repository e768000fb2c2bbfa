/*
 * Binds one brand row in the search results, made of a logo image, a brand title and a clickable
 * root layout. setItem and setAdapter store their value, set a dirty bit and request a rebind.
 * executeBindings later reads and clears those bits under the object's lock and updates only the
 * views whose inputs changed. A change to the item refreshes the logo, the title text and the
 * official-store styling through SearchCategoryBrandViewHolder helpers. A click on the row passes
 * the item's brand URL to the adapter's startUrl.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sytador.common.BR;

public class ViewSearchCategoryBrandItemBindingImpl extends ViewSearchCategoryBrandItemBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ViewSearchCategoryBrandItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings with a count of 3 fills an array where index 0 is the root layout, 1 is the
        // logo and 2 is the title. sIncludes and sViewsWithIds are null, so no included layouts or
        // id-only views are collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewSearchCategoryBrandItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that were used to locate these views during mapping, so the views' tags
        // are free again.
        this.brandLogoImage.setTag(null);
        this.brandTitle.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because bit 0x4 is included in every mask in
                // executeBindings, so this one bit forces every view to update.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are nonzero whenever a setter or invalidateAll has run since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, so the caller learns that the variable does not belong to
        // this layout. A value of the wrong type throws ClassCastException at the cast.
        if (BR.item == variableId) {
            setItem((net.sytador.common.jsonentity.SytadorSearchBrandShopInfo) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable net.sytador.common.jsonentity.SytadorSearchBrandShopInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item. It is covered by the 0x5 mask in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setAdapter(@Nullable net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x2 marks the adapter. No mask in executeBindings includes it, because the
            // adapter is read only when the row is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass, and those bits are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.jsonentity.SytadorSearchBrandShopInfo item = mItem;
        java.lang.String brandTitleString = null;
        net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter adapter = mAdapter;
        java.lang.String itemLogoImage = null;
        boolean itemIsOfficialBrandStore = false;

        // 0x5 is the item bit 0x1 combined with the full-refresh bit 0x4. For example, after
        // setAdapter alone the flags are 0x2, and 0x2 & 0x5 = 0, so the views are left untouched.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null item, the logo and title receive null and the official-store flag
                // stays false. The row is therefore cleared rather than left showing old values.
                if (item != null) {
                    // read item.logoImage
                    itemLogoImage = item.getLogoImage();
                    // read item.brandNm
                    brandTitleString = item.getBrandNm();
                    // read item.isOfficialBrandStore()
                    itemIsOfficialBrandStore = item.isOfficialBrandStore();
                }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // The logo loading and the official-store styling of the title are done by static
            // helpers on SearchCategoryBrandViewHolder. The plain text is set by the standard
            // TextView adapter.
            net.sytador.common.shopping.search.searchholders.SearchCategoryBrandViewHolder.displayImage(this.brandLogoImage, itemLogoImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.brandTitle, brandTitleString);
            net.sytador.common.shopping.search.searchholders.SearchCategoryBrandViewHolder.bindBrandAvenue(this.brandTitle, itemIsOfficialBrandStore);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full refresh. It reads mItem and mAdapter when it
            // fires, so it does not need to be reattached when they change.
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;
        // item
        net.sytador.common.jsonentity.SytadorSearchBrandShopInfo item = mItem;
        // adapter
        net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter adapter = mAdapter;



        // sourceId is not checked because only one callback exists. A click before both the item
        // and the adapter are set does nothing.
        itemJavaLangObjectNull = (item) != (null);
        adapterJavaLangObjectNull = (adapter) != (null);
        if ((itemJavaLangObjectNull) && (adapterJavaLangObjectNull)) {




            adapter.startUrl(item.getBrandUrl());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): adapter
        flag 2 (0x4L): null
    flag mapping end*/
}
