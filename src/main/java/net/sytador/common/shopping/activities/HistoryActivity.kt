/*
 * Shows the stored page-visit history as a list and lets the user remove entries. onCreate builds
 * the list, header, bottom bar and side drawers, then initView attaches the adapter and calls
 * loadData. loadData reads the list from PageLogPreference on a worker thread and swaps it into
 * dataList on the UI thread. The list has two modes: in normal mode a tap reopens the stored URI,
 * and in delete mode a tap toggles a checkbox. mCurrentMode, mSelectCount, isDeleteAll and each
 * PageLogData's checked flag together decide both how rows are drawn and what the two delete
 * buttons do.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.PageLogData
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.PageUri
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.managers.PageLogPreference
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.observablescrollview.ObservableListView

class HistoryActivity : EventBusActivity(), SearchSideMenuListener {
    /**
     * Assigned once in init. getView uses it only for thumbnails whose file exists on disk.
     */
    private val imageLoader: Qoo10ImageLoader

    private var mLeftSideMenuView: HomeSideMenuView? = null
    private var mTotalDrawerLayout: SideDrawerLayout? = null
    private var mRightSideMenu: TodayListView? = null

    private var mListView: ObservableListView? = null
    /**
     * Holds NORMAL_MODE or DELETE_MODE. It decides what an item tap does, whether rows show a
     * checkbox or a time, and what the two buttons mean.
     */
    private var mCurrentMode = 0
    private var mDeleteLayout: RelativeLayout? = null

    private var mHeaderView: HeaderNavigationView? = null
    private var mBottomView: BottomNavigationView? = null
    private var mViewController: HideShowScrollController? = null

    private var mBtnDeleteAll: Button? = null
    private var mBtnDeleteSelected: Button? = null
    /**
     * Set when delete mode is entered through the delete-all button with every item pre-checked.
     * While it is true, getView draws every checkbox as selected whatever the item's own flag
     * says.
     */
    private var isDeleteAll = false
    private var mAdapter: HistoryAdapter? = null

    /**
     * Replaced as a whole by loadData. The adapter and the click handlers index into it directly.
     */
    private var dataList: ArrayList<PageLogData>? = null

    /**
     * Number of currently checked items. The tap handler keeps it in step with each toggle, and
     * loadData resets it to zero.
     */
    private var mSelectCount = 0

    private var mDeleteControlLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null

    private var mTodayDrawerLayout: TodayDrawerLayout? = null

    init {
        imageLoader = CommApplication.getUniversalImageLoader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.shopping_activity_history)

        // Must run first, because initView and initViewController dereference mListView with !!.
        initListView()

        initHeaderView()

        initBottomView()

        initSideMenu()

        initView()

        // Runs last because it needs the list, header, bottom bar, delete layout and today drawer,
        // all of which the earlier init calls look up.
        initViewController()
    }

    override fun onResume() {
        // Refreshes the bottom bar's today view each time the screen returns to the foreground.
        if (mBottomView != null) {
            mBottomView!!.refreshTodayView()
        }
        super.onResume()
    }

    private fun initHeaderView() {
        mHeaderView = findViewById(net.sytador.shopping.sg.R.id.header_layout)
        if (mHeaderView != null) {
            mHeaderView!!.setButtonType(
                    HeaderNavigationView.LeftButtonTypes.Home,
                    HeaderNavigationView.RightButtonTypes.None)

            val titleTextView = mHeaderView!!.titleTextView
            titleTextView?.setText(R.string.pagelog_history)

            val imageBtn = mHeaderView!!.sideMenuBtn
            // The header's side-menu button opens the start-side drawer of the total drawer
            // layout.
            imageBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mTotalDrawerLayout != null) {
                        mTotalDrawerLayout!!.openDrawer(Gravity.START)
                    }
                }
            })
        }
    }

    private fun initSideMenu() {
        mTotalDrawerLayout = findViewById(net.sytador.shopping.sg.R.id.drawer_layout_total)

        mRightSideMenu = findViewById(net.sytador.shopping.sg.R.id.today_list_view)
        if (mRightSideMenu != null) {
            // Hands the end of the popup animation to the bottom bar's cart animation.
            mRightSideMenu!!.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
                override fun onAnimationStart() {

                }

                override fun onAnimationEnd() {
                    mBottomView!!.onCartAnim();
                }
            })
        }

        mTodayDrawerLayout = findViewById(net.sytador.shopping.sg.R.id.today_drawer_layout)

        mLeftSideMenuView = findViewById(net.sytador.shopping.sg.R.id.leftMenuTotal)

        if (mLeftSideMenuView != null)
            mLeftSideMenuView!!.setDrawerLayout(mTotalDrawerLayout)
        if (mLeftSideMenuView != null) {
            // Tells the left menu which page is current.
            mLeftSideMenuView!!.setCurrentUrl("qoo10://history")
        }
    }

    protected fun initBottomView() {
        mBottomView = findViewById(net.sytador.shopping.sg.R.id.bottom_view)
        if (mBottomView != null) {
            // Configures the bottom bar for this screen, with its log button shown as on.
            mBottomView!!.setLogBottom(true)
            mBottomView!!.qooboButtonActivate(true)
            mBottomView!!.logBtnOn()

            mBottomView!!.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
                override fun openTodayList() {
                    openTodayListView()
                }

                // Left empty, so the history button does nothing on this screen.
                override fun startHistory() {
                }

                override fun goBack() {
                    finish()
                }

                override fun share() {

                }

                override fun startLive10Story() {

                }

                override fun closeSideMenu() {
                    mTodayDrawerLayout!!.closeDrawers()
                }

                override fun prepareToOpenQoobo() {
                    mBottomView!!.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
                }

            })

            mBottomView!!.setQooboTrackingParam("0", "")
        }
    }

    /**
     * Toggles the today drawer. If it is closed, the list is refreshed and the cart popup target
     * is set to the bottom bar's cart position before opening. If it is open, all drawers are
     * closed.
     */
    internal fun openTodayListView() {
        if (mRightSideMenu != null) {
            if (!mTodayDrawerLayout!!.isDrawerOpen(mRightSideMenu!!)) {
                mRightSideMenu!!.initTodayList()
                mRightSideMenu!!.setCartPopupTarget(mBottomView!!.cartPosition)
                mTodayDrawerLayout!!.openDrawer(mRightSideMenu!!)
            } else {
                mTodayDrawerLayout!!.closeDrawers()
            }
        }
    }

    private fun initView() {
        emptyLayout = findViewById(R.id.empty_view)
        mDeleteControlLayout = findViewById(R.id.delete_control_layout)
        dataList = ArrayList()
        mAdapter = HistoryAdapter()
        mListView!!.setAdapter(mAdapter)
        mListView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adpaterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Uses id rather than position as the data index. The list has a header spacer, so
                // position is shifted by one, while id comes from getItemId, which returns the
                // adapter position. For example, tapping the first history row gives position 1
                // and id 0.
                val index = id.toInt()

                if (mCurrentMode == NORMAL_MODE) {
                    val data = dataList!![index]
                    val uri = data.getUri()

                    // Entries with an empty URI are ignored.
                    if (!TextUtils.isEmpty(uri)) {
                        PageUri.startRestoreActivity(this@HistoryActivity, uri)
                    }

                } else if (mCurrentMode == DELETE_MODE) {
                    val item = dataList!![index]

                    // Toggles the tapped row in place by setting its checkbox image through the
                    // row's ViewHolder, with no adapter refresh. The count and the button state
                    // are then updated to match.
                    if (item.isChecked()) {
                        val viewHolder = view.tag as HistoryAdapter.ViewHolder
                        val check = viewHolder.checkBox
                        check!!.setImageResource(R.drawable.shoppingapp_checkbox_n)

                        mSelectCount--
                        setDeleteEnable(mSelectCount)

                        item.changeCheckState(false)
                    } else {
                        val viewHolder = view.tag as HistoryAdapter.ViewHolder
                        val check = viewHolder.checkBox
                        check!!.setImageResource(R.drawable.shoppingapp_checkbox_s)

                        mSelectCount++
                        setDeleteEnable(mSelectCount)

                        item.changeCheckState(true)
                    }

                    // Once any item is unchecked, the flag is cleared so getView falls back to the
                    // per-item flags. For example, with 5 items all selected, unchecking one
                    // leaves 4, which is not 5, so the flag becomes false. Checking it again does
                    // not set the flag back.
                    if (isDeleteAll) {
                        if (mSelectCount != dataList!!.size) {
                            isDeleteAll = false
                        }
                    }
                }
            }

        })

        mBtnDeleteAll = findViewById(R.id.btn_delete_all)
        mBtnDeleteSelected = findViewById(R.id.btn_delete_selected)

        if (mBtnDeleteAll != null) {
            mBtnDeleteAll!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // In delete mode this button is labelled delete and confirms. It leaves delete
                    // mode first; setCheckBoxVisible(false) does not touch mSelectCount, so the
                    // count checks below still see the selection. If every item is selected,
                    // storage is cleared. If only some are, the list is passed on while each item
                    // still carries its checked flag. If none are selected, nothing is stored and
                    // nothing is reloaded.
                    if (mCurrentMode == DELETE_MODE) {
                        mCurrentMode = NORMAL_MODE
                        isDeleteAll = false

                        setCheckBoxVisible(false)

                        if (dataList != null && dataList!!.size > 0) {
                            if (mSelectCount == dataList!!.size) {
                                PageLogPreference.getInstance(mBottomView!!.context).clearData()
                                loadData()

                            } else if (mSelectCount != 0) {
                                PageLogPreference.getInstance(mBottomView!!.context).replaceData(dataList)
                                loadData()
                            }
                        }

                    } else {
                        // In normal mode this enters delete mode with everything pre-checked.
                        // mSelectCount is set before setCheckBoxVisible so that setDeleteEnable
                        // sees the full count and enables the button.
                        isDeleteAll = true
                        for (item in dataList!!) {
                            item.changeCheckState(true)
                        }

                        mSelectCount = dataList!!.size
                        setCheckBoxVisible(true)

                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            })
        }

        if (mBtnDeleteSelected != null) {
            mBtnDeleteSelected!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // In delete mode this button is labelled cancel. It leaves the mode and
                    // reloads the list from storage, which also resets the count.
                    if (mCurrentMode == DELETE_MODE) {
                        setCheckBoxVisible(false)
                        if (mBtnDeleteAll != null) {
                            mBtnDeleteAll!!.setEnabled(true)
                        }
                        loadData()

                    } else {
                        // delete_selected
                        for (item in dataList!!) {
                            // Clears every flag so that the selection starts empty. With a count
                            // of 0 in delete mode, setDeleteEnable disables the delete button.
                            item.changeCheckState(false)
                        }

                        mSelectCount = 0
                        setCheckBoxVisible(true)
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            })
        }

        mDeleteLayout = findViewById(R.id.delete_layout)
        // Initial state, set before the first load.
        mCurrentMode = NORMAL_MODE
        isDeleteAll = false
        mSelectCount = 0

        loadData()
    }

    private fun initViewController() {
        mViewController = HideShowScrollController(mListView, mHeaderView, mBottomView)
        mViewController!!.addBelowHeaderView(mDeleteLayout)
        mListView!!.setScrollViewCallbacks(mViewController)
        mTodayDrawerLayout!!.setViewController(mViewController)
    }

    private fun initListView() {
        mListView = findViewById(R.id.history_list_view)

        if (mListView != null) {
            // The spacers pad the top by 100dp and the bottom by 47dp. They are added as
            // non-selectable, but the header still shifts item positions by one.
            mListView!!.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED)
            mListView!!.setOverScrollMode(View.OVER_SCROLL_NEVER)

            val headerSpace = View(this)
            headerSpace.setMinimumHeight(AppUtils.dipToPx(applicationContext, 100f))
            val footerSpace = View(this)
            footerSpace.setMinimumHeight(AppUtils.dipToPx(applicationContext, 47f))
            mListView!!.addHeaderView(headerSpace, null, false)
            mListView!!.addFooterView(footerSpace, null, false)
        }
    }

    /**
     * Sets the delete-all button's state from the count and the mode. A count above 0 enables it
     * with the theme color. A count of 0 in normal mode leaves it as it is with dark text, so it
     * can still start delete-all. A count of 0 in delete mode disables it and greys it out.
     */
    internal fun setDeleteEnable(selectedCount: Int) {
        if (selectedCount > 0) {
            mBtnDeleteAll!!.isEnabled = true
            mBtnDeleteAll!!.setTextColor(resources.getColor(R.color.theme_color))

        } else {
            if (mCurrentMode == NORMAL_MODE) {
                mBtnDeleteAll!!.setTextColor(Color.parseColor("#333333"))

            } else {
                mBtnDeleteAll!!.isEnabled = false
                mBtnDeleteAll!!.setTextColor(Color.parseColor("#e0e0e0"))

            }
        }
    }

    override fun onEvent(qshoppingEventObj: QshoppingEventObj?) {
        // Reloads only for events named "history".
        if (qshoppingEventObj!!.getmEventMethodName() == "history") {
            loadData()
        }
    }

    /**
     * Switches the mode and relabels the buttons: in delete mode they read cancel and delete,
     * otherwise delete-selected and delete-all. It does not refresh the rows itself; its callers
     * call notifyDataSetChanged or loadData for that.
     */
    private fun setCheckBoxVisible(isEdit: Boolean) {
        if (isEdit) {
            mCurrentMode = DELETE_MODE
            setDeleteEnable(mSelectCount)

            mBtnDeleteSelected!!.setText(R.string.cancel_text)
            mBtnDeleteAll!!.setText(R.string.delete)
        } else {
            mCurrentMode = NORMAL_MODE
            isDeleteAll = false
            setDeleteEnable(0)

            mBtnDeleteSelected!!.setText(R.string.delete_selected)
            mBtnDeleteAll!!.setText(R.string.delete_all)
        }
    }

    private fun loadData() {
        (object : Thread() {
            override fun run() {
                val list = PageLogPreference.getInstance(this@HistoryActivity).pageLogList

                runOnUiThread(object : Runnable {
                    override fun run() {
                        dataList = list
                        // An empty result shows the empty view and hides the delete controls;
                        // otherwise the reverse.
                        if (dataList!!.size > 0) {
                            emptyLayout!!.setVisibility(View.GONE)
                            mDeleteControlLayout!!.setVisibility(View.VISIBLE)
                        } else {
                            emptyLayout!!.setVisibility(View.VISIBLE)
                            mDeleteControlLayout!!.setVisibility(View.GONE)
                        }

                        if (mAdapter != null) {
                            mAdapter!!.notifyDataSetChanged()
                        }

                        // Resets the selection count to zero for the freshly loaded list.
                        mSelectCount = 0
                        setDeleteEnable(mSelectCount)
                    }
                })
            }
        }).start()
    }

    override fun onDestroy() {
        if (mBottomView != null) {
            mBottomView!!.onDestroyView()
        }
        if (mRightSideMenu != null) {
            mRightSideMenu!!.destroyView()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null)
            return

        // Only a successful search result with an intent is acted on. Its keyword starts the total
        // search screen.
        if (resultCode == Activity.RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            val extras = data.extras
            val keyword = extras!!.getString("keyword")
            startSearchTotalActivity(keyword, true)
        }
    }

    override fun recodeReferer(nextPageCopy: Boolean) {

    }

    inner class HistoryAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Reports 0 rows before dataList is set.
            return if (dataList == null) 0 else dataList!!.size
        }

        override fun getItem(position: Int): Any {
            return dataList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
            // Inflates a row only when no recycled view is given, and stores a ViewHolder in the
            // tag. Later rebinds and the item click handler read the child views from that tag.
            val convertView = recycledView ?: layoutInflater.inflate(R.layout.shopping_item_history, parent, false).apply {
                tag = ViewHolder().also {
                    it.layout = findViewById(R.id.history_item_layout)
                    it.imageView = findViewById(R.id.history_item_image)
                    it.titleView = findViewById(R.id.history_item_title)
                    it.timeView = findViewById(R.id.history_item_time)
                    it.checkBox = findViewById(R.id.history_item_check)
                }
            }
            val viewHolder = convertView.tag as HistoryAdapter.ViewHolder

            val fileName = dataList!![position].getImagePath()
            val file = File(fileName)
            // Loads the thumbnail from the stored local path when the file exists; otherwise it
            // shows the decoded placeholder drawable.
            if (file.exists()) {
                val uri = Uri.fromFile(file)

                imageLoader.displayImage(uri.toString(), viewHolder.imageView, CommApplication.getUniversalDisplayImageOptions())
            } else {
                val bmp = BitmapFactory.decodeResource(resources, R.drawable.loading_l)
                viewHolder.imageView!!.setImageBitmap(bmp)
            }

            viewHolder.titleView!!.text = dataList!![position].getTitle()

            val pageLogTime = dataList!![position].getTime()
            // Compares yyyy/MM/dd strings to test whether the entry falls on the current calendar
            // day. If it does, the time is shown as a 12-hour clock with AM/PM; if not, the date
            // string is shown. A null time leaves the text blank.
            if (pageLogTime != null) {
                val date = Date(pageLogTime)

                val today = Date(System.currentTimeMillis())

                val todaySdf = SimpleDateFormat("yyyy/MM/dd")
                val todayString = todaySdf.format(today)

                val pageLogSdf = SimpleDateFormat("yyyy/MM/dd")
                val pageLogString = pageLogSdf.format(date)

                if (pageLogString == todayString) {
                    val dateFormat = SimpleDateFormat("hh : mm a", Locale.US)
                    viewHolder.timeView!!.text = dateFormat.format(date)
                } else {
                    viewHolder.timeView!!.text = pageLogString
                }
            } else {
                viewHolder.timeView!!.text = ""
            }

            // In delete mode the checkbox replaces the time. INVISIBLE keeps the time's space in
            // the row layout.
            if (mCurrentMode == NORMAL_MODE) {
                viewHolder.checkBox!!.visibility = View.GONE
                viewHolder.timeView!!.visibility = View.VISIBLE
            } else if (mCurrentMode == DELETE_MODE) {
                viewHolder.checkBox!!.visibility = View.VISIBLE
                viewHolder.timeView!!.visibility = View.INVISIBLE
            }

            // isDeleteAll overrides the per-item checked flag.
            if (isDeleteAll) {
                viewHolder.checkBox!!.setImageResource(R.drawable.shoppingapp_checkbox_s)
            } else {
                if (dataList!![position].isChecked()) {
                    viewHolder.checkBox!!.setImageResource(R.drawable.shoppingapp_checkbox_s)
                } else {
                    viewHolder.checkBox!!.setImageResource(R.drawable.shoppingapp_checkbox_n)
                }
            }

            return convertView
        }

        inner class ViewHolder {
            var layout: RelativeLayout? = null
            var imageView: ImageView? = null
            var titleView: TextView? = null
            var timeView: TextView? = null
            var checkBox: ImageView? = null
        }

    }

    override fun onBackPressed() {
        // Back closes any open drawer first and only leaves the screen when none is open.
        if (mTotalDrawerLayout!!.isDrawerOpen(Gravity.START) || mTotalDrawerLayout!!.isDrawerOpen(Gravity.END)) {
            mTotalDrawerLayout!!.closeDrawers()
            return
        }
        if (mTodayDrawerLayout != null) {
            if (mTodayDrawerLayout!!.isDrawerOpen(findViewById<View>(net.sytador.shopping.sg.R.id.today_list_view))) {
                mTodayDrawerLayout!!.closeDrawers()
                return
            }
        }

        super.onBackPressed()
    }

    override fun onChangedLanguage() {
        // On a language change the activity restarts itself with no transition animation.
        val intent = Intent(this, HistoryActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // A currency change only rebinds the visible rows.
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onChangedShipTo() {

    }

    override fun onLogout() {
        // Logout restarts the activity in the same way as a language change.
        val intent = Intent(this, HistoryActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    companion object {
        /**
         * Values held by mCurrentMode.
         */
        private const val NORMAL_MODE = 0
        private const val DELETE_MODE = 1
    }
}
