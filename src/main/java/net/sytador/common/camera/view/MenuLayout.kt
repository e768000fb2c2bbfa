package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * A fold-out menu, such as the camera's flash modes: a holder button showing the current choice,
 * which unfolds the item buttons below it. Choosing an item folds the menu again.
 */
class MenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val holderButton = ImageButton(context)
    private val items = LinearLayout(context)

    init {
        orientation = VERTICAL
        holderButton.setBackgroundColor(Color.TRANSPARENT)
        holderButton.setOnClickListener { items.visibility = if (items.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        addView(holderButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        items.orientation = VERTICAL
        items.visibility = View.GONE
        addView(items, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setHolderButton(resId: Int) {
        holderButton.setImageResource(resId)
    }

    /**
     * Replaces the items with these buttons, in order; a click runs the listener and folds the menu.
     */
    fun addItem(listener: View.OnClickListener, vararg buttons: View) {
        items.removeAllViews()
        for (button in buttons) {
            (button.parent as? ViewGroup)?.removeView(button)
            button.setOnClickListener { v ->
                items.visibility = View.GONE
                listener.onClick(v)
            }
            items.addView(button)
        }
    }
}
