/*
 * Keeps one process-wide copy of the category tree (a list of groups), restored from preferences
 * on creation and replaced by loadCategoryData, together with the user's selection in it. Setters
 * change the group code, large code and sub-category type, and update() then copies the matching
 * group's large, medium, brand and premium-shop lists and its name into the fields the getters
 * return. Callers that change the group should call update() before reading those lists;
 * loadCategoryData and clearSelectedInfo call it themselves.
 */
package net.sytador.common.shopping.categorymap

import android.content.Context
import android.text.TextUtils

import com.android.volley.Response

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.FashionCategoryContents
import net.sytador.common.jsonentity.FashionCategoryContentsList
import net.sytador.common.jsonentity.QStyleGroupCategoryData
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class QStyleCategoryDataHelper {

    /**
     * Callback for loadCategoryData: onLoaded runs after the new tree is cached and applied, and
     * onError runs on a null body or a network error.
     */
    interface CategoryLoadListener {
        fun onLoaded()
        fun onError()
    }

    //***********************
    // Static object
    //***********************
    companion object {
        private var instance: QStyleCategoryDataHelper? = null
        const val BRAND = "b"
        const val SHOP = "s"
        const val CATEGORY = "c"

        /**
         * The unsynchronized read skips the lock once an instance exists; the second read inside
         * the lock keeps two racing threads from each building one.
         */
        @JvmStatic
        fun getInstance(): QStyleCategoryDataHelper {
            var inst = instance
            if (inst == null) {
                synchronized(QStyleCategoryDataHelper::class.java) {
                    inst = instance
                    if (inst == null) {
                        inst = QStyleCategoryDataHelper()
                        instance = inst
                    }
                }
            }
            return inst!!
        }

        @JvmStatic
        fun hasInstance(): Boolean {
            return instance != null
        }
    }

    //***********************
    // Property
    //***********************
    var selectedGroupCode: String = ""
        private set
    var selectedGroupName: String = ""
        private set
    var selectedLargeCode: String = ""
        private set
    var selectedSubCategory: String = BRAND // b(브랜드),s(프리미엄샵),c(카테고리)
        private set
    private var selectedLargeCategory: ArrayList<FashionCategoryContents.Category> = arrayListOf()
    private var selectedMediumCategory: ArrayList<FashionCategoryContents.Category> = arrayListOf()
    private var selectedBrandMenu: ArrayList<FashionCategoryContents.BrandRank> = arrayListOf()
    private var selectedShopMenu: ArrayList<FashionCategoryContents.PremiumShop> = arrayListOf()

    private var cachedCategoryData: FashionCategoryContentsList? = null
    /**
     * Only BRAND and SHOP start with an entry, and getToggle() treats a missing entry as folded.
     */
    private var selectedToggleInfo: HashMap<String, Boolean> = hashMapOf(BRAND to false, SHOP to false) //선택된 카테고리+브랜드+프리미엄샵(Large)코드  <(b,s,c)Code> // false(접힘), true(펼침)

    /**
     * Restores the saved tree and applies it at once, so with an empty group code the first group
     * is selected from the start.
     */
    init {
        // restore the previously saved category data
        if (cachedCategoryData == null) {
            cachedCategoryData = PreferenceManager.getInstance(CommApplication.sAppContext).qStyleCategoryData
        }
        update()
    }

    //***********************
    // Method
    //***********************
    fun isCached(): Boolean {
        return cachedCategoryData != null
    }

    /**
     * On a non-null result the new tree replaces the cache, update() reapplies the current
     * selection to it, the listener is told, and only then is the tree written to preferences.
     */
    fun loadCategoryData(context: Context, listener: CategoryLoadListener) {

        val actionUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQstyle20AppCategoryContents_580")
        val jsonObject = CommJsonObject()

        val request = VolleyRequestHelper.getInstance().createGsonRequest(
                FashionCategoryContentsList::class.java,
                actionUrl, jsonObject,
                object : GsonResponseListener<FashionCategoryContentsList>(context) {

                    override fun onResult(data: FashionCategoryContentsList?) {

                        if (data != null) {
                            cachedCategoryData = data
                            update()

                            listener.onLoaded()

                            saveCategoryData()
                        } else {
                            listener.onError()
                        }
                    }
                }, Response.ErrorListener { listener.onError() })

        // Tagging with the helper lets the Volley queue cancel this request through
        // cancelAll(this).
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Drops only the in-memory tree; the saved copy and the selected lists stay, and isCached() is
     * false until a load succeeds.
     */
    fun clearCache() {
        cachedCategoryData = null
    }

    /**
     * A null cache clears the group code, while an empty cached list leaves the code as it was.
     */
    fun clearSelectedInfo() {

        this.cachedCategoryData?.let {
            if (it.size > 0) {
                this.selectedGroupCode = it[0].groupCategoryCode
            }
        } ?: let {
            selectedGroupCode = ""
        }

        this.selectedSubCategory = BRAND
        this.selectedLargeCode = ""

        clearToggleInfo()

        update()
    }

    fun clearToggleInfo() {
        selectedToggleInfo = hashMapOf(BRAND to false, SHOP to false)
    }

    fun setGroupCategory(code: String) {
        selectedGroupCode = code
    }

    fun setSubCategory(type: String) {
        selectedSubCategory = type
    }

    /**
     * A code found in the current group's large list also switches the type to CATEGORY; an
     * unknown code is stored but the type stays.
     */
    fun setLargeCategory(code: String) {
        selectedLargeCode = code

        if (hasLargeCategory(code)) {
            selectedSubCategory = CATEGORY
        }
    }

    /**
     * A type with no entry yet gets false, so the first toggle of CATEGORY keeps it folded and
     * only the second unfolds it.
     */
    fun toggle() {
        if (selectedToggleInfo[selectedSubCategory] != null)
            selectedToggleInfo[selectedSubCategory] = !selectedToggleInfo[selectedSubCategory]!!
        else
            selectedToggleInfo[selectedSubCategory] = false
    }

    fun hasGroupCategory(groupCode: String): Boolean {

        cachedCategoryData?.forEach {
            if (groupCode.equals(it.groupCategoryCode, true)) {
                return true
            }
        }
        return false
    }

    /**
     * Searches only the large list applied by the last update(), ignoring case.
     */
    fun hasLargeCategory(largeCode: String): Boolean {

        for (data in selectedLargeCategory) {
            if (largeCode.equals(data.categoryCode, true)) {
                return true
            }
        }
        return false
    }

    fun getCategoryAll(): FashionCategoryContentsList? {
        return cachedCategoryData
    }

    fun getGroupCategory(): ArrayList<QStyleGroupCategoryData> {
        val list = arrayListOf<QStyleGroupCategoryData>()

        cachedCategoryData?.forEach { category ->
            list.add(QStyleGroupCategoryData(category.groupCategoryCode, category.groupCategoryName))
        }
        return list
    }

    fun getToggle(): Boolean {
        return selectedToggleInfo[selectedSubCategory] ?: false
    }

    /**
     * Returns the list object held by the cached group itself, not a copy; update() swaps in
     * another reference rather than refilling this one.
     */
    fun getSelectedLarge(): ArrayList<FashionCategoryContents.Category> {
        return selectedLargeCategory
    }

    fun getSelectedMedium(): ArrayList<FashionCategoryContents.Category> {
        return selectedMediumCategory
    }

    fun getSelectedBrand(): ArrayList<FashionCategoryContents.BrandRank> {
        return selectedBrandMenu
    }

    fun getSelectedShop(): ArrayList<FashionCategoryContents.PremiumShop> {
        return selectedShopMenu
    }

    // Cache Data로 갱신
    fun update() {
        // With no group code, the first pass adopts the first group's code, so that group is
        // applied; for example groups A and B with code "" apply A. A code that matches no group
        // leaves the earlier lists and name in place.
        cachedCategoryData?.forEach { category ->

            if (TextUtils.isEmpty(selectedGroupCode)) { // 처음 selectedGroup값이 없을 경우 처음 값 설정
                this.selectedGroupCode = category.groupCategoryCode
            }

            if (category.groupCategoryCode.equals(selectedGroupCode, true)) {
                this.selectedLargeCategory = category.largeCategoryList ?: arrayListOf()
                this.selectedMediumCategory = category.mediumCategoryList ?: arrayListOf()
                this.selectedBrandMenu = category.brandRankList ?: arrayListOf()
                this.selectedShopMenu = category.premiumShopList ?: arrayListOf()
                this.selectedGroupName = category.groupCategoryName ?: ""

                // A large code kept from an earlier selection forces CATEGORY when it still exists
                // in the group just applied.
                if (hasLargeCategory(selectedLargeCode)) {
                    selectedSubCategory = CATEGORY
                }
            } // current group code
        } // cache data
    }

    private fun saveCategoryData() {
        val preference = PreferenceManager.getInstance(CommApplication.sAppContext)
        preference.setQStyleCategoryData(cachedCategoryData)
    }
}
