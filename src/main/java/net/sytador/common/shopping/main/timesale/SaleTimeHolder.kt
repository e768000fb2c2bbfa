/*
 * Shows a sale time string in time_text and remembers the last value in goingTime, so binding the
 * same string again skips the update. A null or empty time clears both the text and the cache, so
 * the next non-empty value is always written.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class SaleTimeHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {
    private var onTimeText: TextView? = null
    private var goingTime: String = ""

    companion object {
        const val VIEW_TYPE = 2
    }

    init {
        init()
    }

    private fun init() {
        onTimeText = findViewById(R.id.time_text) as TextView
    }

    override fun bindData(time: String?) {
        if (TextUtils.isEmpty(time) || time == null) {
            onTimeText!!.text = ""
            goingTime = ""
            return
        }

        if (goingTime == time)
            return

        goingTime = time

        if (!TextUtils.isEmpty(goingTime)) {
            onTimeText!!.text = goingTime
        }

    }
}
