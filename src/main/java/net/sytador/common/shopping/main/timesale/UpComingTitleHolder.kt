/*
 * Shows the start time of the upcoming time sale after a fixed label, with the time in bold.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class UpComingTitleHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private var upComing1Time = ""
    private lateinit var comingTimeText: TextView

    init {
        init()
    }

    private fun init() {
        comingTimeText = findViewById(R.id.upcoming_text) as TextView
    }

    override fun bindData(time: String?) {
        // Null, empty or unchanged times return early, so repeated binds with the same string
        // leave the text as it is.
        if (time == null || TextUtils.isEmpty(time) || upComing1Time == time) {
            return
        }
        upComing1Time = time
        if (!TextUtils.isEmpty(time)) {
            val timeStr = SpannableString(upComing1Time)
            // Bolds the whole time string; e.g. "14:00" yields the label, a space, then a bold
            // "14:00".
            timeStr.setSpan(StyleSpan(Typeface.BOLD), 0, timeStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            comingTimeText.setText(context.getString(R.string.main_time_sale_upcoming_time))
            comingTimeText.append(" ")
            comingTimeText.append(timeStr)
        }
    }

    companion object {

        /**
         * These values are distinct from UpComingItemHolder's 0x8 and 0xa.
         */
        const val VIEW_TYPE = 0x7
        const val VIEW_TYPE2 = 0x9
    }
}
