package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.utils.AppUtils

/**
 * The side menu's category rows (the "category_area" group): one line per category, a tap closes
 * the drawer and opens the category's action.
 */
abstract class HomeSideMenuCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mRootLayout: LinearLayout = itemView as LinearLayout

    /**
     * The rows are rebuilt only when the data was updated or none are shown yet.
     */
    fun bindData(list: ArrayList<SecondDepthData>?, isUpdated: Boolean) {
        if (!isUpdated && mRootLayout.childCount > 0) return
        mRootLayout.removeAllViews()
        if (list == null) return

        val padding = AppUtils.dipToPx(itemView.context, 15f)
        for (data in list) {
            val row = TextView(itemView.context)
            row.text = data.title
            row.setTextColor(Color.parseColor("#222222"))
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            row.setPadding(padding, padding / 2, padding, padding / 2)
            row.setOnClickListener {
                drawerClose()
                if (!TextUtils.isEmpty(data.action)) {
                    AppUtils.startActivityWithUrl(itemView.context, data.action)
                }
            }
            mRootLayout.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    abstract fun drawerClose()
}
