/*
 * Binds a sort control made of a toggle image and a label inside a root layout. The isChecked
 * value chooses which of two drawables the toggle shows. A click on either the image or the label
 * calls the adapter's sortData with the current isChecked. As with the other bindings, the setters
 * set dirty bits and request a rebind, and executeBindings reads and clears those bits under the
 * lock before updating only the affected views.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sytador.common.BR;
import net.sytador.common.R;

public class ViewSearchCategoryBrandSortBindingImpl extends ViewSearchCategoryBrandSortBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView sortLabel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ViewSearchCategoryBrandSortBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 3 maps index 0 to the root layout, 1 to the toggle image and 2 to the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewSearchCategoryBrandSortBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the toggle image is handed to the superclass. The label is kept as a private field
        // of this class.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.brandSortToggle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sortLabel = (android.widget.TextView) bindings[2];
        this.sortLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        mCallback2 = new net.sytador.common.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is part of both masks in executeBindings, so setting it alone redraws
                // the toggle and attaches both listeners.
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
        // An id not handled here returns false. A value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.adapter == variableId) {
            setAdapter((net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter) variable);
        }
        else if (BR.isChecked == variableId) {
            setIsChecked((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x1 marks the adapter. No mask in executeBindings includes it, because the
            // adapter is read only when a click fires.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    public void setIsChecked(@Nullable java.lang.Boolean IsChecked) {
        this.mIsChecked = IsChecked;
        synchronized(this) {
            // Bit 0x2 marks isChecked. It is covered by the 0x6 mask, so the toggle drawable is
            // chosen again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isChecked);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter adapter = mAdapter;

        android.graphics.drawable.Drawable androidDatabindingSafeUnboxBooleanGetDrawableBrandSortToggleAndroidIsCheckedIConBrandlistSortCIConBrandlistSortN = null;
        java.lang.Boolean isChecked = mIsChecked;
        boolean androidDatabindingSafeUnboxIsChecked = false;

        // 0x6 is the isChecked bit 0x2 combined with the full-refresh bit 0x4. For example, after
        // setAdapter alone the flags are 0x1, and 0x1 & 0x6 = 0, so the drawable is not reloaded.
        if ((dirtyFlags & 0x6L) != 0) {
                // safeUnbox turns a null Boolean into false, so a null isChecked shows the
                // unchecked drawable.
                androidDatabindingSafeUnboxIsChecked = androidx.databinding.ViewDataBinding.safeUnbox(isChecked);
            if((dirtyFlags & 0x6L) != 0) {
                if(androidDatabindingSafeUnboxIsChecked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(isChecked) ? @drawable/ic_brandlist_sort_c : @drawable/ic_brandlist_sort_n
                androidDatabindingSafeUnboxBooleanGetDrawableBrandSortToggleAndroidIsCheckedIConBrandlistSortCIConBrandlistSortN = ((androidDatabindingSafeUnboxIsChecked) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(brandSortToggle.getContext(), R.drawable.ic_brandlist_sort_c)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(brandSortToggle.getContext(), R.drawable.ic_brandlist_sort_n)));
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // For example, true leads to ic_brandlist_sort_c, while false or null leads to
            // ic_brandlist_sort_n. Both are loaded through AppCompatResources using the toggle's
            // context.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.brandSortToggle, androidDatabindingSafeUnboxBooleanGetDrawableBrandSortToggleAndroidIsCheckedIConBrandlistSortCIConBrandlistSortN);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Both listeners are attached only on a full refresh. They read mAdapter and
            // mIsChecked when they fire, so later setter calls need no reattachment.
            this.brandSortToggle.setOnClickListener(mCallback1);
            this.sortLabel.setOnClickListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // adapter
        net.sytador.common.shopping.search.adapter.SearchCategoryBrandAdapter adapter = mAdapter;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;
        // isChecked
        java.lang.Boolean isChecked = mIsChecked;



        // Both sources make the same call. sortData receives the boxed isChecked as it is, which
        // may be null, whereas the drawable path above unboxes null to false.
        if (sourceId == 1) {
            // adapter

            adapterJavaLangObjectNull = (adapter) != (null);
            // A click before an adapter is set is ignored.
            if (adapterJavaLangObjectNull) {



                adapter.sortData(isChecked);
            }
        }
        else if (sourceId == 2) {
            // adapter

            adapterJavaLangObjectNull = (adapter) != (null);
            if (adapterJavaLangObjectNull) {



                adapter.sortData(isChecked);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): isChecked
        flag 2 (0x4L): null
        flag 3 (0x8L): safeUnbox(isChecked) ? @drawable/ic_brandlist_sort_c : @drawable/ic_brandlist_sort_n
        flag 4 (0x10L): safeUnbox(isChecked) ? @drawable/ic_brandlist_sort_c : @drawable/ic_brandlist_sort_n
    flag mapping end*/
}
