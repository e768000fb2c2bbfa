/*
 * Asks the user to confirm a switch from the current service nation to another, then performs it
 * and reports the outcome through abstract callbacks. The constructor reads the current nation and
 * builds the dialog text at once. Choosing cancel calls onCancel, and choosing OK runs
 * changeNation. changeNation shows a loading dialog while ServiceNationChanger works and passes
 * its result on to onMove or requestRelateLogin.
 */
package net.sytador.common.views

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.ServiceNationChanger
import net.sytador.common.utils.database.DefaultDataManager

abstract class MoveNationDialog(private val mContext: Context, private val url: String?, private val mMoveNationCode: String?) {

    private var mBuilder: MoveNationDialogBuilder? = null
    private var mDialog: AlertDialog? = null
    private val mCurrentNationCode: String

    init {
        // Must be assigned before init(), because the builder's init block formats the message
        // from this value.
        mCurrentNationCode = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).name
        init()
    }

    private fun init() {
        mBuilder = MoveNationDialogBuilder(mContext)
    }

    fun show() {
        if (mBuilder != null) {
            mDialog = mBuilder!!.show()
            var message: TextView? = null
            if (mDialog != null) {
                // The message TextView exists only once the dialog has been shown, so centering
                // has to follow mBuilder.show().
                message = mDialog!!.findViewById(android.R.id.message)
            }
            if (message != null) {
                message.gravity = Gravity.CENTER
            }
            if (mDialog != null) {
                mDialog!!.show()
            }
        }
    }

    /**
     * Does nothing before show, since mDialog is set only there.
     */
    fun disMiss() {
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
    }

    /**
     * 이동 국가로 이동 액션.
     */
    internal fun changeNation() {
        // Every ServiceNationChanger outcome except onApplicationReady dismisses this loading
        // dialog before calling a subclass callback.
        val dialog = CommLoadingDialog(mContext)
        dialog.show()
        val nationChanger = object : ServiceNationChanger(mContext) {
            override fun onCompleteRelatedLogin() {
                dialog.dismiss()
                onMove()
            }

            // The login URL from the changer is handed to the subclass through requestRelateLogin.
            override fun onUnRelatedLoginUrl(url: String) {
                dialog.dismiss()
                requestRelateLogin(url)
            }

            override fun onApplicationReady() {}
            override fun onCompleteLogOut() {
                dialog.dismiss()
                onMove()
            }

            // A timeout is handled like completion, so the move still goes ahead through onMove.
            override fun onTimeOut() {
                dialog.dismiss()
                onMove()
            }
        }
        nationChanger.initiateChangeNation(mMoveNationCode)
    }

    /**
     * Matches the code ignoring case; null or unknown codes fall back to site_sg, so "my" gives
     * nation_my and "JP" gives site_sg.
     */
    private fun getResource(type: String?): String {
        var nation: String = mContext.resources.getString(R.string.site_sg)
        if ("SG".equals(type, ignoreCase = true)) {
            nation = mContext.resources.getString(R.string.site_sg)
        } else if ("ID".equals(type, ignoreCase = true)) {
            nation = mContext.resources.getString(R.string.nation_id)
        } else if ("MY".equals(type, ignoreCase = true)) {
            nation = mContext.resources.getString(R.string.nation_my)
        } else if ("CN".equals(type, ignoreCase = true)) {
            nation = mContext.resources.getString(R.string.nation_cn)
        } else if ("HK".equals(type, ignoreCase = true)) {
            nation = mContext.resources.getString(R.string.nation_hk)
        } else if ("US".equals(type, ignoreCase = true)) {
            nation = mContext.resources.getString(R.string.site_us)
        }
        return nation
    }

    abstract fun onMove()
    abstract fun onCancel()
    abstract fun requestRelateLogin(requestUrl: String?)

    /**
     * Declared inner so its init block can read the outer nation codes, url and callbacks.
     */
    inner class MoveNationDialogBuilder(context: Context) : AlertDialog.Builder(context) {
        init {
            val firstNation = getResource(mCurrentNationCode)
            val secondNation = getResource(mMoveNationCode)
            var msg = mContext.getString(R.string.move_nation_dialog_msg)
            // The format string takes the current nation first and the target nation second.
            msg = String.format(msg, firstNation, secondNation)
            val defaultDataManager = DefaultDataManager.getInstance(mContext)
            // Only in developer mode is a non-empty url appended after a blank line.
            if (defaultDataManager.isDeveloperMode && url != null && url.isNotEmpty()) {
                msg += "\n\n" + url
            }
            setMessage(msg)
            setNegativeButton(R.string.cancel_text) { dialog, which -> onCancel() }
            setPositiveButton(R.string.ok_text) { dialog, which -> changeNation() }
        }
    }
}
