/*
 * Shows a one-line "Quick" label with a delivery icon on its left. When the word does not fit, it
 * is dropped and only the icon stays.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class QuickTag : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var d: Drawable? = null
        try {
            // If the drawable cannot be loaded, d stays null and the label shows text only.
            d = context.resources.getDrawable(R.drawable.delivery_quick, null)
        } catch (e: Exception) {
        }

        compoundDrawablePadding = AppUtils.dipToPx(getContext(), 3f)
        setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        text = "Quick"
        setTextColor(Color.parseColor("#666666"))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // After each layout pass, an ellipsized last line causes the text to be cleared, leaving
        // just the icon.
        layout?.let {
            if (it.getEllipsisCount(lineCount - 1) > 0) {
                text = ""
            }
        }
    }

    /**
     * Restores or clears the word. A later layout may still clear it again if the space is too
     * short.
     */
    fun setTextVisibility(visible: Boolean) {
        text = if (visible) "Quick" else ""
    }
}
