package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

/**
 * A curator of the popular curator row. reviewerType is "S" (shop master), "C" (curator) or "P"
 * (power curator); connectURL is a path under the site URL.
 */
class CategoryPopularCurator {
    @SerializedName("PenName")
    var penName: String? = null
    @SerializedName("Description")
    var description: String? = null
    @SerializedName("ThemeCount")
    var themeCount: Int = 0
    @SerializedName("PostCount")
    var postCount: Int = 0
    @SerializedName("FellowCount")
    var fellowCount: Int = 0
    @SerializedName("ReviewerType")
    var reviewerType: String? = null
    @SerializedName("ProfileImg")
    var profileImg: String? = null
    @SerializedName("ConnectURL")
    var connectURL: String? = null
}
