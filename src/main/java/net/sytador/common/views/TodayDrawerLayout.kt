/*
 * Hosts a side drawer and keeps a HideShowScrollController in step with it, remembering the child
 * with id today_list_view as it is added. The parent's open and close callbacks post a
 * refresh_today_side event carrying the open state. While a controller is set and enabled, they
 * also disable it on open, calling showBottom, and re-enable it on close. The slide listener
 * stores the latest offset, so a drawer left idle part-way is pushed fully open.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.shopping.sg.R

class TodayDrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : QDrawerLayout(context, attrs) {

    private var mController: HideShowScrollController? = null

    var slifeOffset = 0f
    private var mEnable = true

    private var mTodayListView: TodayListView? = null


    init {
        // Starts locked closed, so the user cannot drag the drawer open, while openDrawer calls
        // from code can still open it.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        setOpenDrawerListener(object : OpenDrawerListener {
            override fun onOpen() {
                EventBusPostHelper.postEvent("refresh_today_side", true)
                if (mController != null && mEnable)
                    updateViewController(false)
            }

            override fun onClose() {
                EventBusPostHelper.postEvent("refresh_today_side", false)
                if (mController != null && mEnable)
                    updateViewController(true)
            }
        })

        setDrawerListener(object : DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                this@TodayDrawerLayout.slifeOffset = slideOffset
            }

            override fun onDrawerOpened(drawerView: View) {
                if (mTodayListView != null) {
                    mTodayListView?.notifyOpened()
                }
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {
                // Idle state while partly slid: finish opening the drawer
                if (slifeOffset > 0 && newState == DrawerLayout.STATE_IDLE) {
                    openDrawer(mTodayListView!!)
                }
            }
        })
    }

    override fun drawerCustomClose() {
        closeDrawers()
    }

    fun setViewController(controller: HideShowScrollController?) {
        this.mController = controller
    }

    fun setViewControllerEnable(enable: Boolean) {
        mEnable = enable
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the right drawer is shut this returns false without calling the base handler, so
        // touches on the closed layout are not consumed here.
        return if (isDrawerOpen(Gravity.RIGHT)) super.onTouchEvent(event) else false
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child.id == R.id.today_list_view) {
            mTodayListView = child as TodayListView
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Passing false disables the controller and also calls showBottom; passing true only
     * re-enables it.
     */
    private fun updateViewController(enable: Boolean) {
        mController?.setEnable(enable)
        if (!enable) {
            mController?.showBottom()
        }
    }
}
