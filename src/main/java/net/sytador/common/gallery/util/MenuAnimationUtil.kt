/*
 * Plays slide-in and slide-out view animations loaded from anim resources through the application
 * context in CommApplication.sAppContext. Each call builds a new animation, sets a 500 ms duration
 * in place of whatever the resource defines, attaches a listener and starts it on the given view.
 * Slide-outs set the view to GONE only once the animation ends. Slide-ins make it VISIBLE as soon
 * as the animation starts, so the view stays visible for the whole entry and the whole exit.
 */
package net.sytador.common.gallery.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import net.sytador.common.CommApplication
import net.sytador.common.R

object MenuAnimationUtil {

    fun startSlideOutToUp(target: View?) {
        val animation = AnimationUtils.loadAnimation(CommApplication.sAppContext, R.anim.slide_out_to_top)
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Hiding the view here rather than before starting lets the slide play out first;
                // GONE also releases the view's layout space.
                target?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // When target is null nothing is started and the listener never fires, but the resource
        // has still been loaded.
        target?.startAnimation(animation)
    }

    fun startSlideOutToBottom(target: View?) {
        val animation = AnimationUtils.loadAnimation(CommApplication.sAppContext, R.anim.slide_out_to_bottom)
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                target?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        target?.startAnimation(animation)
    }

    fun startSlideInFromBttom(target: View?) {
        val animation = AnimationUtils.loadAnimation(CommApplication.sAppContext, R.anim.slide_in_from_bottom)
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // Visibility is restored at the start, so the view appears together with the first
                // frame of the slide.
                target?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        target?.startAnimation(animation)
    }

    fun startSlideInFromTop(target: View?) {
        val animation = AnimationUtils.loadAnimation(CommApplication.sAppContext, R.anim.slide_in_from_top)
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                target?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        target?.startAnimation(animation)
    }

}
