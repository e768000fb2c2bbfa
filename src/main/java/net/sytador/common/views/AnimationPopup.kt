/*
 * Shows a full-screen popup with an image and text, then after a delay animates the image and
 * closes the popup. All setup goes through chainable setters that pass values to the wrapped
 * AnimationPopupView and return this, ending with show. AnimationPopupView builds its animator
 * when the type is set, so setDuration and setTranslate only take effect if they are called before
 * setAnimType.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.PointF
import android.view.Gravity
import android.view.View

import net.sytador.common.R

/**
 * 임시 팝업
 */
class AnimationPopup(context: Context) {

    private val mPopupView: AnimationPopupView
    /**
     * This is the wait between showing the window and starting the animation. No setter changes
     * it, so it stays at 1000 ms.
     */
    private var mAnimStartDelay: Long = 1000


    init {
        mPopupView = AnimationPopupView(context)
    }

    /**
     * The fade-in window style is set before showAtLocation so that it applies to this showing.
     * The delayed post runs on rootView's handler, so about a second after show the animation
     * starts, or the popup closes if there is no animator.
     */
    fun show(rootView: View) {
        mPopupView.setAnimationStyle(R.style.fadeInAnimation)
        mPopupView.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        rootView.postDelayed({ mPopupView.startAnimation() }, mAnimStartDelay)
    }

    fun setDuration(millis: Long): AnimationPopup {
        mPopupView.run { setDuration(millis) }
        return this
    }

    fun setTranslate(target: PointF): AnimationPopup {
        mPopupView.run { setTranslate(target.x, target.y) }
        return this
    }

    fun setTranslate(x: Float, y: Float): AnimationPopup {
        mPopupView.run { setTranslate(x, y) }
        return this
    }

    /**
     * The animator is built at once from the duration and translation set so far. With NONE_ANIM
     * or any unknown type there is no animator.
     */
    fun setAnimType(type: Int): AnimationPopup {
        mPopupView.run { setAnimation(type) }
        return this
    }

    fun setPopupListener(listener: AnimationPopupView.PopupAnimationListener?): AnimationPopup {
        mPopupView.run { setPopupListener(listener) }
        return this
    }

    fun setPopupImage(resId: Int): AnimationPopup {
        mPopupView.run { setPopupImage(resId) }
        return this
    }

    fun setPopupText(text: String): AnimationPopup {
        mPopupView.run { setPopupText(text) }
        return this
    }

    companion object {
        /**
         * Returns a popup that is not yet shown and has only its duration set. The caller still
         * chooses the type, and any setTranslate call must come before it.
         */
        @JvmStatic
        @JvmOverloads
        fun makePopup(context: Context, duration: Long = 1000): AnimationPopup {
            val popup = AnimationPopup(context)
            popup.run {
                setDuration(duration)
            }
            return popup

        }

        /**
         * Both default popups use NONE_ANIM, so the 1500 ms duration is never used. The popup
         * stays up for the one-second start delay and is then dismissed without calling any
         * listener.
         */
        @JvmStatic
        fun showDefaultAddPopup(context: Context, rootView: View) {
            AnimationPopup(context)
                    .setDuration(1500)
                    .setPopupImage(R.drawable.wishicon_addbg)
                    .setPopupText(context.getString(R.string.added))
                    .setAnimType(AnimationPopupView.NONE_ANIM)
                    .show(rootView)
        }

        @JvmStatic
        fun showDefaultRemovePopup(context: Context, rootView: View) {
            AnimationPopup(context)
                    .setDuration(1500)
                    .setPopupImage(R.drawable.wishicon_removebg)
                    .setPopupText(context.getString(R.string.removed))
                    .setAnimType(AnimationPopupView.NONE_ANIM)
                    .show(rootView)
        }
    }
}
