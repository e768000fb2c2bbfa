/*
 * Runs when a push notification is opened. It wakes the screen and shows over the lock screen,
 * clears the matching notification, and forwards msgNo, seqNo and nationCode to
 * IntroBannerActivity before finishing itself. Which flags and extras the forwarding intent gets
 * depends on whether AppUtils reports IntroBannerActivity as a running base activity and, if not,
 * whether ContentsManager reports contents as installed.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.qlibrary.contents.ContentsManager

/**
 * 푸시 알림 클릭 시 해당 알림을 지우고 IntroBannerActivity 로 푸시 정보를 전달하는 Activity.
 */
class PushRelayActivity : Activity() {
    /**
     * Wraps the base context with LanguageContextWrapper before the activity is attached, so
     * resources are looked up through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    companion object {
        const val TAG = "PushRelayActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turn-screen-on and show-when-locked are combined so the relay can run and hand off even
        // while the device is locked.
        var flag = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        flag = flag or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        window.addFlags(flag)
        val intent = intent
        val extras = intent.extras
        if (null != extras) {
            val seqNo = extras.getString("seqNo")
            val msgNo = extras.getString("msgNo")
            val nationCode = extras.getString("nationCode")
            // The notification id is derived from seqNo and msgNo through AppUtils, so both extras
            // feed the lookup even if either is missing.
            AppUtils.clearNotification(applicationContext, AppUtils.getNotificationIdBySeqNm(seqNo, msgNo))

            // "from_activity" carries this class's simple name so the receiving activity can tell
            // the launch came from a push.
            if (AppUtils.isBaseActivityRunning(this, packageName, IntroBannerActivity::class.java.name)) {
                val introIntent = Intent(this, IntroBannerActivity::class.java)
                introIntent.putExtra("msgNo", msgNo)
                introIntent.putExtra("seqNo", seqNo)
                introIntent.putExtra("nationCode", nationCode)
                introIntent.putExtra("from_activity", PushRelayActivity::class.simpleName)
                introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND)
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(introIntent)
                finish()
            } else {
                // Only this branch adds "intro_pass" true; the finish() after the inner if/else
                // covers both inner branches.
                if (ContentsManager.getInstance().isContestsInstalled) {
                    val introIntent = Intent(this, IntroBannerActivity::class.java)
                    introIntent.putExtra("msgNo", msgNo)
                    introIntent.putExtra("seqNo", seqNo)
                    introIntent.putExtra("nationCode", nationCode)
                    introIntent.putExtra("intro_pass", true)
                    introIntent.putExtra("from_activity", PushRelayActivity::class.simpleName)
                    introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND)
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(introIntent)
                } else {
                    val introIntent = Intent(this, IntroBannerActivity::class.java)
                    // With SINGLE_TOP plus CLEAR_TOP, an existing IntroBannerActivity in the task
                    // gets this intent via onNewIntent instead of being recreated.
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    introIntent.putExtra("msgNo", msgNo)
                    introIntent.putExtra("seqNo", seqNo)
                    introIntent.putExtra("nationCode", nationCode)
                    introIntent.putExtra("from_activity", PushRelayActivity::class.simpleName)
                    startActivity(introIntent)
                }
                finish()
            }
        } else {
            // Without extras there is nothing to relay, so the activity just closes.
            finish()
        }
    }
}
