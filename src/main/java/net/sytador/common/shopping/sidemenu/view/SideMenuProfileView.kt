/*
 * Builds the side drawer's profile header: the signed-in name or a sign-in prompt, a seller shop
 * icon, a member grade icon, a message count badge and, in one package only, a link to another
 * country's site. Both constructors inflate a layout chosen by nation, register with EventBus,
 * call setLoginState and wire the clicks. A click closes the drawer given through setDrawer, then
 * 250 ms later clickView opens a web page or the settings screen, passing along mCurrentUrl. A
 * "refresh_login_info" event reruns setLoginState and setCurrentCountry, and EventBus registration
 * follows attach and detach from the window.
 */
package net.sytador.common.shopping.sidemenu.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.shopping.activities.SettingActivity
import net.sytador.common.shopping.qbox.SellerSiteListDataHelper
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.OneAppsNation
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.api.API
import net.sytador.common.views.BadgeView
import net.sytador.common.views.SideDrawerLayout
import de.greenrobot.event.EventBus

/**
 * The view acts as the click listener for its own children and for itself, so every click goes
 * through onClick.
 */
class SideMenuProfileView : ConstraintLayout, View.OnClickListener {

    /**
     * Stays null until setDrawer is called, and while it is null drawerClose does nothing, so
     * clicks still navigate without closing anything.
     */
    private var mDrawerLayout: SideDrawerLayout? = null
    /**
     * Filled only when the seller site request started by updateSellerData completes; until then a
     * tap on the seller icon does nothing.
     */
    private var mSellerSiteInfo: SellerSiteInfo? = null
    private var mPostBadge: BadgeView? = null
    /**
     * Last count shown on the badge, starting at 0, so a stored count of 0 on the first refresh
     * returns early and the badge is left untouched.
     */
    private var postCnt = 0
    /**
     * Passed to AppUtils.startUrlCheckActivityWithUrl with every web link and stays empty until
     * setCurrentUrl is called.
     */
    private var mCurrentUrl = ""
    /**
     * Read once per instance, before the constructor body runs, and used to choose which layout to
     * inflate.
     */
    private val isQuuBeApp = ServiceNationType.containsTargetNation(ServiceNationType.QB)

    constructor(context: Context) : super(context) {
        if (isQuuBeApp) {
            LayoutInflater.from(context).inflate(R.layout.side_profile_view_qb, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.side_profile_view, this, true)
        }

        // onAttachedToWindow registers again only if this call has not, so the view is never
        // registered twice.
        EventBus.getDefault().register(this)

        // The badge is attached to the side_qpost_count view; it is created before setLoginState
        // because setPostCount uses it.
        mPostBadge = BadgeView(context, findViewById(R.id.side_qpost_count))

        // Needs the layout already inflated, since it looks up the title, seller and grade views
        // by id.
        setLoginState()

        findViewById<ImageView>(R.id.profile_grade_image).setOnClickListener(this)
        findViewById<TextView>(R.id.profile_title_view).setOnClickListener(this)
        findViewById<ImageView>(R.id.profile_seller_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_setting).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_post).setOnClickListener(this)
        // Clicks on the header background come back to onClick as this view and are ignored there,
        // so they do not close the drawer.
        this.setOnClickListener(this)
        // Only this package name shows the country link; in other apps it keeps the visibility set
        // by the layout.
        if (context.packageName == "net.sytador.shopping.sg") {
            findViewById<TextView>(R.id.other_qoo10_title_view).visibility = VISIBLE
            findViewById<TextView>(R.id.other_qoo10_title_view).setOnClickListener(View.OnClickListener {
                // The nation is read when the link is tapped, not when it is wired, so it follows
                // later changes.
                val countryId = DefaultDataManager.getInstance(context).getServiceNationType(context)

                // MY opens the MY main site, and every other nation opens the SG main site.
                if (countryId == ServiceNationType.MY) {
                    context.startActivity(Intent("android.intent.action.VIEW")
                            .setData(Uri.parse(OneAppsNation.MY.getUrl(OneAppsNation.Type.MAIN))))
                } else {
                    context.startActivity(Intent("android.intent.action.VIEW")
                            .setData(Uri.parse(OneAppsNation.SG.getUrl(OneAppsNation.Type.MAIN))))
                }
            })
            // Gives the link its first label; onEvent refreshes it later.
            setCurrentCountry()
        }
    }

    /**
     * Used when the view is inflated from XML; its body duplicates the first constructor, so a
     * change to one must be made in both.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (isQuuBeApp) {
            LayoutInflater.from(context).inflate(R.layout.side_profile_view_qb, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.side_profile_view, this, true)
        }

        EventBus.getDefault().register(this)

        mPostBadge = BadgeView(context, findViewById(R.id.side_qpost_count))

        setLoginState()

        findViewById<ImageView>(R.id.profile_grade_image).setOnClickListener(this)
        findViewById<TextView>(R.id.profile_title_view).setOnClickListener(this)
        findViewById<ImageView>(R.id.profile_seller_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_setting).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.main_side_btn_post).setOnClickListener(this)
        this.setOnClickListener(this)
        if (context.packageName == "net.sytador.shopping.sg") {
            findViewById<TextView>(R.id.other_qoo10_title_view).visibility = VISIBLE
            findViewById<TextView>(R.id.other_qoo10_title_view).setOnClickListener(View.OnClickListener {
                val countryId = DefaultDataManager.getInstance(context).getServiceNationType(context)

                if (countryId == ServiceNationType.MY) {
                    context.startActivity(Intent("android.intent.action.VIEW")
                            .setData(Uri.parse(OneAppsNation.MY.getUrl(OneAppsNation.Type.MAIN))))
                } else {
                    context.startActivity(Intent("android.intent.action.VIEW")
                            .setData(Uri.parse(OneAppsNation.SG.getUrl(OneAppsNation.Type.MAIN))))
                }
            })
            setCurrentCountry()
        }
    }

    private fun setPostCount() {
        // Skips all badge work when the stored count equals the shown count, for example stored 5
        // with 5 already shown.
        if (postCnt == PreferenceManager.getInstance(context).qpostMessageCount)
            return

        postCnt = PreferenceManager.getInstance(context).qpostMessageCount
        if (postCnt > 0) {
            mPostBadge?.setBadgeBackgroundColor(Color.parseColor("#fdfdfd"))
            val margin = AppUtils.dipToPx(context, 22f)
            mPostBadge?.setBadgeMargin(margin, 0)
            mPostBadge?.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
            mPostBadge?.setTextSize(11f)
            mPostBadge?.setTextColor(resources.getColor(R.color.theme_color))
            // Counts of 100 or more show "99+", while 99 shows "99".
            if (postCnt >= 100) {
                mPostBadge?.setText("99+")
            } else {
                mPostBadge?.setText(postCnt.toString())
            }
            mPostBadge?.show(true)
        } else {
            // A zero or negative count hides the badge.
            mPostBadge?.hide()
        }
    }

    /**
     * Maps the grade codes V1, V2, N1 and R1 to icons; any other code, or a non-member, hides the
     * grade image.
     */
    private fun setUserGrade(userGrade: String, isMember: Boolean) {
        if (isMember) {
            when (userGrade) {
                "V1" -> {
                    findViewById<ImageView>(R.id.profile_grade_image).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.profile_grade_image).setImageResource(R.drawable.qbox_profile_levelicon_gold)
                }
                "V2" -> {
                    findViewById<ImageView>(R.id.profile_grade_image).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.profile_grade_image).setImageResource(R.drawable.qbox_profile_levelicon_vip)
                }
                "N1" -> {
                    findViewById<ImageView>(R.id.profile_grade_image).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.profile_grade_image).setImageResource(R.drawable.qbox_profile_levelicon_green)
                }
                "R1" -> {
                    findViewById<ImageView>(R.id.profile_grade_image).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.profile_grade_image).setImageResource(R.drawable.qbox_profile_levelicon_silver)
                }
                else -> {
                    findViewById<ImageView>(R.id.profile_grade_image).visibility = View.GONE
                }
            }
        } else {
            findViewById<ImageView>(R.id.profile_grade_image).visibility = View.GONE
        }
    }

    private fun setCurrentCountry() {
        if (context.packageName == "net.sytador.shopping.sg") {
            val sType = DefaultDataManager.getInstance(context).getServiceNationType(context)
            // The nation's string form goes through AppUtils.getCountryId to a string resource,
            // and the label becomes prefix, a space, then that name.
            val countryIds = sType.toString()
            val prefix = resources.getString(R.string.service_nation_header_prefix) + " "
            val currentNation = prefix + resources.getString(AppUtils.getCountryId(countryIds))
            findViewById<TextView>(R.id.other_qoo10_title_view).text = currentNation
        }
    }

    override fun onClick(v: View) {
        // Read at tap time, before the delay, so clickView sees the login state from the moment of
        // the click.
        val loginInfoData = PreferenceLoginManager.getInstance(context).loginInfoValue

        // Ignores clicks on the header background itself.
        if (v === this) return

        // The drawer closes first, and the posted clickView then runs 250 ms later on the thread
        // that created the Handler.
        drawerClose()

        // Give the drawer time to close before handling the click
        Handler().postDelayed({ clickView(loginInfoData, v) }, 250)
    }

    private fun drawerClose() {
        mDrawerLayout?.closeDrawers()
    }

    /**
     * Matches v against views found by id; the close button has no branch, so it only closes the
     * drawer.
     */
    private fun clickView(loginInfoData: LoginInfoData?, v: View) {
        when (v) {
            findViewById<ImageView>(R.id.profile_grade_image) -> {
                startWebActivity(AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Event/Qlounge.aspx#reward")
            }
            findViewById<TextView>(R.id.profile_title_view) -> {
                // Only the login info is checked here, not the token, so a stored login info with
                // no token still opens the edit member page.
                if (loginInfoData != null) {
                    startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/My/EditMember.aspx")
                } else {
                    startWebActivity(AppInitializer.sApplicationInfo.loginUrl)
                }
            }
            findViewById<ImageView>(R.id.main_side_btn_setting) -> {
                // The flag -1 means startActivity adds no reorder flag.
                startActivity(SettingActivity::class.java, -1)
            }
            findViewById<ImageView>(R.id.profile_seller_icon) -> {
                // Nothing happens when the seller data has not loaded yet.
                mSellerSiteInfo?.let { startWebActivity(it.shopUrl) }
            }
            findViewById<ImageView>(R.id.main_side_btn_post) -> {
                startWebActivity(AppInitializer.sApplicationInfo.siteSSLUri + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")
            }
        }
    }

    /**
     * The user counts as logged in only when the login key is non-empty and the login info is
     * present; this runs from both constructors and on refresh events.
     */
    fun setLoginState() {
        val token = PreferenceLoginManager.getInstance(context).loginKeyValue
        val loginInfoData = PreferenceLoginManager.getInstance(context).loginInfoValue
        if (!TextUtils.isEmpty(token) && loginInfoData != null) {
            findViewById<TextView>(R.id.profile_title_view).text = loginInfoData.profileDspName
            if (loginInfoData.isSeller) {
                findViewById<ImageView>(R.id.profile_seller_icon).visibility = View.VISIBLE
                updateSellerData()
            } else {
                findViewById<ImageView>(R.id.profile_seller_icon).visibility = View.GONE
            }
            // For the QB nation the grade image is not touched here and keeps whatever visibility
            // it already had.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                setUserGrade(loginInfoData.userGrade, loginInfoData.isMember)
            }
        } else {
            findViewById<TextView>(R.id.profile_title_view).text = context.getString(R.string.sign_in)
            findViewById<ImageView>(R.id.profile_seller_icon).visibility = View.GONE
            findViewById<ImageView>(R.id.profile_grade_image).visibility = View.GONE
        }
        // The message count badge is refreshed whether or not the user is logged in.
        setPostCount()

        findViewById<TextView>(R.id.profile_title_view).requestLayout()
    }

    private fun updateSellerData() {
        // The request runs asynchronously, and the seller info is read from the helper only in the
        // completion callback.
        SellerSiteListDataHelper.getInstance(context).requestAPI(object : API.OnCompleteListener {
            override fun onComplete() {
                mSellerSiteInfo = SellerSiteListDataHelper.getInstance(context).getSellerSiteInfoData()
            }
        })
    }

    private fun startWebActivity(url: String) {
        // Clears tracking data before every web navigation from this menu.
        PreferenceManager.getInstance(context).setTrackingData("", "")
        AppUtils.startUrlCheckActivityWithUrl(context, url, mCurrentUrl)
    }

    private fun startActivity(type: Class<*>, flag: Int) {
        PreferenceManager.getInstance(context).setTrackingData("", "")
        val intent = Intent(context, type)
        // Any flag of 0 or more adds FLAG_ACTIVITY_REORDER_TO_FRONT, while -1 starts the activity
        // with default flags.
        if (flag > -1) intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        context.startActivity(intent)
    }

    fun setCurrentUrl(mCurrentUrl: String) {
        this.mCurrentUrl = mCurrentUrl
    }

    fun setDrawer(drawer: SideDrawerLayout) {
        mDrawerLayout = drawer
    }

    /**
     * Registers again after a detach, because onDetachedFromWindow always unregisters.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters on every detach so that a removed view stops receiving events.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Called by EventBus through the onEvent naming convention; only the "refresh_login_info"
     * method name triggers work, and every other event is ignored.
     */
    fun onEvent(event: QshoppingEventObj) {
        if (event.getmEventMethodName() == "refresh_login_info") {
            setLoginState()
            setCurrentCountry()
        }
    }

}
