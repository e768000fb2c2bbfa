/*
 * Shows a bottom-sheet search dialog where the user types a category keyword. While the trimmed
 * text is empty, the list shows the default layer adapter filled by bind; otherwise each edit
 * sends an autocomplete request and the list switches to the keyword adapter. Replies are observed
 * on the main thread and applied only if the field still holds the keyword that was sent. A search
 * is submitted from the IME search action or the search button and reported through
 * CategorySearchListener, which setCategorySearchListener also hands to both adapters. Every
 * dismissal notifies the listener first.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordData
import net.sytador.common.jsonentity.SearchLayerData
import net.sytador.common.shopping.search.adapter.SearchLayerACKeywordAdapter
import net.sytador.common.shopping.search.adapter.SearchLayerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.network.QooRetrofitClient
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CategorySearchDialog @JvmOverloads constructor(context: Context, theme: Int = R.style.CategorySearchDialog) : BottomSheetDialog(context, theme) {

    var isDataChanged = false

    private val backButton: ImageView?
    private val searchButton: ImageView?
    private val editText: EditText?
    private val keywordDeleteButton: ImageView?
    private val recyclerView: RecyclerView?

    private val watcher: TextWatcher
    /**
     * Stays null until setCategorySearchListener is called, and every callback goes through ?., so
     * no events are reported before then.
     */
    private var listener: CategorySearchListener? = null
    /**
     * Height in pixels, computed once in init, e.g. a 2000 px tall display gives 1860.
     */
    private var defaultHeight: Int = 0

    private var adapter: SearchLayerAdapter = SearchLayerAdapter()
    private val acKeywordAdapter: SearchLayerACKeywordAdapter = SearchLayerACKeywordAdapter()

    init {
        // This runs before setContentView so the value is ready for the container height and the
        // peek height below.
        defaultHeight = (context.resources.displayMetrics.heightPixels * 0.93).toInt()
        setContentView(R.layout.view_search_category_dialog)
        setCanceledOnTouchOutside(true)

        // The container height and the sheet's peekHeight both use defaultHeight, so the collapsed
        // sheet already shows the whole content.
        findViewById<LinearLayout>(R.id.search_category_interaction)?.let { layout ->
            layout.layoutParams?.let { params ->
                params.height = defaultHeight
                layout.setLayoutParams(params)
            }
        }

        behavior.peekHeight = defaultHeight

        // Each view is nullable because a dialog's findViewById returns null for an id missing
        // from the layout, so every use below goes through ?..
        backButton = findViewById(R.id.search_category_back_button)
        searchButton = findViewById(R.id.search_category_button)
        editText = findViewById(R.id.search_category_edit_text)
        keywordDeleteButton = findViewById(R.id.search_category_keyword_delete)
        recyclerView = findViewById(R.id.search_category_recycler_view)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        // disable RecyclerView Scroll when soft keyboard exists
        recyclerView?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // While the edit text has focus, returning true consumes the touch so the list neither
            // scrolls nor passes taps to items. Moving focus to the RecyclerView, if it accepts
            // focus, makes the edit text lose focus, and its focus listener then hides the
            // keyboard.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                editText?.let { editText ->
                    if (editText.isFocused) {
                        rv.requestFocus()
                        return true
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })


        watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The text is trimmed first, so "   " counts as empty and restores the default list.
            // Each non-blank edit sends its own request, and requestACKeywordSearch discards
            // replies that no longer match the field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val curKeyword = s.toString().trim()
                    if (TextUtils.isEmpty(curKeyword)) {
                        keywordDeleteButton?.visibility = View.GONE
                        showDefaultAdapter()
                    } else {
                        keywordDeleteButton?.visibility = View.VISIBLE
                        requestACKeywordSearch(curKeyword)
                        // The adapter is swapped right away, so it shows whatever keyword data it
                        // last received until the new reply arrives.
                        showACKeywordAdapter()
                    }
                } else {
                    keywordDeleteButton?.visibility = View.GONE
                    showDefaultAdapter()
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        }

        editText?.addTextChangedListener(watcher)
        // Returning false leaves the editor's default handling of the action in place.
        editText?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchEditText()
            }
            false
        }
        editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(v)
            }
        }
        backButton?.setOnClickListener {
            dismiss()
        }
        keywordDeleteButton?.setOnClickListener {
            // Clearing the text fires onTextChanged, which hides this button and brings back the
            // default adapter.
            editText?.setText("")
        }
        searchButton?.setOnClickListener {
            searchEditText()
        }

        // Focus and keyboard are requested 150 ms after construction rather than inside it.
        // Handler() uses the looper of the thread that builds the dialog.
        Handler().postDelayed(Runnable {
            editText?.let {
                it.requestFocus()
                showKeyboard(it)
            }
        }, 150)
    }

    /**
     * Only the default adapter is filled here; the autocomplete adapter gets its data from network
     * replies.
     */
    fun bind(searchLayerData: SearchLayerData) {
        adapter.setData(searchLayerData)
    }

    /**
     * The same listener goes to the dialog and both adapters, so passing null clears all three.
     */
    fun setCategorySearchListener(listener: CategorySearchListener?) {
        this.listener = listener
        adapter.setListener(this.listener)
        acKeywordAdapter.setListener(this.listener)
    }

    /**
     * The untrimmed text is reported, so " bag " is passed as is, while "   " is not reported.
     */
    private fun searchEditText() {
        val keyword = editText?.text?.toString() ?: ""

        // Only non-blank text is reported; null text counts as empty.
        if (!TextUtils.isEmpty(keyword.trim())) {
            listener?.onKeywordSearch(keyword)
        }
    }

    private fun showKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    private fun hideKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The listener is told before the dialog closes, and this override also runs for the back
     * button and for cancel, which calls dismiss.
     */
    override fun dismiss() {
        listener?.dismiss()
        super.dismiss()
    }

    private fun showDefaultAdapter() {
        recyclerView?.adapter = adapter
    }

    private fun showACKeywordAdapter() {
        recyclerView?.adapter = acKeywordAdapter
    }

    /**
     * The request body is {"keyword": searchKeyword}. It runs on the io scheduler and delivers on
     * the main thread. Errors are ignored, so the list keeps its previous content.
     */
    private fun requestACKeywordSearch(searchKeyword: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("keyword", searchKeyword)
        val observable = QooRetrofitClient.getInstance().commonApiService.getACKeywordSearch(jsonObject)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ searchDataList ->
                    if (editText?.text?.toString()?.trim() == searchKeyword && searchDataList.isExistNotice == false && searchDataList.keywordList != null) {

                        val data = ArrayList<String>(searchDataList.keywordList)
                        acKeywordAdapter.setData(searchKeyword, stringToACKeywordData(searchKeyword, data))
                    }
                }, {

                })
    }

    /**
     * 자동완성 키워드 목록을 검색어 위치 정보가 담긴 ACKeywordData 목록으로 변환
     */
    private fun stringToACKeywordData(searchKeyword: String, keywordList: ArrayList<String>?): ArrayList<ACKeywordData> {
        // One entry is built for each input word, in the same order.
        val acKeywordDatas = ArrayList<ACKeywordData>()

        // The escaped keyword is used only for the regex test; the offset below uses the raw
        // keyword.
        val keyword = AppUtils.escapeKeyword(searchKeyword)

        for (words in keywordList!!) {
            // Because matches needs the whole word to match, ".*k.*" works as a test that k occurs
            // anywhere in the word.
            val regexKeyword = ".*$keyword.*"

            if (words.matches(regexKeyword.toRegex())) {
                // The stored offset is the first index of the search keyword in the word, e.g.
                // "bag" in "red bag" gives 4. Words without a match use the single-argument
                // constructor, which carries no position.
                acKeywordDatas.add(ACKeywordData(words, words.indexOf(searchKeyword)))
            } else {
                acKeywordDatas.add(ACKeywordData(words))
            }
        }

        return acKeywordDatas
    }

    /**
     * The dialog itself calls only dismiss and onKeywordSearch; onHistoryDeleted is reached only
     * through the adapters, which receive this listener.
     */
    interface CategorySearchListener {

        fun dismiss()
        fun onHistoryDeleted(keyword: String)
        fun onKeywordSearch(keyword: String)
    }
}
