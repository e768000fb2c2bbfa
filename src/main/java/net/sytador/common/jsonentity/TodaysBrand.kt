/*
 * Carries one brand group read from JSON: its number, title and link as nullable strings, plus a
 * replaceable list of search results.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class TodaysBrand(@SerializedName("GROUP_NO") val groupNo: String?,
                            @SerializedName("GROUP_TITLE") val groupTitle: String?,
                            @SerializedName("GROUP_URL") val groupURL: String?,
                            @SerializedName("item_list") var itemList: ArrayList<SytadorSearchAPIResult>?)
