/*
 * Keeps one shared copy of the seller site list for the logged-in user. requestAPI posts the
 * current login key to the GetSellerSiteList API, caches a non-null response and stamps it with
 * that key, then calls the caller's listener. getSellerSiteInfoData returns the cache only while
 * its key is valid for the current login, so callers fall back to requestAPI when it returns null.
 */
package net.sytador.common.shopping.qbox

import android.content.Context
import com.android.volley.Response
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API

class SellerSiteListDataHelper private constructor(private val mContext: Context) {

    var mSellerSiteInfo: SellerSiteInfo? = null

    companion object {
        private var sInstance: SellerSiteListDataHelper? = null

        /**
         * Double-checked creation: the helper keeps the context from the first call, and later
         * calls return the same object whatever context they pass.
         */
        @JvmStatic
        fun getInstance(con: Context): SellerSiteListDataHelper {
            if (sInstance == null) {
                synchronized(LanguageDataHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = SellerSiteListDataHelper(con)
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Returns null when nothing has been fetched yet or when isValidKey rejects the current login
     * key, so a cached list is never handed out without that check.
     */
    fun getSellerSiteInfoData(): SellerSiteInfo? {

        if (mSellerSiteInfo != null) {
            val loginKeyValue = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue()
            if (mSellerSiteInfo!!.isValidKey(loginKeyValue)) {
                return mSellerSiteInfo
            }
        }
        return null
    }

    fun requestAPI(listener: API.OnCompleteListener) {
        val loginKeyValue = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue()

        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetSellerSiteList")
        val info = CommJsonObject()
        info.insert("auth_key", loginKeyValue)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(SellerSiteInfo::class.java,
                requestUrl, info,
                object : GsonResponseListener<SellerSiteInfo>(mContext) {
                    // Only a non-null result is cached and reported. A null result or a request
                    // error leaves the cache as it was and never calls onComplete.
                    override fun onResult(result: SellerSiteInfo?) {
                        if (result != null) {
                            mSellerSiteInfo = result
                            // The stamp is the key read when the request was built, not one read
                            // when the response arrives.
                            mSellerSiteInfo!!.setDataKey(loginKeyValue)
                            listener.onComplete()
                        }
                    }
                }, Response.ErrorListener { })
        // Tagging with this helper lets the queue cancel the request by the same tag.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }
}
