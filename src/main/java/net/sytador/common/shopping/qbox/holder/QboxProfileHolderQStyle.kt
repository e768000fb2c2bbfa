/*
 * Binds a profile header row in a RecyclerView. It shows either a signed-in panel or a signed-out
 * panel, depending on the stored login flag. The constructor looks up every view once, labels the
 * three counter tiles, fills the country buttons and registers the holder as the one click
 * listener for its tappable views. bindData checks login state on every call. When signed in, it
 * fills the name, grade, prime badge and counters from LoginInfoData and from values cached in
 * PreferenceManager. onClick matches the tapped view against the fields and opens either a web
 * page built from AppInitializer.sApplicationInfo or the country picker.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * mContext is used for resources and preferences, and it also starts activities directly through
 * startActivity and AppUtils.startActivityWithUrl.
 */
class QboxProfileHolderQStyle(itemView: View, private val mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val loginStateLayer: ConstraintLayout = itemView.findViewById(R.id.qbox_profile_login_layer)
    private val logoutStateLayer: ConstraintLayout = itemView.findViewById(R.id.qbox_profile_logout_layer)
    private val couponLayout: RelativeLayout = itemView.findViewById(R.id.qbox_coupon_layout)
    private val inquiryLayout: RelativeLayout = itemView.findViewById(R.id.qbox_inquiry_layout)
    private val qmoneyLayout: RelativeLayout = itemView.findViewById(R.id.qbox_qmoney_layout)

    private val qpostCount: TextView = itemView.findViewById(R.id.qbox_profile_post_count)
    /**
     * These six views are assigned in init rather than inline because each one is looked up inside
     * its own tile layout.
     */
    private val qaccountTitle: TextView
    private val inquiryTitle: TextView
    private val couponTitle: TextView
    private val couponCount: TextView
    private val inquiryCount: TextView
    private val qmoneyCount: TextView

    private val nameView : TextView = itemView.findViewById(R.id.qbox_profile_name)
    private val gradeView : ImageView = itemView.findViewById(R.id.qbox_profile_level)
    private val qPrimeView : TextView = itemView.findViewById(R.id.qbox_profile_qprime_name)

    private val mPost: ImageView = itemView.findViewById(R.id.qbox_profile_post)
    private val mGradeName: TextView = itemView.findViewById(R.id.qbox_profile_grade_name)

    private val loginButton: TextView = itemView.findViewById(R.id.qbox_profile_login)

    private val loginSiteButton: TextView = itemView.findViewById(R.id.qbox_profile_login_site)
    private val logoutSiteButton: TextView = itemView.findViewById(R.id.qbox_profile_logout_site)

    init {
        // The coupon, inquiry and Qmoney tiles reuse the same child ids qbox_count_title and
        // qbox_count_num. Searching each tile layout, not itemView, is what keeps the three titles
        // and counters apart.
        qaccountTitle = qmoneyLayout.findViewById(R.id.qbox_count_title)
        inquiryTitle = inquiryLayout.findViewById(R.id.qbox_count_title)
        couponTitle = couponLayout.findViewById(R.id.qbox_count_title)
        couponCount = couponLayout.findViewById(R.id.qbox_count_num)
        inquiryCount = inquiryLayout.findViewById(R.id.qbox_count_num)
        qmoneyCount = qmoneyLayout.findViewById(R.id.qbox_count_num)
        couponTitle.setText(R.string.qbox_coupon)
        inquiryTitle.setText(R.string.qbox_inquiry)
        qaccountTitle.setText(R.string.qbox_qaccount)
        // The post badge's style is set only here, so setQpostCount later only changes its
        // visibility and text.
        qpostCount.setBackgroundResource(R.drawable.bg_round_badge_black)
        qpostCount.setTextColor(Color.WHITE)
        // initSiteLayer runs once per holder, so the country label keeps its construction-time
        // value across later bindData calls.
        initSiteLayer()
        // Every tappable view shares this holder as its listener, and onClick tells them apart by
        // comparing the clicked view with the fields.
        itemView.setOnClickListener(this)
        gradeView.setOnClickListener(this)
        qPrimeView.setOnClickListener(this)
        nameView.setOnClickListener(this)
        mPost.setOnClickListener(this)
        couponLayout.setOnClickListener(this)
        inquiryLayout.setOnClickListener(this)
        qmoneyLayout.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        loginSiteButton.setOnClickListener(this)
        logoutSiteButton.setOnClickListener(this)

        // In these packages both country buttons are hidden, so they take no taps even though
        // their listeners stay registered.
        if (AppUtils.isQStyleInPackage(mContext) || AppUtils.isM18Package(mContext)) {
            loginSiteButton.visibility = View.GONE
            logoutSiteButton.visibility = View.GONE
        }
    }

    /**
     * The flag is read from PreferenceLoginManager on every access, with no caching, so each
     * bindData call reflects the current login.
     */
    private val isLoginState: Boolean
        private get() {
            return PreferenceLoginManager.getInstance(mContext).isLogin()
        }

    private fun setCurrentCountry() {
        if (itemView.context.packageName == "net.sytador.shopping.sg") {
            val nationType = DefaultDataManager.getInstance(itemView.context).getServiceNationType(itemView.context).toString()
            itemView.resources.getString(AppUtils.getCountryId(nationType))
        }
    }

    /**
     * Call this on every bind. It switches between the two layers, and only the signed-in path
     * touches the name, grade and counter views.
     */
    fun bindData() {
        if (isLoginState) {
            setLoginState()
        } else {
            setLogoutState()
        }
    }

    private fun initSiteLayer() {
        // The service nation type is turned into a string, and AppUtils.getCountryId maps it to a
        // string resource id. Both country buttons then get the same label.
        val nationCode = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString()
        val countryName = mContext.getString(AppUtils.getCountryId(nationCode))
        loginSiteButton.text = countryName
        logoutSiteButton.text = countryName
    }


    /**
     * This assumes getLoginInfoValue returns data whenever isLogin is true, because the non-null
     * assertion throws otherwise. The name, grade and prime flag come from LoginInfoData, while
     * the counters are read from PreferenceManager.
     */
    private fun setLoginState() {
        loginStateLayer.visibility = View.VISIBLE
        logoutStateLayer.visibility = View.GONE
        val loginInfoData: LoginInfoData? = PreferenceLoginManager.getInstance(itemView.context).getLoginInfoValue()
        val userName = loginInfoData!!.profileDspName
        val userGrade = loginInfoData!!.userGrade
        val isMember = loginInfoData!!.isMember
        setNameText(userName)
        setUserGrade(userGrade, isMember)
        setPrimeUser(loginInfoData!!.isPrimeClubUser())
        setCouponCount()
        setQmoneyCount()
        setQpostCount()
        setInquiryCount()
    }

    private fun setLogoutState() {
        loginStateLayer.visibility = View.GONE
        logoutStateLayer.visibility = View.VISIBLE
    }

    private fun setPrimeUser(isPrime: Boolean) {
        if (isPrime) {
            qPrimeView.visibility = View.VISIBLE
        } else {
            qPrimeView.visibility = View.GONE
        }
    }

    /**
     * Each grade maps to one icon and label: N1 green, R1 silver, V1 gold, V2 vip. Any other
     * grade, or any non-member whatever the grade, hides both views. For example, ("V2", true)
     * shows vip, but ("V2", false) hides both.
     */
    private fun setUserGrade(userGrade: String, isMember: Boolean) {
        if (isMember) {
            when (userGrade) {
                "N1" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(R.drawable.qbox_profile_levelicon_green)
                    mGradeName.setText(R.string.user_grade_green)
                }
                "R1" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(R.drawable.qbox_profile_levelicon_silver)
                    mGradeName.setText(R.string.user_grade_silver)
                }
                "V1" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(R.drawable.qbox_profile_levelicon_gold)
                    mGradeName.setText(R.string.user_grade_gold)
                }
                "V2" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(R.drawable.qbox_profile_levelicon_vip)
                    mGradeName.setText(R.string.user_grade_vip)
                }
                else -> {
                    gradeView.visibility = View.GONE
                    mGradeName.visibility = View.GONE
                }
            }
        } else {
            gradeView.visibility = View.GONE
            mGradeName.visibility = View.GONE
        }
    }

    private fun setNameText(@StringRes res: Int) {
        val userName = mContext.resources.getString(res)
        setNameText(userName)
    }

    /**
     * The name view is made visible on every call, and a null name leaves it showing empty text.
     */
    private fun setNameText(userName: String?) {
        nameView.visibility = View.VISIBLE
        nameView.text = userName
    }

    private fun setCouponCount() {

        // "QboxProfileCount" holds comma-separated counts: index 0 is inquiries and index 1 is
        // coupons. It must hold at least two integer entries, or the indexing and toInt throw. For
        // example, "3,120" gives the coupon tile "99+" and the inquiry tile "3".
        val profileCount = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")
        if (!TextUtils.isEmpty(profileCount)) {
            // dropLastWhile strips trailing empty pieces, so "3,5," still yields two entries.
            val arrCount: Array<String> = profileCount.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val couponNum = getCount(arrCount[1].toInt())
            // A zero count hides the badge and puts the large coupon icon below the title. A
            // nonzero count shows the small icon on the left, next to the badge.
            if (couponNum == "0") {
                couponCount.visibility = View.GONE
                couponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
                couponTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            } else {
                couponTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coupon_s, 0, 0, 0)
                couponTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_coupon_title_small_ic_padding)
                couponCount.visibility = View.VISIBLE
                couponCount.text = couponNum
                // In the M18 package, the badge keeps black text and no badge background.
                if (AppUtils.isM18Package(CommApplication.sAppContext)) {
                    couponCount.setTextColor(Color.BLACK)
                }else{
                    couponCount.setTextColor(Color.WHITE)
                    couponCount.setBackgroundResource(R.drawable.qbox_countbdg)
                }
            }
        } else {
            // An empty or missing preference is treated the same as a zero count.
            couponCount.text = "0"
            couponCount.visibility = View.GONE
            couponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
            couponTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    private fun setQmoneyCount() {
        // Only the exact value "Y" shows the "on" image, and the Qmoney counter is hidden in every
        // case.
        val isExist = PreferenceManager.getInstance(itemView.context).getString("QboxExistBalace")
        qmoneyCount.visibility = View.GONE
        if (isExist == "Y") {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on)
            qaccountTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        } else {
            qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off)
            qaccountTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    private fun setQpostCount() {

        // The same cap as getCount is applied here: 150 shows "99+", 7 shows "7", and 0 or a
        // negative number hides the badge.
        val messageCount = PreferenceManager.getInstance(itemView.context).getQpostMessageCount()

        if (messageCount > 0) {
            qpostCount.visibility = View.VISIBLE
            if (messageCount > 99) {
                qpostCount.text = "99+"
            } else {
                qpostCount.text = messageCount.toString()
            }
        } else {
            qpostCount.visibility = View.GONE
        }
    }

    private fun setInquiryCount() {

        val profileCount = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")
        if (!TextUtils.isEmpty(profileCount)) {
            val arrCount: Array<String> = profileCount.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // This reads the first entry, where setCouponCount reads the second. The string has
            // the same format and the same preconditions.
            val inquiryNum = getCount(arrCount[0].toInt())
            if (inquiryNum == "0") {
                inquiryCount.visibility = View.GONE
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
                inquiryTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding)
            } else {
                // Unlike the coupon tile, a nonzero inquiry count removes the title icon and its
                // padding entirely, leaving only the badge.
                inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                inquiryTitle.compoundDrawablePadding = 0
                inquiryCount.visibility = View.VISIBLE
                inquiryCount.text = inquiryNum
                inquiryCount.setTextColor(Color.WHITE)
                inquiryCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            inquiryCount.visibility = View.GONE
            inquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
            inquiryTitle.compoundDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    /**
     * Turns a count into badge text. Zero or below returns "0", which callers treat as the signal
     * to hide the badge. 1 to 99 returns the digits, and above 99 returns "99+". For example, -5
     * gives "0", 42 gives "42" and 100 gives "99+".
     */
    private fun getCount(count: Int): String {
        var strCount = "0"
        if (count > 0) {
            strCount = if (count > 99) "99+" else count.toString()
        }
        return strCount
    }

    /**
     * The grade, prime and name taps build on webSiteUrl, while the tile, post and login taps use
     * siteSSLUri or loginUrl. The inquiry tile and the post icon open the same page. A tap on
     * itemView outside these views does nothing.
     */
    override fun onClick(v: View) {
        val siteUri = AppInitializer.sApplicationInfo.webSiteUrl
        if (v == gradeView) {
            startWebActivity(siteUri + "/gmkt.inc/Mobile/Event/Qlounge.aspx#reward")
        } else if(v == qPrimeView){
            startWebActivity(siteUri + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx")
        } else if (v == nameView) {
            startWebActivity(siteUri + "/gmkt.inc/Mobile/My/EditMember.aspx")
        } else if (v == qmoneyLayout) {
            startWebActivity(AppInitializer.sApplicationInfo!!.siteSSLUri + "/gmkt.inc/Mobile/My/QAccount.aspx")
        } else if (v == couponLayout) {
            startWebActivity(AppInitializer.sApplicationInfo!!.siteSSLUri + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx")
        } else if (v == inquiryLayout) {
            startWebActivity(AppInitializer.sApplicationInfo!!.siteSSLUri + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")
        } else if (v == mPost) {
            startWebActivity(AppInitializer.sApplicationInfo!!.siteSSLUri + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")
        } else if (v == loginButton) {
            // The login button opens the configured login URL as given, with no path appended.
            val url = AppInitializer.sApplicationInfo!!.loginUrl
            startWebActivity(url)
        } else if (v == loginSiteButton || v == logoutSiteButton) {
            startSelectNationActivity()
        } else if (v == itemView) {

        }
    }

    /**
     * The country picker is started with a plain Intent and no extra flags, using mContext as the
     * starting context.
     */
    private fun startSelectNationActivity() {
        val intent = Intent(mContext, SelectNationActivity::class.java)
        mContext.startActivity(intent)
    }

    /**
     * This is public and delegates straight to AppUtils.startActivityWithUrl with the holder's
     * context. Every web destination in onClick goes through here.
     */
    fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(mContext, url)
    }
}
