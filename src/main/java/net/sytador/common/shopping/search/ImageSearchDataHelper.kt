/*
 * Sends an image-search request built from a SearchInfo through the shared Volley queue and
 * reports the outcome to registered Observers. On success, observers receive the parsed
 * ImageSearchItems unless it carries a notice. On failure, an error dialog is shown and observers
 * receive the VolleyError. Each request is tagged with this helper, so cancelRequests drops every
 * pending request it started. Observers must be added before requesting, or they miss the
 * callback.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.text.TextUtils

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError

import java.util.Observable

import net.sytador.common.jsonentity.ImageSearchItems
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class ImageSearchDataHelper(private val mContext: Context) : Observable() {

    fun requestImageSearchList(pageNo: Int, searchInfo: SearchInfo) {
        val uri = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppImageSearchList_510")
        val param = searchInfo.groupCode
        // A null, empty or non-numeric group code is sent as 0; for example, "12" becomes 12 and
        // "abc" becomes 0.
        val todayGroupCode = getParseInt(param ?: "")

        val json = CommJsonObject().apply {
            insert("page_no", pageNo.toString())
            insert("page_size", "99")
            insert("group_code", todayGroupCode)
            insert("gdlc_cd", searchInfo.gdlcCode)
            insert("gdmc_cd", searchInfo.gdmcCode)
            insert("gdsc_cd", searchInfo.gdscCode)
            insert("keyword", searchInfo.getKeyword())
            insert("image_search_recommed_items_nos", "")
            insert("image_url", searchInfo.imageUrl)
        }

        val request = VolleyRequestHelper.getInstance().createGsonRequest(ImageSearchItems::class.java, uri, json,
                object : GsonResponseListener<ImageSearchItems?>(mContext) {
                    override fun onResult(imageResult: ImageSearchItems?) {
                        // A null result, or one flagged isExistNotice, notifies nobody, so
                        // observers get no callback for that request.
                        if (imageResult != null && !imageResult.isExistNotice) {
                            // Observable skips notifyObservers unless setChanged runs first, on
                            // both the success and the error path.
                            setChanged()
                            notifyObservers(imageResult)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        showNetworkErrorDialog(mContext)
                        setChanged()
                        notifyObservers(error)
                    }
                })
        // Tagging with this instance is what lets cancelAll(this) in cancelRequests find the
        // request.
        request.tag = this
        // This gives a 20-second timeout with zero retries (backoff multiplier 1), so a slow
        // server fails once and the error path runs.
        request.retryPolicy = DefaultRetryPolicy(20000, 0, 1f)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /**
     * The NumberFormatException is only printed and result stays 0, so a bad code never stops the
     * request.
     */
    private fun getParseInt(code: String): Int {
        var result = 0
        try {
            if (!TextUtils.isEmpty(code)) {
                result = code.toInt()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return result
    }
}
