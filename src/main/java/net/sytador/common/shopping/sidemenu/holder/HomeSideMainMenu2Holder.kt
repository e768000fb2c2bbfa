/*
 * Shows each second-depth entry as a nested sub-menu row in a vertical list. Each row is a
 * HomeSideMainSubMenuHolder given a localized title and the entry's subItemList. The resource
 * group used for titles is chosen by the view type passed to the constructor. Each inner holder's
 * drawerClose forwards to this holder's abstract drawerClose, so closing the drawer is left to
 * whoever subclasses this holder.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter
import net.sytador.common.utils.LanguageDataHelper

abstract class HomeSideMainMenu2Holder(itemView: View, private val viewType: Int) : MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>?>(itemView) {

    private val mContext: Context = itemView.context
    private var mAdapter: SideMenu2Adapter? = null
    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.side_main_menu2)

    private var mOriginData = ArrayList<SecondDepthData>()
    private var contentsName: String

    init {
        // The language resource group depends on the view type
        contentsName = when (viewType) {
            HomeSideMenuAdapter.SERVICE_MENU2_VIEW -> "ContentsHomeSideMenuGroupUpdate"
            HomeSideMenuAdapter.SERVICE_MENU3_VIEW -> "ContentsHomeSideMenuGroupUpdate3"
            else -> "ContentsHomeSideMenuGroupUpdate"
        }
    }

    override fun bindData(data: ArrayList<SecondDepthData>?) {
        if (data == null) return
        // ArrayList equality compares elements, so binding an equal list does nothing. An empty
        // list also leaves the previous rows shown.
        if (mOriginData != data && data.size > 0) {
            mOriginData = data
            if (mAdapter == null) {
                mAdapter = SideMenu2Adapter()
                mRecyclerView.adapter = mAdapter
                // The layout manager is set only once, together with the first adapter.
                mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            } else mAdapter?.notifyDataSetChanged()
        }
    }

    abstract fun drawerClose()

    private inner class SideMenu2Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val rootView = getInflatedView(R.layout.view_main_side_sub_menu)
            // Each row holder is an anonymous subclass whose drawerClose calls the outer holder's
            // drawerClose.
            return object : HomeSideMainSubMenuHolder(rootView) {
                override fun drawerClose() {
                    this@HomeSideMainMenu2Holder.drawerClose()
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val titleText = LanguageDataHelper.getInstance().getContentsMultiLangRes(contentsName, "" + mOriginData[position].seqNo, mOriginData[position].title)
            (holder as HomeSideMainSubMenuHolder).bindData(mOriginData[position].subItemList, viewType)
            holder.setTitleText(titleText)
        }

        override fun getItemCount(): Int {
            return mOriginData.size
        }

        private fun getInflatedView(resId: Int): View {
            // Inflated with a null parent, so the row's root layout params from XML are not
            // applied.
            return LayoutInflater.from(mContext).inflate(resId, null)
        }
    }
}
