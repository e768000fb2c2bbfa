/*
 * Binds the shopping top navigation layout to typed view references and has no data variables. The
 * public constructor walks the inflated tree once through mapBindings, using the static id-to-slot
 * table. The private constructor then hands each slot to the abstract parent in the parent's field
 * order. A single dirty-flag word, guarded by the instance lock, is set by invalidateAll and
 * cleared by executeBindings, and hasPendingBindings reads it in between. With no variables or
 * observable fields, a rebind changes no view and only resets the flag.
 */
package net.sytador.common.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.sytador.common.R;

public class ShoppingViewTopNavigationBindingImpl extends ShoppingViewTopNavigationBinding {

    /**
     * Null because no included layouts are declared, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so the
     * table runs from 1 to 32.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.default_header_layout, 1);
        sViewsWithIds.put(R.id.left_button_layout, 2);
        // This id and a few others below come from a different R class. Each key must be the id
        // the inflated view actually carries, or its slot stays null.
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.home_left_menu_button, 3);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.btn_home, 4);
        sViewsWithIds.put(R.id.qsquare_side_button, 5);
        sViewsWithIds.put(R.id.right_layout, 6);
        sViewsWithIds.put(R.id.right_list_change_button, 7);
        sViewsWithIds.put(R.id.right_seetoday_button, 8);
        sViewsWithIds.put(R.id.right_cart_select_button, 9);
        sViewsWithIds.put(R.id.right_button, 10);
        sViewsWithIds.put(R.id.category_button, 11);
        sViewsWithIds.put(R.id.qsquare_tosell_button, 12);
        sViewsWithIds.put(R.id.right_search_button_layout, 13);
        sViewsWithIds.put(R.id.btn_favorite, 14);
        sViewsWithIds.put(R.id.right_search_button, 15);
        sViewsWithIds.put(R.id.search_button_line_right, 16);
        sViewsWithIds.put(R.id.title_textview, 17);
        sViewsWithIds.put(R.id.badge_view, 18);
        sViewsWithIds.put(net.sytador.shopping.sg.R.id.title_layout, 19);
        sViewsWithIds.put(R.id.title_button, 20);
        sViewsWithIds.put(R.id.brandmon_view, 21);
        sViewsWithIds.put(R.id.title_button_layout, 22);
        sViewsWithIds.put(R.id.title_joinfellow_button, 23);
        sViewsWithIds.put(R.id.title_button_line_left, 24);
        sViewsWithIds.put(R.id.title_talk_button, 25);
        sViewsWithIds.put(R.id.title_button_line_right, 26);
        sViewsWithIds.put(R.id.close_x_btn, 27);
        sViewsWithIds.put(R.id.pay_layout, 28);
        sViewsWithIds.put(R.id.shop_layout, 29);
        sViewsWithIds.put(R.id.search_layout, 30);
        sViewsWithIds.put(R.id.goods_layout, 31);
        sViewsWithIds.put(R.id.header_progress, 32);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // pending rebind flags; all bits set until the first invalidateAll()
    private long mDirtyFlags = -1L;

    public ShoppingViewTopNavigationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the array size: one slot for the root plus the 32 mapped ids. A table index of 33
        // or more would fall outside it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ShoppingViewTopNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is cast from the slot the static table gave its id, in the parent
        // constructor's parameter order. For example, badgeView comes from slot 18 and
        // titleTextview from slot 17. A view of another type at that slot throws
        // ClassCastException here. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.RelativeLayout) bindings[1]
            , (net.sytador.common.views.MainSearchHeaderView) bindings[31]
            , (android.widget.ProgressBar) bindings[32]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (net.sytador.common.views.header.WebPayHeaderLayout) bindings[28]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[15]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[16]
            , (net.sytador.common.views.header.WebSearchHeaderLayout) bindings[30]
            , (net.sytador.common.views.header.WebShopHeaderLayout) bindings[29]
            , (android.widget.Button) bindings[20]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on it, so the root can be
        // mapped back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing else can be dirty. Any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notification is ever handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set and nothing is stored, because this binding has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected void executeBindings() {
        // Clearing is all a rebind does here. It runs under the same lock invalidateAll writes
        // under.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
