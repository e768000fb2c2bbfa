/*
 * Shows a countdown for a time sale inside a list row and asks a listener to reload when the
 * countdown reaches zero. bindData stores the sale's start and end strings, and refreshTimeStamp
 * uses the time left before the start to decide whether the row is upcoming. startTimer then
 * begins a one-second interval whose ticks run timer on the main thread. timer counts down to the
 * start when the row is upcoming, otherwise to the end, and writes single digits into six text
 * views. Stopping relies on the application-wide CommApplication.stopTimer flag, which every
 * instance of this holder reads on each tick.
 */
package net.sytador.common.views

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import java.util.concurrent.TimeUnit

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.TimeStamper
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.QDateUtil

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * mListener may be null, in which case reaching zero only stops the countdown and no reload is
 * requested.
 */
class TodaysTimerViewHolder(itemView: View, private var mListener: RequestTimeSaleApiListener?) : BaseRecyclerViewHolder(itemView), TimeStamper {
    private val mTitleView: TextView
    private val timeHour1: TextView
    private val timeHour2: TextView
    private val timeMin1: TextView
    private val timeMin2: TextView
    private val timeSec1: TextView
    private val timeSec2: TextView
    private var sameItem: Boolean

    private var data: SytadorSearchAPIResult? = null

    private var mContext: Context

    private var mIsUpcoming: Boolean = false
    private var endTime: String
    private var startTime: String
    /**
     * Milliseconds until the sale starts, taken once in bindData; because it is not updated later,
     * the title does not switch by itself when the start passes.
     */
    private var toStartTime: Long = 0
    private var mTimeZone: Int = 0

    /**
     * Non-null only while an interval is running; startTimer checks it to avoid starting a second
     * interval, and stopTimer clears it.
     */
    private var comSubscription: CompositeSubscription? = null
    private var subscription: Subscription? = null

    init {
        this.mContext = itemView.context

        mTitleView = itemView.findViewById(R.id.todays_sale_time_sale_title)

        timeHour1 = itemView.findViewById(R.id.time_hour)
        timeHour2 = itemView.findViewById(R.id.time_hour2)
        timeMin1 = itemView.findViewById(R.id.time_min1)
        timeMin2 = itemView.findViewById(R.id.time_min2)
        timeSec1 = itemView.findViewById(R.id.time_sec1)
        timeSec2 = itemView.findViewById(R.id.time_sec2)

        endTime = ""
        startTime = ""
        sameItem = true
    }

    fun bindData(item: SytadorSearchAPIResult) {
        this.data = item

        mTitleView.setOnClickListener {
            val intent = Intent(itemView.context, TimeSaleActivity::class.java)
            itemView.context.startActivity(intent)
        }

        sameItem = endTime.equals(data!!.timeSaleEndDt)

        endTime = data!!.timeSaleEndDt
        startTime = data!!.timeSaleStartDt

        // Set before refreshTimeStamp runs, because that call reads it; reversing the order would
        // label the row from the previous item's start time.
        toStartTime = QDateUtil.getRemainingTimeMS(data!!.timeSaleStartDt)
        // Integer.parseInt throws NumberFormatException when timeSaleZone is not a whole number,
        // so binding such an item fails here.
        mTimeZone = Integer.parseInt(data!!.timeSaleZone)

        refreshTimeStamp()
        startTimer()

    }

    fun startTimer() {
        // Clears the shared flag first, because a true value left from an earlier stop would end
        // the new interval on its first tick.
        CommApplication.stopTimer = false

        // This guard means rebinding a recycled holder keeps the one running interval instead of
        // adding another.
        if (comSubscription == null) {
            comSubscription = CompositeSubscription()

            subscription = Observable.interval(0, 1, TimeUnit.SECONDS) // 0초 딜레이 후 1초 간격으로 timer data 방출
                    .subscribeOn(Schedulers.io()) // 실행될때 Schedulers.io
                    .observeOn(AndroidSchedulers.mainThread()) // 데이터를 받아 처리할 때 AndroidSchedulers.mainThread();
                    .subscribe(object : Observer<Long> {
                        override fun onCompleted() {
                            stopTimer()
                        }

                        override fun onError(e: Throwable) {
                            onCompleted()
                            e.printStackTrace()
                        }

                        override fun onNext(t: Long) {
                            // The flag is set by timer on reaching zero, or by stopTimer from any
                            // holder, so the interval ends on the first tick after it changes.
                            if (CommApplication.stopTimer) {
                                onCompleted()
                            } else {
                                timer()
                            }
                        }
                    })

            comSubscription?.add(subscription)
        }
    }

    /**
     * Setting the shared flag also ends every other holder's interval on its next tick.
     * Unsubscribing the composite cancels this holder's interval, and nulling it lets startTimer
     * build a new one.
     */
    fun stopTimer() {
        CommApplication.stopTimer = true

        comSubscription?.unsubscribe()
        comSubscription = null
    }

    fun timer() {
        //Upcoming
        if (mIsUpcoming && !TextUtils.isEmpty(startTime)) {
            val countTime = QDateUtil.getRemainingTimeMS(startTime)
            if (countTime > 0) {
                val remainTime = QDateUtil.getRemainingTimeMaxHour(countTime)
                val arr: Array<String>
                // The pattern matches at every position except the start, so the string is cut
                // into single characters. The fixed indices below read characters 0, 1, 5, 6, 10
                // and 11, so the string must be at least twelve characters long and keep that
                // layout.
                arr = remainTime.split("(?!^)\\b|\\B".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                timeHour1.text = arr[0]
                timeHour2.text = arr[1]
                timeMin1.text = arr[5]
                timeMin2.text = arr[6]
                timeSec1.text = arr[10]
                timeSec2.text = arr[11]
            } else {
                // At or past zero, all digits show 0, the flag ends the interval on its next tick,
                // and a reload is requested. The next tick sees the flag before calling timer, so
                // only one request follows.
                timeHour1.text = "0"
                timeHour2.text = "0"
                timeMin1.text = "0"
                timeMin2.text = "0"
                timeSec1.text = "0"
                timeSec2.text = "0"

                CommApplication.stopTimer = true
                requestAPI()
            }
        } else if (!mIsUpcoming) {
            // With no end time there is nothing to count, so the tick leaves the views as they
            // are.
            if (TextUtils.isEmpty(endTime))
                return

            val countTime = QDateUtil.getRemainingTimeMS(endTime)
            if (countTime > 0) {
                val remainTime = QDateUtil.getRemainingTimeMaxHour(countTime)
                val arr: Array<String>
                arr = remainTime.split("(?!^)\\b|\\B".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                timeHour1.text = arr[0]
                timeHour2.text = arr[1]
                timeMin1.text = arr[5]
                timeMin2.text = arr[6]
                timeSec1.text = arr[10]
                timeSec2.text = arr[11]
            } else {
                timeHour1.text = "0"
                timeHour2.text = "0"
                timeMin1.text = "0"
                timeMin2.text = "0"
                timeSec1.text = "0"
                timeSec2.text = "0"

                CommApplication.stopTimer = true
                requestAPI()
            }
        }
    }

    private fun requestAPI() {

        // timer runs on the main thread, so this Handler binds to the main looper and the listener
        // is called there one second later.
        val handler = Handler()
        handler.postDelayed({
            mListener?.request()
        }, 1000)
    }

    /**
     * Upcoming 상태 확인 후 Upcoming 상태 여부에 따라 처리
     */
    override fun refreshTimeStamp() {
        // Upcoming depends only on toStartTime as captured in bindData, and timer reads
        // mIsUpcoming to choose between counting to the start and counting to the end.
        if (toStartTime > 0) {
            mIsUpcoming = true
            mTitleView.text = mContext.resources.getString(R.string.todays_sale_title_upcoming)

        } else {
            mIsUpcoming = false
            mTitleView.text = mContext.resources.getString(R.string.time_sale_on)
        }
    }

    interface RequestTimeSaleApiListener {
        fun request()
    }

}
