/*
 * Orders banners into tiers of decreasing match with the user's ship-to country, language and
 * gender, and adds English banners last. The constructor reads the site nation, first ship-to
 * nation, last-login gender and language. It sorts only when the list is non-empty, running the
 * exclusion pass and then four tier passes in a fixed order. Each tier sorts its matches by
 * priority and then secondary priority and appends them to sortedList. Later tiers skip items
 * already there, so each banner appears at most once, and callers read a prefix of the result.
 */
package net.sytador.common.utils.managers

import android.content.Context
import android.text.TextUtils

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.BannerSortable
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

/**
 * 배너 정렬을 위한 Helper 클래스
 *
 * - Banner List 지역 및 언어정보 별 정렬
 *
 */
open class BannerSortHelper<T : BannerSortable>(con: Context, private val mDataList: ArrayList<T>?) {
    /**
     * Stays empty when the input list is null or empty, because no sorting runs then.
     */
    var sortedList: ArrayList<T> = ArrayList()
        private set
    private var mMainShipToList: Array<String>

    private var mSiteType: ServiceNationType? = null
    private var mShipTo: String? = null
    private var mGender: String? = null
    private var mLanguage: String? = null

    private var mFirstList = ArrayList<T>()
    private var mSecondList = ArrayList<T>()
    private var mThirdList = ArrayList<T>()
    private var mFourthList = ArrayList<T>()

    init {
        sortedList = ArrayList()

        val list = NationHashMap.getInstance()?.mainShipToList
        // Falls back to a fixed set of ten country codes when NationHashMap gives null or an empty
        // array.
        mMainShipToList = if (list != null && list.isNotEmpty()) list else arrayOf("SG", "ID", "MY", "CN", "KR", "TW", "US", "AU", "NZ", "HK")

        mDataList?.let {
            if (it.size > 0) {
                mSiteType = DefaultDataManager.getInstance(con).serviceNationType
                // QB is treated as SG whenever the tier passes match against the site nation.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    mSiteType = ServiceNationType.SG
                }

                mShipTo = AppUtils.getFirstShipToNation(con)
                mGender = PreferenceLoginManager.getInstance(con).lastLoginGenderValue
                if (TextUtils.isEmpty(mGender)) {
                    // A missing or empty last-login gender defaults to "F", so gender matching
                    // always has a value.
                    mGender = "F"
                }
                mLanguage = DefaultDataManager.getInstance(con).languageType

                makeCommonSortList()
            }
        }
    }

    /**
     * 출력 데이터를 정렬하는 기본 메소드
     */
    private fun makeCommonSortList() {
        sortedList = ArrayList()

        // Exclusion runs first because it removes items from the caller's mDataList itself, and
        // every tier pass iterates that same list.
        initExcludeDisplayData()
        initFirstDisplayData()
        initSecondDisplayData()
        initThirdDisplayData()
        initFourthDisplayData()
    }

    fun getSortedList(count: Int): ArrayList<T> {
        // Returns a new list of the first count items when longer; otherwise returns sortedList
        // itself, shared with this helper. E.g. 5 sorted items with count 3 give a new 3-item
        // list, while count 8 returns the same 5-item instance.
        if (sortedList.size > count) {
            return ArrayList(sortedList.subList(0, count))
        }
        return sortedList
    }

    fun getSortedKeywordBannerList(count: Int): ArrayList<Any> {
        // Unlike getSortedList, this always returns a new list.
        return if (sortedList.size > count) ArrayList(sortedList.subList(0, count)) else ArrayList(sortedList)
    }

    /**
     * 해당 나라명이 주요 배송 국가 중 하나인지 체크
     */
    private fun containsShipTo(shipTo: String?): Boolean {
        var result = false
        // Compares case-insensitively; a null shipTo equals no entry, so the result is false.
        mMainShipToList.forEach { if (it.equals(shipTo, true)) result = true}
        return result
    }

    /**
     * 쇼핑몰 sort 기준 비교
     */
    private fun sortByPriority(list: ArrayList<T>) {
        // Lower priority values come first, ties are broken by lower secondaryPriority, and full
        // ties keep their input order because the list sort is stable.
        list.sortWith(Comparator { o1, o2 ->
            when {
                o1.priority < o2.priority -> -1
                o1.priority > o2.priority -> 1
                else -> {
                    when {
                        o1.secondaryPriority < o2.secondaryPriority -> -1
                        o1.secondaryPriority > o2.secondaryPriority -> 1
                        else -> 0
                    }
                }
            }
        }
        )
    }

    private fun initFirstDisplayData() {
        mFirstList = ArrayList()
        // Strictest tier. A main shipping country requires country, language and gender to match.
        // Otherwise SG, US or QB sites match the site nation plus language and gender, and any
        // other site matches the site nation alone.
        if (containsShipTo(mShipTo)) {
            // 쇼핑몰 Nation 국가명과 첫번째 ShipTo와 해당 하는 Language, Gender를 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mShipTo) && it.matchesLanguage(mLanguage) && it.matchesGender(mGender)) {
                    mFirstList.add(it)
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            // 쇼핑몰 Nation 국가명으로 해당 하는 Language, Gender를 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mSiteType!!.name) && it.matchesLanguage(mLanguage) && it.matchesGender(mGender)) {
                    mFirstList.add(it)
                }
            }
        } else {
            // 쇼핑몰 Nation 국가명으로 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mSiteType!!.name)) {
                    mFirstList.add(it)
                }
            }
        }

        // No has() check is needed in this tier, since makeCommonSortList has just reset
        // sortedList and this is the first tier to append.
        if (mFirstList.size > 0) { // 쇼핑몰별 sort 기준 비교
            sortByPriority(mFirstList)

            sortedList.addAll(mFirstList)
        }
    }

    private fun initSecondDisplayData() {
        mSecondList = ArrayList()

        // Same country choice as tier one but without the language condition; has() skips banners
        // tier one already added.
        if (containsShipTo(mShipTo)) { // 쇼핑몰 Nation 국가명과 첫번째 ShipTo와 해당 하는 Gender를 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mShipTo) && it.matchesGender(mGender)) {
                    if (!has(it)) {
                        mSecondList.add(it)
                    }
                }
            }
        } else {
            // 쇼핑몰 Nation 국가명으로 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mSiteType!!.name) && it.matchesGender(mGender)) {
                    if (!has(it)) {
                        mSecondList.add(it)
                    }
                }
            }
        }

        if (mSecondList.size > 0) { // 쇼핑몰별 sort 기준 비교
            sortByPriority(mSecondList)

            sortedList.addAll(mSecondList)
        }

    }

    private fun initThirdDisplayData() {
        mThirdList = ArrayList()

        // Matches by country alone, catching the remaining banners for the ship-to or site nation
        // whatever their language or gender.
        if (containsShipTo(mShipTo)) {
            // 쇼핑몰 Nation 국가명과 첫번째 ShipTo와 해당 하는 나라을 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mShipTo)) {
                    if (!has(it)) {
                        mThirdList.add(it)
                    }
                }
            }
        } else {
            // 쇼핑몰 Nation 국가명으로 가져온다.
            mDataList!!.forEach {
                if (it.matchesCountry(mSiteType!!.name)) {
                    if (!has(it)) {
                        mThirdList.add(it)
                    }
                }
            }
        }

        if (mThirdList.size > 0) { // 쇼핑몰별 sort 기준 비교
            sortByPriority(mThirdList)

            sortedList.addAll(mThirdList)
        }

    }

    private fun initFourthDisplayData() {
        mFourthList = ArrayList()
        // 쇼핑몰언어가 EN을 가져온다.
        mDataList!!.forEach {
            // Final fallback for any remaining English banners from any country; banners matching
            // none of the four tiers are left out of sortedList.
            if (it.matchesLanguage("EN")) {
                if (!has(it)) {
                    mFourthList.add(it)
                }
            }
        }

        if (mFourthList.size > 0) { // 쇼핑몰별 sort 기준 비교
            sortByPriority(mFourthList)

            sortedList.addAll(mFourthList)
        }
    }

    /**
     * 쇼핑몰 코드이 따라 ShipToCutry에 포함되어 있으면 지워버린다.
     */
    private fun initExcludeDisplayData() {
        mDataList?.let {
            if (it.size > 0) {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    // Removes through the iterator so the loop does not break while the list
                    // shrinks; the removal changes the list the caller passed in.
                    if (iterator.next().matchesExcludeCountry(mShipTo)) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    private fun has(item: T): Boolean {
        // contains scans sortedList using equals, so each tier pass takes time proportional to
        // both list sizes multiplied.
        return sortedList.contains(item)
    }
}
