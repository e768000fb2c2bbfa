package net.sytador.common.shopping.main.lounge

import com.google.gson.Gson
import net.sytador.common.CommApplication
import net.sytador.common.utils.database.PreferenceManager

/**
 * Keeps the lounge bubble's LoungeViewData in the preferences, so shown banners stay shown across
 * starts. A new LoungeViewData (as the intro and a nation change set) forgets them.
 */
object LoungeDataHelper {

    private const val KEY = "loungeViewData"

    fun getLoungeViewData(): LoungeViewData {
        val context = CommApplication.sAppContext ?: return LoungeViewData()
        val json = PreferenceManager.getInstance(context).getString(KEY)
        if (json.isNullOrEmpty()) return LoungeViewData()
        return try {
            Gson().fromJson(json, LoungeViewData::class.java) ?: LoungeViewData()
        } catch (e: Exception) {
            LoungeViewData()
        }
    }

    fun setLoungeViewData(data: LoungeViewData?) {
        val context = CommApplication.sAppContext ?: return
        PreferenceManager.getInstance(context).setString(KEY, if (data == null) "" else Gson().toJson(data))
    }
}
