/*
 * Locates the views of the today's-sale screen and hands them to ActivityTodaysSaleBinding's
 * fields without binding any expressions. The static table maps twelve view ids to array slots 1
 * to 12. mapBindings fills a 13-slot array, with the root at slot 0. The private constructor casts
 * each slot to the parent constructor's parameter types, in the parent's parameter order rather
 * than slot order. The dirty-flag methods only drive the library's rebind cycle: one full-rebind
 * bit 0x1 is set and then cleared.
 */
package net.sytador.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.sytador.shopping.sg.R;

public class ActivityTodaysSaleBindingImpl extends ActivityTodaysSaleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each number is the array slot that the private constructor reads back. Changing one here
        // without changing the matching cast there would pass the wrong view to a field.
        sViewsWithIds.put(R.id.root_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.today_sale_recycler_view, 3);
        sViewsWithIds.put(R.id.header_view, 4);
        sViewsWithIds.put(R.id.loading_layout, 5);
        sViewsWithIds.put(R.id.bottom_view, 6);
        sViewsWithIds.put(R.id.scroll_top_button, 7);
        sViewsWithIds.put(R.id.error_view, 8);
        // This id comes from net.sytador.common.R, not from the R class imported in this file.
        sViewsWithIds.put(net.sytador.common.R.id.no_wifi_text, 9);
        sViewsWithIds.put(R.id.today_drawer_layout, 10);
        sViewsWithIds.put(R.id.today_list_view, 11);
        sViewsWithIds.put(R.id.left_menu_total, 12);
    }

    public ActivityTodaysSaleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root plus the twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityTodaysSaleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root itself, passed as the SideDrawerLayout argument. The other casts
        // follow the superclass constructor's parameter order, for example bindings[6] first.
        super(bindingComponent, root, 0
            , (net.sytador.common.views.BottomNavigationView) bindings[6]
            , (net.sytador.common.views.SideDrawerLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[8]
            , (net.sytador.common.views.HeaderNavigationView) bindings[4]
            , (net.sytador.common.shopping.sidemenu.view.HomeSideMenuView) bindings[12]
            , (net.sytador.common.views.CommLoadingView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageButton) bindings[7]
            , (net.sytador.common.views.SwipeLayoutView) bindings[2]
            , (net.sytador.common.views.TodayDrawerLayout) bindings[10]
            , (net.sytador.common.shopping.todaysmenu.TodayListView) bindings[11]
            , (net.sytador.common.shopping.main.ObservableRecyclerView) bindings[3]
            );
        // Clears the tag on drawerLayoutTotal. setRootTag then stores this binding on the root
        // view.
        this.drawerLayoutTotal.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with the single full-rebind bit and schedules
                // a pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, but every variable id is reported as accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, a pass only clears the flag.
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
