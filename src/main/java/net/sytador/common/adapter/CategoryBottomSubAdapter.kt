/*
 * Shows each category search result as a plain text row with a fixed text size and colour. When a
 * row is tapped, its category code, name and original name go to moveDownCategory on the Searches
 * activity. This means the adapter's context must be that activity.
 */
package net.sytador.common.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.activities.Searches

class CategoryBottomSubAdapter(context: Context, resource: Int, objects: List<CategorySearchResult>) : ArrayAdapter<CategorySearchResult>(context, resource, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new TextView is built on every call, and convertView is not reused.
        val textView = TextView(context)
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.layoutParams = linearLayoutParams
        // getDimension returns pixels, so the PX unit applies the resource's size without scaling
        // it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.category_history_text_size))
        textView.setTextColor(Color.parseColor("#646468"))
        // Bold while pressed, normal otherwise
        textView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                textView.setTypeface(null, Typeface.BOLD)
            } else {
                textView.setTypeface(null, Typeface.NORMAL)
            }
            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            false
        }
        // A missing item or category name shows an empty row.
        textView.text = getItem(position)?.categoryName ?: ""
        textView.setOnClickListener {
            // The item is looked up again at click time, and nothing happens if it is null.
            getItem(position)?.let { item ->
                (context as Searches).moveDownCategory(item.categoryCode, item.categoryName, item.originalCategoryName)
            }
        }
        return textView
    }
}
