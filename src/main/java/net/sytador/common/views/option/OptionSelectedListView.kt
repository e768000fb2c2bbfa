/*
 * Shows one horizontal row per element of the given list and rebuilds every row on each initView
 * or changeSelectedQty call. Each row holds a title, minus, quantity field, plus and delete, in
 * that order. The view never changes a quantity itself; edits and button presses send the
 * requested quantity or the removal to the executor, with the row's index as a string.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.jsonentity.option.OptionViewData

/**
 * The list of options already added, under the option selectors: one row per option with its
 * text, its quantity (with minus and plus buttons) and a delete button. Quantity and delete go to
 * the page through the JavascriptExecutor, with the row's index.
 */
class OptionSelectedListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface QtyFocusListener {
        fun onFocused(focusedView: View)
    }

    /**
     * Receives the whole row holding the quantity field that gained focus.
     */
    var qtyFocusListener: QtyFocusListener? = null

    /**
     * Set only by initView; before that, the row actions call nothing.
     */
    private var executor: OptionDrawer.JavascriptExecutor? = null

    init {
        orientation = VERTICAL
    }

    fun initView(multiOptionCnt: Int, qtyData: OptionViewData.QtyData?, selectedOptionList: List<*>?, javascriptExecutor: OptionDrawer.JavascriptExecutor?) {
        executor = javascriptExecutor
        bindRows(selectedOptionList, qtyData)
    }

    fun changeSelectedQty(selected: List<*>?, qtyData: OptionViewData.QtyData?) {
        bindRows(selected, qtyData)
    }

    private fun bindRows(list: List<*>?, qtyData: OptionViewData.QtyData?) {
        // Cleared before the null check, so a null list leaves the view empty.
        removeAllViews()
        list ?: return
        val pad = (8 * resources.displayMetrics.density).toInt()
        for ((index, option) in list.withIndex()) {
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(pad, pad, pad, pad)

            val title = TextView(context)
            // A null element shows as empty text.
            title.text = option?.toString() ?: ""
            title.setTextColor(Color.parseColor("#333333"))
            row.addView(title, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            val qty = EditText(context)
            qty.inputType = InputType.TYPE_CLASS_NUMBER
            // Every row shows the same quantity from qtyData, or "1" when there is none.
            qty.setText(qtyData?.currentQty ?: "1")
            qty.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) qtyFocusListener?.onFocused(row) }
            // An empty or non-numeric entry is sent as 1; unlike changeQty, the number is not
            // raised to 1. Returning false leaves the action's default handling in place.
            qty.setOnEditorActionListener { v, _, _ ->
                executor?.checkSelectedQty(index.toString(), v.text.toString().toIntOrNull() ?: 1)
                false
            }

            row.addView(stepButton("-") { changeQty(qty, index, -1) })
            row.addView(qty, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            row.addView(stepButton("+") { changeQty(qty, index, 1) })
            // Sends only the index; the row stays until the list is rebuilt.
            row.addView(stepButton("x") { executor?.removeMultiOption(index.toString()) })
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun stepButton(label: String, onClick: () -> Unit): TextView {
        val button = TextView(context)
        val pad = (10 * resources.displayMetrics.density).toInt()
        button.text = label
        button.setPadding(pad, pad, pad, pad)
        button.setOnClickListener { onClick() }
        return button
    }

    /**
     * Asks the page for the new quantity; it answers through changeSelectedQty. Quantities stay at
     * 1 or more.
     */
    private fun changeQty(qty: EditText, index: Int, step: Int) {
        // Example: "1" with step -1 gives 0, raised to 1; "abc" with step 1 gives 2.
        val newQty = ((qty.text.toString().toIntOrNull() ?: 1) + step).coerceAtLeast(1)
        executor?.checkSelectedQty(index.toString(), newQty)
    }
}
