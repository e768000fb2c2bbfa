/*
 * Builds a header bar by inflating a shared layout into this RelativeLayout and looking up its
 * left buttons, right buttons, title, guide button and underline. Construction runs init once,
 * which wires the click handlers that open search, settings and the intro banner screen. Callers
 * then choose which buttons show through setButtonType and attach their own back and title
 * listeners. The guide button stays hidden until setGuideVisible(true), and its popup is built on
 * the first tap and reused after that. The context the view was built with decides how the search
 * screen is launched.
 */
package net.sytador.common.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.shopping.activities.SearchActivity
import net.sytador.common.shopping.activities.SettingActivity
import net.sytador.common.utils.AppUtils

class HeaderNavigationView : RelativeLayout {

    /**
     * Left slot choice read by setButtonType. None hides the back button and lSideMenuButton but
     * leaves sideMenuBtn as it was.
     */
    enum class LeftButtonTypes {
        Back, Home, None
    }

    /**
     * Right slot choice. Login and Search produce the same visibility, and closeButton is shown
     * only for AppSelect.
     */
    enum class RightButtonTypes {
        ListType, Login, None, Search, QBox, AppSelect
    }

    /**
     * These deprecated views have private setters and are assigned only in init, so callers can
     * read them but not replace them.
     */
    @Deprecated("")
    var rListTypeButton: Button? = null
        private set
    @Deprecated("")
    var rLoginButton: Button? = null
        private set
    private var mRSearchButton: Button? = null
    private var mRSettingButton: Button? = null
    var closeButton: ImageButton? = null
        private set
    private var mLBackButton: ImageButton? = null
    /**
     * Read-only access to the back button. Its click handler is set through
     * setListenerLBackButton.
     */
    val lBackButton: ImageButton?
        get() = mLBackButton
    @Deprecated("")
    var lSideMenuButton: Button? = null
        private set
    @Deprecated("")
    var titleTextView: TextView? = null
        private set
    var sideMenuBtn: ImageButton? = null
        private set
    private var mGuideButton: ImageButton? = null
    /**
     * Created lazily by showGuidePopup on first use and kept for later taps.
     */
    private var mPopup: PopupWindow? = null
    /**
     * Made visible in init only for the QStyle package. Home later hides it, and the other left
     * types leave it unchanged.
     */
    private var mUnderLine: ImageView? = null


    /**
     * Uses the application context, so the search handler's context as? Activity is null and
     * search opens in a new task with no result.
     */
    constructor() : super(CommApplication.sAppContext) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Either argument may be null, and null takes the same else branch as None. For example,
     * setButtonType(Back, null) shows the back button, hides both side menu buttons and shows only
     * the search button on the right.
     */
    fun setButtonType(lType: LeftButtonTypes?, rType: RightButtonTypes?) {
        when (lType) {
            LeftButtonTypes.Home -> {
                mLBackButton?.visibility = GONE
                sideMenuBtn?.visibility = VISIBLE
                lSideMenuButton?.visibility = VISIBLE
                mUnderLine?.visibility = GONE
            }
            LeftButtonTypes.Back -> {
                mLBackButton?.visibility = VISIBLE
                sideMenuBtn?.visibility = GONE
                lSideMenuButton?.visibility = GONE
            }
            else ->{
                mLBackButton?.visibility = GONE
                lSideMenuButton?.visibility = GONE
            }
        }

        when (rType) {
            RightButtonTypes.ListType -> {
                rListTypeButton?.visibility = VISIBLE
                rLoginButton?.visibility = GONE
                mRSearchButton?.visibility = VISIBLE
                mRSettingButton?.visibility = GONE
                closeButton?.visibility = GONE
            }
            RightButtonTypes.Login -> {
                rListTypeButton?.visibility = GONE
                rLoginButton?.visibility = VISIBLE
                mRSearchButton?.visibility = VISIBLE
                mRSettingButton?.visibility = GONE
                closeButton?.visibility = GONE
            }
            RightButtonTypes.Search -> {
                rListTypeButton?.visibility = GONE
                rLoginButton?.visibility = VISIBLE
                mRSearchButton?.visibility = VISIBLE
                mRSettingButton?.visibility = GONE
                closeButton?.visibility = GONE
            }
            RightButtonTypes.QBox -> {
                rListTypeButton?.visibility = GONE
                rLoginButton?.visibility = GONE
                mRSearchButton?.visibility = GONE
                mRSettingButton?.visibility = VISIBLE
                closeButton?.visibility = GONE
            }
            RightButtonTypes.AppSelect -> {
                rListTypeButton?.visibility = GONE
                rLoginButton?.visibility = GONE
                mRSearchButton?.visibility = GONE
                mRSettingButton?.visibility = GONE
                closeButton?.visibility = VISIBLE
            }
            else -> {
                rListTypeButton?.visibility = GONE
                rLoginButton?.visibility = GONE
                mRSearchButton?.visibility = VISIBLE
                mRSettingButton?.visibility = GONE
                closeButton?.visibility = GONE
            }
        }
    }


    private fun init() {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view (true) makes the layout's children children of this
        // RelativeLayout. The findViewById calls below depend on that and must run after this
        // inflate.
        inflater.inflate(R.layout.shopping_header_layout, this, true)

        sideMenuBtn = findViewById(net.sytador.shopping.sg.R.id.home_left_menu_button)
        titleTextView = findViewById(R.id.title_textview)

        rListTypeButton = findViewById(R.id.right_button1)
        rLoginButton = findViewById(R.id.right_button2)

        mRSearchButton = findViewById(R.id.right_button3)
        // When the view is hosted by an Activity, the search result returns to that Activity's
        // onActivityResult with request code 99; otherwise the search opens in a new task
        // without a result.
        mRSearchButton?.setOnClickListener {
            val intent = Intent(context, SearchActivity::class.java)
            val activity = context as? Activity
            if (activity != null) {
                activity.startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        mLBackButton = findViewById(R.id.left_button1)
        lSideMenuButton = findViewById(R.id.left_button2)

        mGuideButton = findViewById(R.id.btn_guide)
        // Hidden by default. Only setGuideVisible(true) shows it.
        mGuideButton?.visibility = GONE
        mGuideButton?.setOnClickListener { view ->
            showGuidePopup()
        }
        lSideMenuButton?.setOnClickListener {
            val intent = Intent(context, IntroBannerActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an IntroBannerActivity already in the task and
            // closes the activities above it, instead of stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The extra's value is the simple class name, "HeaderNavigationView".
            intent.putExtra("from_activity", HeaderNavigationView::class.simpleName)
            context.startActivity(intent)
        }

        mRSettingButton = findViewById(R.id.right_setting_button)
        mRSettingButton?.setOnClickListener {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }

        closeButton = findViewById(R.id.right_close_button)
        mUnderLine = findViewById(R.id.header_under_line)
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            mUnderLine?.visibility = VISIBLE
        }


    }

    /**
     * Only turns the button on. Passing false leaves its current visibility unchanged.
     */
    fun setGuideVisible(isVisible: Boolean) {
        if (isVisible) {
            mGuideButton?.visibility = VISIBLE
        }
    }

    private fun showGuidePopup() {
        // The popup and its close handler are built once, and later calls reuse the same instance.
        if (mPopup == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.shopping_view_header_guide_popup, null)

            popupView.findViewById<ImageView>(R.id.best_guide_help_close).setOnClickListener { view ->
                mPopup?.dismiss()
            }
            // Width is 290 dp converted to pixels by AppUtils.dipToPx, and height wraps the
            // content.
            mPopup = PopupWindow(popupView, AppUtils.dipToPx(context, 290f), ViewGroup.LayoutParams.WRAP_CONTENT)

            mPopup?.isTouchable = true
            // Being focusable and outside-touchable lets a tap outside the popup dismiss it, in
            // addition to the close image.
            mPopup?.isFocusable = true
            mPopup?.isOutsideTouchable = true
        }

        // Shown horizontally centred at the top of the window holding this view, shifted down by
        // 86 dp.
        mPopup?.showAtLocation(this, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, AppUtils.dipToPx(context, 86f))
    }

    fun setTitleText(str: String?) {
        // A null string leaves the title empty.
        titleTextView?.text = str
    }

    fun setTitleText(resId: Int) {
        titleTextView?.setText(resId)
    }

    /**
     * Replaces any earlier listener on the back button, and null removes it.
     */
    fun setListenerLBackButton(listener: View.OnClickListener?) {
        mLBackButton?.setOnClickListener(listener)
    }

    fun setListenerTitleTextView(listener: View.OnClickListener?) {
        titleTextView?.setOnClickListener(listener)
    }
}
