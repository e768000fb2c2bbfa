/*
 * Builds a tab bar from TopMenuData, with one TextView per menu and a Fragment for each menu that
 * has an action, and passes the selected fragment to a TabMenuClickListener. bindData must run
 * first. It picks a fixed row when there are fewer than 5 menus and a scrolling row otherwise,
 * then fills two maps keyed by action plus index. setTabIndex and scrollTop read those maps and
 * mMenuData with !!, so they depend on bindData having built them. Scroll callbacks and arrow
 * clicks keep the edge arrows in step with the scroll position.
 */
package net.sytador.common.shopping.curation.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import net.sytador.common.R
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.curation.data.TopMenuData
import net.sytador.common.shopping.curation.fragment.PostFragment
import net.sytador.common.shopping.curation.fragment.TalkItemFragment
import net.sytador.common.shopping.curation.fragment.ThemeFragment
import net.sytador.common.shopping.curation.fragment.WebFragment
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper

class CurationMenuView : LinearLayout {
    private var mMenuData: TopMenuData? = null

    private var menuClickListener: TabMenuClickListener? = null

    /**
     * Keyed by getIndexKey. Menus whose action is null or empty get no entry, so a lookup for them
     * yields null.
     */
    private var mFragmentMap: Map<String, Fragment>? = null

    private var mScrollView: TabScrollView? = null
    private var mScrollLayout: LinearLayout? = null
    private var mNoneScrollLayout: LinearLayout? = null
    private var mLeftArrow: ImageView? = null
    private var mRightArrow: ImageView? = null
    /**
     * Points at either mNoneScrollLayout or mScrollLayout, as chosen by initLayout. It stays null
     * until bindData runs.
     */
    private var mContentsLayout: LinearLayout? = null
    private var mMenuViewMap: Map<String, TextView>? = null
    /**
     * Position in mMenuData of the selected tab. bindData resets it to 0, and getCurrentFragment
     * reads it.
     */
    private var mCurrentIndex: Int = 0

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_layout_curation_menu, this)

        mScrollView = findViewById(R.id.scrollView)
        mScrollLayout = findViewById(R.id.contentsLayout)
        mNoneScrollLayout = findViewById(R.id.tabLayout)
        mLeftArrow = findViewById(R.id.leftArrow)
        mRightArrow = findViewById(R.id.rightArrow)

        val redColor = Color.parseColor("#ff4b53")

        mScrollView?.setBackgroundColor(redColor)
        mScrollLayout?.setBackgroundColor(redColor)
        mNoneScrollLayout?.setBackgroundColor(redColor)

        mScrollView?.setScrollListener(object : TabScrollView.OnScrollListener {
            override fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int) {
                if (mScrollView == null) return
                // For example, with contents 1200px wide and a view 400px wide, maxScrollX is 800,
                // so x=797 hides the right arrow and x=3 hides the left one.
                val totalWidth: Int = mContentsLayout!!.width
                val maxScrollX = totalWidth - mScrollView!!.width

                // Arrows are hidden when the scroll position is within 5px of either edge
                if (x < 5) {
                    mLeftArrow?.visibility = View.GONE
                } else {
                    mLeftArrow?.visibility = View.VISIBLE
                }
                if (x > maxScrollX - 5) {
                    mRightArrow?.visibility = View.GONE
                } else {
                    mRightArrow?.visibility = View.VISIBLE
                }
            }
        })

        mLeftArrow?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mScrollView?.smoothScrollTo(0, 0)
            }
        })
        mRightArrow?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mContentsLayout == null || mScrollView == null) return
                // Scrolls to the far right end: the contents width minus the visible width.
                mScrollView?.smoothScrollTo(mContentsLayout!!.width - mScrollView!!.width, 0)
            }
        })
    }

    fun setTabIndex(index: Int) {
        // Indexes mMenuData directly, so it depends on bindData having set the data.
        val menu = mMenuData!![index]
        if (menu != null) {
            setTabIndex(menu)
        }
    }

    fun setTabIndex(uri: String?) {
        // A null or empty uri does nothing. An unknown uri falls back to the first tab when any
        // menus exist.
        if (TextUtils.isEmpty(uri)) {
            return
        }
        val menu = getMenu(uri!!)
        if (menu != null) {
            setTabIndex(menu)
        } else if (mMenuData!!.size > 0) {
            setTabIndex(0)
        }
    }

    /**
     * Shared by both public overloads. It highlights the tab, hands the listener the fragment
     * (null for menus without an action), then records the index. indexOf returns the first equal
     * element, so equal duplicate menus resolve to the earliest.
     */
    private fun setTabIndex(menu: TopMenuData.TopMenu) {
        val index = mMenuData!!.indexOf(menu)
        val srcWithIndex = getIndexKey(menu.action ?: "", index)
        changeMenuViewState(mMenuViewMap!![srcWithIndex])
        menuClickListener!!.onClick(mFragmentMap!![srcWithIndex])
        mCurrentIndex = index
    }

    private fun getMenu(uri: String): TopMenuData.TopMenu? {
        var result: TopMenuData.TopMenu? = null

        // The loop never breaks, so when several menus share the action, the last match wins.
        for (menu in mMenuData!!) {
            val src = menu?.action ?: ""
            if (src == uri) {
                result = menu
            }
        }

        return result
    }


    /**
     * With fewer than 5 menus each tab gets weight 1 and the tabs share the width. Otherwise each
     * tab gets 20dp side padding for the scrolling row.
     */
    private fun getMenuItemView(menu: TopMenuData.TopMenu): TextView {
        val itemView = TextView(context)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(36))
        if (mMenuData != null && mMenuData!!.size < 5) {
            params.weight = 1f
        } else {
            itemView.setPadding(AppUtils.dipToPx(context, 20f), 0, AppUtils.dipToPx(context, 20f), 0)
        }
        itemView.layoutParams = params
        itemView.setTextColor(Color.WHITE)
        itemView.textSize = 13f
        itemView.gravity = Gravity.CENTER
        itemView.setLines(1)

        // The label comes from LanguageDataHelper, keyed by the menu's mSeqNo, with the title
        // passed along too.
        itemView.text = LanguageDataHelper.getInstance().getContentsMultiLangRes("ShoppingCurationTopMenu", menu.mSeqNo, menu.title)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clicks made before setMenuClickListener are ignored entirely, highlight
                // included.
                if (menuClickListener != null) {
                    changeMenuViewState(itemView)
                    mCurrentIndex = mMenuData!!.indexOf(menu)
                    val srcWithIndex = getIndexKey(menu.action ?: "", mMenuData!!.indexOf(menu))
                    menuClickListener!!.onClick(mFragmentMap!![srcWithIndex])
                }
            }
        })
        return itemView
    }

    /**
     * Marks the target with the darker color and bold text and resets every other tab. A null
     * target, or one not in the map, leaves all tabs unselected.
     */
    private fun changeMenuViewState(target: TextView?) {
        val redColor = Color.parseColor("#ff4b53")
        val darkColor = Color.parseColor("#f6444b")

        for (menuKey in mMenuViewMap!!.keys) {
            val menuView = mMenuViewMap!![menuKey]
            if (menuView != target) {
                menuView!!.setBackgroundColor(redColor)
                menuView.typeface = Typeface.DEFAULT
            } else {
                target!!.setBackgroundColor(darkColor)
                target.typeface = Typeface.DEFAULT_BOLD
            }
        }
    }

    /**
     * Rebuilds the tab views and both maps from scratch into the layout initLayout chose. The
     * fields are replaced only once the loop is done.
     */
    private fun initContentsMenu() {
        if (mMenuData == null) return

        mContentsLayout!!.removeAllViews()

        val fragmentMap = HashMap<String, Fragment>()
        val menuViewMap = HashMap<String, TextView>()

        if (mMenuData!!.size > 0) {
            for (menu in mMenuData!!) {
                val srcKey = menu?.action
                // A null action is keyed like an empty action, and such menus get no fragment.
                val srcWithIndex = getIndexKey(srcKey ?: "", mMenuData!!.indexOf(menu))

                // Three fixed action URIs get dedicated fragments. Any other non-empty action gets
                // a WebFragment created from that action.
                if (srcKey != null && !srcKey.isEmpty()) {
                    when (srcKey) {
                        "qoo10://shoppingtalk?tab=item" -> {
                            fragmentMap[srcWithIndex] = TalkItemFragment()
                        }
                        "qoo10://shoppingtalk?tab=theme" -> {
                            fragmentMap[srcWithIndex] = ThemeFragment()
                        }
                        "qoo10://shoppingtalk?tab=post" -> {
                            fragmentMap[srcWithIndex] = PostFragment()
                        }
                        else -> {
                            fragmentMap[srcWithIndex] = WebFragment.create(srcKey)
                        }
                    }
                }

                if (mContentsLayout != null) {
                    // A null entry in mMenuData gets no tab view, yet it still occupies an index.
                    // For example, the menu after a null at index 0 is keyed with i=1.
                    val menuTextView = if (menu == null) null else getMenuItemView(menu)
                    if (menuTextView != null) {
                        menuViewMap[srcWithIndex] = menuTextView
                        mContentsLayout!!.addView(menuTextView)
                    }
                }
            }
        }

        mFragmentMap = fragmentMap
        mMenuViewMap = menuViewMap
    }

    // Key made of the menu action and its position, so equal actions stay distinct
    private fun getIndexKey(src: String, index: Int): String {
        // For example, action "a" at index 2 gives "a?i=2".
        return "$src?i=$index"
    }

    fun setMenuClickListener(menuClickListener: TabMenuClickListener) {
        this.menuClickListener = menuClickListener
    }

    private fun dpToPx(dp: Int): Int {
        return AppUtils.dipToPx(context, dp)
    }

    fun bindData(menuData: TopMenuData?) {
        // Order matters here: initLayout sets mContentsLayout, which initContentsMenu then fills.
        // Each call creates new fragments.
        mMenuData = menuData
        mCurrentIndex = 0

        initLayout()
        initContentsMenu()
    }

    private fun initLayout() {
        // The threshold of 5 matches the weight rule in getMenuItemView, so a fixed row always
        // holds weighted tabs. A null mMenuData takes the scrolling branch.
        if (mMenuData != null && mMenuData!!.size < 5) {
            mContentsLayout = mNoneScrollLayout
            mScrollView!!.visibility = GONE
            mNoneScrollLayout!!.visibility = VISIBLE
            mLeftArrow!!.visibility = GONE
            mRightArrow!!.visibility = GONE
        } else {
            mContentsLayout = mScrollLayout
            mScrollView!!.visibility = VISIBLE
            mNoneScrollLayout!!.visibility = GONE
            mLeftArrow!!.visibility = GONE
            // The row starts at scroll 0, so only the right arrow is shown.
            mRightArrow!!.visibility = VISIBLE
        }
    }

    interface TabMenuClickListener {
        fun onClick(fragment: Fragment?)
    }

    fun scrollTop() {
        // Does nothing when the selected menu has no fragment or its fragment is not
        // ContentsControllable.
        getCurrentFragment()?.scrollTop()
    }

    private fun getCurrentFragment(): ContentsControllable? {
        val menu = mMenuData!![mCurrentIndex]
        // Rebuilds the key for the selected menu the same way initContentsMenu did, so it finds
        // the same fragment.
        val srcWithIndex = getIndexKey(menu?.action ?: "", mMenuData!!.indexOf(menu))
        return mFragmentMap!![srcWithIndex] as? ContentsControllable
    }
}
