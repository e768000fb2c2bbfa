/*
 * Provides an abstract header row for a list, built from a search box, a search button, a clear
 * button and a ship-to tab whose subclasses decide what a search or a ship-to change does through
 * searchKeyword and onChangedShipTo. bindData sets whether the row searches directly and which
 * keyword banner fills the hint, while bindShipToData supplies the label and list shown by the
 * ship-to dialog. The keyboard search action and the search button both run the same branch on
 * isSearchType, so both behave alike.
 */
package net.sytador.common.shopping.main.groupbuy

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ChangeShipToDealDialog

/**
 * The keyword argument is written into the box at the end of init, after the text watcher is
 * registered, so a non-empty keyword also shows the clear button.
 */
abstract class SearchViewHolder(itemView: View, keyword: String)
    : MainBaseRecyclerViewAdapter<SearchViewHolder.SearchData>(itemView) {

    private val mEditText = itemView.findViewById<EditText>(R.id.groupbuy_edit_text)
    private val mSearchBtn = itemView.findViewById<ImageButton>(R.id.groupbuy_search_btn)
    private val mDeleteBtn = itemView.findViewById<ImageButton>(R.id.group_buy_x_btn)
    private val mShipToTab = itemView.findViewById<TextView>(R.id.group_buy_select_tab_ship_to)

    /**
     * Stays false until bindData sets it, so an unbound row takes the banner fallback path on
     * search.
     */
    private var isSearchType = false
    /**
     * Holds the banner last applied as the hint, so bindData can skip repeats; when non-empty it
     * lets a search with empty input open keywordBannerUrl.
     */
    private var keywordBanner = ""
    private var keywordBannerUrl = ""
    private var currentCtg = ""

    /**
     * Initial label only, replaced whenever bindShipToData or the dialog supplies a value.
     */
    private var mSelectedShipTo = AppUtils.getFirstShipToNation(context)
    /**
     * Stays empty until bindShipToData passes a non-null list, and is handed to every dialog
     * opened from the tab.
     */
    private var mShipToList = ArrayList<SideMenuDataList.SecondDepthData>()
    private var mKeyword: String? = null
    /**
     * Changed only through enableTab(); when false, taps on the ship-to tab do nothing.
     */
    private var enableTab = true

    /**
     * Shows the clear button exactly while the box holds text.
     */
    private val mSearchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                mDeleteBtn.visibility = View.VISIBLE
            } else {
                mDeleteBtn.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    init {
        mKeyword = keyword

        // Returning false leaves the touch unconsumed, so the EditText still takes focus and opens
        // the keyboard normally.
        mEditText.setOnTouchListener { v, event ->
            val activity = context
            if (activity is ShoppingMainActivity) {
                activity.hideBottom()
            }
            false
        }

        mEditText.hint = context.getString(R.string.main_group_buy_search_hint_text)
        // Only the search action is consumed; any other action returns false and keeps its default
        // handling.
        mEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (isSearchType) {
                    searchTypeClick()
                } else {
                    notSearchTypeClick()
                }
                return@setOnEditorActionListener true
            }
            false
        }


        mEditText.addTextChangedListener(mSearchTextWatcher)

        // The watcher fires only on later changes, so the starting visibility is set here by hand.
        if (!TextUtils.isEmpty(mEditText.text)) {
            mDeleteBtn.visibility = View.VISIBLE
        } else {
            mDeleteBtn.visibility = View.GONE
        }

        mShipToTab.text = mSelectedShipTo
        // A new dialog is built on every tap and is given the current selection and list at that
        // moment.
        mShipToTab.setOnClickListener {
            if (enableTab) {
                val dialog = ChangeShipToDealDialog(context, R.style.ChangeShipToDialog)
                dialog.setChangeListener(object : ChangeShipToDealDialog.ChangeShipToDealListener {
                    override fun changedShipTo(shipTo: String) {
                        mSelectedShipTo = shipTo
                        onChangedShipTo(mSelectedShipTo)
                    }

                    override fun dismiss() {
                        dialog.dismiss()
                    }
                })
                dialog.setShipToList(mSelectedShipTo, mShipToList)
                dialog.show()
            }
        }

        // The tab is visible only when the service nation is SG, US or QB.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            mShipToTab.visibility = View.VISIBLE
        } else {
            mShipToTab.visibility = View.GONE
        }

        // Clearing the text makes the watcher hide the button, and the hint goes back to the
        // default text, replacing any banner hint.
        mDeleteBtn.setOnClickListener {
            if (!TextUtils.isEmpty(mEditText.text.toString())) {
                mEditText.setText("")
                mEditText.hint = context.getString(R.string.main_group_buy_search_hint_text)
            }
        }

        mSearchBtn.setOnClickListener {
            if (isSearchType) {
                searchTypeClick()
            } else {
                notSearchTypeClick()
            }
        }

        if (!TextUtils.isEmpty(mKeyword)) {
            mEditText.setText(mKeyword)
        }
    }

    /**
     * "all" in any letter case becomes "ALL", e.g. "All" shows "ALL"; a null list keeps the
     * previous list.
     */
    fun bindShipToData(shipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        mSelectedShipTo = shipTo
        if (shipTo.equals("all", ignoreCase = true)) {
            mSelectedShipTo = "ALL"
        }
        mShipToTab.text = mSelectedShipTo
        if (list != null) {
            mShipToList = list
        }
    }

    /**
     * A null category is stored as "", and null searchData leaves the mode and banner as they
     * were. The hint changes only for a non-empty banner that differs from the last one, so
     * binding "sale" twice sets it once.
     */
    override fun bindData(searchData: SearchData?, currentCtg: String?) {
        this.currentCtg = currentCtg ?: ""

        searchData?.let {
            isSearchType = it.isSearchType
            val keyBanner = it.keyBanner
            val keyBannerUrl = it.keyBannerUrl
            if (!TextUtils.isEmpty(keyBanner) && keyBanner != keywordBanner) {
                mEditText.hint = keyBanner
                keywordBanner = keyBanner
                this.keywordBannerUrl = keyBannerUrl
            }
        }
    }

    abstract fun searchKeyword(keyword: String)

    abstract fun onChangedShipTo(shipTo: String)

    private fun searchTypeClick() {
        searchKeyword(mEditText.text.toString())
        hideKeyboard()
    }

    /**
     * For example, empty text with banner "sale" opens the banner URL; empty text and an empty
     * banner do nothing and leave the keyboard open.
     */
    private fun notSearchTypeClick() {
        val keyword = mEditText.text.toString()
        if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(keywordBanner)) {
            if (!TextUtils.isEmpty(keyword)) {
                searchTypeClick()
            } else {
                // Empty input: open the keyword banner's link instead
                startHomeGroupBuyFragWebActivity(keywordBannerUrl, currentCtg)
                hideKeyboard()
            }
        }
    }

    private fun hideKeyboard() {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(itemView.applicationWindowToken, 0)
    }

    /**
     * Setting empty text makes the watcher hide the clear button.
     */
    fun resetKeyword() {
        if (mEditText != null) {
            mEditText.setText("")
        }
    }

    fun setKeyword(keyword: String) {
        if (mEditText != null) {
            mEditText.setText(keyword)
        }
    }

    fun enableTab(enable: Boolean) {
        this.enableTab = enable
    }

    /**
     * Defaults mean a non-search-type row with an empty banner, which leaves the hint untouched
     * when bound.
     */
    class SearchData {
        var isSearchType = false

        var keyBanner = ""
        var keyBannerUrl = ""
    }
}
