/*
 * Requests the user's Q coin amount through the API base class's startRequest, sending the stored
 * login key as auth_key, and passes the amount to the subclass's complete. Nothing is sent when no
 * login key is stored, and then neither complete nor onFail runs. A network error calls onFail. A
 * null parsed result calls neither.
 */
package net.sytador.common.utils.network.api

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError

import net.sytador.common.jsonentity.MyQCoinData
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener

abstract class GetMyQCoinAmount(con: Context) : API(con) {

    private val METHOD_NAME = "GetMyQCoinAmount"

    fun request() {
        val loginKey = PreferenceLoginManager.getInstance(context).loginKeyValue
        if (TextUtils.isEmpty(loginKey)) {
            return
        }

        val apiUrl = getAPIUrl(METHOD_NAME)

        val param = CommJsonObject()
        param.insert("auth_key", loginKey)

        startRequest(MyQCoinData::class.java, apiUrl, param, object : GsonResponseListener<MyQCoinData>(context) {
            public override fun onResult(myQCoinData: MyQCoinData?) {
                myQCoinData?.apply { complete(coinAmount) }
            }
        }, object : CommNetWorkErrorListener() { override fun onNetworkError(error: VolleyError) { onFail() } })
    }

    /**
     * Redeclared abstract, so every subclass must supply its own failure handling.
     */
    protected abstract override fun onFail()
    protected abstract fun complete(data: String)

}
