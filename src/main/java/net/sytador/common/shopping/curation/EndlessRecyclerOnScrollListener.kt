/*
 * Calls onLoadMore once when a staggered grid has been scrolled away from the top and its visible
 * items reach the end of the data. It then stays quiet until the owner calls readyToLoad, usually
 * after more data arrives.
 */
package net.sytador.common.shopping.curation

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessRecyclerOnScrollListener(private val mLayoutManager: StaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {
    private var pastVisibleItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var canLoadMore = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        visibleItemCount = recyclerView.childCount
        totalItemCount = mLayoutManager.itemCount

        // Only the first span's first visible position is used.
        val firstVisibleItems: IntArray? = mLayoutManager.findFirstVisibleItemPositions(null)
        if (firstVisibleItems != null && firstVisibleItems.isNotEmpty()) {
            pastVisibleItems = firstVisibleItems[0]
        }

        // Example: 20 items, 6 children, first visible 14 gives 20 >= 20 and triggers; a first
        // visible position of 0 never triggers, so a list that fits on screen does not load.
        if (canLoadMore
                && pastVisibleItems > 0
                && visibleItemCount + pastVisibleItems >= totalItemCount) {
            // Cleared before the call so that further scroll events cannot trigger a second load.
            canLoadMore = false
            onLoadMore()
        }
    }

    fun readyToLoad() {
        canLoadMore = true
    }

    abstract fun onLoadMore()

    companion object {
        var TAG: String? = EndlessRecyclerOnScrollListener::class.java.simpleName
    }
}
