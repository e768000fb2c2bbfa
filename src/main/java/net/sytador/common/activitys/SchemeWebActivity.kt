/*
 * Opens a URL from a deep-link intent in a new in-app web task and then closes without showing
 * anything. On a cold start, when sIsAppRunning is false, it first creates the AppInitializer
 * instance, loads the app-view today URL and removes session cookies.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.os.Bundle

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.LanguageContextWrapper

/**
 * 앱 딥링크 인텐트를 받아와 특정 url 을 인앱웹으로 열어주는 Activity
 */
class SchemeWebActivity : Activity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!CommApplication.sIsAppRunning) {
            AppInitializer.getInstance(applicationContext)
            CommWebViewHolder.loadAppViewTodayUrl(applicationContext)

            // 세션쿠키 삭제
            CommApplicationUtils.removeSessionCookie()
        }

        // The URL is read only when the web key extra is present; otherwise the activity just
        // finishes.
        if (intent.hasExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB)) {
            val url = intent.getStringExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB)
            // 웹뷰 새로 열어주는 로직
            AppUtils.startNewTaskActivityWithUrlFromScheme(this, url, null)
        }

        // super.onCreate runs after the hand-off, and finish() follows at once.
        super.onCreate(savedInstanceState)
        finish()
    }
}
