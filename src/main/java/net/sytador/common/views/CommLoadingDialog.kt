/*
 * Builds a title-less loading dialog whose look is chosen once, at construction, from the active
 * service nation or package. QB gets a layout-based frame animation, M18 and the QStyle package
 * get a code-built logo that flips, and every other case gets a small boxed frame animation.
 * Construction sets loadingLogo and, for the frame-animation looks, animationDrawable. show then
 * either starts that drawable or begins the repeating flip of the logo, and dismiss stops the
 * drawable for the QB look. Touches outside the dialog do not close it.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout

import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Rotate3dAnimation
import net.sytador.common.utils.ServiceNationType

/**
 * A null context fails at once with a NullPointerException from the !! before the dialog is built.
 */
class CommLoadingDialog(context: Context?) : Dialog(context!!) {
    var loadingBg: RelativeLayout? = null
    var loadingLogo: ImageView? = null
    private var animationDrawable: AnimationDrawable? = null

    init {
        init()
    }

    override fun dismiss() {
        // Only the QB look stops its frame animation here before the window closes.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            animationDrawable?.stop()
        super.dismiss()
    }

    override fun show() {
        // super.show runs first so the views are attached before any animation starts.
        super.show()
        if (ServiceNationType.containsTargetNation(ServiceNationType.M18) || AppUtils.isQStylePackage(context)) {
            // The flip is posted so it runs after layout. Before layout, the logo's width and
            // height are 0, and the centre passed to the rotation would be 0,0.
            loadingLogo!!.post { animateLogo(loadingLogo) }
        } else {
            // On the QB and default looks this starts the frame animation. On any other path the
            // drawable is null and nothing happens.
            animationDrawable?.start()
        }
    }

    private fun init() {
        // Android throws if requestWindowFeature is called after setContentView, so this call must
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //Dialog 의 제목을 안보이게...
        // A transparent window background leaves only each look's own background visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            setContentView(R.layout.view_common_loading)
            loadingBg = findViewById(R.id.loadingBg)
            if (loadingBg != null)
                loadingBg!!.setBackgroundResource(R.drawable.bg_circle_shadow)
            loadingLogo = findViewById(R.id.loadingLogo)
            if (loadingLogo != null)
                loadingLogo!!.setBackgroundResource(R.drawable.anim_default_loading)
            // The cast needs anim_default_loading to be an animation-list drawable; otherwise a
            // ClassCastException is thrown here.
            animationDrawable = loadingLogo?.background as AnimationDrawable
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            val rellayout = RelativeLayout(context)
            rellayout.setBackgroundResource(R.drawable.shopping_loading_ani_bg)
            loadingLogo = ImageView(context)
            loadingLogo!!.setImageResource(R.drawable.shopping_loading_ani_symbol)
            val logoParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            loadingLogo!!.layoutParams = logoParams
            rellayout.addView(loadingLogo)
            setContentView(rellayout)
        } else if (AppUtils.isQStylePackage(context)) {
            val rellayout = RelativeLayout(context)
            rellayout.setBackgroundResource(R.drawable.qstyle_loading_ani_bg)
            loadingLogo = ImageView(context)
            loadingLogo!!.setImageResource(R.drawable.qstyle_loading_ani_symbol)

            val logoParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            loadingLogo!!.layoutParams = logoParams
            rellayout.addView(loadingLogo)
            setContentView(rellayout)
        } else {
            val rellayout = RelativeLayout(context)
            // The box is 74dp square and the logo is 33dp square, converted to pixels with
            // AppUtils.dipToPx so both keep the same physical size at any screen density.
            val rellayout_params = RelativeLayout.LayoutParams(AppUtils.dipToPx(context, 74f), AppUtils.dipToPx(context, 74f))
            rellayout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            rellayout.layoutParams = rellayout_params
            rellayout.setBackgroundResource(R.drawable.loading_list_bg)

            val logoParams = RelativeLayout.LayoutParams(AppUtils.dipToPx(context, 33f), AppUtils.dipToPx(context, 33f))
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            loadingLogo = ImageView(context)
            loadingLogo!!.layoutParams = logoParams
            loadingLogo!!.setBackgroundResource(R.drawable.anim_loading_list)
            animationDrawable = loadingLogo!!.background as AnimationDrawable
            rellayout.addView(loadingLogo)
            setContentView(rellayout)
        }
        // Touches outside the dialog are ignored here. Whether back can cancel it is left to the
        // Dialog's cancelable setting.
        setCanceledOnTouchOutside(false)
    }

    // Flips the logo in two half turns and starts over when the second one ends
    fun animateLogo(logo: ImageView?) {
        // Throws a NullPointerException for a null logo. After this line, logo is smart-cast to
        // non-null for the listeners below.
        logo!!
        // The centre uses integer division, so a logo 75 pixels wide and 75 pixels tall pivots at
        // 37,37.
        val rotation = Rotate3dAnimation(0f, 180f, (logo.width / 2).toFloat(), (logo.height / 2).toFloat(), 0.0f, true)
        rotation.duration = 500
        rotation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation) {

            }
            // The second half turn starts from the first one's end callback, so the two rotations
            // never overlap on the view.
            override fun onAnimationEnd(p0: Animation) {
                val rotation2 = Rotate3dAnimation(180f, 360f, (logo.width / 2).toFloat(), (logo.height / 2).toFloat(), 0.0f, true)
                rotation2.duration = 500
                rotation2.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationRepeat(p0: Animation) {

                    }
                    override fun onAnimationEnd(p0: Animation) {
                        // The next cycle starts from the end callback after the current call has
                        // returned, so the stack does not grow. At 500 ms per half turn, each full
                        // flip takes 1000 ms, and the loop repeats for as long as the logo's
                        // animations keep reaching their end.
                        animateLogo(logo)
                    }
                    override fun onAnimationStart(p0: Animation) {

                    }
                })
                logo.startAnimation(rotation2)
            }
            override fun onAnimationStart(p0: Animation) {

            }
        })
        logo.startAnimation(rotation)
    }
}
