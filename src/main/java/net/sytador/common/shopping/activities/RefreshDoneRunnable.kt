/*
 * When run, turns off the refresh spinner of the swipe layout in the activity held by the given
 * refresh listener.
 */
package net.sytador.common.shopping.activities

import net.sytador.common.R
import net.sytador.common.views.SwipeLayoutView

internal class RefreshDoneRunnable(private val listener: TodaysSaleRefreshListener) : Runnable {

    override fun run() {
        listener.activity.findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setRefreshing(false)
    }
}
