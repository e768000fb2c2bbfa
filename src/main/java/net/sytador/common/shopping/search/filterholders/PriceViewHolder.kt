/*
 * Holds the min and max price fields and reports both values together whenever either one changes.
 * A shared TextWatcher restores the formatted hints on empty fields and posts setChangePriceValue
 * through mFinishEditHandler. The Enter key and loss of focus both hide the soft keyboard.
 * bindData fills the fields or their hints, and resetEditView clears them; both go through the
 * watcher as well.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import net.sytador.common.R
import net.sytador.common.utils.PriceUtils

class PriceViewHolder(itemView: View) : FilterViewHolder(itemView), View.OnFocusChangeListener {

    internal val mEditMinPrice: EditText = itemView.findViewById(R.id.edit_min_price)
    internal val mEditMaxPrice: EditText = itemView.findViewById(R.id.edit_max_price)

    /**
     * Built with no Looper, so it posts to the Looper of the thread that creates the holder.
     */
    internal val mFinishEditHandler = Handler()

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Cancels any report still queued, so a burst of edits before the handler runs sends
            // only the latest pair.
            mFinishEditHandler.removeCallbacksAndMessages(null)
        }

        override fun afterTextChanged(s: Editable) {
            // Reads both fields rather than s, so each report carries the current min and max even
            // when only one field changed.
            val min = mEditMinPrice.text.toString()
            val max = mEditMaxPrice.text.toString()

            if (TextUtils.isEmpty(min))
                // The hint only affects display; an empty field is still reported as "".
                mEditMinPrice.setHint(PriceUtils.getPriceWithoutDecimalPoint(context, "0"))
            if (TextUtils.isEmpty(max))
                mEditMaxPrice.setHint(PriceUtils.getPriceWithoutDecimalPoint(context, "9999999"))

            //min, max 값을 한번에 전달
            mFinishEditHandler.post {
                setChangePriceValue(min, max)
            }
        }
    }

    private val mKeyListener = View.OnKeyListener { _, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard()
            true
        } else
            false
    }

    init {
        mEditMinPrice.addTextChangedListener(mTextWatcher)
        mEditMaxPrice.addTextChangedListener(mTextWatcher)

        mEditMinPrice.setOnKeyListener(mKeyListener)
        mEditMaxPrice.setOnKeyListener(mKeyListener)

        mEditMinPrice.onFocusChangeListener = (this)
        mEditMaxPrice.onFocusChangeListener = (this)
    }

    fun getMin(): String {
        val min = mEditMinPrice.text.toString()
        return if (TextUtils.isEmpty(min)) "" else min
    }

    fun getMax(): String {
        val max = mEditMaxPrice.text.toString()
        return if (TextUtils.isEmpty(max)) "" else max
    }

    fun bindData(minPrice: String?, maxPrice: String?) {
        // setText fires mTextWatcher, so binding a price also posts a report. A null or empty
        // price only sets the hint and leaves any existing text.
        if (!minPrice.isNullOrEmpty())
            mEditMinPrice.setText(minPrice)
        else
            mEditMinPrice.setHint(PriceUtils.getPriceWithoutDecimalPoint(context, "0"))

        if (!maxPrice.isNullOrEmpty())
            mEditMaxPrice.setText(maxPrice)
        else
            mEditMaxPrice.setHint(PriceUtils.getPriceWithoutDecimalPoint(context, "9999999"))
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) hideKeyboard()
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the item view's window token, so the keyboard hides whichever field had focus.
        imm.hideSoftInputFromWindow(itemView.windowToken, 0)
    }

    /**
     * Each setText fires the watcher. The second change cancels the first queued report, so the
     * listener receives a single ("", "") pair.
     */
    fun resetEditView() {
        mEditMaxPrice.setText("")
        mEditMinPrice.setText("")
    }
}
