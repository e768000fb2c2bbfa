/*
 * Gson model of one curation item that stores the raw string values from the JSON and exposes
 * derived views of them. Counts meant for display go through getDisplaycount, which turns missing
 * or non-numeric text into 0 and adds digit grouping. Other counts and flags are read directly or
 * through QMathUtils.parseInt. Size strings such as "640x480" are split on "x" when read, and slot
 * numbers are parsed to Int when read. Derived properties are recomputed from the raw fields on
 * every access and nothing is cached.
 */
package net.sytador.common.shopping.curation.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.QMathUtils

class QstyleData {
    @SerializedName("DisplayYN")
    private var displayYN: String? = null

    /**
     * Kept raw and private; callers read the grouped string from totalPageView or the Int from
     * totalPageViewInt.
     */
    @SerializedName("TotalPageView")
    private var totalPageViewRaw: String? = null

    @SerializedName("LiveBazaarYN")
    private var liveBazaarYn: String? = null

    @SerializedName("LiveBazaarItemCount")
    private var bazaarItemCountRaw: String? = null

    /**
     * Live Forum 참여자 수
     */
    @SerializedName("LiveForumParticipantCount")
    private var liveForumCountRaw: String? = null

    @SerializedName("SlotPriority")
    private var slotPriorityString: String? = null

    @SerializedName("SlotNo")
    var slotNoString: String? = null
        private set
    var categoryIndex: String? = null

    @SerializedName("DirectURL")
    var directUrl: String? = null
        private set

    @SerializedName("ShoppingTalkURL")
    var shoppingtalkUrl: String? = null
        private set

    @SerializedName("Text")
    var text: String? = null
        private set

    @SerializedName("ImageBanner1")
    var imageBanner1: String? = null
        private set

    @SerializedName("ImageBanner2")
    var imageBanner2: String? = null
        private set

    @SerializedName("ImageBanner3")
    var imageBanner3: String? = null
        private set

    /**
     * Formatted by getDisplaycount, so "12345" becomes "12,345" in a locale that groups with
     * commas; todayPageView below is returned raw instead.
     */
    val totalPageView: String
        get() = getDisplaycount(totalPageViewRaw)

    @SerializedName("TodayPageView")
    var todayPageView: String? = null
        private set

    @SerializedName("ImageSize")
    private var imageSizeRaw: String? = null

    @SerializedName("HtmlSize")
    private var htmlSizeRaw: String? = null

    /**
     * Uses the shopping-talk type from QstyleAllDataList and is read through
     * getqShoppingTalkItems, so it may be null.
     */
    @SerializedName("ShoppingtalkBoard")
    private var shoppingTalkData: QstyleAllDataList.QShoppingTalkItems? = null

    @SerializedName("SpecialRegDate")
    var specialRegDt: String? = null
        private set

    @SerializedName("CategoryGroup")
    var categoryGroup: String? = null
        private set

    @SerializedName("BannerOrient")
    var bannerOrient: String? = null
        private set

    @SerializedName("GoodsItem1")
    var item1: SytadorSearchAPIResult? = null
        private set

    @SerializedName("GoodsItem2")
    var item2: SytadorSearchAPIResult? = null
        private set

    @SerializedName("GoodsItem3")
    var item3: SytadorSearchAPIResult? = null
        private set

    @SerializedName("Title")
    var title: String? = null
        private set

    @SerializedName("ProfileImage")
    var profileImg: String? = null
        private set

    @SerializedName("PenName")
    var penName: String? = null
        private set

    @SerializedName("SpecialLikeCount")
    private var likeCountRaw: String? = null

    @SerializedName("ShareCount")
    private var shareCountRaw: String? = null

    val shareCount: String
        get() = getDisplaycount(shareCountRaw)

    /**
     * Null or empty gives "0"; any other text is returned as received, without the parsing or
     * grouping that shareCount gets. liveForumCount below follows the same rule.
     */
    val bazaarItemCount: String
        get() = if (TextUtils.isEmpty(bazaarItemCountRaw)) "0" else bazaarItemCountRaw!!

    /**
     * Forum 참여자수
     */
    val liveForumCount: String
        get() = if (TextUtils.isEmpty(liveForumCountRaw)) "0" else liveForumCountRaw!!

    @SerializedName("SID")
    var sid: String? = null
        private set

    @SerializedName("ProfileType")
    var profileType: String? = null
        private set

    @SerializedName("ProfileURL")
    var profileUrl: String? = null
        private set

    @SerializedName("DispType")
    var displayType: String? = null
        private set

    @SerializedName("StyleType")
    var styleType: String? = null
        private set

    /**
     * Only the exact value "Y" counts, so null, "N" or lowercase "y" give false; isBazaarDisplay
     * follows the same rule.
     */
    fun isForumDisplay(): Boolean {
        return "Y" == displayYN
    }

    fun isBazaarDisplay(): Boolean {
        return "Y" == liveBazaarYn
    }

    /**
     * Any failure is caught and yields 0, including null (the !! throws), text like "1.5" and
     * values too large for Int, so the result is always a formatted number. String.format uses the
     * default locale, so the grouping separator follows the device setting.
     */
    private fun getDisplaycount(data: String?): String {
        var dataCount = 0
        try {
            dataCount = data!!.toInt()
        } catch (e: Exception) {
            // missing or non-numeric values are shown as 0
        }

        return String.format("%,d", dataCount)
    }

    /**
     * Splits on every "x": "640x480" gives ["640", "480"], "640" gives a one-element array, and
     * "640x" keeps a trailing empty string. Null or empty input gives null; htmlSize works the
     * same way.
     */
    val imageSize: Array<String>?
        get() {
            if (TextUtils.isEmpty(imageSizeRaw)) {
                return null
            }
            return imageSizeRaw!!.split("x").toTypedArray()
        }

    val htmlSize: Array<String>?
        get() {
            if (TextUtils.isEmpty(htmlSizeRaw)) {
                return null
            }
            return htmlSizeRaw!!.split("x").toTypedArray()
        }

    /**
     * Null or empty gives 0; any other text must be a valid integer, since Integer.valueOf is not
     * wrapped in a catch here. slotNo follows the same rule.
     */
    val slotPriority: Int
        get() = if (!TextUtils.isEmpty(slotPriorityString)) Integer.valueOf(slotPriorityString)!! else 0

    val slotNo: Int
        get() = if (!TextUtils.isEmpty(slotNoString)) Integer.valueOf(slotNoString)!! else 0

    fun getqShoppingTalkItems() : QstyleAllDataList.QShoppingTalkItems?{
        return shoppingTalkData
    }

    /**
     * True only for the exact value "ver"; null or any other value is treated as not portrait.
     */
    fun isPortrait(): Boolean {
        return ("ver" == bannerOrient)
    }

    val likeCount: String
        get() = getDisplaycount(likeCountRaw)

    /**
     * These are Int versions of likeCount and totalPageView, parsed by QMathUtils.parseInt instead
     * of formatted for display.
     */
    val likeCountInt: Int
        get() = QMathUtils.parseInt(likeCountRaw)

    val totalPageViewInt: Int
        get() = QMathUtils.parseInt(totalPageViewRaw)

}
