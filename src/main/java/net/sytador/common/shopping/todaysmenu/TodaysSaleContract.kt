/*
 * Contract between the today's sale screen and its presenter: the View supplies a context and
 * receives sale results and pages of bulk deals, while the Presenter loads by group, pages, clears
 * cache and releases the view.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context

import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult

interface TodaysSaleContract {

    interface View {

        fun getContext(): Context

        fun bindData(items: TodaysSaleResult?)

        fun bindBulkDealItems(bulkDealList: SytadorSearchAPIResultList, attachHeader: Boolean)
    }

    interface Presenter {
        fun loadItems(grpDiv: String)

        fun loadMoreBulkDeal()

        fun clearCache()

        fun destroyView()
    }
}
