/*
 * Shows the signed-in user's short share link and affiliate code in a side menu row, and copies
 * the link when the row's button is tapped. Building the holder runs setData, which starts a
 * loading animation and first tries the short-URL response cached in login preferences. Only when
 * nothing is cached does it call the GetShareShortUrl2 API through Volley. A successful response
 * is cached and written into both text views, and the paths that reach a result call hideLoading,
 * so showLoading and hideLoading must stay paired.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.ShareShortUrlData
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.VolleyRequestHelper

abstract class HomeSideMainShareHolder(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView) {
    private val mContext = itemView.context

    private val shareAffiliateCode = itemView.findViewById<TextView>(R.id.shareAffiliateCode)
    private val shareURL = itemView.findViewById<TextView>(R.id.shareURL)
    private val btnShare = itemView.findViewById<TextView>(R.id.btnShare)

    private val mLoadingView: ImageView = itemView.findViewById(R.id.iv_loading)
    /**
     * Assigned in init from the background set there; the drawable resource must be an animation
     * list, or the cast throws.
     */
    private val mLoadingAnimation: AnimationDrawable

    /**
     * Holds the last parsed share response, whether from the cache or the network; its data field
     * holds a second JSON string that is parsed again into ShortData.
     */
    private var data: ShareShortUrlData? = null

    init {

        // The background has to be set before it can be read back as the AnimationDrawable that
        // start and stop drive.
        mLoadingView.setBackgroundResource(R.drawable.ani_loading_share)
        mLoadingAnimation = mLoadingView.background as AnimationDrawable

        btnShare.setOnClickListener {
            copyAffiliateUrl()
        }

        // Runs after the views and animation are ready, so the loading state and the cache or
        // network lookup begin as soon as the holder is built.
        setData()
    }

    private fun copyAffiliateUrl() {
        // Copies whatever the URL view shows at that moment; while loading, that is an empty
        // string, because showLoading clears it.
        AppUtils.copyClipboard(mContext, shareURL.text.toString())
        val toast = Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    private fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        mLoadingAnimation.start()
        // Both texts are cleared so that old values are not shown while a new link is resolved.
        shareAffiliateCode.text = ""
        shareURL.text = ""
    }


    private fun hideLoading() {
        mLoadingView.visibility = View.GONE
        mLoadingAnimation.stop()
    }

    fun setData() {
        // Login info is read once and passed down, so the cached path and the request work from
        // the same snapshot.
        val loginInfoData = PreferenceLoginManager.getInstance(mContext).loginInfoValue
        showLoading()
        setShareUrl(loginInfoData)
    }

    private fun setShareUrl(loginInfoData: LoginInfoData?) {
        try {
            // The cache holds the raw API response as a string; Gson returns null for a null or
            // empty string, which sends control to the network request.
            data = Gson().fromJson(
                PreferenceLoginManager.getInstance(mContext).mainAffiliateShareInfo,
                ShareShortUrlData::class.java
            )
            if (data == null) {
                getShareUrl(loginInfoData)
            } else {
                // The envelope's data field is itself JSON text, so a second parse is needed to
                // reach the short URL.
                val shortData = Gson().fromJson(
                    data!!.data,
                    ShareShortUrlData.ShortData::class.java
                )
                shareURL.text = shortData.shortURL
                shareAffiliateCode.text = loginInfoData!!.openAffiliateCode
                hideLoading()
            }
        } catch (e: Exception) {
            // A cached response that can't be shown is printed and asked for again; without login
            // info there is nothing to ask for, so the loading view is hidden.
            e.printStackTrace()
            if (data != null && loginInfoData != null) {
                getShareUrl(loginInfoData)
            } else {
                hideLoading()
            }
        }

    }

    private fun getShareUrl(loginInfoData: LoginInfoData?) {
        // Builds the page to shorten: for an affiliate user with code A1, site/gmkt.inc/Mobile
        // becomes site/gmkt.inc/Mobile?jaehuid=A1, or gets &jaehuid=A1 when the base already
        // carries a query.
        val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile"

        var webUrl: String? = null
        // Without login info, no request is sent.
        if (loginInfoData != null) {
            webUrl = if (!url.contains("jaehuid") && loginInfoData.isAffiliateUser) {
                if (url.contains("?")) {
                    url + "&" + "jaehuid=" + loginInfoData.openAffiliateCode
                } else {
                    url + "?" + "jaehuid=" + loginInfoData.openAffiliateCode
                }
            } else {
                url
            }

            // U is passed as the sns_cd value, and the app name string serves as both the title
            // and the message.
            requestAPIGetShareShortUrl(
                loginInfoData,
                webUrl,
                "U",
                mContext.getString(R.string.qoo10_name),
                mContext.getString(R.string.qoo10_name)
            )
        }
    }

    private fun requestAPIGetShareShortUrl(
        loginInfoData: LoginInfoData?,
        url: String,
        sns_cd: String,
        shareTitle: String,
        shareDesc: String
    ) {
        val loginKeyValue = PreferenceLoginManager.getInstance(mContext).loginKeyValue
        var oacNumber = ""
        if (loginInfoData != null) {
            oacNumber = loginInfoData.openAffiliateCode ?: ""
        }

        val shareShortUrlApiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2")
        val jsonObject = CommJsonObject()

        // A missing login key is sent as an empty key_value rather than left out of the body.
        if (TextUtils.isEmpty(loginKeyValue)) {
            jsonObject.insert("key_value", "")
        } else {
            jsonObject.insert("key_value", loginKeyValue)
        }
        jsonObject.insert("url", url)
        jsonObject.insert("sns_cd", sns_cd)
        jsonObject.insert("title", shareTitle)
        jsonObject.insert("message", shareDesc)
        // The affiliate contract code falls back to an empty string when login info or its code is
        // null.
        jsonObject.insert("affiliate_contract_cd", oacNumber)

        val jsonObjectRequest = VolleyRequestHelper.getInstance().createJsonRequest(
            shareShortUrlApiUrl, jsonObject,
            Response.Listener { result ->
                try {
                    // If parsing fails, the raw result is logged below and the listener carries
                    // on, with data keeping its earlier value.
                    data = Gson().fromJson(result.toString(), ShareShortUrlData::class.java)
                    val parsedShortData =
                        Gson().fromJson(data?.data, ShareShortUrlData.ShortData::class.java)
                    // The raw response is cached only after it parses into a short URL, so the next
                    // setData reads it instead of calling the API.
                    if (!TextUtils.isEmpty(parsedShortData?.shortURL)) {
                        PreferenceLoginManager.getInstance(mContext).mainAffiliateShareInfo = result.toString()
                    }
                } catch (e: JsonSyntaxException) {
                    CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2::$result")
                }

                // Only a parsed envelope updates the views.
                if (data != null) {
                    val shortData =
                        Gson().fromJson(data!!.data, ShareShortUrlData.ShortData::class.java)
                    if (shortData == null) {
                        hideLoading()
                        return@Listener
                    }

                    val shortUrl = shortData.shortURL
                    shareURL.text = if (shortUrl != null) shortUrl else ""

                    // A contract code returned by the server replaces the stored open affiliate
                    // code, so the login info re-read below shows the new value.
                    if (!TextUtils.isEmpty(shortData.affiliateContrackCd)) {
                        PreferenceLoginManager.getInstance(mContext)
                            .setOpenAffiliateCode(shortData.affiliateContrackCd)
                    }

                    val loginInfoData =
                        PreferenceLoginManager.getInstance(mContext).loginInfoValue
                    if (loginInfoData != null) {
                        shareAffiliateCode.text = loginInfoData.openAffiliateCode
                    }

                    hideLoading()
                }
            },
            object : CommNetWorkErrorListener() {
                override fun onNetworkError(error: VolleyError) {
                    // On a network error, the URL text is cleared and the loading animation
                    // is stopped.
                    shareURL.text = ""
                    hideLoading()
                }
            })
        // Tagging the request with the holder lets the queue cancel it through cancelAll with the
        // same tag.
        jsonObjectRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectRequest)
    }

    abstract fun drawerClose()
}
