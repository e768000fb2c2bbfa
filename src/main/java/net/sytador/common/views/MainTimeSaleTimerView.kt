/*
 * Shows a countdown to a sale end time, refreshed once a second by a Handler that keeps re-posting
 * message 0 to itself. setEndTime supplies the target, and startTimer calls
 * CommApplication.setMainTimeSaleTimer(false) and fires the first tick. Each tick splits the
 * remaining time into hour, minute and second fields and hides leading zero units. When no time is
 * left, a tick shows 00 seconds, calls setMainTimeSaleTimer(true) and, a second later, the
 * registered listener.
 */
package net.sytador.common.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.QDateUtil

class MainTimeSaleTimerView : LinearLayout {

    private var timeHour: TextView? = null
    private var timeMin: TextView? = null
    private var timeSec: TextView? = null

    private var hourUnit: TextView? = null
    private var minUnit: TextView? = null
    private var secUnit: TextView? = null

    /**
     * While null or empty, ticks still reschedule but leave the digits unchanged.
     */
    private var endTime: String? = null

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the view,
     * normally the main thread, which the TextView updates need.
     */
    private var mTimerHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (!TextUtils.isEmpty(endTime)) {
                val remainingTimeMS = QDateUtil.getRemainingTimeMS(endTime)
                if (remainingTimeMS > 0) {
                    /**
                     *  hour, min, sec 중 01 이상인 최상위 단위 부터 출력.
                     */
                    val remainingTimeMaxHour = QDateUtil.getRemainingTimeMaxHour(remainingTimeMS)
                    // getRemainingTimeMaxHour must return three parts joined by " : ", or times[1]
                    // and times[2] throw; "01 : 00 : 05" gives ["01", "00", "05"].
                    val times = remainingTimeMaxHour.split(" : ").toTypedArray()

                    if ("00" != times[0]) {
                        timeHour!!.text = times[0]
                        timeHour!!.visibility = View.VISIBLE
                        hourUnit!!.visibility = View.VISIBLE
                    } else {
                        timeHour!!.visibility = View.GONE
                        hourUnit!!.visibility = View.GONE
                    }
                    if ("00" != times[1]) {
                        timeMin!!.text = times[1]
                        timeMin!!.visibility = View.VISIBLE
                        minUnit!!.visibility = View.VISIBLE
                    } else {
                        // Minutes are hidden only when hours are hidden too, so "01 : 00 : 05"
                        // keeps a 00 between hour and seconds, while "00 : 00 : 30" shows seconds
                        // alone.
                        if (timeHour!!.visibility == View.GONE) {
                            timeMin!!.visibility = View.GONE
                            minUnit!!.visibility = View.GONE
                        } else {
                            timeMin!!.text = times[1]
                        }
                    }
                    timeSec!!.text = times[2]
                } else {
                    // This branch is reached on each tick whose remaining time is zero or less.
                    timeSec!!.text = "00"
                    CommApplication.setMainTimeSaleTimer(true)
                    requestAPI()
                }
            }
            // Runs after either branch, so the chain ends only when mainStopTime is true or
            // stopTimer removes the queued message.
            if (!CommApplication.mainStopTime) {
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    fun setRequestTimeSaleApiListener(requestTimeSaleApiListener: requestTimeSaleApiListener?) {
        mListener = requestTimeSaleApiListener
    }

    private var mListener: requestTimeSaleApiListener? = null

    interface requestTimeSaleApiListener {
        fun request()
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Every tick dereferences these views with !!, so the inflated layout must contain each of
     * these ids.
     */
    private fun init() {
        val mInflater = LayoutInflater.from(context)
        mInflater.inflate(R.layout.main_time_sale_timer_view, this, true)
        timeHour = findViewById(R.id.time_hour)
        timeMin = findViewById(R.id.time_min)
        timeSec = findViewById(R.id.time_sec)
        hourUnit = findViewById(R.id.hour_unit)
        minUnit = findViewById(R.id.min_unit)
        secUnit = findViewById(R.id.sec_unit)
    }

    fun setEndTime(endTime: String?) {
        this.endTime = endTime
    }

    /**
     * Sends the first tick at once, so the display refreshes without waiting a second.
     */
    fun startTimer() {
        if (mTimerHandler != null) {
            CommApplication.setMainTimeSaleTimer(false)
            mTimerHandler!!.sendEmptyMessage(0)
        }
    }

    /**
     * Removes only queued ticks; a listener call already posted by requestAPI is on a separate
     * Handler and still runs.
     */
    fun stopTimer() {
        if (mTimerHandler != null) {
            mTimerHandler!!.removeMessages(0)
        }
    }

    /** True while a tick is pending, that is while the timer runs (getExecuteHandler). */
    val executeHandler: Boolean
        /**
         * The JvmName keeps this getter from taking the JVM name getExecuteHandler, which would
         * clash with the method of that name below.
         */
        @JvmName("executeHandlerRunning") get() = getExecuteHandler()

    fun getMTimerHandler(): Handler? {
        return mTimerHandler
    }

    /**
     * Later start, stop and getExecuteHandler calls act on the new handler; messages queued on the
     * old one are not removed here.
     */
    fun setMTimerHandler(mTimerHandler: Handler?) {
        this.mTimerHandler = mTimerHandler
    }

    internal fun requestAPI() {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            if (mListener != null) {
                mListener!!.request()
            }
        }, 1000)
    }

    fun getExecuteHandler(): Boolean {
        var hasMessage = false
        if (mTimerHandler != null) {
            // A tick is queued between ticks, so this is true while the chain runs and false after
            // stopTimer or after mainStopTime ends it.
            hasMessage = mTimerHandler!!.hasMessages(0)
        }
        return hasMessage
    }
}
