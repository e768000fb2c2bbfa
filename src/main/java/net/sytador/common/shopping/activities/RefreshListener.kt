/*
 * Handles pull-to-refresh. It reloads without the loading overlay and stops the spinner 500 ms
 * later, whether or not the data has arrived.
 */
package net.sytador.common.shopping.activities

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.android.synthetic.main.shopping_activity_best_seller.*

internal class RefreshListener(val activity: BestSellerActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.requestBestSellerAPI(false)
        activity.refresh_layout.postDelayed(RefreshRunnable(this), 500)
    }
}
