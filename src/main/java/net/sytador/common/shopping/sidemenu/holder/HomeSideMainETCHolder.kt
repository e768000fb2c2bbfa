/*
 * Fills a GridAdapterView with side-menu entries through an ArrayAdapter. Each cell shows
 * localized text with an icon drawn above it. The icon is loaded from a file under mFilePath,
 * named by the entry's iconImage, and scaled by the device scale factor. Tapping a cell calls the
 * subclass's drawerClose and, after 250 ms, calls startWebActivity with the entry's action. The
 * grid is filled only when both the list and mFilePath are non-empty.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import java.util.ArrayList
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.LocalImageTask
import net.sytador.common.views.GridAdapterView

abstract class HomeSideMainETCHolder(itemView: View, private val mFilePath: String, private val mCurrentUrl: String) : MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>?>(itemView) {

    private val mContext: Context
    private val mGridView: GridAdapterView
    private val rootLayout: RelativeLayout
    private val mScaleFactor: Float
    /**
     * The grid, root layout and scale factor above are assigned in the init block at the end of
     * the class.
     */
    private var adapter: SideGridAdapter? = null
    private var etcData = ArrayList<SecondDepthData>()

    override fun bindData(data: ArrayList<SecondDepthData>?) {
        if (data == null) return

        etcData = data
        // With no entries or no file path, only the padding is cleared. The grid keeps whatever
        // adapter it had before.
        if (etcData.size > 0 && !TextUtils.isEmpty(mFilePath)) {
            if (adapter == null) {
                adapter = SideGridAdapter(mContext, 0, etcData)
                mGridView.adapter = adapter
            } else {
                // A fresh adapter is built on each rebind instead of updating the old one, so the
                // grid always wraps the newly bound list.
                adapter = SideGridAdapter(mContext, 0, etcData)
                mGridView.adapter = adapter
                // Empties the grid, so that its next measure builds the cells from the new list.
                mGridView.notifyDataSetChanged()
            }
        } else {
            rootLayout.setPadding(0, 0, 0, 0)
        }
    }

    private fun setIconImage(icon: TextView, localFilePath: String, normalState: String) {
        object : LocalImageTask() {
            override fun onResultDelivery(bitmaps: Array<Bitmap>) {
                super.onResultDelivery(bitmaps)
                // Only the first bitmap delivered is used.
                val scaledDrawable = AppUtils.getScaledDrawable(mContext, bitmaps[0], mScaleFactor)
                icon.setCompoundDrawablesWithIntrinsicBounds(null, scaledDrawable, null, null)
            }
        }.getBitmaps("$localFilePath$normalState")
    }

    abstract fun drawerClose()

    inner class SideGridAdapter(context: Context, resource: Int, objects: List<SecondDepthData>) : ArrayAdapter<SecondDepthData>(context, resource, objects) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Inflated without a parent, so the cell gets no layout params from the grid.
            if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.view_main_side_etc_item, null)

            val view = convertView?.findViewById<TextView>(R.id.side_etc_text)
            // The lookup key is the entry's seqNo as a string, and the title is passed along with
            // it.
            view?.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuNavigation3", "" + getItem(position)!!.seqNo, getItem(position)!!.title)

            // The icon is loaded again on every getView call, including for reused views.
            setIconImage(view!!, mFilePath, getItem(position)!!.iconImage)
            view.setOnClickListener {
                drawerClose()
                // Handler() with no arguments uses the looper of the calling thread, which here is
                // the thread running getView.
                Handler().postDelayed({ startWebActivity(getItem(position)!!.action, mCurrentUrl, true) }, 250L)
            }
            return convertView!!
        }
    }

    init {
        mContext = itemView.context
        mGridView = itemView.findViewById(R.id.side_main_etc)
        rootLayout = itemView.findViewById(R.id.side_main_menu_root)
        // The scale factor is read once per holder and reused for every icon.
        mScaleFactor = AppUtils.getScaleFactor(mContext)
    }
}
