/*
 * Locates the RecyclerView of category_view_brand_list and stores a BrandListViewModel on request.
 * mapBindings fills a two-slot array using the static id table: the root ConstraintLayout goes in
 * slot 0 and the list in slot 1. The private constructor hands the list to the parent. The
 * dirty-flag methods keep the library's rebind cycle going with a single full-rebind bit 0x2.
 * executeBindings only clears that bit, because no view reads the model.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.BR;
import net.sytador.shopping.sg.R;

public class CategoryViewBrandListBindingImpl extends CategoryViewBrandListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 must match bindings[1] in the private constructor. Slot 0 is the root, giving the
        // array size 2.
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CategoryViewBrandListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CategoryViewBrandListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root is held only to clear its tag. setRootTag then stores this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the start value with the full-rebind bit only, then schedules a pass.
                mDirtyFlags = 0x2L;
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
        // Accepts only the vm id. Any other id returns false so the caller knows it does not
        // belong here.
        if (BR.vm == variableId) {
            setVm((net.sytador.common.shopping.search.brandlist.BrandListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable net.sytador.common.shopping.search.brandlist.BrandListViewModel Vm) {
        // Only stores the model for getVm. No dirty bit is set, no rebind is requested, and
        // executeBindings reads nothing from it.
        this.mVm = Vm;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass just clears the bits, because no bound expression exists.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
