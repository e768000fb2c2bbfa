/*
 * Holds the static title row of the search list; newInstance inflates item_session_title against
 * the parent without attaching it, leaving that to RecyclerView, and stores the view type in the
 * view's tag.
 */
package net.sytador.common.shopping.main.section.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun newInstance(parent: ViewGroup, type: Int): TitleHolder {
            return TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_session_title, parent, false).apply {
                tag = type
            })
        }
    }
}
