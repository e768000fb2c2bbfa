/*
 * Shows a web page that reloads its root URL each time a new intent arrives. When the activity was
 * brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT and it finishes while not at the root of its
 * task, it asks ActivityManager to move its own task to the front. A language change, a currency
 * change or a logout each start a fresh instance on a fixed discover page and close the current
 * one.
 */
package net.sytador.common.shopping.activities

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import net.sytador.common.AppInitializer
import net.sytador.common.newweb.ShoppingWebActivity

class Live10StoryActivity : ShoppingWebActivity() {

    /**
     * Set when any incoming intent carries FLAG_ACTIVITY_REORDER_TO_FRONT and never cleared, so
     * finish() still sees it after later plain intents.
     */
    private var mIsReordered = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun shouldOverrideUrlLoadingForUi(view: WebView, url: String) {
        super.shouldOverrideUrlLoadingForUi(view, url)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        reLoadRootUrl()

        if (intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0) {
            mIsReordered = true
        }
    }

    override fun finish() {
        super.finish()

        // The task move happens only when both conditions hold; a task-root activity, or one never
        // reordered, just finishes.
        if (!isTaskRoot && mIsReordered) {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
    }

    override fun onChangedLanguage() {
        reStartActivity()
    }

    override fun onChangedCurrency() {
        reStartActivity()
    }

    override fun onLogout() {
        reStartActivity()
    }


    /**
     * Builds the URL from the configured website URL and passes it as the "url" extra of a new
     * instance. The (0, 0) transition suppresses the animation before this instance finishes, so
     * the swap is not animated.
     */
    private fun reStartActivity() {
        val webUrl = AppInitializer.sApplicationInfo.webSiteUrl
        val url = "$webUrl/gmkt.inc/Mobile/Live/Story/Discover.aspx?innertab=Y"

        val reStartIntent = Intent(this, Live10StoryActivity::class.java)
        reStartIntent.putExtra("url", url)
        startActivity(reStartIntent)

        overridePendingTransition(0, 0)
        finish()
    }
}
