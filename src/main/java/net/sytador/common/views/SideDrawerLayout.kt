/*
 * A drawer layout that locks its drawers closed at construction when AppUtils.isStyleClubApp
 * returns true, and whose drawerCustomClose closes all drawers.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout
import net.sytador.common.utils.AppUtils

class SideDrawerLayout : QDrawerLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initListener()

        if (AppUtils.isStyleClubApp(context)) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    override fun drawerCustomClose() {
        closeDrawers()
    }

    private fun initListener() {
    }

}
