/*
 * Shows the side-menu coin box: on construction it starts a loading animation and requests the
 * user's coin balance, then switches the box to either a buy-coins prompt or the member's
 * formatted balance with a wallet button. requestQcoinAPI feeds bindData either the response
 * string or the sentinel "Fail". bindData hides the loader and picks the view state through
 * changeQbMemberState, which also sets the URL that onClick opens. mCoinAmountText is read both
 * when rendering and in onClick, so a stored "Fail" turns the info text into a retry control. Taps
 * reach onClick only after setClickListener has been called.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.api.GetMyQCoinAmount

abstract class HomeSideMainQCoinHolder(itemView: View, private val mCurrentUrl: String) : MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.ThirdDepthData>>(itemView), View.OnClickListener {

    private val mContext: Context = itemView.context

    private val mQubeWalletBtn: TextView = itemView.findViewById(R.id.btn_wallet)
    private val mCoinLayout: LinearLayout = itemView.findViewById(R.id.coin_layout)
    private val mCoinAmountTextView: TextView = itemView.findViewById(R.id.tv_coin_num)
    private val mQubeInfoTextView: TextView = itemView.findViewById(R.id.tv_cube_text)
    private val mLoadingLayout: RelativeLayout = itemView.findViewById(net.sytador.shopping.sg.R.id.loading_layout)
    private val mLoadingView: ImageView = itemView.findViewById(R.id.iv_loading)
    /**
     * Set by changeQbMemberState and null until the first bindData call with a non-null value, so
     * the wallet button does nothing before a result arrives.
     */
    private var mWalletLinkUrl: String? = null
    private val mLoadingAnimation: AnimationDrawable
    /**
     * Last value bindData received while logged in: a balance string or the sentinel "Fail".
     */
    private var mCoinAmountText: String? = null

    /**
     * Both flags re-read preferences on every access, so a login change made elsewhere is seen at
     * the next bind.
     */
    private val isLoginState: Boolean
        get() = PreferenceLoginManager.getInstance(mContext).isLogin

    private val isCoinAccount: Boolean
        get() = PreferenceLoginManager.getInstance(mContext).isQCoinMember

    fun setClickListener() {
        mQubeWalletBtn.setOnClickListener(this)
        mQubeInfoTextView.setOnClickListener(this)
    }

    /**
     * The cast only works if the loading resource is an animation drawable; the animation starts
     * before the request so the loader spins until bindData hides it.
     */
    init {

        mLoadingView.setBackgroundResource(R.drawable.ani_loading_qbox)
        mLoadingAnimation = mLoadingView.background as AnimationDrawable

        mLoadingAnimation.start()

        requestQcoinAPI()
    }

    fun requestQcoinAPI() {
        // Non-members skip the network call and go straight to the "Fail" path, which still ends
        // in the non-member view because isCoinAccount is false.
        if (PreferenceLoginManager.getInstance(mContext).isQCoinMember) {
            object : GetMyQCoinAmount(mContext) {
                override fun complete(data: String) {
                    bindData(data)
                }

                override fun onFail() {
                    bindData("Fail")
                }
            }.request()
        } else {
            bindData("Fail")
        }
    }

    /**
     * A null argument is ignored, leaving the loader visible. A logged-out user always gets the
     * non-member view, and mCoinAmountText keeps its old value.
     */
    fun bindData(coinAmount: String?) {
        if (coinAmount != null) {
            mLoadingLayout.visibility = View.GONE
            if (isLoginState) {
                mCoinAmountText = coinAmount
                changeQbMemberState(isCoinAccount)
            } else {
                changeQbMemberState(false)
            }
        }
    }

    private fun changeQbMemberState(isCoinMem: Boolean) {
        if (!isCoinMem) {
            mWalletLinkUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QCoin/QCoinPurchase.aspx"

            mCoinLayout.visibility = View.GONE
            mQubeInfoTextView.visibility = View.VISIBLE
            mQubeInfoTextView.setText(R.string.msg_qb_no_account)
            mQubeWalletBtn.setText(R.string.buy_coin)

        } else {
            mCoinLayout.visibility = View.VISIBLE
            mQubeInfoTextView.visibility = View.GONE

            mLoadingAnimation.stop()

            mQubeWalletBtn.setText(R.string.my_wallet)
            mWalletLinkUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QCoin/QCoinHistory.aspx"

            // "Fail" swaps the balance for an underlined retry message in mQubeInfoTextView, which
            // onClick then treats as a retry button.
            if ("Fail" == mCoinAmountText) {
                mCoinLayout.visibility = View.GONE
                mQubeInfoTextView.visibility = View.VISIBLE
                val failMessage = mContext.getString(R.string.load_my_qcoin)
                val spannable = SpannableString(failMessage)
                spannable.setSpan(UnderlineSpan(), 0, failMessage.length, 0)
                mQubeInfoTextView.text = spannable
            } else if (!TextUtils.isEmpty(mCoinAmountText) && isNumberString(mCoinAmountText!!)) {
                mCoinAmountTextView.text = PriceUtils.getExchangeCurrencyPrice(mContext, mCoinAmountText!!.toDouble())
            }

        }
    }

    /**
     * Accepts only digits and dots, so "1500.5" passes while "1,500" and "-3" fail; an empty
     * string would return true, but the caller rules that out first.
     */
    private fun isNumberString(str: String): Boolean {
        for (i in 0 until str.length) {
            val currentStr = str[i]
            if (!Character.isDigit(currentStr) && currentStr != '.') {
                return false
            }
        }
        return true
    }

    override fun onClick(v: View) {
        if (v === mQubeWalletBtn) {
            if (!TextUtils.isEmpty(mWalletLinkUrl)) {
                startWebActivity(mWalletLinkUrl, mCurrentUrl, false)
            }
        } else if (v === mQubeInfoTextView) {
            // Retries only after a failed load: hides the balance, shows and restarts the loader,
            // and calls the API again, which will call bindData once more.
            if ("Fail" == mCoinAmountText) {
                mCoinLayout.visibility = View.GONE
                mLoadingLayout.visibility = View.VISIBLE
                mLoadingAnimation.start()
                requestQcoinAPI()
            }
        } else if (v === itemView) {
        }
    }

    abstract fun drawerClose()

}
