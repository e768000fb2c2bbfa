/*
 * A focusable, full-screen PopupWindow inflated from view_toast that holds an image frame and a
 * text label, and can animate the image before closing itself. The duration and target offset are
 * stored first, and setAnimation turns them into an ObjectAnimator. startAnimation then runs that
 * animator with a listener that passes start and end events to the PopupAnimationListener and
 * dismisses the window on end or cancel.
 */
package net.sytador.common.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import net.sytador.common.R

/**
 * 임시 팝업
 */
class AnimationPopupView(private val mContext: Context) : PopupWindow() {
    /**
     * Only setAnimation reads this, so changing it later does not alter an animator that was
     * already built.
     */
    private var mDuration: Long = 500
    private var mDeltaX = 0f
    private var mDeltaY = 0f

    /**
     * This is the animated view, and its background shows the popup image.
     */
    private val mPopupImage: FrameLayout
    private val mPopupText: TextView
    private var mAnimator: ObjectAnimator? = null
    private var mListener: PopupAnimationListener? = null

    init {
        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.view_toast, null)
        mPopupImage = popupView.findViewById(R.id.popup_image)
        mPopupText = popupView.findViewById(R.id.popup_text)

        // The window is full-screen and focusable, so it covers the root view and takes focus
        // while shown.
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        contentView = popupView
    }

    fun setAnimation(type: Int) {
        when (type) {
            // Shrinks the image to nothing while moving it by the stored deltas. With deltas (360,
            // 760) it ends 360 px right and 760 px below where it started.
            TRANSLATE_SCALE -> {
                mAnimator = ObjectAnimator.ofPropertyValuesHolder(mPopupImage,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                        PropertyValuesHolder.ofFloat("translationX", 0f, mDeltaX),
                        PropertyValuesHolder.ofFloat("translationY", 0f, mDeltaY)).apply {
                    run { duration = mDuration }
                }
            }
            // Fades only the image frame. The text's alpha is not animated.
            FADE_IN_OUT -> {
                mAnimator = ObjectAnimator.ofPropertyValuesHolder(mPopupImage,
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f)).apply {
                    run { duration = mDuration }
                }
            }
            else -> mAnimator = null
        }
    }

    fun setTranslate(x: Float, y: Float) {
        // Turns a screen point into an offset from the screen centre, with the halves taken by
        // integer division. On a 1080x1920 display, the point (900, 200) gives mDeltaX 900 - 540 =
        // 360 and mDeltaY 960 - 200 = 760.
        mDeltaX = x - mContext.resources.displayMetrics.widthPixels / 2
        mDeltaY = mContext.resources.displayMetrics.heightPixels / 2 - y
    }

    fun setDuration(millis: Long) {
        mDuration = millis
    }

    fun setPopupImage(resId: Int) {
        mPopupImage.setBackgroundResource(resId)
    }

    fun setPopupText(text: String) {
        mPopupText.text = text
    }

    fun setPopupListener(listener: PopupAnimationListener?) {
        mListener = listener
    }

    /**
     * Each call adds another listener to the same animator. On cancel the window is dismissed
     * without calling the listener, and with no animator it closes at once and no callback fires.
     */
    fun startAnimation() {
        if (mAnimator != null) {
            mAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mListener?.onAnimationStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    mListener?.onAnimationEnd()
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {
                    dismiss()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            mAnimator?.start()
        } else {
            dismiss()
        }
    }

    /**
     * These are the type values for setAnimation. NONE_ANIM, like any value not listed, leaves no
     * animator.
     */
    companion object {
        const val NONE_ANIM = 0
        const val TRANSLATE_SCALE = 1
        const val FADE_IN_OUT = 2
    }

    interface PopupAnimationListener {
        fun onAnimationStart()

        fun onAnimationEnd()
    }
}
