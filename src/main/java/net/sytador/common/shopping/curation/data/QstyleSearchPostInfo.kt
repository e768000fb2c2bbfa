/*
 * Gson model of a post search result: a list of posts under POST_LIST and an overall count under
 * TOTAL_CNT, added to whatever JsonBaseObject supplies. Each post keeps its JSON values as strings
 * and converts numbers and yes/no values only when they are read. Counts go through
 * QMathUtils.parseInt, and yes/no flags are compared with "Y". setRecommCnt is the only method
 * that changes a post after parsing; it updates the recommendation count and flag together.
 */
package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.JsonBaseObject
import net.sytador.common.utils.QMathUtils

class QstyleSearchPostInfo : JsonBaseObject() {
    @SerializedName("POST_LIST")
    var dataList: ArrayList<QstyleSearchPost>? = null
        private set
    @SerializedName("TOTAL_CNT")
    var totalCnt: String? = null
        private set

    /**
     * This is the list-wide total from TOTAL_CNT, separate from each post's own Total_cnt.
     */
    val totalCount: Int
        get() = QMathUtils.parseInt(totalCnt)

    /**
     * Declared inner, so each instance is tied to an enclosing QstyleSearchPostInfo.
     */
    inner class QstyleSearchPost {
        // Gson fills private fields by reflection too; of these, adaultYn, recommandCnt and
        // recommendedYn are read by members below.
        @SerializedName("Adult_yn")
        private val adaultYn: String? = null
        @SerializedName("Admin_control_type")
        private val adminControlType: String? = null
        @SerializedName("Affiliate_contract_cd")
        private val affiliateContractCd: String? = null
        @SerializedName("Album_down_load_cnt")
        private val albumDownCnt: String? = null
        @SerializedName("Blocked_yn")
        private val blockedYn: String? = null
        @SerializedName("Cust_no")
        private val custNo: String? = null
        @SerializedName("Grade")
        var grade: String? = null
            private set
        @SerializedName("Img_url")
        var imgUrl: String? = null
            private set
        @SerializedName("Login_id")
        private val loginId: String? = null
        @SerializedName("Non_tag_comment")
        var nonTagComment: String? = null
            private set
        @SerializedName("Pen_name")
        var penName: String? = null
            private set
        @SerializedName("Post_image_type")
        private val postImageType: String? = null
        @SerializedName("Post_no")
        var postNo: String? = null
            private set
        @SerializedName("Post_landing_url")
        var postUrl: String? = null
            private set
        @SerializedName("Profile_img")
        var profileImg: String? = null
            private set
        @SerializedName("Profile_url")
        var profileUrl: String? = null
            private set
        // These are var rather than val because setRecommCnt rewrites this field and recommendedYn
        // together.
        @SerializedName("Recommend_cnt")
        private var recommandCnt: String? = null
        @SerializedName("Recommended_yn")
        private var recommendedYn: String? = null
        @SerializedName("Encrypt_reg_cust_no")
        private val regCustNo: String? = null
        @SerializedName("Reg_dt")
        private val regDt: String? = null
        @SerializedName("Reg_id")
        var regId: String? = null
            private set
        @SerializedName("Rep_album_id")
        private val repAlbumId: String? = null
        @SerializedName("Reply_cnt")
        var replyCnt: String? = null
            private set
        @SerializedName("Sticky_yn")
        var stickyYn: String? = null
            private set
        @SerializedName("Title")
        var title: String? = null
            private set
        @SerializedName("Total_cnt")
        var totalCnt: String? = null
            private set
        @SerializedName("Type")
        private val type: String? = null

        // Int views of the raw reply and total strings, parsed by QMathUtils.parseInt.
        val replyCount: Int
            get() = QMathUtils.parseInt(replyCnt)

        val totalCount: Int
            get() = QMathUtils.parseInt(totalCnt)

        fun getRecommentCnt(): Int {
            return QMathUtils.parseInt(recommandCnt)
        }

        // Case-insensitive, so "Y" and "y" both count, unlike isAdultContents, which needs exactly
        // "Y".
        val isRecomm: Boolean
            get() = "Y".equals(recommendedYn, ignoreCase = true)

        // Writes both fields so getRecommentCnt and isRecomm agree afterwards: setRecommCnt(5,
        // true) stores "5" and "Y", and setRecommCnt(4, false) stores "4" and "N".
        fun setRecommCnt(cnt: Int, isRecommended: Boolean) {
            recommandCnt = cnt.toString()
            recommendedYn = if (isRecommended) "Y" else "N"
        }

        val isAdultContents: Boolean
            get() = "Y" == adaultYn
    }

}
