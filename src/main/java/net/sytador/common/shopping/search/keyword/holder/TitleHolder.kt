/*
 * Inflates a section title row and shows a string resource in it with a fixed color and size.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.sytador.common.R

class TitleHolder private constructor(itemView: View) : ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): TitleHolder {
            val view: View? = LayoutInflater.from(parent.context).inflate(R.layout.item_total_title, parent, false)
            view?.tag = viewType
            return TitleHolder(view!!)
        }
    }

    fun bindData(titleId: Int) {
        title.setTextColor(Color.parseColor("#202020"))
        // The size is given in dp, so it does not scale with the user's font size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
        // titleId is read as a string resource ID, not as literal text.
        title.setText(titleId)
    }
}
