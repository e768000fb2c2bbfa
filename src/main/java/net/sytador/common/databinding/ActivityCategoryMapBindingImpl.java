/*
 * Locates the views of activity_category_map and hands them to the parent's fields. It binds no
 * expressions. The static id table tells mapBindings which array slot each view with an id goes
 * into, and the private constructor casts those slots into the parent constructor's arguments. The
 * dirty-flag methods only serve the library's rebind cycle: invalidateAll sets the single
 * full-rebind bit 0x1, and executeBindings clears it without touching any view.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.R;

public class ActivityCategoryMapBindingImpl extends ActivityCategoryMapBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 7 must match the indexes cast in the private constructor. Slot 0 is always
        // the root, so the array needs 8 entries.
        sViewsWithIds.put(R.id.all_text, 1);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.fold_btn, 2);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.close_btn, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.group_btn_layout, 5);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.category_recycler, 6);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.scroll_top_button, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCategoryMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree once and returns the 8-slot array of views before the
        // private constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCategoryMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[4]
            , (android.widget.ImageButton) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root layout is held only to clear its tag. setRootTag then stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks a full rebind so a first binding pass is scheduled. Here that pass only resets the
        // flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones start value is replaced by the single
                // full-rebind bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True while any bit is set, that is, between invalidateAll and the next
                // executeBindings.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, yet every id is reported as accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the bits under the same lock that invalidateAll uses, so a concurrent
            // invalidate is either fully seen or starts a new pending pass.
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
