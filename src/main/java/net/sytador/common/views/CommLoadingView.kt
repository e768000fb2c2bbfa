/*
 * Shows a centred loading indicator whose background and logo are picked at construction from the
 * service nation and package type. The QB and fallback branches use a frame animation taken from
 * the logo background. The M18 and Q-style branches instead flip a static logo through a repeating
 * 3D rotation. The view starts hidden. The setVisibility override starts and stops the frame
 * animation, so callers only toggle visibility to show or hide the spinner.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Rotate3dAnimation
import net.sytador.common.utils.ServiceNationType

/**
 * Loading overlay whose look depends on which nation or package the app is built for.
 */
class CommLoadingView : RelativeLayout {

    private var loadingBg: RelativeLayout? = null
    private var logo: ImageView? = null

    /**
     * Set only in the QB and fallback branches. It stays null for M18 and Q-style, where the logo
     * animates by rotation instead.
     */
    private var animationDrawable: AnimationDrawable? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Attaches the inflated layout to this view, so the two findViewById calls below resolve
        // inside it.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_common_loading, this, true)

        loadingBg = findViewById(R.id.loadingBg)
        logo = findViewById(R.id.loadingLogo)

        // Checks run in order and the first match wins, so an app that is both QB and M18 gets the
        // QB look.
        when {
            ServiceNationType.containsTargetNation(ServiceNationType.QB) -> {
                loadingBg?.setBackgroundResource(R.drawable.bg_circle_shadow)

                logo?.setBackgroundResource(R.drawable.anim_default_loading)
                // The cast throws if the drawable resource is not an animation-list, because the
                // background is read back as an AnimationDrawable.
                animationDrawable = logo?.background as AnimationDrawable
            }
            ServiceNationType.containsTargetNation(ServiceNationType.M18) -> {
                loadingBg?.setBackgroundResource(R.drawable.shopping_loading_ani_bg)
                logo?.setImageResource(R.drawable.shopping_loading_ani_symbol)

                setAnimateLogo()
            }
            AppUtils.isQStylePackage(context) -> {
                loadingBg?.setBackgroundResource(R.drawable.qstyle_loading_ani_bg)
                logo?.setImageResource(R.drawable.qstyle_loading_ani_symbol)

                setAnimateLogo()
            }
            else -> {
                // Only the fallback branch resizes the views: the background becomes a 74 dp
                // square and the logo a 33 dp square centred in it.
                val size = AppUtils.dipToPx(context, 74f)
                loadingBg?.layoutParams = RelativeLayout.LayoutParams(size, size)
                loadingBg?.setBackgroundResource(R.drawable.loading_list_bg)

                val logoSize = AppUtils.dipToPx(context, 33f)
                val layoutParams = RelativeLayout.LayoutParams(logoSize, logoSize)
                layoutParams.addRule(CENTER_IN_PARENT)
                logo?.layoutParams = layoutParams
                logo?.setBackgroundResource(R.drawable.anim_loading_list)
                animationDrawable = logo?.background as AnimationDrawable
            }
        }

        // Goes through the override below, so the view starts hidden with the frame animation
        // stopped.
        visibility = View.GONE
    }

    /**
     * Starts the frame animation on VISIBLE and stops it on GONE. INVISIBLE leaves it in its
     * current state. Views without an AnimationDrawable are skipped by the null check.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (!ServiceNationType.containsTargetNation(ServiceNationType.M18)
                || !AppUtils.isQStylePackage(context)) {
            if (animationDrawable != null) {
                when {
                    visibility == View.VISIBLE -> {
                        animationDrawable?.start()
                    }
                    visibility == View.GONE -> {
                        animationDrawable?.stop()
                    }
                }
            }
        }
    }

    /** Shows the given image as the logo. */
    fun setImageLogo(resId: Int) {
        logo?.setImageResource(resId)
    }

    /**
     * Posts the first flip to the main thread 500 ms later, giving the layout time to measure the
     * logo. Each call begins its own endless flip chain.
     */
    fun setAnimateLogo() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed( {
            animateLogo(logo)
        }, 500 )
    }

    /**
     * Throws if logo is null because of the !! below. A full turn takes 1000 ms: two 500 ms halves
     * pivoting on the logo centre, for example (33, 33) for a 66 px logo.
     */
    private fun animateLogo(logo: ImageView?) {
        // Wait until the logo has been laid out, then flip it 0-180 and 180-360 in a loop
        if (logo!!.width == 0 || logo.height == 0) {
            logo.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Ignores layout passes that still give zero size, and keeps the listener
                    // until a real size arrives.
                    if (right - left == 0 || bottom - top == 0) return
                    // Removed before retrying so later layout changes don't start extra rotation
                    // chains.
                    v.removeOnLayoutChangeListener(this)
                    animateLogo(logo)
                }
            })
        } else {

            val rotation = Rotate3dAnimation(0f, 180f, (logo.width / 2).toFloat(), (logo.height / 2).toFloat(), 0f, true)
            rotation.duration = 500

            rotation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }
                override fun onAnimationEnd(animation: Animation) {
                    // Built on each end so the pivot uses the logo's current size.
                    val rotation2 = Rotate3dAnimation(180f, 360f, (logo.width / 2).toFloat(), (logo.height / 2).toFloat(), 0f, true)
                    rotation2.duration = 500
                    rotation2.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            // Recursion restarts the first half, making the flip loop forever.
                            animateLogo(logo)
                        }
                    })
                    logo.startAnimation(rotation2)
                }
                override fun onAnimationRepeat(animation: Animation) { }
            })

            logo.startAnimation(rotation)
        }
    }
}
