/*
 * Supplies search suggestions for a search screen and reports them through java.util.Observable.
 * The constructor loads the saved keyword history from preferences. Each
 * requestAcKeywordSearchList call records the keyword and queues a network request. The callback
 * merges the history entries that contain the keyword with the server's keywords, removes
 * duplicates and works out where the keyword sits in each result. Observers get the list as the
 * notify argument, while the matching positions stay in searchResultLocList, so they should read
 * it during that notification.
 */
package net.sytador.common.shopping.main.section.search

import android.content.Context
import android.text.TextUtils
import com.android.volley.VolleyError
import net.sytador.common.jsonentity.KeywordSearchDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import java.util.Observable

class SearchHelper(private val mContext: Context) : Observable() {

    /**
     * History in display order. getKeywordHistoryList hands out this same list object, so a
     * caller's changes to it show up here.
     */
    private var mKeywordHistoryList = ArrayList<String>()
    /**
     * One entry per item of the last non-empty list sent to observers: the index of the keyword in
     * that item, or -1 when the item lacks it.
     */
    var searchResultLocList: ArrayList<Int> = ArrayList()
        private set
    /**
     * Keyword of the latest request; an answer for any other keyword is ignored in onResult.
     */
    private var mCurrentKeyword = ""
    /**
     * Raw stored history string, read once at construction; later code only checks whether it is
     * empty.
     */
    private var mSearchWords: String = ""

    init {
        mKeywordHistoryList.clear()
        mSearchWords = PreferenceManager.getInstance(mContext).getSearchKeyword()
        if (!TextUtils.isEmpty(mSearchWords)) {
            // History is stored comma separated; commas inside a keyword are stored as "/044"
            mKeywordHistoryList.addAll(mSearchWords.split(",")
                    .filter { item -> item.isNotEmpty() }
                    .map { history -> history.replace("/044", ",") })
            // Reverses the stored order, so the entry stored last is listed first.
            mKeywordHistoryList.reverse()
        }
    }

    fun getKeywordHistoryList(): ArrayList<String> {
        return mKeywordHistoryList
    }

    fun getCurrentKeyword(): String {
        return mCurrentKeyword
    }

    /**
     * Each call queues a new request. An answer for an earlier call's keyword is dropped, so only
     * the latest call's answer is shown.
     */
    fun requestAcKeywordSearchList(keyword: String) {
        mCurrentKeyword = keyword
        val openApiUrl = VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch")
        val commJsonObject = CommJsonObject().apply {
            insert("keyword", keyword)
        }
        val request = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList::class.java, openApiUrl, commJsonObject,
                object : GsonResponseListener<KeywordSearchDataList>(mContext) {
                    override fun onResult(result: KeywordSearchDataList) {
                        // Stale answers and answers whose isExistNotice() is true send nothing to
                        // observers.
                        if (keyword == mCurrentKeyword && !result.isExistNotice()) {
                            val totalList = ArrayList<String>()
                            // History matches are added only if history existed when this helper
                            // was built.
                            if (!TextUtils.isEmpty(mSearchWords))
                                totalList.addAll(getSearchHistoryResultList(mCurrentKeyword, mKeywordHistoryList))

                            val autoKeywordList: ArrayList<String>? = result.keywordList
                            if (autoKeywordList != null && autoKeywordList.size > 0) {
                                totalList.addAll(autoKeywordList)
                            } else {
                                // With no server keywords the history matches are dropped as well,
                                // so observers get an empty list; for example, history "shoes", no
                                // server keywords and input "sho" yield [].
                                totalList.clear()
                            }

                            if (totalList.size > 0) {
                                // Set iteration does not keep input order, so the merged items
                                // need not stay history first, server second.
                                val deduplicateList = getDeduplicateList(totalList)
                                if (deduplicateList.size > 0) {
                                    // Built as a new list, so a list obtained from an earlier
                                    // result is left unchanged.
                                    searchResultLocList = ArrayList()
                                    searchResultLocList.addAll(getSearchHistoryResultPositionList(mCurrentKeyword, deduplicateList))
                                    // Observable notifies only after setChanged(), so every notify
                                    // here is preceded by it.
                                    setChanged()
                                    notifyObservers(deduplicateList)
                                }
                            } else {
                                setChanged()
                                notifyObservers(ArrayList<String>())
                            }
                        }
                    }
                }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                showNetworkErrorDialog(mContext)
            }
        })
        // Tags the request with this helper instance; Volley's cancelAll cancels requests whose
        // tag matches.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Keeps, in history order, the history entries that contain the keyword anywhere.
     */
    private fun getSearchHistoryResultList(keyword: String, recentKeywordList: ArrayList<String>): ArrayList<String> {
        val searchHistoryResultList = ArrayList<String>()
        val searchKeyword = AppUtils.escapeKeyword(keyword)
        for (regexKeyword in recentKeywordList) {
            // Regex.matches needs the whole entry to match, so the .* on both sides makes this a
            // containment test on the escaped keyword.
            val searchRegex = ".*$searchKeyword.*"
            if (Regex(searchRegex).matches(regexKeyword))
                searchHistoryResultList.add(regexKeyword)
        }
        return searchHistoryResultList
    }

    /**
     * Gives one position per non-empty entry, in list order; for keyword "ab", "cab" gives 1 and
     * "xyz" gives -1.
     */
    private fun getSearchHistoryResultPositionList(keyword: String, recentKeywordList: ArrayList<String>): ArrayList<Int> {
        val searchHistoryResultPositionList = ArrayList<Int>()
        val searchKeyword = AppUtils.escapeKeyword(keyword)
        for (regexKeyword in recentKeywordList) {
            if (TextUtils.isEmpty(regexKeyword))
                continue

            val searchRegex = ".*$searchKeyword.*"
            if (Regex(searchRegex).matches(regexKeyword))
                // indexOf takes the unescaped keyword, since it compares plain text rather than a
                // pattern.
                searchHistoryResultPositionList.add(regexKeyword.indexOf(keyword))
            else
                searchHistoryResultPositionList.add(-1)
        }
        return searchHistoryResultPositionList
    }

    /**
     * Removes duplicates through a HashSet, so each distinct string appears once, in set iteration
     * order.
     */
    private fun getDeduplicateList(beforeList: ArrayList<String>): ArrayList<String> {
        val deduplicateList = ArrayList<String>()
        val deduplicateHashSet: HashSet<String> = HashSet(beforeList)
        for (item in deduplicateHashSet.iterator()) {
            deduplicateList.add(item)
        }
        return deduplicateList
    }
}
