/*
 * Picks one search-box keyword banner to show. loadKeywordContents requests the keyword list from
 * ContentsManager on an io thread, under a key chosen by app style. ContentsListener turns the
 * loaded object into one banner through getSortedBannerItem, or emits null on a type mismatch.
 * LoadCompleteAction runs on the main thread and calls OnCompleteListener only for a banner that
 * has a keyword, so callers get no callback when nothing is available.
 */
package net.sytador.common.views.header

import android.content.Context
import net.sytador.common.jsonentity.KeywordBanner
import net.sytador.common.jsonentity.SearchBoxKeywordList
import net.sytador.common.jsonentity.PremiumSearchBoxKeyword
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.BannerSortable
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.managers.BannerSortHelper
import net.sytador.common.utils.managers.KeywordBannerSortHelper
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class KeywordAdDataHelper(con: Context) {

    private val context: Context = con

    fun loadKeywordContents(listener: OnCompleteListener) {
        // An exception thrown by the request is only printed and is never passed to the
        // subscriber.
        Observable.create<KeywordBanner> { subscriber ->
            val key = if (AppUtils.isStyleClubAppExceptM18(context)) "ContentsFashionRecommandSearchKeywordInfo" else "ContentsRecommandSearchKeywordInfo2"
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(this@KeywordAdDataHelper,
                        key, "Contents_SearchBoxAD3.json", SearchBoxKeywordList::class.java, ContentsListener(subscriber))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoadCompleteAction(listener))
    }

    private inner class ContentsListener constructor(private val subscriber: Subscriber<in KeywordBanner>)
        : OnContentsManagerListener {

        override fun <T> onContentsLoaded(isLast: Boolean, count: Int, data: ContentsLoadData?, obj: T) {
            // Any other object type goes to onError, which emits null and so ends without a
            // callback.
            if (obj is SearchBoxKeywordList) onReceivedContents(obj, isLast) else onError()
        }

        fun onReceivedContents(searchBoxKeywordList: SearchBoxKeywordList, isChanged: Boolean) {
            // Each load emits one value and then completes, so it reports at most one banner.
            subscriber.onNext(getSortedBannerItem(searchBoxKeywordList))
            subscriber.onCompleted()
        }

        fun onError() {
            subscriber.onNext(null)
            subscriber.onCompleted()
        }
    }

    private class LoadCompleteAction constructor(private val listener: OnCompleteListener) : Action1<KeywordBanner> {
        override fun call(bannerItem: KeywordBanner?) {
            // Null comes from onError or from getSortedBannerItem when no entry survives
            // filtering; a banner without a keyword is dropped the same way.
            if (bannerItem == null || bannerItem.keyword == null)
                return
            listener.onLoadComplete(bannerItem)
        }

    }

    interface OnCompleteListener {
        fun onLoadComplete(item: KeywordBanner)
    }

    /*******************************************************
     * 배너, 추천어 중 노출 확률을 반영해서 한개를 리턴한다.
     */
    fun getSortedBannerItem(data: SearchBoxKeywordList): KeywordBanner? {
        // 1차 필터링 --> 표출 여부 필터링
        val bannerList = ArrayList<PremiumSearchBoxKeyword>()
        val sortableList = ArrayList<BannerSortable>()
        for (item in data.premiumAdSearchList) {
            // canShow decides per item whether it may be shown, and items that fail it never reach
            // the sort helpers.
            if (item.canShow())
                bannerList.add(item)
        }
        // 1차 필터링 --> 표출 여부 필터링
        for (item in data.adSortAbleList) {
            if (item.canShow())
                sortableList.add(item)
        }

        // 2차 필터링 --> 배너 필터링
        val keywordBannerSortHelper = KeywordBannerSortHelper(context, bannerList)
        val bannerSortHelper = BannerSortHelper(context, sortableList)

        val sortedList = ArrayList<KeywordBanner>()
        if (keywordBannerSortHelper.sortedList.size > 0)
            // Each helper is asked for a count equal to its own sortedList size, and the results
            // are joined with premium entries first.
            sortedList.addAll(keywordBannerSortHelper.getSortedList(keywordBannerSortHelper.sortedList.size))
        if (bannerSortHelper.sortedList.size > 0)
            // Only KeywordBanner instances are kept from the general sort, matching the type of
            // the combined list.
            sortedList.addAll(bannerSortHelper.getSortedKeywordBannerList(bannerSortHelper.sortedList.size).filterIsInstance<KeywordBanner>())

        // 최종 1개를 랜덤 추출
        val resultPosition = QMathUtils.getRandomInt(sortedList.size)
        return if (sortedList.size > 0) {
            // With, say, 2 premium and 3 general entries left, the random index picks one of those
            // 5; an empty list returns null.
            sortedList[resultPosition]
        } else null
    }

}
