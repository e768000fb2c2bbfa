/*
 * Builds a row of up to five deal buttons in the side menu from SecondDepthData entries. bindData
 * fills the container only while it has no children, creating one equal-width TextView per entry.
 * Each button's text comes from LanguageDataHelper, looked up by the entry's seqNo and title. Each
 * icon is loaded from the local file path plus the entry's icon name and drawn above the text.
 * Tapping a button closes the drawer and, after 250 ms, opens the entry's action in a web
 * activity.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.LocalImageTask

abstract class HomeSideMainDealHolder(itemView: View, private val mFilePath: String, private val mCurrentUrl: String) : MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>>(itemView) {

    private val mRootLayout: RelativeLayout = itemView.findViewById(R.id.side_menu_root)
    private val mContainerLayout: LinearLayout = itemView.findViewById(R.id.side_menu_container)
    /**
     * Computed once per holder and reused for every icon this holder scales.
     */
    private val mScaleFactor: Float = AppUtils.getScaleFactor(context)
    /**
     * Cleared and refilled on each bind that gets past the checks below.
     */
    private var dataList: ArrayList<SecondDepthData> = ArrayList()

    override fun bindData(data: ArrayList<SecondDepthData>?) {
        // Once buttons exist, later binds return at once, so new data never changes a row that is
        // already filled.
        if (mContainerLayout.childCount != 0)
            return

        // Null data returns before the visibility is touched, so the row keeps its previous
        // visibility.
        if (data == null)
            return

        dataList.clear()
        // Example: 8 entries keep only indices 0 to 4; 3 entries are all kept.
        if (data.size > 5) {
            dataList.addAll(data.subList(0, 5))
        } else {
            dataList.addAll(data)
        }

        if (dataList.size > 0) {
            mRootLayout.visibility = View.VISIBLE
            for (data in dataList) {
                val item = TextView(context)
                // A width of 0 with weight 1 splits the container evenly; for example, 4 buttons
                // each take a quarter.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                item.layoutParams = params
                item.setTextColor(Color.parseColor("#202020"))
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

                val padding5dp = AppUtils.dipToPx(context, 5f)
                val paddingTop = AppUtils.dipToPx(context, 13.3f)
                val paddingBottom = AppUtils.dipToPx(context, 7.8f)
                item.setPadding(padding5dp, paddingTop, padding5dp, paddingBottom)

                item.gravity = Gravity.CENTER
                // Fixing the text at two lines keeps all buttons the same height even for short
                // titles; longer text ends with an ellipsis.
                item.setLines(2)
                item.maxLines = 2
                item.ellipsize = TextUtils.TruncateAt.END
                item.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuButton3", "" + data.seqNo, data.title)

                val url = data.iconImage
                setIconImage(item, mFilePath, url)

                item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        drawerClose()
                        itemView.postDelayed({
                            // Whitespace around the action is trimmed before it is passed on.
                            startWebActivity(data.action.trim(), mCurrentUrl, true)
                        }, 250L)

                    }
                })

                mContainerLayout.addView(item)
            }
        } else {
            mRootLayout.visibility = View.GONE
        }
    }

    /**
     * Nothing is loaded when the icon name is null. The path is plain concatenation, so any
     * separator must already end localFilePath or start the name.
     */
    private fun setIconImage(icon: TextView, localFilePath: String, normalState: String?) {
        if (normalState != null) {
            object : LocalImageTask() {
                override fun onResultDelivery(bitmaps: Array<Bitmap?>) {
                    super.onResultDelivery(bitmaps)

                    // Only the first bitmap is used, scaled by mScaleFactor, and it is set as the
                    // top compound drawable.
                    val scaledDrawable = AppUtils.getScaledDrawable(context, bitmaps[0], mScaleFactor)
                    icon.setCompoundDrawablesWithIntrinsicBounds(null, scaledDrawable, null, null)
                    icon.compoundDrawablePadding = AppUtils.dipToPx(context, 3f)
                }
            }.getBitmaps(localFilePath + normalState)
        }
    }

    abstract fun drawerClose()
}
