/*
 * Shows a push message as a dimmed dialog that can appear over the lock screen. Extras from the
 * launching intent, or from a later one through onNewIntent, are read into fields, the pushMessage
 * JSON is parsed into PushMessageInfo, and the type code picks one of three dialog views. The left
 * button hands the message on to PushRelayActivity and the right one closes the dialog. The
 * activity finishes on screen off, on focus loss, on an unknown type or when the message cannot be
 * parsed.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import net.sytador.common.R
import net.sytador.common.jsonentity.PushMessageInfo
import net.sytador.common.push.TotalMessageHelper
import net.sytador.common.push.views.PushDailogType1View
import net.sytador.common.push.views.PushDailogType2View
import net.sytador.common.push.views.PushDailogType3View
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.qlibrary.Log.QLog

open class PushAlarmDialogActivity : Activity() {
    /**
     * Raw JSON of the push; it is parsed for display and forwarded unparsed on confirm.
     */
    private var pushMessage: String? = null
    protected var url = ""
    private var actionParam: String? = null
    /**
     * seqNo, msgNo and nationCode, like url, are only carried through to PushRelayActivity on
     * confirm.
     */
    var seqNo = ""
    var msgNo = ""
    var nationCode = ""

    /**
     * Selects the dialog view; any extras bundle replaces this default, with an empty string when
     * type is missing, which closes the dialog.
     */
    var msgType = "2"
    var sImageUrl = ""
    var fImageUrl = ""

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh LayoutParams replaces the window attributes and dims what lies behind to 0.7.
        val lpWindow = WindowManager.LayoutParams()
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lpWindow.dimAmount = 0.7f

        val window = window
        window.attributes = lpWindow
        // Lets the dialog show over the keyguard and turn the screen on when the activity appears.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        // Screen off closes the dialog; the receiver is registered here and unregistered in
        // onDestroy.
        sleepBcr = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                QLog.d("PushAlarmActivity", "sleep")
                finish()
            }
        }
        registerReceiver(sleepBcr, IntentFilter(Intent.ACTION_SCREEN_OFF))
        val intent = intent
        getIntentData(intent)
        initTypeViewWithData()
    }

    var sleepBcr: BroadcastReceiver? = null
    /**
     * A new push while the dialog is open re-reads the extras and calls setContentView again,
     * replacing the shown view.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getIntentData(intent)
        initTypeViewWithData()
    }

    private fun getIntentData(intent: Intent?) {
        // A null intent or missing extras keeps all earlier values; missing string keys fall back
        // to an empty string, while pushMessage may become null.
        val extras = intent?.extras
        if (extras != null) {
            pushMessage = extras.getString("pushMessage")
            url = extras.getString("url", "")
            seqNo = extras.getString("seqNo", "")
            msgNo = extras.getString("msgNo", "")
            nationCode = extras.getString("nationCode", "")
            msgType = extras.getString("type", "")
        }
    }

    private fun initTypeViewWithData() {
        // Gson returns null for a null string and throws JsonSyntaxException for malformed JSON;
        // both cases end in the else branch that finishes.
        val gson = Gson()
        var pushMessageInfo: PushMessageInfo? = null
        try {
            pushMessageInfo = gson.fromJson(pushMessage, PushMessageInfo::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        if (pushMessageInfo != null) {
            val contentTitle = pushMessageInfo.title
            val contentText = pushMessageInfo.content
            actionParam = pushMessageInfo.actionParam
            // Confirm text goes on the left button and cancel text on the right, matching the
            // listeners wired below.
            val leftBtnText = pushMessageInfo.confirmButtonText
            val rightBtnText = pushMessageInfo.cancelButtonText
            // "BS" uses the type 1 view with the app name as header; "SI" and "LI" use the type 2
            // and type 3 views with the bitmap from TotalMessageHelper.bitmapHolder, not from the
            // intent; any other code, including empty, finishes.
            when (msgType) {
                "BS" -> {
                    val pushDailogType1View = PushDailogType1View(applicationContext)
                    pushDailogType1View.setAppTitleText(applicationContext.getString(R.string.app_name))
                    pushDailogType1View.setContentTitleText(contentTitle)
                    pushDailogType1View.setContentText(contentText)
                    pushDailogType1View.setButtonsText(leftBtnText, rightBtnText)
                    pushDailogType1View.setOnLeftBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnConfirmDo()
                        }
                    })
                    pushDailogType1View.setOnRightBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnCancelDo()
                        }
                    })
                    setContentView(pushDailogType1View)
                }
                "SI" -> {
                    val pushDailogType2View = PushDailogType2View(applicationContext)
                    pushDailogType2View.setContentTitleText(contentTitle)
                    val bitmap = TotalMessageHelper.bitmapHolder
                    pushDailogType2View.setImageBitmap(bitmap)
                    pushDailogType2View.setContentText(contentText)
                    pushDailogType2View.setButtonsText(leftBtnText, rightBtnText)
                    pushDailogType2View.setOnLeftBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnConfirmDo()
                        }
                    })
                    pushDailogType2View.setOnRightBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnCancelDo()
                        }
                    })
                    setContentView(pushDailogType2View)
                }
                "LI" -> {
                    val pushDailogType3View = PushDailogType3View(applicationContext)
                    pushDailogType3View.setContentTitleText(contentTitle)
                    val bitmap = TotalMessageHelper.bitmapHolder
                    pushDailogType3View.setImageBitmap(bitmap)
                    pushDailogType3View.setContentText(contentText)
                    pushDailogType3View.setButtonsText(leftBtnText, rightBtnText)
                    pushDailogType3View.setOnLeftBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnConfirmDo()
                        }
                    })
                    pushDailogType3View.setOnRightBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnCancelDo()
                        }
                    })
                    setContentView(pushDailogType3View)
                }
                else -> {
                    finish()
                    return
                }
            }
        } else {
            finish()
            return
        }
    }

    /**
     * Forwards the raw message as RunPushMessage and the action parameter as ActionParam along
     * with the ids, starting the relay in a new task without animation. It does not finish here,
     * since closing is left to onWindowFocusChanged, which finishes on focus loss. It is open so
     * subclasses can change the confirm action.
     */
    protected open fun btnConfirmDo() {
        val intent = Intent(this, PushRelayActivity::class.java)
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra("RunPushMessage", pushMessage)
        intent.putExtra("url", url)
        intent.putExtra("seqNo", seqNo)
        intent.putExtra("msgNo", msgNo)
        intent.putExtra("nationCode", nationCode)
        intent.putExtra("ActionParam", actionParam)
        startActivity(intent)
    }

    private fun btnCancelDo() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        QLog.d("hasFocus", "hasFocus : $hasFocus")
        // Any loss of focus, such as another window on top, closes the dialog; regaining focus
        // clears the keep-screen-on flag.
        if (!hasFocus) {
            finish()
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(sleepBcr)
    }
}
