/*
 * Binds one large-category row: a TextView that shows the category name plus a plus or minus
 * drawable chosen by the item's fold state. A click on the row goes to a listener along with the
 * holder's adapter position. setItem, setHolder and setListener each store their variable, OR a
 * dirty bit and request a rebind. The item's isFoldState ObservableField is also observed as local
 * field 0, so changing it marks bit 0x1 without any setter. executeBindings snapshots and clears
 * the bits, then refreshes the text, the drawable and the click listener only where their masks
 * match.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.BR;
import net.sytador.common.R;
import net.sytador.common.generated.callback.OnClickListener;

public class ItemCategoryLargeBindingImpl extends ItemCategoryLargeBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemCategoryLargeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the TextView is itself the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemCategoryLargeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves local field slot 0, which updateRegistration uses for
        // item.isFoldState.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[0]
            );
        this.categoryLargeTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit. It lies inside masks 0x13, 0x12 and 0x10, so every
                // part of the row is refreshed.
                mDirtyFlags = 0x10L;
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
        // Each known BR id goes to its setter. Any other id returns false.
        if (BR.item == variableId) {
            setItem((net.sytador.common.shopping.categorymap.LargeInfo) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((net.sytador.common.shopping.categorymap.holder.LargeHolder) variable);
        }
        else if (BR.listener == variableId) {
            setListener((net.sytador.common.shopping.categorymap.LargeClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable net.sytador.common.shopping.categorymap.LargeInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 lies inside both 0x13 and 0x12, so a new item re-reads the name and fold
            // state and moves the observer to the new item's field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setHolder(@Nullable net.sytador.common.shopping.categorymap.holder.LargeHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            // Bit 0x4 is in no mask that executeBindings tests. The holder is only read when the
            // row is clicked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable net.sytador.common.shopping.categorymap.LargeClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x8 is likewise in no mask. The listener is only read at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field. Any other slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeItemIsFoldState((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemIsFoldState(androidx.databinding.ObservableField<java.lang.Boolean> ItemIsFoldState, int fieldId) {
        // field id 0: any property of the field changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets a setter that runs after this point mark
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.shopping.categorymap.LargeInfo item = mItem;
        java.lang.Boolean itemIsFoldStateGet = null;
        net.sytador.common.shopping.categorymap.holder.LargeHolder holder = mHolder;
        boolean androidxDatabindingViewDataBindingSafeUnboxItem = false;
        android.graphics.drawable.Drawable categoryLargeTvAndroidRightDrawable = null;
        java.lang.String itemGdlcDataGdlcName = null;
        net.sytador.common.shopping.categorymap.LargeClickListener listener = mListener;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdlcData itemGdlcData = null;
        androidx.databinding.ObservableField<java.lang.Boolean> itemIsFoldState = null;

        // Mask 0x13 is fold state, item or full rebind. For example, a fold-state change alone
        // gives 0x1, which passes this test but fails the 0x12 test below, so only the drawable is
        // redrawn.
        if ((dirtyFlags & 0x13L) != 0) {


                if (item != null) {
                    // read item.isFoldState
                    itemIsFoldState = item.isFoldState;
                }
                // Re-registering each pass keeps the observer on the current item's field. With a
                // null item the argument is null and the previous observer is dropped.
                updateRegistration(0, itemIsFoldState);


                if (itemIsFoldState != null) {
                    // read item.isFoldState.get()
                    itemIsFoldStateGet = itemIsFoldState.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(item.isFoldState.get())
                androidxDatabindingViewDataBindingSafeUnboxItem = androidx.databinding.ViewDataBinding.safeUnbox(itemIsFoldStateGet);
            if ((dirtyFlags & 0x13L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxItem) {
                        // 0x40 and 0x20 are set only on this local copy and are never written back
                        // to mDirtyFlags.
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Mask 0x12 is item or full rebind. Only then are the category data and its name
            // re-read.
            if ((dirtyFlags & 0x12L) != 0) {

                if (item != null) {
                    // read item.gdlcData
                    itemGdlcData = item.getGdlcData();
                }


                // A null gdlcData leaves the name null, and the text view then shows empty text.
                if (itemGdlcData != null) {
                    // read item.gdlcData.gdlcName
                    itemGdlcDataGdlcName = itemGdlcData.getGdlcName();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // A fold state of true picks the plus icon, and false or null picks the minus icon.
            // The drawable is loaded through AppCompatResources with the text view's context.
            categoryLargeTvAndroidRightDrawable = androidxDatabindingViewDataBindingSafeUnboxItem ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.categoryLargeTv.getContext(), R.drawable.icon_category_large_plus) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.categoryLargeTv.getContext(), R.drawable.icon_category_large_minus);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryLargeTv, itemGdlcDataGdlcName);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.categoryLargeTv, categoryLargeTvAndroidRightDrawable);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Set only on full rebind, because the listener wrapper never changes after
            // construction.
            this.categoryLargeTv.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        net.sytador.common.shopping.categorymap.LargeInfo item = mItem;
        // listener
        net.sytador.common.shopping.categorymap.LargeClickListener listener = mListener;
        // holder
        net.sytador.common.shopping.categorymap.holder.LargeHolder holder = mHolder;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // holder != null
        boolean holderJavaLangObjectNull = false;
        // holder.getAdapterPosition_2() != null
        boolean holderGetAdapterPositionJavaLangObjectNull = false;
        // holder.getAdapterPosition_2().get()
        int holderGetAdapterPositionGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> holderGetAdapterPosition = null;


        listenerJavaLangObjectNull = (listener) != (null);
        holderJavaLangObjectNull = (holder) != (null);
        // The click does nothing unless both listener and holder are set.
        if (((listenerJavaLangObjectNull)) && ((holderJavaLangObjectNull))) {

            // read holder.getAdapterPosition_2()
            holderGetAdapterPosition = holder.getAdapterPosition_2();

            holderGetAdapterPositionJavaLangObjectNull = (holderGetAdapterPosition) != (null);
            // If the holder's position field is null, the click is dropped.
            if ((holderGetAdapterPositionJavaLangObjectNull)) {

                // read holder.getAdapterPosition_2().get().intValue()
                holderGetAdapterPositionGet = holderGetAdapterPosition.get().intValue();
                // The position is read when the row is clicked, not when it was bound, and sent
                // with the item, which may be null.
                listener.onClick(holderGetAdapterPositionGet, item);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.isFoldState
        flag 1 (0x2L): item
        flag 2 (0x4L): holder
        flag 3 (0x8L): listener
        flag 4 (0x10L): full rebind
        flag 5 (0x20L): !androidx.databinding.ViewDataBinding.safeUnbox(item.isFoldState.get())
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(item.isFoldState.get())
    flag mapping end*/
}
