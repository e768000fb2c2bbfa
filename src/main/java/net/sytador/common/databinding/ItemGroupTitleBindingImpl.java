package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sytador.common.BR;

/**
 * Binds the group name and opens the group screen through holder.startGroupActivity on a click.
 */
public class ItemGroupTitleBindingImpl extends ItemGroupTitleBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemGroupTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemGroupTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.groupTitle.setTag(null);
        setRootTag(root);
        mCallback1 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.holder == variableId) {
            setHolder((net.sytador.common.shopping.categorymap.holder.GroupHolder) variable);
        }
        else if (BR.item == variableId) {
            setItem((net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHolder(@Nullable net.sytador.common.shopping.categorymap.holder.GroupHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }

    public void setItem(@Nullable net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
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
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        java.lang.String itemGrName = null;
        // 0x6 = item (0x2) or full rebind (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            if (item != null) {
                itemGrName = item.getGrName();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupTitle, itemGrName);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached once, on the full rebind: the callbacks read the variables at click time.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        switch(sourceId) {
            case 1: {
                // A click before both variables are set is ignored.
                if (holder != null && item != null) {
                    holder.startGroupActivity(item.getGrName() != null ? item.getGrName() : "", java.lang.String.valueOf(item.getGrNumber()));
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): holder
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
