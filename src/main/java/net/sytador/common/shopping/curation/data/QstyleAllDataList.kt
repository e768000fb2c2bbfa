/*
 * Gson model of one combined curation response: a list of daily-deal search results, four category
 * labels under the JSON keys "1" to "4", and four per-category blocks under those same keys. Each
 * block holds two lists of QstyleData, one from "data" and one from "shoppingtalk_data". To read a
 * category's items, go from QstyleAllDataList to QstyleList, then to QstyleCateoryData, then to
 * its lists. QShoppingTalkItems is also used by QstyleData for its shopping-talk board. Every
 * field starts as null and stays null when its key is absent from the JSON.
 */
package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.SytadorSearchAPIResult

class QstyleAllDataList {

    /**
     * The setters are private, but Gson fills fields by reflection, so these values come from the
     * parsed JSON and Kotlin code outside the class cannot reassign them.
     */
    @SerializedName("dailydealList")
    var dailyDealList: ArrayList<SytadorSearchAPIResult>? = null
        private set

    @SerializedName("qstyleCategory")
    @get:JvmName("getqStyleCategory")
    var qStyleCategory: QstyleCategory? = null
        private set

    @SerializedName("qstyleList")
    @get:JvmName("getqStyleList")
    var qStyleList: QstyleList? = null
        private set

    /**
     * Category labels keyed by slot numbers written as strings; JSON keys other than "1" to "4"
     * have no field here and are ignored by Gson.
     */
    class QstyleCategory {
        @SerializedName("1")
        var category1: String? = null
            private set

        @SerializedName("2")
        var category2: String? = null
            private set

        @SerializedName("3")
        var category3: String? = null
            private set

        @SerializedName("4")
        var category4: String? = null
            private set
    }

    /**
     * Each slot key maps to one QstyleCateoryData; a slot missing from the JSON leaves its
     * property null, so callers must null-check each one.
     */
    class QstyleList {
        @SerializedName("1")
        @get:JvmName("getqStyleCateoryData1")
        var qStyleCateoryData1: QstyleCateoryData? = null
            private set
        @SerializedName("2")
        @get:JvmName("getqStyleCateoryData2")
        var qStyleCateoryData2: QstyleCateoryData? = null
            private set
        @SerializedName("3")
        @get:JvmName("getqStyleCateoryData3")
        var qStyleCateoryData3: QstyleCateoryData? = null
            private set
        @SerializedName("4")
        @get:JvmName("getqStyleCateoryData4")
        var qStyleCateoryData4: QstyleCateoryData? = null
            private set
    }

    /**
     * Both lists hold QstyleData items: "data" fills qStyleData and "shoppingtalk_data" fills
     * slideData.
     */
    class QstyleCateoryData {
        @SerializedName("data")
        @get:JvmName("getqStyleData")
        var qStyleData: ArrayList<QstyleData>? = null
            private set
        @SerializedName("shoppingtalk_data")
        var slideData: ArrayList<QstyleData>? = null
            private set
    }


    /**
     * Unlike the other types here, penImage and title have public setters, and setImage and
     * setName give write access to contentsImage and penName, so code can fill instances as well
     * as Gson.
     */
    class QSlideShowItem {
        @SerializedName("connect_url")
        var connectUrl: String? = null
            private set

        @SerializedName("image")
        var contentsImage: String? = null
            private set

        @SerializedName("pen_image")
        var penImage: String? = null

        @SerializedName("pen_name")
        var penName: String? = null
            private set

        @SerializedName("profile_url")
        var profileUrl: String? = null
            private set

        @SerializedName("title")
        var title: String? = null

        fun setImage(string: String?) {
            contentsImage = string
        }

        fun setName(string: String?) {
            penName = string
        }
    }

    /**
     * count is kept as the raw JSON string; it is not parsed or checked against the size of items.
     */
    class QShoppingTalkItems {
        @SerializedName("connect_url")
        var connectUrl: String? = null
            private set

        @SerializedName("count")
        var count: String? = null
            private set

        @SerializedName("list")
        var items: ArrayList<ShoppingTalkItem>? = null
            private set

        /**
         * Every field, including the counts and the grade, stays a string exactly as received.
         */
        class ShoppingTalkItem {
            @SerializedName("comment")
            var comment: String? = null
                private set

            @SerializedName("connect_url")
            var connectUrl: String? = null
                private set

            @SerializedName("grade")
            var grade: String? = null
                private set

            @SerializedName("image1")
            var image1: String? = null
                private set

            @SerializedName("pen_name")
            var penName: String? = null
                private set

            @SerializedName("re_post_cnt")
            var rePostCnt: String? = null
                private set

            @SerializedName("recommend_cnt")
            var recommandCnt: String? = null
                private set

            @SerializedName("reg_dt")
            var regDt: String? = null
                private set

            @SerializedName("title")
            var title: String? = null
                private set
        }

    }

}
