/*
 * A RecyclerView holder that shows a side-menu section as a grid of SecondDepthData entries, each
 * drawn as a text row with an optional count badge. bindData keeps the list it is given, pads an
 * odd-length list with a blank entry so entries come in pairs, and builds a SideGridAdapter over
 * that same list object. requestAPIForMyItemCount later writes badgeCount into entries of that
 * stored list and asks the grid to redraw. Taps on four fixed action strings open a matching
 * activity, and any other action opens a web screen; both paths call the subclass's drawerClose
 * first and wait 250 ms before starting the next screen.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response

import java.util.Locale

import net.sytador.common.R
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.GridAdapterView

/**
 * mCurrentUrl is used only as the second argument to startWebActivity, when an entry whose action
 * is not one of the four fixed strings is tapped.
 */
abstract class HomeSideMainQboxHolder(itemView: View, private val mCurrentUrl: String) : MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>>(itemView) {
    /**
     * This is the same list object the adapter draws from and the badge callback mutates. It
     * starts empty, so a response that arrives before any bind updates nothing.
     */
    private var dataList = ArrayList<SecondDepthData>()

    private var mGridView: GridAdapterView
    private var mAdapter: SideGridAdapter? = null
    private val mRootLayout: LinearLayout = itemView.findViewById(R.id.side_deal_root)

    init {
        mGridView = itemView.findViewById(R.id.side_deal_grid)
    }

    /**
     * A null argument returns at once and leaves the previous list, adapter and visibility as they
     * were.
     */
    override fun bindData(data: ArrayList<SecondDepthData>?) {
        if (data == null) {
            return
        }

        dataList = data
        if (dataList.isNotEmpty()) {
            mRootLayout.visibility = View.VISIBLE
            // The blank entry is appended to the caller's own list, because dataList is that
            // object. For example, 5 entries become 6, and binding the same list again adds
            // nothing because its length is now even.
            if (dataList.size % 2 != 0) {
                dataList.add(SecondDepthData("", "", "", "", ""))
            }

            // The adapter holds the list it is built with, so a later bind builds one for its list
            // and empties the grid, so that its next measure builds the cells from it.
            if (mAdapter == null) {
                mAdapter = SideGridAdapter(itemView.context, 0, dataList)
                mGridView.adapter = mAdapter
            } else {
                mAdapter = SideGridAdapter(itemView.context, 0, dataList)
                mGridView.adapter = mAdapter
                mGridView.notifyDataSetChanged()
            }
        } else {
            //데이터가 없으면 side menu view 공간만 차지하는 부분을 숨김
            mRootLayout.visibility = View.GONE
            // A later non-empty bind makes the root visible again but does not restore this
            // padding.
            mRootLayout.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Called before every navigation from this holder, ahead of the 250 ms delay.
     */
    abstract fun drawerClose()

    /**
     * Sends the login key, a fixed caller tag and the stored last read date through the shared
     * Volley queue. Tagging the request with this holder lets it be cancelled by tag. Errors go to
     * an empty listener, so a failed call leaves all badges as they were.
     */
    fun requestAPIForMyItemCount() {
        val loginKeyValue = PreferenceLoginManager.getInstance(context).getLoginKeyValue()
        val myItemCountUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        val lastReadDate = PreferenceManager.getInstance(context).getString("qpostLastReadDate")
        val jsonObject = CommJsonObject()
        jsonObject.insert("auth_key", loginKeyValue)
        jsonObject.insert("call_from", "MAIN_SIDE")
        jsonObject.insert("last_read_date", lastReadDate)
        val myItemCountRequest = VolleyRequestHelper.getInstance()!!.createGsonRequest(MyItemCountData::class.java, myItemCountUrl, jsonObject, object : GsonResponseListener<MyItemCountData>(context) {
            override fun onResult(data: MyItemCountData?) {
                // Nothing changes when there is no data or when isExistNotice is true.
                if (data == null || data.isExistNotice) return

                val qboxItemBadgeCount = data.getQboxItemBadgeCount()
                // Trailing empty pieces are dropped. For example, "0,0,3,0,0,0,0,0,5,," gives nine
                // pieces, and positions 2 and 8 hold 3 and 5.
                val myItemCountStr = qboxItemBadgeCount.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // Matching is a case-insensitive substring test, with both sides lowercased in the
                // default locale. A position in the split string is read only when an entry's
                // action contains that path, and an entry that matches no path keeps its earlier
                // badgeCount.
                for (d in dataList) {
                    if (d.action != null) {
                        if (d.action!!.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/ETicketVoucherList.aspx".lowercase(Locale.getDefault())) && myItemCountStr[8] != null) {
                            d.badgeCount = myItemCountStr[8].toInt()
                        }
                        if (d.action!!.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/ClaimList.aspx".lowercase(Locale.getDefault())) && myItemCountStr[2] != null) {
                            d.badgeCount = myItemCountStr[2].toInt()
                        }
                        if (d.action!!.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/WishList.aspx".lowercase(Locale.getDefault())) && data.getWishListCount() != null) {
                            d.badgeCount = data.getWishListCount()!!.toInt()
                        }
                        if (d.action!!.lowercase(Locale.getDefault()).contains("/gmkt.inc/Mobile/My/DashList.aspx".lowercase(Locale.getDefault())) && data.getDashListCount() != null) {
                            d.badgeCount = data.getDashListCount()!!.toInt()
                        }
                    }
                }
                // Redraws the grid so that getView runs again and shows a badge for each entry
                // whose count is now above zero.
                mGridView.notifyDataSetChanged()
            }
        }, Response.ErrorListener { })
        myItemCountRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue()!!.add(myItemCountRequest)
    }

    /**
     * For example, 150 gives "99+", 7 gives "7" and 0 gives "". getView calls this only for counts
     * above zero.
     */
    private fun getBadgeCountToString(badgeCount: Int): String {
        return if (badgeCount > 99) {
            "99+"
        } else if (badgeCount == 0) {
            ""
        } else {
            badgeCount.toString()
        }
    }

    /**
     * Resource 0 is passed, but getView is overridden and builds every view in code, so no layout
     * resource is inflated here.
     */
    inner class SideGridAdapter(context: Context, resource: Int, objects: ArrayList<SecondDepthData>) : ArrayAdapter<SecondDepthData>(context, resource, objects) {
        /**
         * Builds a new view tree on every call and ignores convertView: a 40dp-tall row holds a
         * horizontal row with 14dp side padding, a label of at most two lines, and an optional
         * badge.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            //전체 영역
            val linearLayoutItem = LinearLayout(context)
            linearLayoutItem.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 40f))
            linearLayoutItem.setBackgroundResource(R.drawable.main_side_menu_text)
            linearLayoutItem.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT

            val linearLayout = LinearLayout(context)
            linearLayout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            linearLayout.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            linearLayout.setPadding(AppUtils.dipToPx(context, 14f), 0, AppUtils.dipToPx(context, 14f), 0)
            linearLayout.orientation = LinearLayout.HORIZONTAL

            val textView = TextView(context)
            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            textView.setTextColor(Color.parseColor("#1c1c1c"))
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.maxLines = 2
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.isClickable = false

            val item = getItem(position)
            var sideMenuText = ""
            // An entry with a null action gets no label and no click listener, so it is drawn as
            // an empty row.
            if (item != null && item.action != null) {
                // The label is looked up in LanguageDataHelper by the fixed group name and the
                // entry's seqNo turned to text, with the title also passed.
                sideMenuText = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuButton2", "" + item.seqNo, item.title)
                linearLayoutItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The trim removes leading and trailing characters at or below a space, so
                        // a timesale action ending in a newline still matches its case.
                        val action = item.action!!.trim { it <= ' ' }
                        when (action) {
                            "qoo10://todaysale" -> {
                                // This is the holder's own startActivity, which closes the drawer
                                // itself. The return ends the click handling.
                                this@HomeSideMainQboxHolder.startActivity(TodaysSaleActivity::class.java)
                                return
                            }
                            "qoo10://timesale" -> {
                                this@HomeSideMainQboxHolder.startActivity(TimeSaleActivity::class.java)
                                return
                            }
                            "qoo10://dailydeal" -> {
                                this@HomeSideMainQboxHolder.startActivity(DailyDealActivity::class.java)
                                return
                            }
                            "qoo10://groupbuy" -> {
                                this@HomeSideMainQboxHolder.startActivity(GroupBuyActivity::class.java)
                                return
                            }
                            else -> {
                                // The drawer is closed at once, and 250 ms later the web screen is
                                // started with the trimmed action, mCurrentUrl and true, matching
                                // the delay used in startActivity.
                                this@HomeSideMainQboxHolder.drawerClose()

                                this@HomeSideMainQboxHolder.itemView.postDelayed(object : Runnable {
                                    override fun run() {
                                        this@HomeSideMainQboxHolder.startWebActivity(action, mCurrentUrl, true)
                                    }
                                }, 250)
                            }
                        }
                    }
                })
            }

            textView.text = sideMenuText
            // The 14dp size is converted to pixels and set in px, so it follows screen density but
            // not the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(context, 14f).toFloat())

            linearLayout.addView(textView)

            // A badge is drawn only for an entry with an action and a positive count.
            if (item != null && item.action != null && item.badgeCount > 0) {
                val badgeCountLayout = FrameLayout(context)

                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.leftMargin = AppUtils.dipToPx(context, 10f)
                badgeCountLayout.layoutParams = layoutParams

                // With 9dp of padding at the top and bottom of the 40dp row, 22dp is left for the
                // background image, which adjustViewBounds scales to keep its aspect ratio.
                badgeCountLayout.setPadding(0, AppUtils.dipToPx(context, 9f), 0, AppUtils.dipToPx(context, 9f))

                //배경
                val badgeCountUseView = ImageView(context)
                badgeCountUseView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                badgeCountUseView.adjustViewBounds = true
                badgeCountUseView.setImageResource(R.drawable.countbg)

                //배경에 숫자 영역 추가
                val badgeCountText = TextView(context)
                val badgeCountLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                badgeCountLayoutParams.gravity = Gravity.CENTER
                badgeCountText.layoutParams = badgeCountLayoutParams
                badgeCountText.setTextColor(Color.parseColor("#ffffff"))
                badgeCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(context, 12f).toFloat())
                badgeCountText.text = getBadgeCountToString(item.badgeCount)

                // FrameLayout stacks its children in the order they are added, so the count text,
                // added second, is drawn over the image and centred on it.
                badgeCountLayout.addView(badgeCountUseView)
                badgeCountLayout.addView(badgeCountText)

                linearLayout.addView(badgeCountLayout)
            }
            linearLayoutItem.addView(linearLayout)
            return linearLayoutItem
        }
    }

    /**
     * Closes the drawer, then 250 ms later clears the tracking data with two empty strings and
     * starts the given class through the item view's context.
     */
    fun startActivity(activity: Class<*>?) {
        drawerClose()

        itemView.postDelayed(object : Runnable {
            override fun run() {
                //tracking 데이터 초기화
                PreferenceManager.getInstance(context).setTrackingData("", "")
                val activityIntent = Intent(itemView.context, activity)
                itemView.context.startActivity(activityIntent)
            }
        }, 250)
    }
}
