/*
 * Takes the URI the app was opened with through a scheme and rebroadcasts its full data string to
 * ShoppingSchemeBroadCastReceiver, then finishes. When the QB service nation is targeted on a
 * first install and AppInitializer reports contents not yet installed, sending is deferred to
 * AppInitializer's default-content completion listener. In every other case the string is sent at
 * once. finish() runs on every path, including before a deferred send happens.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Window

import net.sytador.common.AppInitializer
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShoppingSchemeBroadCastReceiver
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.api.API
import net.sytador.qlibrary.Log.QLog

/**
 * 스킴을 이용해 접근 시 intent를 생성하는 Activity
 */
class SchemeInterfaceActivity : Activity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before any content is set, so it is called ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        val intent: Intent? = intent
        if (intent != null) {
            // dataString can be null; sendScheme drops null or empty values, so nothing is
            // broadcast for them.
            val paramStr = intent.dataString
            QLog.i(INTENT_MESSAGE_SCHEME_INFO_PARAM, "param = $paramStr")

            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                val isFirst = DefaultDataManager.getInstance(applicationContext).isFirstInstall
                if (isFirst) {
                    if (!AppInitializer.getInstance(applicationContext).isContentsInstalled) { // 최초 설치이면서 contents install 이 안됐을 경우 완료 후 전송
                        AppInitializer.getInstance(applicationContext).setDefaultContentListener(API.OnCompleteListener {
                            sendScheme(paramStr)
                        })
                    } else {
                        sendScheme(paramStr)
                    }
                } else {
                    sendScheme(paramStr)
                }
            } else {
                sendScheme(paramStr)
            }
        }
        finish()
    }

    /**
     * Builds an explicit intent to the receiver class, uses the package name as its action and
     * puts the scheme under the param key.
     */
    private fun sendScheme(scheme: String?) {
        if (!TextUtils.isEmpty(scheme)) {
            val i = Intent(this, ShoppingSchemeBroadCastReceiver::class.java)
            i.action = packageName
            i.putExtra(INTENT_MESSAGE_SCHEME_INFO_PARAM, scheme)
            sendBroadcast(i)
        }
    }

    companion object {
        /**
         * SchemeWebActivity reads this key as the extra holding the URL to open.
         */
        const val INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB = "scheme_info_param_web"
        const val INTENT_MESSAGE_SCHEME_INFO_PARAM = "scheme_info_param"
    }
}
