/*
 * Binds one category-group button. It shows a group's name in a text view and sends taps on the
 * surrounding layout to the category activity's updateList. Each of the two setters, setAct and
 * setGroup, stores its variable, ORs in a dirty bit and requests a rebind. executeBindings later
 * snapshots the bits and refreshes only the views whose masks match. A click reaches
 * _internalCallbackOnClick through an OnClickListener wrapper created once, and act and group are
 * read at click time rather than at bind time.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.BR;
import net.sytador.common.generated.callback.OnClickListener;

public class BtnCategoryGroupBindingImpl extends BtnCategoryGroupBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public BtnCategoryGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the layout root and 1 is the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BtnCategoryGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.groupIcon.setTag(null);
        this.groupLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit. It falls inside both masks that executeBindings
                // tests, so every view is refreshed.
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
        // An unknown id returns false, which tells the caller that this layout has no such
        // variable.
        if (BR.act == variableId) {
            setAct((net.sytador.common.shopping.categorymap.CategoryActivity) variable);
        }
        else if (BR.group == variableId) {
            setGroup((net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAct(@Nullable net.sytador.common.shopping.categorymap.CategoryActivity Act) {
        this.mAct = Act;
        synchronized(this) {
            // Bit 0x1 lies outside both masks that executeBindings tests (0x6 and 0x4), so a new
            // act changes no view and is only seen at the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.act);
        super.requestRebind();
    }
    @Override
    public void setGroup(@Nullable net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData Group) {
        this.mGroup = Group;
        synchronized(this) {
            // Bit 0x2 lies inside mask 0x6, so the next pass re-reads and shows the group name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.group);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setter that runs after this
            // point sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.shopping.categorymap.CategoryActivity act = mAct;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData group = mGroup;
        java.lang.String groupGroupCgrName = null;
        // Mask 0x6 is group (0x2) or full rebind (0x4). For example, after only setGroup the bits
        // are 0x2: the name is refreshed, but 0x2 & 0x4 is 0, so the click listener is not set
        // again.
        if ((dirtyFlags & 0x6L) != 0) {



            // A null group leaves the name null, and the text view then shows empty text.
            if (group != null) {
                // read group.grName
                groupGroupCgrName = group.getGrName();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupIcon, groupGroupCgrName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only on a full rebind, because the listener object never changes after construction.
            this.groupLayout.setOnClickListener(mCallback9);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // act
        net.sytador.common.shopping.categorymap.CategoryActivity act = mAct;
        // group
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData group = mGroup;
        // act != null
        boolean actJavaLangObjectNull = false;
        // callbackArg_0.isSelected()
        boolean callbackArg_0IsSelected = false;




        actJavaLangObjectNull = (act) != (null);
        if (callbackArg_0 != null) {
            callbackArg_0IsSelected = callbackArg_0.isSelected();
        }
        // The tap does nothing if the view is null, the view is already selected, or no act is
        // set. group may be null and is passed on as it is, with false as the third argument.
        if ((callbackArg_0 != null) && ((!callbackArg_0IsSelected) && (actJavaLangObjectNull))) {
            // act
            {
                act.updateList(callbackArg_0,group,false);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): act
        flag 1 (0x2L): group
        flag 2 (0x4L): full rebind
        flag mapping end*/
}
