/*
 * Describes one numbered, titled group of search results parsed from JSON. The header fields may
 * be null, while itemList and lastGroup are var so they can be changed after parsing.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class GroupItemList(
        @SerializedName("GROUP_NO")
        val groupNo: String?,
        @SerializedName("GROUP_TITLE")
        val groupTitle: String?,
        @SerializedName("GROUP_URL")
        val groupURL: String?,
        @SerializedName("item_list")
        var itemList: ArrayList<SytadorSearchAPIResult>?,
        var lastGroup: Boolean) //마지막 그룹인지 여부
