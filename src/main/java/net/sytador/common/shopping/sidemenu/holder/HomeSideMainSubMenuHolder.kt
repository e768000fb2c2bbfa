/*
 * Shows one side-menu row as a grid of entries, filtered by the stored login's customer type and
 * reviewer grade, where expandable entries insert their sub entries directly below themselves.
 * bindData keeps the unfiltered list in mOriginData and calls initData, which rebuilds the
 * parallel lists mItemDataList and mItemTypeList that SideGridAdapter reads. Taps edit those two
 * lists in place and call notifyDataSetChanged. While the row is attached to a window it is
 * registered on the default EventBus and refilters mOriginData when a login-info refresh event
 * arrives. Before navigating, a tap calls the subclass's drawerClose and then starts the target
 * 250 ms later from a callback posted on the item view.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.ExpandedGridView
import net.sytador.common.zxing.CaptureActivity
import de.greenrobot.event.EventBus

/**
 * Abstract so that each subclass supplies drawerClose; the holder binds a list of ThirdDepthData
 * entries for one menu section.
 */
abstract class HomeSideMainSubMenuHolder(itemView: View) : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.ThirdDepthData>>(itemView) {

    private val mContext = itemView.context

    private val mGridView: ExpandedGridView = itemView.findViewById(R.id.side_main_menu)
    private val mRootLayout: LinearLayout = itemView.findViewById(R.id.side_main_menu_root)
    private val mTitleText: TextView = itemView.findViewById(R.id.side_menu_title)

    /**
     * The last list passed to bindData, unfiltered, so that initData can filter again after the
     * login info changes.
     */
    private val mOriginData = ArrayList<SideMenuDataList.ThirdDepthData>()
    /**
     * The rows the grid shows, in order, parallel to mItemTypeList index by index; every insert or
     * remove must change both lists at the same index.
     */
    internal val mItemDataList = ArrayList<SideMenuDataList.ThirdDepthData>()
    // MAIN_ITEM or SUB_ITEM for each entry of mItemDataList
    internal val mItemTypeList = ArrayList<Int>()
    private var mAdapter: SideGridAdapter? = null
    /**
     * Key group handed to LanguageDataHelper for main-row labels; bindData switches it by view
     * type.
     */
    private var mainItemContentsName: String = "ContentsHomeSideMenuContentsUpdate"


    init {
        // Registered while the row is in a window, so that the bus lets go of a row that is gone.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@HomeSideMainSubMenuHolder)) EventBus.getDefault().register(this@HomeSideMainSubMenuHolder)
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@HomeSideMainSubMenuHolder)
            }
        })
        mGridView.setExpanded(true)
    }

    /**
     * Linear scan of mOriginData for the first entry titled exactly "Q pay". The match is
     * case-sensitive, does not match "shop Qpay", and gives null when there is no such entry.
     */
    private fun getQpayItem(): SideMenuDataList.ThirdDepthData? {
        for (item in mOriginData) {
            if (item.title == "Q pay") {
                return item
            }
        }
        return null
    }

    fun bindData(data: ArrayList<SideMenuDataList.ThirdDepthData>, viewType: Int) {
        // ArrayList equality compares contents, so binding equal data again does nothing.
        // Otherwise the data replaces mOriginData.
        if (mOriginData == data) return

        // Any viewType other than these two keeps the key from the previous bind, so a recycled
        // holder reuses the old group.
        when (viewType) {
            HomeSideMenuAdapter.SERVICE_MENU2_VIEW -> {
                mainItemContentsName = "ContentsHomeSideMenuContentsUpdate"
            }
            HomeSideMenuAdapter.SERVICE_MENU3_VIEW -> {
                mainItemContentsName = "ContentsHomeSideMenuContentsUpdate3"
            }
        }

        mOriginData.clear()
        mOriginData.addAll(data)
        initData(data)
    }

    /**
     * Reads the stored login info on each call, so getView and the click handlers see the current
     * preference; false when no login info is stored.
     */
    internal fun isUseQpay(): Boolean {
        val instance = PreferenceLoginManager.getInstance(mContext)
        val loginInfoValue = instance.loginInfoValue
        return loginInfoValue?.isQpayUseYn ?: false
    }

    /**
     * Needs a logged-in state. "S" entries pass only for sellers, and "C" entries pass only for
     * non-sellers whose reviewerType, or reviewerGrade when reviewerType is empty, is a curator
     * code; any other type gives false.
     */
    private fun isShowQpayView(showCustomerType: String, loginInfoData: LoginInfoData): Boolean {
        val instance = PreferenceLoginManager.getInstance(itemView.context)
        if (instance.isLogin) {
            if ("S" == showCustomerType) {
                if (isSeller(loginInfoData.custType)) {
                    return true
                }
            } else if ("C" == showCustomerType) {
                val reviewerType = if (TextUtils.isEmpty(loginInfoData.reviewerType)) loginInfoData.reviewerGrade else loginInfoData.reviewerType
                if (!isSeller(loginInfoData.custType)) {
                    if (isCurator(reviewerType)) return true
                }
            }
        }
        return false
    }

    /**
     * Exactly the codes P, N and C count as curator; the comparison is case-sensitive.
     */
    private fun isCurator(curation: String): Boolean {
        return "P" == curation || "N" == curation || "C" == curation
    }

    /**
     * Exactly the customer types EC and EP count as seller.
     */
    private fun isSeller(custType: String): Boolean {
        return "EC" == custType || "EP" == custType
    }

    /**
     * An empty title leaves the previous text in place, so a recycled holder can keep an older
     * title.
     */
    fun setTitleText(title: String) {
        if (!TextUtils.isEmpty(title)) {
            mTitleText.text = title
        }
    }

    /**
     * Exact, case-sensitive title match. Entries that match can expand only while isUseQpay is
     * true; otherwise a tap always navigates.
     */
    internal fun isQpayOrShopQpay(item: SideMenuDataList.ThirdDepthData): Boolean {
        return when (item.title) {
            "Q pay", "shop Qpay" -> {
                true
            }
            else -> false
        }
    }

    /**
     * Filters data into the visible lists. Entries marked "N" are shown to everyone, and with no
     * stored login only those appear. Example with a stored custType of "EC" and the other package
     * branch: entries of type N, S and C give N and S shown, with C hidden because a seller is
     * never shown curator entries.
     */
    private fun initData(data: ArrayList<SideMenuDataList.ThirdDepthData>?) {
        // An empty or null list hides the whole row and removes its padding; the visible lists
        // keep their earlier contents in that branch.
        if (data != null && data.size > 0) {
            mItemDataList.clear()
            mItemTypeList.clear()
            // Set back to visible because an earlier empty bind may have set the row to GONE.
            mRootLayout.visibility = View.VISIBLE

            val instance = PreferenceLoginManager.getInstance(mContext)
            val loginInfoValue = instance.loginInfoValue

            for (item in data) {
                when {
                    "N" == item.showCustomerType -> {
                        mItemDataList.add(item)
                        mItemTypeList.add(MAIN_ITEM)
                    }
                    loginInfoValue != null -> {
                        // When the package name contains this string, only "S" entries for sellers
                        // with Q pay usage turned on are added, and "C" entries are never shown.
                        if (mContext.packageName.contains("net.sytador.shopping.jp")) {
                            if ("S" == item.showCustomerType) {
                                if (isSeller(loginInfoValue.custType!!) && loginInfoValue.isQpayUseYn) {
                                    mItemDataList.add(item)
                                    mItemTypeList.add(MAIN_ITEM)
                                }
                            }
                        } else {
                            if ("S" == item.showCustomerType) {
                                if (isSeller(loginInfoValue.custType!!)) {
                                    mItemDataList.add(item)
                                    mItemTypeList.add(MAIN_ITEM)
                                }
                            }
                            if ("C" == item.showCustomerType) {
                                // reviewerType is preferred; reviewerGrade is used only when
                                // reviewerType is empty.
                                val curationType = if (!TextUtils.isEmpty(loginInfoValue.reviewerType)) {
                                    loginInfoValue.reviewerType
                                } else {
                                    loginInfoValue.reviewerGrade
                                }

                                if (!isSeller(loginInfoValue.custType!!)) {
                                    if (isCurator(curationType)) {
                                        mItemDataList.add(item)
                                        mItemTypeList.add(MAIN_ITEM)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The first fill creates and attaches the adapter. Later fills reuse it, notify it,
            // and request a new layout so the grid measures itself again for the new row count.
            if (mAdapter == null) {
                mAdapter = SideGridAdapter()
                mGridView.adapter = mAdapter
            } else {
                mAdapter!!.notifyDataSetChanged()
                mGridView.requestLayout()
            }
        } else {
            mRootLayout.setPadding(0, 0, 0, 0)
            mRootLayout.visibility = View.GONE
        }
    }

    /**
     * Delivered while the row is in a window (see init). It rebuilds the visible rows from
     * mOriginData, which also collapses any expanded items.
     */
    fun onEvent(event: QshoppingEventObj) {
        // Events with any other method name are ignored.
        if ("refresh_login_info" == event.getmEventMethodName()) {
            initData(mOriginData)
        }
    }

    /**
     * Starts the given activity with a plain explicit Intent and no extra flags, from the item
     * view's context.
     */
    internal fun startActivity(activity: Class<*>) {
        val context = itemView.context
        val intent = Intent(context, activity)
        itemView.context.startActivity(intent)
    }

    // An item is expanded when its first sub item is already in the list
    internal fun isExpended(position: Int): Boolean {
        val item = mItemDataList[position]
        // contains compares with equals, so the check depends on the sub item objects that were
        // inserted during expansion.
        return mItemDataList.contains(item.subItemList[0])
    }

    /**
     * Inner class so it reads the holder's lists directly. getItemId returns the row type rather
     * than a unique id, and getView uses that type to choose a layout.
     */
    inner class SideGridAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mItemDataList.size
        }

        override fun getItem(position: Int): SideMenuDataList.ThirdDepthData {
            return mItemDataList[position]
        }

        override fun getItemId(position: Int): Long {
            return mItemTypeList[position].toLong()
        }

        /**
         * Inflates a new view on every call and ignores convertView, so each click listener
         * captures the position from the latest pass.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val item = getItem(position)
            val textView: TextView
            var arrow = ""
            if (getItemId(position) == MAIN_ITEM.toLong()) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null)
                textView = view.findViewById(R.id.text_view)
                val topDivider = view.findViewById<View>(R.id.top_divider)
                val bottomDivider = view.findViewById<View>(R.id.bottom_divider)

                // The top divider appears only when position is at least 2 and the row before is a
                // sub row, which marks the end of an expanded block.
                if (position - 1 > 0 && getItemId(position - 1) == SUB_ITEM.toLong()) {
                    topDivider.visibility = View.VISIBLE
                } else {
                    topDivider.visibility = View.GONE
                }

                // The last row never shows a bottom divider.
                if (position == mItemDataList.size - 1) {
                    bottomDivider.visibility = View.GONE
                } else {
                    bottomDivider.visibility = View.VISIBLE
                }

                // The plus or minus icon is set only on expandable rows. A Q pay row gets no icon
                // while isUseQpay is false, because taps on it then navigate instead of expanding.
                if (item.isExpandable) {
                    if (isQpayOrShopQpay(item)) {
                        if (isUseQpay()) {
                            if (isExpended(position)) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0)
                            } else {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0)
                            }
                        }
                    } else {
                        if (isExpended(position)) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0)
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0)
                        }
                    }
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null)
                textView = view.findViewById(R.id.text_view)
                // Sub rows are told apart by this "- " prefix before their label.
                arrow = "- "
            }

            // Every row is fixed at 40 dp high.
            view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 40f))

            item?.let {
                when (mItemTypeList[position]) {
                    MAIN_ITEM -> {
                        // The label comes from LanguageDataHelper, called with the key group, the
                        // seqNo as a string and the title.
                        arrow += LanguageDataHelper.getInstance().getContentsMultiLangRes(mainItemContentsName, "" + item.seqNo, item.title)
                    }
                    SUB_ITEM -> {
                        arrow += LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenu2DepthUpdate", "" + item.seqNo, item.title)
                    }
                }
                textView.text = arrow
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isQpayOrShopQpay(item)) {
                            if (isUseQpay()) {
                                if (item.isExpandable) {
                                    if (isExpended(position)) {
                                        // removeAt runs before remove because indexOf needs the
                                        // sub item to still be in mItemDataList to locate the
                                        // matching type entry.
                                        for (subItem in item.subItemList) {
                                            mItemTypeList.removeAt(mItemDataList.indexOf(subItem))
                                            mItemDataList.remove(subItem)
                                        }
                                    } else {
                                        // Inserts the sub items right after the tapped row.
                                        // Example: tapping row 2 with three sub items puts them at
                                        // 3, 4 and 5 and moves every later row down by three.
                                        var i = position + 1
                                        for (subItem in item.subItemList) {
                                            mItemTypeList.add(i, SUB_ITEM)
                                            mItemDataList.add(i, subItem)
                                            i += 1
                                        }
                                    }
                                    // Redraws so the icon flips and every listener captures the
                                    // shifted positions.
                                    notifyDataSetChanged()
                                } else {
                                    // The drawer closes first; the launch is posted 250 ms later
                                    // on the item view.
                                    drawerClose()
                                    itemView.postDelayed({
                                        if (item.action?.isNotEmpty() == true) {
                                            // The qrcode action opens CaptureActivity; any other
                                            // non-empty action goes to startWebActivity. A null or
                                            // empty action does nothing.
                                            if (item.action == "qoo10://qrcode") {
                                                startActivity(CaptureActivity::class.java)
                                            } else {
                                                startWebActivity(item.action, true)
                                            }
                                        }
                                    }, 250)
                                }
                            } else {
                                // While isUseQpay is false, Q pay rows always navigate, even when
                                // they are marked expandable.
                                drawerClose()
                                itemView.postDelayed({
                                    if (item.action?.isNotEmpty() == true) {
                                        if (item.action == "qoo10://qrcode") {
                                            startActivity(CaptureActivity::class.java)
                                        } else {
                                            startWebActivity(item.action, true)
                                        }
                                    }
                                }, 250)
                            }
                        } else {
                            if (item.isExpandable) {
                                if (isExpended(position)) {
                                    for (subItem in item.subItemList) {
                                        mItemTypeList.removeAt(mItemDataList.indexOf(subItem))
                                        mItemDataList.remove(subItem)
                                    }
                                } else {
                                    var i = position + 1
                                    for (subItem in item.subItemList) {
                                        mItemTypeList.add(i, SUB_ITEM)
                                        mItemDataList.add(i, subItem)
                                        i += 1
                                    }
                                }
                                notifyDataSetChanged()
                            } else {
                                drawerClose()
                                itemView.postDelayed({
                                    if (!TextUtils.isEmpty(item.action)) {
                                        if (item.action == "qoo10://qrcode") {
                                            startActivity(CaptureActivity::class.java)
                                        } else if (item.action!!.contains("qtalk://")) {
                                            if (AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {
                                                AppUtils.sendIntentActionView(context, item.action)
                                            } else {
                                                AppUtils.movePlayStoreForQShoppingAppDownload(context, "net.sytador.qpost")
                                            }
                                        } else {
                                            startWebActivity(item.action, true)
                                        }
                                    }
                                }, 250)
                            }
                        }
                    }
                })
            }
            return view
        }
    }

    /**
     * Called on the UI thread from a click before any navigation is posted.
     */
    abstract fun drawerClose()

    companion object {
        // The values stored in mItemTypeList and returned by getItemId.
        private const val MAIN_ITEM = 0
        private const val SUB_ITEM = 1
    }
}
