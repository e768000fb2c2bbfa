/*
 * Builds a horizontal row of equal-width buttons in code, one per menu code, and adds it to the
 * holder's item view. A tap first recolours the buttons through select and then calls the
 * subclass's move method for that code through moveTo. Subclasses supply only the six move
 * methods, and the row starts with nothing selected.
 */
package net.sytador.common.views

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import rx.subscriptions.CompositeSubscription

/**
 * The today's sale menu row: one button per section in topMenuList, in that order. The codes are
 * the adapter's: 0 time sale, 1 daily deal, 2 roulette chance, 3 Q special, 4 bulk deal, 5 group
 * buy. A tap selects the button and moves the list to that section.
 */
abstract class TodaysTopMenuViewHolder(itemView: View, private val topMenuList: List<Int>,
                                       private val subscriptions: CompositeSubscription) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds every button made in init, in topMenuList order, so that select can recolour all of
     * them.
     */
    private val buttons = ArrayList<TextView>()

    init {
        val row = LinearLayout(itemView.context)
        row.orientation = LinearLayout.HORIZONTAL
        for (code in topMenuList) {
            val button = TextView(itemView.context)
            button.text = titleOf(code)
            button.gravity = Gravity.CENTER
            // 10 dp in pixels: at a density of 3.0 the padding is 30 px.
            val pad = (10 * itemView.resources.displayMetrics.density).toInt()
            button.setPadding(pad, pad, pad, pad)
            // The lambda captures its own button and code, so each tap selects that button and
            // moves to that code's section.
            button.setOnClickListener {
                select(button)
                moveTo(code)
            }
            buttons.add(button)
            // Width 0 with weight 1 splits the row equally: with four codes, each button takes a
            // quarter.
            row.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        (itemView as? ViewGroup)?.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Runs after all buttons exist, so the row starts with every button grey and unselected.
        reset()
    }

    /**
     * A code outside 0 to 5 gets an empty title here and no move in moveTo.
     */
    private fun titleOf(code: Int): String = when (code) {
        0 -> "Time Sale"
        1 -> "Daily Deal"
        2 -> "Roulette"
        3 -> "Q Special"
        4 -> "Bulk Deal"
        5 -> "Group Buy"
        else -> ""
    }

    private fun moveTo(code: Int) {
        when (code) {
            0 -> moveTimeSaleArea()
            1 -> moveDailyDealArea()
            2 -> moveRouletteChanceArea()
            3 -> moveQspecialArea()
            4 -> moveBulkDealArea()
            5 -> moveGroupBuyArea()
        }
    }

    private fun select(selected: TextView?) {
        for (button in buttons) {
            // An identity comparison: with null no button matches, which is how reset clears the
            // selection.
            button.isSelected = button === selected
            button.setTextColor(if (button === selected) Color.parseColor("#ff3f47") else Color.parseColor("#333333"))
        }
    }

    /**
     * No section chosen: every button unselected.
     */
    fun reset() {
        select(null)
    }

    abstract fun moveTimeSaleArea()
    abstract fun moveDailyDealArea()
    abstract fun moveRouletteChanceArea()
    abstract fun moveQspecialArea()
    abstract fun moveBulkDealArea()
    abstract fun moveGroupBuyArea()
}
