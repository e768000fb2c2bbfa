/*
 * A RecyclerView that scales fling velocities before passing them on to the normal fling handling.
 * The horizontal factor can be changed, while the vertical factor is fixed at 1.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class FlingRecyclerView : RecyclerView {

    private var FLING_SPEED_X = 1.0f

    /**
     * A null context throws here because of the !! operator.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    fun setFlingSpeedX(flingSpeedX: Float) {
        this.FLING_SPEED_X = flingSpeedX
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // For example, velocityX 3000 with a factor of 0.5 gives 1500; toInt truncates toward
        // zero.
        val vX = (velocityX * FLING_SPEED_X).toInt()
        val vY = (velocityY * FLING_SPEED_Y).toInt()

        return super.fling(vX, vY)
    }

    companion object {
        private const val FLING_SPEED_Y = 1.0f
    }
}
