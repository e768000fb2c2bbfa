/*
 * Shows a developer dialog for the URL given at construction, with buttons to copy that URL, run a
 * typed script and copy the script's returned value. Construction inflates the layout, looks up
 * the views and routes every button to one shared click listener. Running a script clears the old
 * value and passes the text to the abstract executeJavaStript. A result appears only when
 * setCallBackValue is later called with a non-empty value, and that value is also what the value
 * copy button copies.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

abstract class DeveloperUrlCopyDialog(private val mContext: Context, private val mUrl: String?) : Dialog(mContext) {

    private var mCloseBtn: Button? = null
    private var mUrlCopyBtn: Button? = null
    private var mScriptExeBtn: Button? = null
    private var mValueCopyBtn: Button? = null
    private var mUrlText: TextView? = null
    private var mValueText: TextView? = null
    private var mScriptEdit: EditText? = null
    private var mResetBtn: ImageButton? = null
    private var mUserAgentText: TextView? = null
    /**
     * Script text read from the edit field at the moment the run button was pressed.
     */
    private var mScript: String? = null
    /**
     * Reset to an empty string on each run, so the value copy button does nothing until
     * setCallBackValue stores a non-empty result.
     */
    private var mValue: String? = null
    private var manager: InputMethodManager? = null

    // Declared before the init block so the listener exists when init() wires the buttons.
    private val mClickListener = View.OnClickListener { v ->
        when {
            v === mCloseBtn ->
                dismiss()
            v === mScriptExeBtn -> {
                // Clearing before running keeps a result from an earlier script from being copied
                // as if it came from this run.
                this.mValue = ""
                this.mValueText!!.text = ""

                this.mScript = mScriptEdit!!.text.toString()
                // A blank field is never passed to the subclass, so pressing run with no script
                // only clears the result area.
                if (!TextUtils.isEmpty(mScript))
                    executeJavaStript(mScript)

            }
            v === mUrlCopyBtn ->
                if (!TextUtils.isEmpty(mUrl)) {
                    AppUtils.copyClipboard(mContext, mUrl)
                    Toast.makeText(mContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG)!!.apply {
                        setGravity(Gravity.CENTER, 0, 0)
                    }.show()
                }
            v === mValueCopyBtn ->
                if (!TextUtils.isEmpty(mValue)) {
                    AppUtils.copyClipboard(mContext, mValue)
                    Toast.makeText(mContext, "Script value copied to clipboard", Toast.LENGTH_LONG)!!.apply {
                        setGravity(Gravity.CENTER, 0, 0)
                    }.show()
                }
            v === mResetBtn ->
                if (mScriptEdit != null)
                    mScriptEdit!!.setText("")
        }
    }

    init {
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.url_copy_dialog_view, null, true)
        // A transparent window background means only the inflated layout draws a background, not
        // the default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The title feature has to be requested before setContentView, which is why the content is
        // set at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        this.mCloseBtn = view.findViewById(net.sytador.shopping.sg.R.id.close_btn)
        this.mUrlCopyBtn = view.findViewById(R.id.url_copy_btn)
        this.mScriptExeBtn = view.findViewById(R.id.script_exe_btn)
        this.mValueCopyBtn = view.findViewById(R.id.value_copy_btn)
        this.mUrlText = view.findViewById(R.id.url_text)
        this.mValueText = view.findViewById(R.id.callback_value_text)
        this.mScriptEdit = view.findViewById(R.id.edit_script)
        this.mResetBtn = view.findViewById(R.id.reset_btn)
        this.mUserAgentText = view.findViewById(R.id.user_agent_text)

        // Scrolling movement lets a long URL scroll inside its text view instead of being cut off;
        // the result view below gets the same treatment.
        mUrlText?.movementMethod = ScrollingMovementMethod()

        mValueText?.movementMethod = ScrollingMovementMethod()

        manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // When no URL is given, the label keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mUrl))
            mUrlText?.text = mUrl

        mCloseBtn?.setOnClickListener(mClickListener)
        mScriptExeBtn?.setOnClickListener(mClickListener)
        mUrlCopyBtn?.setOnClickListener(mClickListener)
        mValueCopyBtn?.setOnClickListener(mClickListener)
        mResetBtn?.setOnClickListener(mClickListener)

        setContentView(view)
    }

    fun setCallBackValue(value: String?) {
        // Null or empty results are ignored, so the stored value and the displayed text stay as
        // they were.
        if (!TextUtils.isEmpty(value)) {
            // The soft keyboard opened for typing the script is dismissed once a real result
            // arrives.
            hideKeyboard()
            this.mValue = value
            this.mValueText!!.text = value
            this.mValueText!!.invalidate()
        }
    }

    private fun hideKeyboard() {
        // Uses the script field's window token, so it depends on init() having found that field.
        manager!!.hideSoftInputFromWindow(mScriptEdit!!.windowToken, 0)
    }

    /**
     * Called by the click listener with non-empty script text only; setCallBackValue is the public
     * way to show what the script returns.
     */
    abstract fun executeJavaStript(func: String?)

    fun setUserAgent(str: String?) {
        mUserAgentText!!.text = str
    }
}
