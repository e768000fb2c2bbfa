/*
 * Turns off the swipe refresh spinner that RefreshListener scheduled.
 */
package net.sytador.common.shopping.activities

import kotlinx.android.synthetic.main.shopping_activity_best_seller.*

internal class RefreshRunnable(private val listener: RefreshListener) : Runnable {
    override fun run() {
        listener.activity.refresh_layout.isRefreshing = false
    }
}
