/*
 * Connects a today's-sale view to the shared data helper. The presenter registers as an observer
 * when it is built, forwards load calls to the helper, and binds each broadcast to the view by its
 * runtime type until destroyView detaches it.
 */
package net.sytador.common.shopping.todaysmenu


import java.util.Observable
import java.util.Observer

import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult

class TodaysSalePresenter(val view: TodaysSaleContract.View) : TodaysSaleContract.Presenter, Observer {

    private val mDataModel: TodaysSaleDataHelper = TodaysSaleDataHelper.getInstance(view.getContext())

    init {
        mDataModel.addObserver(this)
    }

    /**
     * The helper is shared across the process, so a presenter that is never removed here keeps
     * receiving results and keeps its view reachable.
     */
    override fun destroyView() {
        mDataModel.deleteObserver(this)
        mDataModel.cancelRequests()
    }

    override fun loadItems(fitItems: String) {
        mDataModel.requestTodaysSaleItemAPI(fitItems)
    }

    override fun loadMoreBulkDeal() {
        mDataModel.requestBulkDealItems()
    }

    /**
     * A failed request (a Volley or Retrofit error) binds null, so the view stops loading.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is TodaysSaleDataHelper) {
            // The bulk-deal branch reads hasMoreBulkDealItems after the helper has already
            // advanced its page, so the flag tells whether a further page exists.
            when (data) {
                is TodaysSaleResult -> view.bindData(data)
                is SytadorSearchAPIResultList -> view.bindBulkDealItems(data, mDataModel.hasMoreBulkDealItems())
                is Throwable -> view.bindData(null)
            }
        }
    }

    override fun clearCache() {
    }
}
