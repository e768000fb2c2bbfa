/*
 * Fetches the cash-back event count from the open API at most once an hour, or sooner when the
 * service nation changes. It stores the count in preferences and calls onComplete only when the
 * stored count has changed. The last call time and nation live in the companion object, so every
 * instance and subclass shares them. A null result or a failed request leaves both untouched, so
 * the next call tries again. The error listener does nothing.
 */
package net.sytador.common.utils.network.api

import android.content.Context

import com.android.volley.Response

import net.sytador.common.jsonentity.CashBackInfo
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

import org.json.JSONException
import org.json.JSONObject

abstract class GetCashBackEventCount {

    companion object {
        private var CALL_TIME_MS: Long = 0
        private var serviceNationType: ServiceNationType? = null
    }

    fun call(context: Context) {
        if (!isCallTime(context)) return

        val loginKey = PreferenceLoginManager.getInstance(context).loginKeyValue
        val apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetCashbackEventCount")

        val params = JSONObject()
        try {
            params.put("auth_key", loginKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = VolleyRequestHelper.getInstance().createGsonRequest(CashBackInfo::class.java, apiUrl, params, object : GsonResponseListener<CashBackInfo>(context) {
            public override fun onResult(item: CashBackInfo?) {
                if (item != null) {
                    // Time and nation are recorded on every non-null result before the count is
                    // compared, so an unchanged count still restarts the hour.
                    CALL_TIME_MS = System.currentTimeMillis()
                    serviceNationType = DefaultDataManager.getInstance(context).serviceNationType

                    val cashBackCount = item.cashBackCount
                    if (cashBackCount == PreferenceManager.getInstance(context).cashBackEventCount) return
                    PreferenceManager.getInstance(context).cashBackEventCount = cashBackCount

                    onComplete()
                }
            }
        }, Response.ErrorListener { })
        // Tagging the request with this instance lets it be found by tag in the Volley queue, for
        // example to cancel it.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    abstract fun onComplete()

    private fun isCallTime(context: Context): Boolean {
        // True once more than 3,600,000 ms have passed since the last recorded success. A first
        // call with CALL_TIME_MS at 0 always passes. It is also true when the nation reported now
        // is not the same reference as the stored one.
        return System.currentTimeMillis() - CALL_TIME_MS > 60 * 60 * 1000 || DefaultDataManager.getInstance(context).getServiceNationType(context) !== serviceNationType // 1시간
    }

}
