package net.sytador.common.shopping.qbox.holder

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.shopping.qbox.data.BadgeCountInfo
import net.sytador.common.utils.AppUtils

/**
 * A Qbox menu block: a title line (icon and text) and link lines, each a web page, with the count
 * of its badge id beside the text when it is above zero. The lines are built into the row's own
 * LinearLayout by notifyDataSetChanged.
 */
abstract class QboxMenuListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private class MenuItem(val iconRes: Int, val titleRes: Int, val url: String?, val badgeId: Int)

    private val mItems = ArrayList<MenuItem>()
    private var mBadgeInfo: BadgeCountInfo? = null

    init {
        initMenuData()
        notifyDataSetChanged()
    }

    abstract fun initMenuData()

    /**
     * The block's title line.
     */
    fun addMenuItem(iconRes: Int, titleRes: Int) {
        mItems.add(MenuItem(iconRes, titleRes, null, BadgeCountInfo.NON_BADGE))
    }

    /**
     * A link line; a url without a scheme is a path on the web site.
     */
    fun addMenuItem(titleRes: Int, url: String, badgeId: Int) {
        mItems.add(MenuItem(0, titleRes, url, badgeId))
    }

    fun initializeData() {
        mItems.clear()
    }

    fun bindData(badgeInfo: BadgeCountInfo) {
        mBadgeInfo = badgeInfo
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        val layout = itemView as LinearLayout
        val context = itemView.context
        val padding = AppUtils.dipToPx(context, 12f)
        layout.removeAllViews()
        for (item in mItems) {
            val line = TextView(context)
            line.setPadding(padding, padding, padding, padding)
            line.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            val count = mBadgeInfo?.getBadgeCount(item.badgeId) ?: 0
            line.text = if (count > 0) context.getString(item.titleRes) + " (" + count + ")" else context.getString(item.titleRes)
            if (item.url == null) {
                line.setTypeface(line.typeface, Typeface.BOLD)
                line.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                line.compoundDrawablePadding = padding
            } else if (!TextUtils.isEmpty(item.url)) {
                val url = if (item.url.startsWith("http")) item.url else AppInitializer.sApplicationInfo.webSiteUrl + item.url
                line.setOnClickListener { AppUtils.startActivityWithUrl(context, url) }
            }
            layout.addView(line, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
