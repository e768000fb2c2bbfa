/*
 * Shows a popup that slides in from the bottom and lists the given strings as tappable rows, each
 * 26dp tall, inside a scroll view capped at visibleCount rows. Tapping a row stores its text after
 * a 300 ms delay and cancels the dialog, so callers read getResult from a cancel or dismiss
 * listener. Tapping the surrounding container dismisses without changing the result. selectedItem
 * highlights one row and works only once the constructor has filled the row array.
 */
package net.sytador.common.views.option

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.MaxHeightScrollView
import java.util.ArrayList

class OptionQtyGroupView : Dialog {

    private lateinit var rootContainer: RelativeLayout
    private lateinit var itemListContainer: LinearLayout
    private lateinit var maxHeightScrollView: MaxHeightScrollView

    // 부모 노드에서 선택한 항목 표시 하기 위해
    private var tvItem: Array<TextView?>? = null

    /**
     * Written only by a row tap just before cancel, so it keeps its initial value if the user
     * closes the popup any other way.
     */
    private var returnValue: String = ""

    constructor(context: Context, items: ArrayList<String>, visibleCount: Int) : super(context) {
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The screen behind the popup is not darkened.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.view_option_qty_group, null)
        setContentView(contentView)
        setCanceledOnTouchOutside(true)

        rootContainer = findViewById(R.id.rootContainer)
        itemListContainer = findViewById(R.id.item_container)
        maxHeightScrollView = findViewById(R.id.scrollView)

        // The cap equals the row height times visibleCount. For example, 5 rows cap it at 130dp
        // converted to pixels, so a sixth item makes the list scroll.
        maxHeightScrollView.setMaxHeight(visibleCount * AppUtils.dipToPx(getContext(), 26.0f))

        try {
            val anim: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom)
            anim.duration = 200
            rootContainer.startAnimation(anim)
            rootContainer.setOnClickListener {
                dismiss()
            }

            val count = items.size
            val textViews = arrayOfNulls<TextView>(count)
            for (i in 0 until count) {
                val rowLayout = LinearLayout(context)
                val rowParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 26.0f))
                rowLayout.layoutParams = rowParams
                rowLayout.orientation = LinearLayout.VERTICAL
                rowLayout.gravity = Gravity.CENTER

                val textView = TextView(context)
                textView.id = i
                textView.text = items[i]
                textView.textSize = 13.0f
                textView.setTextColor(Color.parseColor("#474343"))
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setPadding(AppUtils.dipToPx(getContext(), 10.0f), 0, 0, 0)
                textView.setOnClickListener {
                    // The delay keeps the tap visible before the popup closes. Each lambda
                    // captures its own i, so every row returns its own item.
                    Handler().postDelayed({
                        returnValue = items[i]
                        cancel()
                    }, 300)
                }

                val textParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                textParams.gravity = Gravity.CENTER
                textView.layoutParams = textParams

                rowLayout.addView(textView)
                itemListContainer.addView(rowLayout)

                textViews[i] = textView
            }
            tvItem = textViews
        } catch (e: Throwable) {
            e.printStackTrace()
            // If building the rows fails before the array is stored, tvItem stays null and
            // selectedItem does nothing.
            cancel()
        }
    }

    fun selectedItem(position: Int) {
        // A position outside 0 until the item count throws, because the safe call guards only a
        // null array, not the index.
        tvItem?.get(position)?.setBackgroundColor(Color.parseColor("#f7f7f9"))
    }

    fun getResult(): String {
        return returnValue
    }
}
