/*
 * Stops SectionResultActivity's swipe-refresh spinner when run, after pull-to-refresh posts it
 * with a delay.
 */
package net.sytador.common.shopping.main.section.result

import kotlinx.android.synthetic.main.activity_section_result.*

internal class StopRefreshRunnable(private val activity: SectionResultActivity) : Runnable {
    override fun run() {
        activity.swipe_refresh_layout.isRefreshing = false
    }
}
