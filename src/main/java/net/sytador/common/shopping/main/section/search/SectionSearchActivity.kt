/*
 * Runs a keyword search screen: while the user types, suggestions are requested from SearchHelper,
 * and when the field is blank the saved history is shown instead. The activity observes the
 * helper. On each notification it passes the suggestion list to SectionSearchAdapter, together
 * with the helper's match positions and keyword length. The search key, the search buttons and a
 * tapped list item all lead to goSearch. goSearch saves the keyword, then either finishes with a
 * result on the starting intent or opens a web page. On destroy the activity cancels requests
 * tagged with itself and detaches from the helper.
 */
package net.sytador.common.shopping.main.section.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.main.section.SearchParams
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.utils.UriHelper
import java.util.Observable
import java.util.Observer

class SectionSearchActivity : EventBusActivity(), Observer {

    private lateinit var mDataHelper: SearchHelper
    private lateinit var mAdapter: SectionSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_search)
        // The helper must exist and be observed before initHeader, because setting the preset text
        // there fires the text watcher, which calls the helper.
        mDataHelper = SearchHelper(this)
        mDataHelper.addObserver(this)

        initHeader()
        initRecyclerView()
    }

    private fun initHeader() {
        findViewById<EditText>(R.id.search_input_edit).requestFocus()
        val startPage = intent.getStringExtra("startPage")
        val sectionKeyword = intent.getStringExtra("sectionKeyword")

        // The watcher is attached before setText below, so a preset keyword starts a suggestion
        // request at once.
        findViewById<EditText>(R.id.search_input_edit).addTextChangedListener(mSearchTextWatcher)
        findViewById<EditText>(R.id.search_input_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchInputText = view.text.toString()
                    goSearch("sectionKeyword", searchInputText)
                }
                // Returning false lets the editor's default action handling continue after
                // goSearch.
                return false
            }
        })

        if (!TextUtils.isEmpty(sectionKeyword)) {
            findViewById<EditText>(R.id.search_input_edit).setText(sectionKeyword)
        } else {
            findViewById<EditText>(R.id.search_input_edit).hint = String.format(getString(R.string.part_edit_hint), startPage)
        }
        // Matches the delete button to any preset text; after this the watcher keeps it in step.
        changeDelButtonVisibility(findViewById<EditText>(R.id.search_input_edit).text)

        findViewById<ImageButton>(R.id.search_delete_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clearing the text fires the watcher with empty input, which brings the history
                // list back.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.search_input_edit).text)) {
                    findViewById<EditText>(R.id.search_input_edit).setText("")
                    findViewById<EditText>(R.id.search_input_edit).hint = String.format(getString(R.string.part_edit_hint), startPage)
                }
            }
        })

        findViewById<ImageButton>(R.id.search_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val searchInputText = findViewById<EditText>(R.id.search_input_edit).text.toString()
                goSearch("sectionKeyword", searchInputText)
            }
        })

        // Only this button passes "keyword", which makes goSearch return the plain text instead of
        // a section result.
        findViewById<Button>(R.id.total_search_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val searchInputText = findViewById<EditText>(R.id.search_input_edit).text.toString()
                goSearch("keyword", searchInputText)
            }
        })

        findViewById<Button>(R.id.search_cancel_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun initRecyclerView() {
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        // A tapped row's own text becomes the search input.
        mAdapter = SectionSearchAdapter(this, object : View.OnClickListener {
            override fun onClick(view: View) {
                val searchText = (view as TextView).text.toString()
                goSearch("sectionKeyword", searchText)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList())

        // Hides the keyboard when a touch starts on the list; returning false leaves scrolling and
        // item clicks as they are.
        findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(rv)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    private fun changeDelButtonVisibility(cs: CharSequence?) {
        if (!TextUtils.isEmpty(cs))
            findViewById<ImageButton>(R.id.search_delete_button).visibility = View.VISIBLE
        else
            findViewById<ImageButton>(R.id.search_delete_button).visibility = View.GONE
    }

    /**
     * Saves the trimmed input, then takes one of three exits. "keyword" returns the text in the
     * "keyword" extra with RESULT_OK. Otherwise a pageType of "QSTL", compared ignoring case,
     * opens a web search with the trimmed text as K and returns RESULT_CANCELED. Any other
     * pageType, null included, returns a deep link in "sectionSearchInfo" with RESULT_OK.
     */
    private fun goSearch(intentKey: String, searchInput: String) {
        val searchInputText = searchInput.trim()
        val pageType = intent.getStringExtra("pageType")
        hideKeyboard(findViewById<EditText>(R.id.search_input_edit))
        PreferenceManager.getInstance(applicationContext).setSearchKeyword(searchInputText)
        if (intentKey.equals("keyword", ignoreCase = true)) {
            // The result intent is the one that started this activity, so its extras go back too;
            // the extra holds the input as given, not the trimmed copy.
            intent.putExtra(intentKey, searchInput)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            if ("QSTL".equals(pageType, ignoreCase = true)) {
                val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/Qstyle/QstyleSearch.aspx"
                val helper = UriHelper(webSiteUrl)
                helper.addParameter("K", searchInputText, true)
                AppUtils.startActivityWithUrl(this, helper.uri.toString())
                setResult(RESULT_CANCELED, null)
                finish()
            } else {
                // Built from the untrimmed input plus the startPage and pageType extras.
                val deepLink = SearchParams(searchInput, intent.getStringExtra("startPage"), intent.getStringExtra("pageType"))
                intent.putExtra("sectionSearchInfo", deepLink.getUri("qoo10://searchsection?"))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun hideKeyboard(v: View) {
        val inputMethodService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodService.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Only lists from SearchHelper are used, and filterIsInstance drops any non-String item. For a
     * non-empty list the helper replaced searchResultLocList just before notifying. For an empty
     * list the previous positions are passed along.
     */
    override fun update(o: Observable, arg: Any) {
        if (o !is SearchHelper)
            return

        if (arg is ArrayList<*>) {
            val currentKeyword = mDataHelper.getCurrentKeyword()
            // Length of the keyword to mark in each row, 0 when there is none.
            val searchTextLength = if (!TextUtils.isEmpty(currentKeyword)) currentKeyword.length else 0
            mAdapter.setResultData(arg.filterIsInstance(String::class.java), mDataHelper.searchResultLocList, searchTextLength)
        }
    }

    private val mSearchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Each change with non-blank text starts a request, and the helper's keyword check drops
        // older answers; blank text shows the history again.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            changeDelButtonVisibility(s)
            val searchText = s.toString().trim()
            if (!TextUtils.isEmpty(searchText))
                mDataHelper.requestAcKeywordSearchList(searchText)
            else
                mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList())
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun onDestroy() {
        // Cancels queued requests tagged with this activity and removes every observer, so no
        // later result reaches this screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        mDataHelper.deleteObservers()
        super.onDestroy()
    }

    /**
     * Closes the screen with no transition animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun recodeReferer(setTrackingData: Boolean) {}
}
