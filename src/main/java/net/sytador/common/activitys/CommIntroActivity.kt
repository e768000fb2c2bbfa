/*
 * Entry activity with no screen of its own: it restarts the server version sync timing, logs the
 * user out when a login exists without keep-login, then forwards to IntroBannerActivity with its
 * own launch extras and finishes without animation.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Bundle
import android.webkit.CookieManager

import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.qlibrary.contents.ContentsManager

class CommIntroActivity : Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ContentsManager.getInstance().initializeServerVersionSyncTime()

        // Login state is wiped only when isLogin is true and isKeepLogin is false, so a kept login
        // survives every cold start.
        if (needsClearLoginCache()) {
            loginStateClear()
        }

        val intent = Intent(this, IntroBannerActivity::class.java)
        intent.putExtra("access_by_launcher", true)
        intent.flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_NEW_TASK
        // The launch extras are copied after access_by_launcher is set, so a launch extra with the
        // same key would replace it.
        intent.putExtras(this.intent)
        startActivity(intent)

        overridePendingTransition(0, 0)

        finish()
    }

    private fun needsClearLoginCache(): Boolean {
        return !PreferenceLoginManager.getInstance(applicationContext).isKeepLogin && PreferenceLoginManager.getInstance(applicationContext).isLogin
    }

    /**
     * Cookies and the app login are cleared first, then the shared web controller is destroyed and
     * initialized again from the application context.
     */
    private fun loginStateClear() {
        CookieManager.getInstance().removeAllCookie()
        AppUtils.appLogOut(applicationContext)
        CommWebViewHolder.destroyWebController()
        CommWebViewHolder.initWebController(applicationContext, true)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        super.onDestroy()

        ContentsManager.getInstance().unRegisterCallbackObj(this)
    }

}
