/*
 * Binds the profile header row of a RecyclerView list: the user's display name, a membership grade
 * badge, a prime-club label and a horizontal strip of counts drawn by QBoxProfileAdapter. Each
 * bindData call reads login state and profile fields from PreferenceLoginManager again rather than
 * caching them, so the owner must call bindData again after sign-in or sign-out.
 * updateProfileCount refreshes only the counts strip. When ServiceNationType reports QB as a
 * target nation, the grade and prime views are hidden at construction and stay hidden. Clicks on
 * the grade, prime or name views open web pages through startWebActivity.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.shopping.qbox.QBoxProfileAdapter
import net.sytador.common.shopping.qbox.QBoxProfileCountInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ItemSpaceDecoration
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.shopping.sg.R

/**
 * The holder is its own click listener, and mContext supplies the string resources, the login
 * preferences and the context for starting activities.
 */
class QboxProfileHolder(itemView: View, private val mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.qbox_recycler_view)

    /**
     * One adapter is created per holder and reused, so bindData and updateProfileCount both push
     * their counts into this single instance.
     */
    private val adapter = QBoxProfileAdapter()

    private val gradeLayout: LinearLayout
    private val nameView: TextView
    private val gradeView: ImageView
    private val qPrimeView: TextView
    private val mGradeName: TextView

    /**
     * Fixed at construction. When it is false, init hides the grade and prime views, and bindData
     * skips setUserGrade and setPrimeUser, so those views stay GONE for the holder's lifetime.
     */
    private val isQoo10App: Boolean

    init {
        gradeLayout = itemView.findViewById(net.sytador.common.R.id.qbox_profile_grade_layout)

        nameView = itemView.findViewById(net.sytador.common.R.id.qbox_profile_name)
        gradeView = itemView.findViewById(net.sytador.common.R.id.qbox_profile_level)
        qPrimeView = itemView.findViewById(net.sytador.common.R.id.qbox_profile_qprime_name)
        mGradeName = itemView.findViewById(net.sytador.common.R.id.qbox_profile_grade_name)

        // The row's own click is registered, but onClick returns for itemView without doing
        // anything.
        itemView.setOnClickListener(this)
        gradeView.setOnClickListener(this)
        qPrimeView.setOnClickListener(this)
        nameView.setOnClickListener(this)
        mGradeName.setOnClickListener(this)

        isQoo10App = !ServiceNationType.containsTargetNation(ServiceNationType.QB)
        if (!isQoo10App) {
            gradeView.visibility = View.GONE
            qPrimeView.visibility = View.GONE
            mGradeName.visibility = View.GONE
        }

        // The strip scrolls horizontally without reversal, and 10dp is converted to pixels before
        // it is given to the spacing decoration.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(ItemSpaceDecoration(AppUtils.dipToPx(CommApplication.sAppContext, 10f), 1))
        recyclerView.adapter = adapter
    }

    /**
     * Reads the login flag fresh on every call instead of storing it.
     */
    private fun isLoginState(): Boolean {
        val prefLoginManager = PreferenceLoginManager.getInstance(mContext)
        return prefLoginManager.isLogin
    }

    private fun setCurrentCountry() {
        if (itemView.context.packageName == "net.sytador.shopping.sg") {
            val defaultDataManager = DefaultDataManager.getInstance(itemView.context)
            val serviceNationType = defaultDataManager.getServiceNationType(itemView.context)
            val countryId = itemView.resources.getString(AppUtils.getCountryId(serviceNationType.toString()))
        }
    }

    /**
     * Rows are recycled, so each branch sets every visibility explicitly. The logged-in branch
     * shows the strip and grade layout, fills the name, and sets grade and prime only when
     * isQoo10App is true; the logged-out branch shows the sign-in message and hides everything
     * else.
     */
    fun bindData(profileCountInfo: QBoxProfileCountInfo) {
        val isLogin = isLoginState()

        if (isLogin) {
            val preferenceManager = PreferenceManager.getInstance(itemView.context)
            preferenceManager.selectedTimeSaleGdNo

            recyclerView.visibility = View.VISIBLE
            gradeLayout.visibility = View.VISIBLE
            val preferenceLoginManager = PreferenceLoginManager.getInstance(itemView.context)
            val loginData = preferenceLoginManager.loginInfoValue

            // loginData is force-unwrapped, so a logged-in state with a null loginInfoValue throws
            // NullPointerException here.
            val nickName: String = loginData!!.profileDspName
            val usergrade = loginData.userGrade
            val isMemeber = loginData.isMember

            setNameText(nickName)
            if (isQoo10App) {
                setUserGrade(usergrade, isMemeber)
                setPrimeUser(loginData.isPrimeClubUser)
            }

            // Counts reach the adapter only in this branch; in the logged-out branch
            // profileCountInfo is ignored.
            adapter.setData(profileCountInfo)
        } else {
            setNameText(net.sytador.common.R.string.sign_in_msg)
            gradeView.visibility = View.GONE
            mGradeName.visibility = View.GONE
            qPrimeView.visibility = View.GONE
            recyclerView.visibility = View.GONE
            gradeLayout.visibility = View.GONE
        }
    }

    /**
     * Changes only the adapter's data and never any visibility, so while logged out the new counts
     * are stored but the strip stays hidden.
     */
    fun updateProfileCount(profileCountInfo: QBoxProfileCountInfo) {
        adapter.setData(profileCountInfo)
    }

    private fun setPrimeUser(isPrime: Boolean) {
        if (isPrime) qPrimeView.visibility = View.VISIBLE else qPrimeView.visibility = View.GONE
    }

    /**
     * Maps a grade code to an icon, a label and a background. For example, "R1" with isMember true
     * shows the silver icon and silver label, while an unknown code or isMember false hides both
     * views.
     */
    private fun setUserGrade(usergrade: String, isMember: Boolean) {
        if (isMember) {
            when (usergrade) {
                "N1" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(net.sytador.common.R.drawable.qbox_profile_levelicon_green)
                    mGradeName.setText(net.sytador.common.R.string.user_grade_green)
                    mGradeName.setBackgroundResource(net.sytador.common.R.drawable.bg_user_grade_green)
                }
                "R1" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(net.sytador.common.R.drawable.qbox_profile_levelicon_silver)
                    mGradeName.setText(net.sytador.common.R.string.user_grade_silver)
                    mGradeName.setBackgroundResource(net.sytador.common.R.drawable.bg_user_grade_silver)
                }
                "V1" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(net.sytador.common.R.drawable.qbox_profile_levelicon_gold)
                    mGradeName.setText(net.sytador.common.R.string.user_grade_gold)
                    mGradeName.setBackgroundResource(net.sytador.common.R.drawable.bg_user_grade_gold)
                }
                "V2" -> {
                    gradeView.visibility = View.VISIBLE
                    mGradeName.visibility = View.VISIBLE
                    gradeView.setImageResource(net.sytador.common.R.drawable.qbox_profile_levelicon_vip)
                    mGradeName.setText(net.sytador.common.R.string.user_grade_vip)
                    mGradeName.setBackgroundResource(net.sytador.common.R.drawable.bg_user_grade_vip)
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

    /**
     * Resolves the string resource and then delegates, so both overloads make the name view
     * visible.
     */
    private fun setNameText(res: Int) {
        val text = mContext.resources.getString(res)
        setNameText(text)
    }

    private fun setNameText(userName: String) {
        nameView.visibility = View.VISIBLE
        nameView.text = userName
    }

    private fun setCouponCount() {
        // The stored value is comma-separated, and trailing empty segments are dropped. Reading
        // index 1 throws if fewer than two entries remain, and toInt throws NumberFormatException
        // on non-numeric text.
        val qboxprofilecount = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")
        if (!TextUtils.isEmpty(qboxprofilecount)) {
            val profileCountarr = arrayOf(*qboxprofilecount.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            val couponCount = profileCountarr[1].toInt()
        }
    }

    private fun setQmoneyCount() {
        val existBalance = PreferenceManager.getInstance(itemView.context).getString("QboxExistBalace")
    }

    private fun setQpostCount() {
        val preferenceManager = PreferenceManager.getInstance(itemView.context)
        val messageCount = preferenceManager.qpostMessageCount
        // Only counts from 1 to 99 inclusive are turned into text; 0, negatives and anything above
        // 99 fall through.
        if (messageCount in 1..99) {
            val cnt = messageCount.toString()
        }
    }

    private fun setInquiryCount() {
        // Uses the same comma-separated preference as setCouponCount, but reads index 0, so a
        // single entry is enough here.
        val qboxprofilecount = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")
        if (!TextUtils.isEmpty(qboxprofilecount)) {
            val profileCountarr = arrayOf(*qboxprofilecount.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            val inquiryCount = profileCountarr[0].toInt()
        }
    }

    /**
     * Positive values cap at two digits: 5 becomes "5" and 150 becomes "99+". Zero and negatives
     * go through the default-locale NumberFormat, so -1200 becomes "-1,200" in an English locale.
     */
    private fun getCount(count: Int): String {
        return if (count > 0) {
            if (count > 99) "99+" else count.toString()
        } else {
            val format = NumberFormat.getInstance()
            format.format(count)
        }
    }

    /**
     * Login state is read at click time, not at bind time, so a sign-in that happened after
     * binding still decides where the name view leads. Target pages are built by appending fixed
     * paths to the configured website URL.
     */
    override fun onClick(view: View) {
        val websiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        val loginUrl = AppInitializer.sApplicationInfo.loginUrl
        val prefLoginManager = PreferenceLoginManager.getInstance(mContext)
        val isLogin = prefLoginManager.isLogin
        // Matches by equals against the holder's own view references, so only these exact view
        // instances are handled.
        when (view) {
            gradeView, mGradeName -> {
                val layoutGradeUrl = "$websiteUrl/gmkt.inc/Mobile/Event/Qlounge.aspx#reward"
                startWebActivity(layoutGradeUrl)
            }
            qPrimeView -> {
                val myLayoutUrl = "$websiteUrl/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx"
                startWebActivity(myLayoutUrl)
            }
            nameView -> {
                // 로그인 상태
                if (isLogin) {
                    val myInformationUrl = "$websiteUrl/gmkt.inc/Mobile/My/EditMember.aspx"
                    startWebActivity(myInformationUrl)
                } else {
                    startWebActivity(loginUrl)
                }
            }
            itemView -> return
        }
    }

    /**
     * Public, so code outside the holder can also open a URL using this holder's context.
     */
    fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(mContext, url)
    }
}
