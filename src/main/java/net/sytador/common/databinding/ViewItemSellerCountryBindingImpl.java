/*
 * Binds a seller-country row of two typed views plus a root, and turns a click on the root into a
 * call on the current holder's onSelect. The constructor maps the views through mapBindings and
 * creates one click callback tied to this binding with source id 1. invalidateAll then sets the
 * full-refresh bit, so the first executeBindings attaches that callback to the root. setHolder
 * marks its own dirty bit, notifies listeners of BR.holder and schedules a rebind, while setItem
 * only stores its value. The click path reads mHolder when the click happens, so the most recently
 * set holder is the one called.
 */
package net.sytador.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.BR;
import net.sytador.common.R;

/**
 * The listener interface lets the generated callback forward root clicks into
 * _internalCallbackOnClick.
 */
public class ViewItemSellerCountryBindingImpl extends ViewItemSellerCountryBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seller_country_text, 1);
        sViewsWithIds.put(R.id.check_img, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // pending rebind flags; all bits set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // values
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ViewItemSellerCountryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root at 0, seller_country_text at 1 and check_img at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewItemSellerCountryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        // Must come after the callback is created, because the rebind it schedules hands
        // mCallback5 to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 makes executeBindings attach the click listener. The holder bit 0x2
                // alone does not.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 6 = item, 4 = holder
        if (BR.item == variableId) {
            setItem((net.sytador.common.jsonentity.CategorySearchResult) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((net.sytador.common.shopping.search.SearchSellerCountryDialog.SellerCountryViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable net.sytador.common.jsonentity.CategorySearchResult Item) {
        this.mItem = Item;
    }
    public void setHolder(@Nullable net.sytador.common.shopping.search.SearchSellerCountryDialog.SellerCountryViewHolder Holder) {
        this.mHolder = Holder;
        synchronized (this) {
            // OR keeps bits already pending. Starting from 0 this gives 0x2, so hasPendingBindings
            // turns true. The next executeBindings sees 0x2 & 0x4 == 0 and leaves the existing
            // listener alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.holder);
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
            // Copying and zeroing under the lock lets a setter that runs during binding set fresh
            // bits, which then drive another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.shopping.search.SearchSellerCountryDialog.SellerCountryViewHolder holder = mHolder;
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached once per full refresh. It looks up the holder at click
            // time, so a later setHolder needs no reattach.
            this.mboundView0.setOnClickListener(mCallback5);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        net.sytador.common.shopping.search.SearchSellerCountryDialog.SellerCountryViewHolder holder = mHolder;
        // holder != null
        boolean holderJavaLangObjectNull = false;

        // With no holder set the click does nothing. sourceId is not consulted because this
        // binding creates only one callback.
        holderJavaLangObjectNull = (holder) != (null);
        if (holderJavaLangObjectNull) {
            holder.onSelect();
        }
    }
}
