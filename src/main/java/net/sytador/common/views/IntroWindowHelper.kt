/*
 * Shows an IntroView in its own window over an activity, using that activity's window manager.
 * showIntroView adds it as a full-screen translucent window, and removeIntroView takes it away
 * unless onDestroyActivity has been called first. The setters forward straight to the view.
 */
package net.sytador.common.views

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams

class IntroWindowHelper(act: Activity) {

    private var mIntroView: IntroView = IntroView(act)
    private var mWindowParams: LayoutParams
    private var mWindowManager: WindowManager
    /**
     * Cleared by onDestroyActivity; once false, removeIntroView no longer calls removeView.
     */
    private var isActivityAlive = true

    init {
        mWindowParams = getWindowParams()
        mWindowManager = act.window.windowManager
    }

    private fun getWindowParams(): LayoutParams {
        val params = LayoutParams()
        params.apply {
            height = LayoutParams.MATCH_PARENT
            width = LayoutParams.MATCH_PARENT
            // Full-size window with a translucent pixel format and a translucent status bar.
            flags = LayoutParams.FLAG_TRANSLUCENT_STATUS

            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.CENTER
        }

        return params
    }

    fun showIntroView() {
        mIntroView?.apply {
            mWindowManager.addView(mIntroView, mWindowParams)
        }
    }

    fun removeIntroView() {
        mIntroView?.let {
            if (isActivityAlive) {
                mWindowManager.removeView(mIntroView)
            }

        }
    }

    fun setVersion(version: String?) {
        mIntroView?.setVersionText(version)
    }

    fun setSkipListener(listener: View.OnClickListener?) {
        mIntroView?.setSkipListener(listener)
    }

    fun setIntroImage(path: String?) {
        mIntroView?.setIntroImage(path)
    }

    fun setLoadingVisible(visible: Int) {
        mIntroView?.setLoadingVisible(visible)
    }

    /**
     * Called from the activity's teardown, so that a later removeIntroView skips the window
     * manager.
     */
    fun onDestroyActivity() {
        isActivityAlive = false
    }
}
