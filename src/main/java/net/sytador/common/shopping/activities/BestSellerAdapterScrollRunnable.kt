/*
 * Scrolls the best-seller list to a target position, leaving room for the header. It is posted by
 * BestSellerAdapter.
 */
package net.sytador.common.shopping.activities

import kotlinx.android.synthetic.main.shopping_activity_best_seller.*

internal class BestSellerAdapterScrollRunnable(private val adapter: BestSellerAdapter, private val pos: Int) : Runnable {
    override fun run() {
        val layoutManager = adapter.activity.mLayoutManager
        // The offset is the header height plus mHeaderMargin; for example, 150 + 246 places the
        // item top 396 px down.
        layoutManager.scrollToPositionWithOffset(pos,
            adapter.activity.header_layout.height + adapter.activity.mHeaderMargin)
    }
}
