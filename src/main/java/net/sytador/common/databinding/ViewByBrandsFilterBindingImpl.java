/*
 * Binds the brands filter layout to typed views and holds two variables, an item and a holder,
 * that executeBindings never applies to any view. Construction maps the ids to slots 1 to 10
 * through mapBindings, passes them to the parent, tags the root and runs invalidateAll.
 * setVariable routes a generic id to setItem or setHolder, and both only store the value.
 * Rebinding therefore just clears the dirty-flag word that hasPendingBindings reads.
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

public class ViewByBrandsFilterBindingImpl extends ViewByBrandsFilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because mapBindings puts the root in slot 0. The 11 passed below is
        // this 10-entry table plus that root.
        sViewsWithIds.put(R.id.seller_country_layout, 1);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.title_text, 2);
        sViewsWithIds.put(R.id.contents_layout, 3);
        sViewsWithIds.put(R.id.contents_image, 4);
        sViewsWithIds.put(R.id.contents_text_view, 5);
        sViewsWithIds.put(R.id.contents_arrow, 6);
        sViewsWithIds.put(R.id.filter_layout, 7);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.btn_location, 8);
        sViewsWithIds.put(R.id.btn_near_by, 9);
        sViewsWithIds.put(R.id.btn_prime_shop, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // pending rebind flags; all bits set until the first invalidateAll()
    private long mDirtyFlags = -1L;

    public ViewByBrandsFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewByBrandsFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. For example, the first
        // view comes from slot 8 (btn_location) and the last from slot 2 (title_text). Reordering
        // either side breaks the casts.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. The setters below set no bits, so after
                // construction this is the only way the word becomes nonzero.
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
            // A value of another type throws ClassCastException. A null passes the cast and clears
            // the field.
            setItem((net.sytador.common.jsonentity.CategoryShopData) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((net.sytador.common.shopping.search.view.SearchFilterByBrandsView) variable);
        }
        else {
            // Unknown ids return false, which tells the caller this binding did not take the
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable net.sytador.common.jsonentity.CategoryShopData Item) {
        // Only the field changes: no dirty bit, no property notification and no rebind, so the
        // views show no effect.
        this.mItem = Item;
    }
    @Override
    public void setHolder(@Nullable net.sytador.common.shopping.search.view.SearchFilterByBrandsView Holder) {
        this.mHolder = Holder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on a variable, so a rebind only resets the flags.
            mDirtyFlags = 0;
        }
    }
}
