/*
 * Renders a profile header row in a RecyclerView: the user's name, coupon, inquiry, account and
 * post counters, and a coin area with a wallet button. The init block looks up every view once,
 * sets the fixed cell titles and sends all clicks to onClick. bindData is the entry point. For a
 * signed-in user it reads the counters from PreferenceManager and the login and coin-member flags
 * from PreferenceLoginManager, then fills each section. For a signed-out user it shows a sign-in
 * prompt and hides the counters. changeQbMemberState stores in mWalletLinkUrl the page the wallet
 * button opens, and onClick reads it later, so the button opens nothing until bindData has run
 * once.
 */
package net.sytador.common.shopping.qbox.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

class QboxProfileHolderQuube(itemView: View, private val mContext: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Set only by changeQbMemberState: the coin history page for coin members and the purchase
     * page otherwise. While it is null or empty, a wallet button click starts nothing.
     */
    private var mWalletLinkUrl: String? = null
    /**
     * Raw coin amount from the last bindData call. "Fail", empty and digits-and-dots values each
     * send changeQbMemberState down a different path.
     */
    private var mCoinAmountText: String? = null

    //count_table
    private val mCountLayout: LinearLayout
    private val mQpostCount: TextView
    private val mAccountTitle: TextView
    private val mInquiryTitle: TextView
    private val mCouponTitle: TextView
    private val mCouponCount: TextView
    private val mInquiryCount: TextView
    private val mQmoneyCount: TextView
    private val mCouponLayout: RelativeLayout
    private val mInquiryLayout: RelativeLayout
    private val mQMoneyLayout: RelativeLayout

    //profile
    private val nameView: TextView
    private val mPost: ImageView
    private val mQubeWalletBtn: Button

    private val mCoinLayout: LinearLayout
    private val mCoinAmountTextView: TextView
    private val mQubeInfoTextView: TextView

    private val mLoadingLayout: RelativeLayout
    /**
     * Frame animation that the init block sets as mLoadingView's background. It is started and
     * stopped only in bindData.
     */
    private val mLoadingAnimation: AnimationDrawable
    private val mLoadingView: ImageView

    init {
        mCountLayout = itemView.findViewById(R.id.qbox_count_table)
        mCouponLayout = itemView.findViewById(R.id.qbox_coupon_layout)
        mInquiryLayout = itemView.findViewById(R.id.qbox_inquiry_layout)
        mQMoneyLayout = itemView.findViewById(R.id.qbox_qmoney_layout)

        mQpostCount = itemView.findViewById(R.id.qbox_profile_post_count)
        // The three count cells share the ids qbox_count_title and qbox_count_num, so each title
        // and number is looked up inside its own cell rather than in itemView.
        mAccountTitle = mQMoneyLayout.findViewById(R.id.qbox_count_title)
        mInquiryTitle = mInquiryLayout.findViewById(R.id.qbox_count_title)
        mCouponTitle = mCouponLayout.findViewById(R.id.qbox_count_title)

        mCouponCount = mCouponLayout.findViewById(R.id.qbox_count_num)
        mInquiryCount = mInquiryLayout.findViewById(R.id.qbox_count_num)
        mQmoneyCount = mQMoneyLayout.findViewById(R.id.qbox_count_num)

        nameView = itemView.findViewById(R.id.qbox_profile_name)
        mPost = itemView.findViewById(R.id.qbox_profile_post)

        mQubeWalletBtn = itemView.findViewById(R.id.btn_wallet)
        mCoinLayout = itemView.findViewById(R.id.coin_layout)
        mCoinAmountTextView = itemView.findViewById(R.id.tv_coin_num)
        mQubeInfoTextView = itemView.findViewById(R.id.tv_cube_text)

        mLoadingLayout = itemView.findViewById(net.sytador.shopping.sg.R.id.loading_layout)
        mLoadingView = itemView.findViewById<ImageView>(R.id.iv_loading)
                .apply { setBackgroundResource(R.drawable.ani_loading_qbox) }
        // The cast needs ani_loading_qbox to be an AnimationDrawable. It reads back the background
        // that the apply block on the previous statement has just set.
        mLoadingAnimation = mLoadingView.background as AnimationDrawable

        mCouponTitle.setText(R.string.qbox_coupon)
        mInquiryTitle.setText(R.string.qbox_inquiry)
        mAccountTitle.setText(R.string.qbox_qaccount)

        // One listener serves every clickable view, and onClick tells the views apart by reference
        // identity.
        itemView.setOnClickListener(this)
        nameView.setOnClickListener(this)
        mPost.setOnClickListener(this)
        mCouponLayout.setOnClickListener(this)
        mInquiryLayout.setOnClickListener(this)
        mQMoneyLayout.setOnClickListener(this)
        mQubeWalletBtn.setOnClickListener(this)
        mQubeInfoTextView.setOnClickListener(this)
    }

    /**
     * Read from PreferenceLoginManager on every access, so each bind sees the current login state
     * rather than a cached one.
     */
    private val isLoginState: Boolean
        get() {
            return PreferenceLoginManager.getInstance(mContext).isLogin
        }

    /**
     * Q'BOX 회원 정보를 반환 합니다.
     *
     * @return 회원 여부
     */
    private val isCoinAccount: Boolean
        get() {
            return PreferenceLoginManager.getInstance(mContext).isQCoinMember
        }

    fun bindData(coinAmount: String) {
        // Every bind starts with the spinner hidden and stopped. It is restarted only at the end,
        // when a coin member's amount is still empty.
        mLoadingLayout.visibility = View.GONE
        mLoadingAnimation.stop()

        if (isLoginState) {
            PreferenceManager.getInstance(itemView.context).selectedTimeSaleGdNo
            mCountLayout.visibility = View.VISIBLE
            mPost.visibility = View.VISIBLE

            val loginData = PreferenceLoginManager.getInstance(itemView.context).loginInfoValue
            // Relies on loginInfoValue being non-null whenever isLogin is true; the !! throws
            // otherwise.
            setNameText(loginData!!.profileDspName)


            setCouponCount()
            setQmoneyCount()
            setQpostCount()
            setInquiryCount()

            // Must be assigned before changeQbMemberState, which reads mCoinAmountText to choose
            // its branch.
            mCoinAmountText = coinAmount
            val isCoinAccount = isCoinAccount
            changeQbMemberState(isCoinAccount)
            // Example: a coin member with coinAmount "" keeps the coin layout visible with
            // whatever amount text it already had, and the spinner runs until a later bindData
            // call brings an amount.
            if (isCoinAccount && TextUtils.isEmpty(mCoinAmountText)) {
                mLoadingLayout.visibility = View.VISIBLE
                mLoadingAnimation.start()
            }
        } else {
            setNameText(R.string.sign_in_msg)
            changeQbMemberState(false)
            mCountLayout.visibility = View.GONE
            mPost.visibility = View.GONE

            mQpostCount.visibility = View.GONE
        }
    }

    private fun changeQbMemberState(isMember: Boolean) {
        if (isMember) {
            mCoinLayout.visibility = View.VISIBLE
            mQubeInfoTextView.visibility = View.GONE
            mQubeWalletBtn.setText(R.string.my_wallet)
            mWalletLinkUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QCoin/QCoinHistory.aspx"
            // "Fail" is checked first. It swaps the coin layout for underlined grey text, while
            // the wallet button still points to the history page.
            if ("Fail" == mCoinAmountText) {
                mCoinLayout.visibility = View.GONE
                mQubeInfoTextView.visibility = View.VISIBLE
                val mQubeInfoText = mContext.getString(R.string.load_my_qcoin)
                val content = SpannableString(mQubeInfoText)
                content.setSpan(UnderlineSpan(), 0, mQubeInfoText.length, 0)
                mQubeInfoTextView.setTextColor(Color.parseColor("#a8a8a8"))
                mQubeInfoTextView.text = content
            } else if (!TextUtils.isEmpty(mCoinAmountText) && isNumberString(mCoinAmountText!!)) {
                mCoinAmountTextView.text = PriceUtils.getExchangeCurrencyPrice(mContext, java.lang.Double.valueOf(mCoinAmountText)!!.toDouble())
            }
        } else {
            mWalletLinkUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QCoin/QCoinPurchase.aspx"
            mCoinLayout.visibility = View.GONE
            mQubeInfoTextView.visibility = View.VISIBLE
            mQubeInfoTextView.setTextColor(Color.parseColor("#000000"))
            mQubeInfoTextView.setText(R.string.msg_qb_no_account)
            mQubeWalletBtn.setText(R.string.buy_coin)
        }
    }

    /**
     * Accepts digits and '.' in any number and order. An empty string returns true, which is why
     * the caller checks emptiness first.
     */
    private fun isNumberString(pCoinAmount: String): Boolean {
        for (i in 0 until pCoinAmount.length) {
            val tmpTextChar = pCoinAmount[i]

            if (!Character.isDigit(tmpTextChar) && tmpTextChar != '.')
                return false
        }
        return true
    }

    /**
     * Resolves the string resource and delegates, so both overloads make nameView visible.
     */
    private fun setNameText(res: Int) {
        val userName = mContext.resources.getString(res)
        setNameText(userName)
    }

    private fun setNameText(userName: String) {
        nameView.visibility = View.VISIBLE
        nameView.text = userName
    }


    /**
     * Reads the second field of the shared "QboxProfileCount" preference. Example: "3,120" gives
     * 120, shown as a "99+" white badge with the small coupon icon on the left. "5,0" hides the
     * badge and puts the large icon below the title.
     */
    private fun setCouponCount() {
        val count = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")


        if (!TextUtils.isEmpty(count)) {
            var couponCount = 0

            // stored as "inquiryCount,couponCount"
            val counts = count.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            couponCount = counts[1].toInt()


            // getCount returns "0" for zero and for negative counts, so both take the no-badge
            // layout.
            if ("0" == getCount(couponCount)) {
                mCouponCount.visibility = View.GONE
                mCouponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
                mCouponTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)

            } else {
                val size = mContext.resources.getDimensionPixelSize(R.dimen.qbox_coupon_title_small_ic_padding)
                mCouponTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coupon_s, 0, 0, 0)
                mCouponTitle.compoundDrawablePadding = size
                mCouponCount.visibility = View.VISIBLE
                mCouponCount.text = getCount(couponCount)
                mCouponCount.setTextColor(Color.WHITE)
                mCouponCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            // An empty preference is shown the same way as zero coupons.
            mCouponCount.text = "0"
            mCouponCount.visibility = View.GONE
            mCouponTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_coupon_b)
            mCouponTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    /**
     * The account cell never shows a number. Only its icon changes, and it is "on" just when
     * "QboxExistBalace" holds exactly "Y".
     */
    private fun setQmoneyCount() {
        val existBalance = PreferenceManager.getInstance(itemView.context).getString("QboxExistBalace")

        mQmoneyCount.visibility = View.GONE

        if ("Y" == existBalance) {
            mAccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on)
            mAccountTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        } else {
            mAccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off)
            mAccountTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    /**
     * Example: a count of 150 shows "99+" and 7 shows "7". Zero or less hides the badge.
     */
    private fun setQpostCount() {
        val postCount = PreferenceManager.getInstance(itemView.context).qpostMessageCount
        if (postCount > 0) {
            mQpostCount.visibility = View.VISIBLE

            if (postCount > 99)
                mQpostCount.text = "99+"
            else
                mQpostCount.text = postCount.toString()
        } else
            mQpostCount.visibility = View.GONE
    }

    /**
     * Uses the first field of the same preference as setCouponCount. A nonzero count removes the
     * title icon entirely and shows the badge, while the coupon cell keeps a small icon beside its
     * badge.
     */
    private fun setInquiryCount() {
        val count = PreferenceManager.getInstance(itemView.context).getString("QboxProfileCount")

        if (!TextUtils.isEmpty(count)) {
            var inquiryCount = 0

            val counts = count.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            inquiryCount = counts[0].toInt()

            if ("0" == getCount(inquiryCount)) {
                mInquiryCount.visibility = View.GONE
                mInquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
                mInquiryTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)

            } else {
                mInquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mInquiryTitle.compoundDrawablePadding = 0
                mInquiryCount.visibility = View.VISIBLE
                mInquiryCount.text = getCount(inquiryCount)
                mInquiryCount.setTextColor(Color.WHITE)
                mInquiryCount.setBackgroundResource(R.drawable.qbox_countbdg)
            }
        } else {
            mInquiryCount.visibility = View.GONE
            mInquiryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.box_qnaicon_n)
            mInquiryTitle.compoundDrawablePadding = mContext.resources.getDimensionPixelSize(R.dimen.qbox_account_image_padding)
        }
    }

    /**
     * Formats badge text with a cap. Example: -2 gives "0", 42 gives "42", and 100 gives "99+".
     */
    private fun getCount(count: Int): String {
        return if (count > 0) {
            if (count > 99) {
                "99+"
            } else
                count.toString()
        } else
            "0"
    }

    override fun onClick(v: View) {
        // The URLs are read from AppInitializer at click time, so they follow the current
        // application info rather than the values at bind time.
        val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        val loginUrl = AppInitializer.sApplicationInfo.loginUrl
        val isLogin = PreferenceLoginManager.getInstance(mContext).isLogin

        if (v === nameView) {
            // The login state is read again here, so a name click after sign-in or sign-out
            // follows the current state even before a rebind.
            if (isLogin)
                startWebActivity(webSiteUrl + "/gmkt.inc/Mobile/My/EditMember.aspx")
            else
                startWebActivity(loginUrl)

        } else if (v === mPost) {
            // The post icon and the inquiry cell open the same message list page.
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")

        } else if (v === mQMoneyLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/My/QAccount.aspx")

        } else if (v === mCouponLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx")

        } else if (v === mInquiryLayout) {
            startWebActivity(AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx")

        } else if (v === mQubeWalletBtn) {
            // The target was chosen by changeQbMemberState during the last bind: the history page
            // for members and the purchase page otherwise.
            if (!TextUtils.isEmpty(mWalletLinkUrl))
                startWebActivity(mWalletLinkUrl)

        } else if (v === mQubeInfoTextView) {
            "Fail" == mCoinAmountText

        } else if (v === itemView) {


        }

    }

    /**
     * Opens the page through AppUtils.startActivityWithUrl, using the context the holder was
     * constructed with rather than itemView's context.
     */
    fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url)
    }
}
