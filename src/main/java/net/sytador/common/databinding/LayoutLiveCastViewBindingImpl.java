/*
 * Shows one LiveCastData in the banner and wires its close button to the owning QLiveCastView.
 * setItem and setView store their variable, OR in a dirty bit and request a rebind;
 * executeBindings then copies and clears the bits under a lock and updates only the views those
 * bits affect. The item's image URL, title and link URL go to the image, title and container,
 * while the close button gets one shared listener that reads mItem and mView when it is clicked. A
 * full rebind from invalidateAll sets the third bit, which both refreshes the item views and
 * attaches that listener.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sytador.common.BR;

/**
 * Binds the live-cast image, title and link, and closes the banner for this item through the view.
 */
public class LayoutLiveCastViewBindingImpl extends LayoutLiveCastViewBinding implements net.sytador.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, the five slots are read in index order: root, container, image, title, close
     * button.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView liveCastImage;
    @NonNull
    private final android.widget.TextView liveCastTitle;
    @NonNull
    private final android.widget.ImageButton liveCastClose;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public LayoutLiveCastViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root FrameLayout plus four child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutLiveCastViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.container.setTag(null);
        this.liveCastImage = (android.widget.ImageView) bindings[2];
        this.liveCastImage.setTag(null);
        this.liveCastTitle = (android.widget.TextView) bindings[3];
        this.liveCastTitle.setTag(null);
        this.liveCastClose = (android.widget.ImageButton) bindings[4];
        this.liveCastClose.setTag(null);
        setRootTag(root);
        // Source id 1 is the case that _internalCallbackOnClick handles for the close button.
        mCallback1 = new net.sytador.common.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 is built, because the first pass attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L alone still triggers both branches of executeBindings, since each mask
                // includes it.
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
        // A variableId other than item or view returns false and changes nothing.
        if (BR.item == variableId) {
            setItem((net.sytador.common.jsonentity.LiveCastData) variable);
        }
        else if (BR.view == variableId) {
            setView((net.sytador.common.shopping.main.livecast.QLiveCastView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable net.sytador.common.jsonentity.LiveCastData Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORed in, so a pending view change is kept: setItem then setView before a pass leaves
            // 0x3L.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // Observers of the item property are told before the rebind is scheduled.
        super.requestRebind();
    }

    public void setView(@Nullable net.sytador.common.shopping.main.livecast.QLiveCastView View) {
        this.mView = View;
        synchronized(this) {
            // Only the close click reads mView, so this bit alone changes no view: 0x2L & 0x5L and
            // 0x2L & 0x4L are both 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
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
        // Read once into locals so the whole pass uses the same item even if setItem runs
        // meanwhile.
        net.sytador.common.jsonentity.LiveCastData item = mItem;
        net.sytador.common.shopping.main.livecast.QLiveCastView view = mView;
        java.lang.String itemImgUrl = null;
        java.lang.String itemTitle = null;
        java.lang.String itemUrl = null;
        // 0x5 = item (0x1) or full rebind (0x4).
        if ((dirtyFlags & 0x5L) != 0) {
            // A null item leaves all three strings null and they are still applied, so the image,
            // title and link get nulls.
            if (item != null) {
                itemImgUrl = item.getImgUrl();
                itemTitle = item.getTitle();
                itemUrl = item.getUrl();
            }
            net.sytador.common.utils.CommViewBindingKt.displayImage(this.liveCastImage, itemImgUrl);
            net.sytador.common.utils.CommViewBindingKt.setOnClickNextUrl((android.view.View) this.container, itemUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveCastTitle, itemTitle);
        }
        // With flags 0x3L from the two setters this mask gives 0, so the listener is not set
        // again.
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached once, on the full rebind: the callbacks read the variables at click time.
            this.liveCastClose.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Read at click time, so the latest item and view are used rather than those of the last
        // rebind.
        net.sytador.common.jsonentity.LiveCastData item = mItem;
        net.sytador.common.shopping.main.livecast.QLiveCastView view = mView;
        switch(sourceId) {
            case 1: {
                if (view != null) {
                    // With a view but no item, closeView receives null rather than an item number.
                    view.closeView(item != null ? item.getNo() : null);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): view
        flag 2 (0x4L): null
    flag mapping end*/
}
