/*
 * Holds display data for one MID row, with null constructor arguments turned into empty strings;
 * gdmcData stays null for the header row that stands for the whole large category. getGroupName
 * looks up a localized group name by group number and falls back to the raw name with HTML
 * converted to plain text.
 */
package net.sytador.common.shopping.categorymap

import android.text.Html
import android.text.TextUtils
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdmcData
import net.sytador.common.utils.LanguageDataHelper

class MidInfo(private val _groupName: String?, groupNumber: String?, gdlcCode: String?, gdlcName: String?, gdmcData: GdmcData?, url: String?) {
    val groupNumber: String
    val gdlcCode: String
    val gdlcName: String
    val gdmcData: GdmcData?
    val connUrl: String

    fun getGroupName(): String {
        var resultName = _groupName ?: ""

        // The lookup uses the "CategoryMultiLang" key with the group number and passes the raw
        // name as the default.
        val data = LanguageDataHelper.getInstance()
        var multiLanageStr = data.getContentsMultiLangRes("CategoryMultiLang", groupNumber, resultName)

        // If the lookup gives an empty result, Html.fromHtml turns the raw name into plain text,
        // decoding entities and dropping tags.
        if (TextUtils.isEmpty(multiLanageStr)) {
            multiLanageStr = Html.fromHtml(resultName).toString()
        }
        return multiLanageStr
    }

    init {
        this.groupNumber = groupNumber ?: ""
        this.gdlcCode = gdlcCode ?: ""
        this.gdlcName = gdlcName ?: ""
        this.gdmcData = gdmcData
        connUrl = url ?: ""
    }
}
