/*
 * Gson model for a key corner list that may carry notice info under PMNoticeInfo, exposed through
 * Noticeable, and that prints its entries as one #-joined text.
 */
package net.sytador.common.shopping.main.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.SytadorShoppingAppInformation
import net.sytador.common.jsonentity.Noticeable
import net.sytador.common.shopping.main.MainDatable

class MainKeyCornersList : ArrayList<MainKeyCornersData>(), MainDatable, Noticeable {

    @SerializedName("PMNoticeInfo")
    private var appInformation: SytadorShoppingAppInformation? = null

    override val isExistNotice: Boolean
        get() = appInformation != null

    /**
     * Throws if no notice was deserialized, so check isExistNotice first.
     */
    override fun getAppInfo(): SytadorShoppingAppInformation {
        return appInformation!!
    }

    /**
     * Each entry becomes a LinkedHashMap in fixed key order, so two entries give {priority=1,
     * country=..., ...}#{priority=2, ...}; absent fields print as null.
     */
    override fun toString(): String {
        val result = StringBuilder()

        val dataTempList = ArrayList(this)
        for (data in dataTempList) {
            val tempMap = LinkedHashMap<String, String?>()
            tempMap[MainKeyCornersData.priorityName] = data.priority
            tempMap[MainKeyCornersData.countryName] = data.country
            tempMap[MainKeyCornersData.displayYNName] = data.displayYN
            tempMap[MainKeyCornersData.titleName] = data.title
            tempMap[MainKeyCornersData.actionName] = data.action
            tempMap[MainKeyCornersData.iconImageName] = data.iconImage
            tempMap[MainKeyCornersData.newBadgeStartDateName] = data.newBadgeStartDate
            tempMap[MainKeyCornersData.newBadgeEndDateName] = data.newBadgeEndDate

            result.append(tempMap.toString())
            result.append(spliter)
        }

        // drop the trailing separator
        var lastIndex = result.lastIndexOf(spliter)
        // An empty list has no separator, so lastIndex is -1 and the result is an empty string;
        // otherwise the last # is always the one appended after the final entry.
        if (lastIndex > -1 && lastIndex < result.length) {
            result.delete(lastIndex, lastIndex + spliter.length)
        }
        return result.toString()
    }

    companion object {
        const val spliter = "#"
    }
}
