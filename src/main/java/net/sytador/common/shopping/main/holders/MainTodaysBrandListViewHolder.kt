/*
 * Builds the brand rows in code rather than from a layout. For each TodaysBrand, in list order, a
 * styled title TextView and then a horizontal RecyclerView with its own SpecialShopsItemAdapter
 * are added to the root layout.
 */
package net.sytador.common.shopping.main.holders

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.jsonentity.TodaysBrand
import net.sytador.common.shopping.main.holders.adapter.SpecialShopsItemAdapter
import net.sytador.common.utils.AppUtils

/**
 * Today's brands on the home: per brand group its title, which opens the group's page, over a
 * horizontal row of its goods. The rows are rebuilt only when the home asks for a reload or none
 * are shown yet.
 */
class MainTodaysBrandListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The row's root view must be a LinearLayout, or this cast fails.
     */
    private val mRootLayout: LinearLayout = itemView as LinearLayout

    fun bind(list: List<TodaysBrand>?, isReload: Boolean) {
        if (!isReload && mRootLayout.childCount > 0) return
        mRootLayout.removeAllViews()
        // A null list leaves the layout cleared, as an empty one does.
        if (list == null) return

        val context = itemView.context
        val padding = AppUtils.dipToPx(context, 12f)
        for (brand in list) {
            val title = TextView(context)
            title.text = brand.groupTitle
            title.setTextColor(Color.parseColor("#222222"))
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            title.setPadding(padding, padding, padding, 0)
            title.setOnClickListener {
                // A title with no group URL does nothing on tap.
                if (!TextUtils.isEmpty(brand.groupURL)) {
                    AppUtils.startActivityWithUrl(context, brand.groupURL)
                }
            }
            mRootLayout.addView(title)

            // Each rebuild creates a new adapter and RecyclerView for every group.
            val adapter = SpecialShopsItemAdapter(context)
            adapter.bindData(brand.itemList)
            val recyclerView = RecyclerView(context)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = adapter
            mRootLayout.addView(recyclerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
