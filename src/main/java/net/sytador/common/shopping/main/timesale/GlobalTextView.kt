/*
 * Shows one note line built by putting the given time into the deal_global_text string with
 * String.format, prefixed by "*  "; a null or empty time leaves the previous text in place.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class GlobalTextView(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.text_view)

    override fun bindData(time: String?) {
        if (!TextUtils.isEmpty(time)) {

            val textFormat: String = "*  " + context.resources.getString(R.string.deal_global_text)
            textView.text = String.format(textFormat, time)
        }
    }
}
