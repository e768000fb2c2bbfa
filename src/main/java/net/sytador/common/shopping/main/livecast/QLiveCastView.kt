/*
 * A LinearLayout that hosts a single live-cast banner, hidden until the view model delivers an
 * item. Construction inflates the binding, hands this view to the layout's binding expressions and
 * observes liveCastLiveData under the host activity's lifecycle, then triggers a load. A non-null
 * item is bound and shown with a grow animation, and null hides the banner. Closing records the
 * banner id in the view model and shrinks the banner before hiding it.
 */
package net.sytador.common.shopping.main.livecast

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import net.sytador.common.databinding.LayoutLiveCastViewBinding
import net.sytador.common.jsonentity.LiveCastData
import net.sytador.common.utils.AnimationEndListener

class QLiveCastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {


    private val binding: LayoutLiveCastViewBinding = LayoutLiveCastViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = LiveCastViewModel(context)

    init {
        visibility = View.GONE
        binding.view = this

        // The context must be an AppCompatActivity, because it is cast to one to serve as the
        // lifecycle owner.
        viewModel.liveCastLiveData.observe((context as AppCompatActivity), Observer { data: LiveCastData? ->
            if (data != null) {
                binding.item = data
                binding.executePendingBindings()
                showWithAnimation()
            } else {
                visibility = View.GONE
            }
        })
        loadData()
    }

    fun loadData() {
        viewModel.loadData()
    }

    fun closeView(id: String?) {
        viewModel.addCloseBannerId(id)
        startDismissAnimation()
    }

    fun dismiss() {
        visibility = View.GONE
    }

    fun showWithAnimation() {
        // Requiring an unclosed item and a not-yet-visible view keeps a repeated post from
        // replaying the animation.
        if (isContentsShowing() && visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            startShowAnimation()
        }
    }

    fun isContentsShowing(): Boolean {
        return viewModel.hasItem() && !viewModel.isClosedCurrentItem()
    }

    private fun startShowAnimation() {
        // Pivots of 1f relative to self put the origin at the bottom-right corner, so the banner
        // grows out of that corner from zero to full size over 200 ms.
        val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
        scaleAnimation.duration = 200
        scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
        binding.container.startAnimation(scaleAnimation)
    }

    private fun startDismissAnimation() {
        val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f)
        scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
        scaleAnimation.duration = 200
        scaleAnimation.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimEnd(animation: Animation) {
                // Hiding waits for the shrink to end so the animation stays visible.
                visibility = View.GONE
            }
        })
        binding.container.startAnimation(scaleAnimation)
    }
}
