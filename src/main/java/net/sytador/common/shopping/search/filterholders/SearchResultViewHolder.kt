/*
 * Shows a search text field together with a list of earlier keywords. The Enter key hides the soft
 * keyboard, getKeyword hands out the trimmed typed text and empties the field, and bindData fills
 * the keyword layout. Removing a keyword through the layout builds a shorter list with
 * removeKeyword, writes it back into the same list object and calls bindData again, so the layout
 * is redrawn from the shortened list.
 */
package net.sytador.common.shopping.search.filterholders

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import net.sytador.common.R
import net.sytador.common.shopping.search.view.SearchKeywordLayout

class SearchResultViewHolder(itemView: View) : FilterViewHolder(itemView), View.OnFocusChangeListener {

    /**
     * Holds the very list passed to bindData, not a copy, so in-place edits after a removal are
     * also seen by whoever supplied it.
     */
    var mKeywords = mutableListOf<String>()

    private var mActivityType = 0

    /**
     * Reacts only to key-down events: Enter is consumed (true) after hiding the keyboard so the
     * field does no default Enter handling, while Delete and every other key return false and keep
     * their normal behaviour.
     */
    private val mKeyListener = View.OnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DEL -> false
                KeyEvent.KEYCODE_ENTER -> {
                    showKeyboard(getEditView(), false)
                    true
                }
                else -> false
            }
        } else {
            false
        }
    }

    init {
        getEditView().setOnKeyListener(mKeyListener)
    }

    private fun getEditView(): EditText = itemView.findViewById(R.id.search_edit_view)

    fun getKeyword(): String {
        var keyword = ""

        // Empty text returns "" and leaves the field alone; otherwise spaces and control
        // characters are trimmed from both ends, e.g. "  shoes\n" gives "shoes", and the field is
        // cleared so the keyword is taken once.
        if (!TextUtils.isEmpty(getEditView().text)) {
            keyword = getEditView().text.toString()
            keyword = keyword.trim { it <= ' ' }

            getEditView().setText("")
        }

        return keyword
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            showKeyboard(v, false)
        }
    }

    /**
     * Hiding needs a non-null view for its window token.
     */
    private fun showKeyboard(v: View?, show: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show)
            imm.showSoftInput(v, 0)
        else
            imm.hideSoftInputFromWindow(v!!.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun bindData(list: MutableList<String>?, activityType: Int) {
        mActivityType = activityType
        val editLayout = itemView.findViewById<SearchKeywordLayout>(R.id.history_layout)
        editLayout.removeAllViews()
        // The layout is emptied before the null check, so a null list clears old keywords from the
        // screen while mKeywords stays unchanged.
        if (list == null) return

        mKeywords = list
        itemView.findViewById<SearchKeywordLayout>(R.id.history_layout).apply {
            visibility = View.VISIBLE
            val count = if (mActivityType == 0 || mActivityType == 1) 1 else 0 // activity types 0 and 1 leave out the first keyword
            // Example: type 0 with ["a"] gives count 1 and size 1, so the layout is hidden; type 2
            // with ["a"] shows it.
            if (list.size > count) {
                clearView()
                setData(mKeywords as ArrayList<String>, mActivityType) {
                    // The filtered list is built before mKeywords is cleared, because
                    // removeKeyword reads from that same list.
                    val targetKeywords = removeKeyword(it, mKeywords, mActivityType)
                    getEditView().setText("")
                    mKeywords.clear()
                    mKeywords.addAll(targetKeywords)
                    bindData(mKeywords, mActivityType)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Drops every entry equal to keyword. For types 0 and 1 the first entry is kept at the front
     * regardless, e.g. ["a","b","c","b"] minus "b" gives ["a","c"].
     */
    private fun removeKeyword(keyword: String, keywords: MutableList<String>?, activityType: Int): ArrayList<String> {
        val keywordList = ArrayList<String>()

        keywords?.let {
            if (it.isNotEmpty() && (activityType == 0 || activityType == 1)) {
                keywordList.add(keywords[0])
            }
            val count = if (mActivityType == 0 || mActivityType == 1) 1 else 0 // activity types 0 and 1 leave out the first keyword
            if (keywords.size > count) {
                (count until keywords.size)
                        .map { keywords[it] }
                        .filterNot { keyword == it }
                        .forEach { keywordList.add(it) }
            }
        }
        return keywordList
    }

    fun resetEditView() {
        getEditView().setText("")
    }
}
