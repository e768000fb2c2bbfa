/*
 * Holds the countdown row of the time-sale list. bindData passes the deal's end date to
 * MainTimeSaleTimerView. The adapter starts and stops the countdown and sets its refresh listener
 * through this holder. The holder also remembers the last bound end date, to compare it with the
 * next one.
 */
package net.sytador.common.shopping.main.timesale

import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.MainTimeSaleTimerView

class TimerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {
    private val timerView: MainTimeSaleTimerView
    private var data: MobileAppDealItem? = null
    private var isSameItem = true
    private var endTime = ""

    override fun bindData(item: MobileAppDealItem?) {
        item?.let {
            data = item
            // This must run before endTime is overwritten, or it would always compare the date
            // with itself. The first bind compares against the initial empty value.
            setSameItem(data!!.timeSaleEndDate)
            timerView.setEndTime(data?.timeSaleEndDate)
            endTime = data?.timeSaleEndDate!!
        }
    }

    fun startTimer() {
        // Skips starting when the timer view reports its handler already running, so repeated
        // calls do not start it again.
        if (!isExecuteHandler) {
            timerView.startTimer()
        }
    }

    fun stopTimer() {
        timerView.stopTimer()
    }

    fun setTimeSaleListener(mTimeSaleListener: MainTimeSaleTimerView.requestTimeSaleApiListener?) {
        timerView.setRequestTimeSaleApiListener(mTimeSaleListener)
    }

    // Compares against the end time of the previously bound item
    private fun setSameItem(time: String) {
        isSameItem = endTime == time
    }

    private val isExecuteHandler: Boolean
        get() = timerView.executeHandler

    companion object {
        const val VIEW_TYPE = 3
    }

    init {
        timerView = findViewById(R.id.time_sale_timer_view) as MainTimeSaleTimerView
    }
}
