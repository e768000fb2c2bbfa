/*
 * Builds a RecyclerView menu screen whose rows are described by one ordered list of integer
 * view-type codes, one code per position. refreshIndexMap rebuilds that list from the login flag,
 * the package style, seller info and banner data; getItemCount and getItemViewType read it
 * directly. onCreateViewHolder turns each code into a layout and holder, and onBindViewHolder
 * fills the holder from adapter state such as badge, delivery and profile counts, banners and
 * seller info. The public and internal setters update that state, cache some of it in preferences,
 * and refresh rows by finding a code's position with indexOf. Subclasses supply setFinishedLogout,
 * which runs after a sign-out.
 */
package net.sytador.common.shopping.qbox

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.shopping.qbox.data.BadgeCountInfo
import net.sytador.common.shopping.qbox.holder.BannerViewHolder
import net.sytador.common.shopping.qbox.holder.QboxCustomerCenterHolder
import net.sytador.common.shopping.qbox.holder.QboxDeliveryHolder
import net.sytador.common.shopping.qbox.holder.QboxInfoHolder
import net.sytador.common.shopping.qbox.holder.QboxMyMenuListHolder
import net.sytador.common.shopping.qbox.holder.QboxOrderMenuListHolder
import net.sytador.common.shopping.qbox.holder.QboxProfileHolder
import net.sytador.common.shopping.qbox.holder.QboxProfileHolderQStyle
import net.sytador.common.shopping.qbox.holder.QboxSellerMenuListHolder
import net.sytador.common.shopping.qbox.holder.QboxViewHolder
import net.sytador.common.shopping.qbox.holder.SignOutHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * Subclasses must implement setFinishedLogout; every other row decision is made here from the
 * index list.
 */
abstract class QBoxAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position i shows the row with code mIndexMap[i]. Code 7 appears many times, but 0, 12, 16
     * and 17 appear at most once, so indexOf finds their single row. indexOf returns -1 when a
     * code is absent, as 12 is while logged out.
     */
    private val mIndexMap = ArrayList<Int>()

    private var mIsLogin = false
    private var mSellerSiteInfo: SellerSiteInfo? = null
    private var bannerList: BannerDataList? = null
    private var mBannerViewHolder: BannerViewHolder? = null

    /**
     * Four comma-separated counts in the order waiting, request, on delivery, unconfirmed, as
     * built by setDeliveryChanged; restored from "QboxDeliveryCount" at start-up.
     */
    private var deliveryCount: String = "0,0,0,0"
    private var qCoinAmount: String = ""
    private val mBadgeInfo = BadgeCountInfo()

    private val mProfileCountInfo = QBoxProfileCountInfo()

    /**
     * refreshIndexMap runs last so the first list reflects the login flag; seller info and banners
     * are still null here, so those rows only appear after updateSellerData or setBannerView.
     */
    init {
        mIsLogin = PreferenceLoginManager.getInstance(mContext).isLogin()
        setBeforeCount()
        refreshIndexMap()
    }

    /**
     * Example: logged in, not QStyle, not a seller, no banners gives
     * 14,0,7,12,7,16,7,17,7,18,13,6,15, which is 13 rows with the profile at position 1. In the
     * QStyle package a leading 7 shifts every row down by one.
     */
    private fun refreshIndexMap() {
        mIndexMap.clear()

        if (AppUtils.isQStylePackage(CommApplication.sAppContext))
            mIndexMap.add(7)  // 최상단 Divider

        mIndexMap.add(14)  // 상단 여백
        mIndexMap.add(0)       // 프로필
        mIndexMap.add(7)  // Divider
        if (mIsLogin) {
            mIndexMap.add(12)//배송조회
            mIndexMap.add(7)  //배송조회 넣는 Divider
        }
        mIndexMap.add(16)  //문의/주문 내역
        mIndexMap.add(7)  //문의/주문 내역 넣는 Divider
        mIndexMap.add(17)  //내 정보 조회
        mIndexMap.add(7)  //내 정보 조회 넣는  Divider

        // The seller menu needs a seller user and seller info that is non-null and non-empty; a
        // null info makes the comparison false.
        if (PreferenceLoginManager.getInstance(mContext).isSellerUser() && mSellerSiteInfo?.isEmpty() == false) {
            mIndexMap.add(19)// 셀러 전용 메뉴
            mIndexMap.add(7)
        }
        mIndexMap.add(18)//고객센터

        // The banner row exists only once a non-empty list has been stored by setBannerView.
        if (bannerList != null && bannerList!!.size > 0)
            mIndexMap.add(5)// 광고 배너
        if (mIsLogin)
            mIndexMap.add(13) //로그 아웃

        mIndexMap.add(6) //앱 버전 정보
        mIndexMap.add(15) //하단 여백
    }

    /**
     * The raw string is kept and its parsed value, with 0.0 as the default passed in, goes into
     * the profile counts. The profile row is refreshed without a payload, so it is fully rebound.
     */
    fun setCoinAmount(qCoinAmount: String) {
        this.qCoinAmount = qCoinAmount
        mProfileCountInfo.coin = QMathUtils.parseDouble(qCoinAmount, 0.0)
        notifyItemChanged(mIndexMap.indexOf(0))
    }

    /**
     * The login flag adds or removes the delivery and sign-out rows, shifting positions, so the
     * whole list is rebuilt and every row is refreshed.
     */
    fun setViewInfoData(isLogin: Boolean) {
        this.mIsLogin = isLogin
        refreshIndexMap()
        notifyDataSetChanged()
    }

    /**
     * Restores the last cached badge and delivery counts so the rows show earlier values before
     * fresh data arrives; nothing is restored when logged out.
     */
    private fun setBeforeCount() {
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            val beforeBadgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount")
            if (!TextUtils.isEmpty(beforeBadgeCount)) {
                mBadgeInfo.setBadgeCountInfo(beforeBadgeCount)
            }

            val beforeDelivery = PreferenceManager.getInstance(mContext).getString("QboxDeliveryCount")
            if (!TextUtils.isEmpty(beforeDelivery)) {
                this.deliveryCount = beforeDelivery
            }
        }
    }

    /**
     * Code 0 picks one of two holder classes by package style, and onBindViewHolder must repeat
     * the same check to cast correctly. Any code not matched below gets a divider.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                //프로필 화면
                var profileView: View

                if (AppUtils.isQStyleInPackage(mContext)) {
                    profileView = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view_qstlin, parent, false)
                } else {
                    profileView = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view_qstl, parent, false)
                }
                profileView.tag = viewType
                QboxProfileHolderQStyle(profileView, mContext)
            } else {
                //프로필 화면
                val profileView = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view, parent, false)
                profileView.tag = viewType
                QboxProfileHolder(profileView, mContext)
            }
        } else if (viewType == 5) {
            //광고영역
            val bannerView = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_banner, parent, false)
            bannerView.tag = viewType
            // The last created banner holder is kept so setBannerRandomPage can reach it.
            mBannerViewHolder = BannerViewHolder(bannerView)
            return mBannerViewHolder!!
        } else if (viewType == 11) {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_safe_mark, parent, false)
            itemView.tag = viewType

            return QboxViewHolder(itemView)
        } else if (viewType == 12) {
            //배송조회 영역
            val deliveryView = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_delivery, parent, false)
            deliveryView.tag = viewType
            return QboxDeliveryHolder(deliveryView)
        } else if (viewType == 16) {
            //문의/ 주문 내역
            val menuView = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false)
            menuView.tag = viewType
            return QboxOrderMenuListHolder(menuView)
        } else if (viewType == 17) {
            //My메뉴 첫번째 화면
            val menuView = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false)
            menuView.tag = viewType
            return QboxMyMenuListHolder(menuView)
        } else if (viewType == 18) {
            //고객센터
            val customerCenterView = LayoutInflater.from(mContext).inflate(R.layout.qbox_customer_center_view, parent, false)
            customerCenterView.tag = viewType
            return QboxCustomerCenterHolder(customerCenterView)
        } else if (viewType == 13) {
            //SignOut 버튼
            val signOutView = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_signout, parent, false)
            signOutView.tag = viewType

            // After logout, the adapter first rebuilds itself as logged out and then tells the
            // subclass.
            return object : SignOutHolder(signOutView) {
                override fun finishedLogOut() {
                    setViewInfoData(false)
                    setFinishedLogout(false)
                }
            }

        } else if (viewType == 14 || viewType == 15) {
            //SPACE
            val qboxLineView = View(mContext)
            // Codes 14 and 15 are a plain 44dp gray spacer with no layout file.
            qboxLineView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44.0f))
            qboxLineView.setBackgroundColor(Color.parseColor("#f4f4f4"))
            qboxLineView.tag = viewType

            return QboxViewHolder(qboxLineView)
        } else if (viewType == 6) {
            //앱버전 정보
            val qboxInfoView = LayoutInflater.from(mContext).inflate(R.layout.qbox_info_view, parent, false)
            qboxInfoView.tag = viewType
            return QboxInfoHolder(qboxInfoView)
        } else if (viewType == 7) {
            //DIVIDER
            val itemView =  LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false)
            itemView.tag = viewType
            return QboxViewHolder(itemView)
        } else if (viewType == 19) {
            //SELLER MENU
            val menuView = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false)
            menuView.tag = viewType
            return QboxSellerMenuListHolder(menuView)
        }

        val itemView =  LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false)
        itemView.tag = viewType
        return QboxViewHolder(itemView)
    }

    /**
     * Positions map straight onto the index list, so the list must be rebuilt before any notify
     * that changes row counts.
     */
    override fun getItemViewType(position: Int): Int {
        return mIndexMap[position]
    }

    /**
     * Dividers, spacers, the customer centre, app info and sign-out rows get no data here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cellType = holder.itemViewType

        // The QStyle profile holder binds without the shared profile counts.
        if (cellType == 0) {
            if (AppUtils.isQStylePackage(CommApplication.sAppContext))
                (holder as QboxProfileHolderQStyle).bindData()
            else
                (holder as QboxProfileHolder).bindData(mProfileCountInfo)
        } else if (cellType == 12) {
            (holder as QboxDeliveryHolder).bindData(deliveryCount, mIsLogin)
        } else if (cellType == 16) {
            (holder as QboxOrderMenuListHolder).bindData(mBadgeInfo)
        } else if (cellType == 17) {
            (holder as QboxMyMenuListHolder).bindData(mBadgeInfo)
        } else if (cellType == 5) {
            (holder as BannerViewHolder).bindData(bannerList)
        } else if (cellType == 19) {
            (holder as QboxSellerMenuListHolder).bindMenuData(mSellerSiteInfo)
        }
    }

    /**
     * Only a first payload of PROFILE_COUNT gets a partial update. The safe cast fails for the
     * QStyle profile holder, which then falls through to super; RecyclerView's default forwards
     * that to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            when (payloads[0]) {
                QBoxPayLoad.PROFILE_COUNT -> (holder as? QboxProfileHolder)?.updateProfileCount(mProfileCountInfo) ?: super.onBindViewHolder(holder, position, payloads)
                else -> super.onBindViewHolder(holder, position, payloads)
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * A null or empty response is ignored and the previous banners stay. The list stored is the
     * same object that is sorted in place next.
     */
    internal fun setBannerView(responseBanner: BannerDataList?) {
        if (responseBanner != null && responseBanner.size > 0) {
            this.bannerList = responseBanner
            bannerListPrioritySort(responseBanner)

            refreshIndexMap()
            notifyDataSetChanged()
        }
    }

    /**
     * Sorts ascending by priority only when the first banner's priority is non-zero. For example
     * 3,1,2 becomes 1,2,3, while 0,2,1 is left as it is.
     */
    private fun bannerListPrioritySort(bannerList: BannerDataList) {
        if (bannerList[0].priority != 0) {
            Collections.sort(bannerList) { lhs, rhs ->
                when {
                    lhs.priority < rhs.priority -> -1
                    lhs.priority == rhs.priority -> 0
                    else -> 1
                }
            }
        }
    }

    /**
     * Uses the payload so only the profile counts are redrawn, not the whole profile row.
     */
    fun initializeProfileAccount() {
        mProfileCountInfo.initAccount()
        notifyItemChanged(mIndexMap.indexOf(0), QBoxPayLoad.PROFILE_COUNT)
    }

    /**
     * With null input the change flag stays true, so badges reset to eight zeros and the rows
     * refresh. Otherwise both the badge string and the profile counts are compared with their
     * current values, and the rows refresh only if either differs.
     */
    internal fun setBadgeChanged(qboxItemCount: MyItemCountData?) {
        var isBadgeChanged = true
        val badgeCountString: String

        if (qboxItemCount != null) {
            PreferenceManager.getInstance(mContext).setString("QboxExistBalace", qboxItemCount.getExistBalance())

            badgeCountString = qboxItemCount.getQboxItemBadgeCount()
            // The old cached string must be read before the next line overwrites it, or the
            // comparison would always find them equal.
            isBadgeChanged = (badgeCountString != PreferenceManager.getInstance(mContext).getString("QboxBadgeCount"))
            PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", badgeCountString)

            val profileCountInfoString = qboxItemCount.getQboxProfileBadgeCount()
            PreferenceManager.getInstance(mContext).setString("QboxProfileCount", profileCountInfoString)
            // The profile counts are compared field by field and copied over together only when
            // any one differs.
            val isProfileChanged = (mProfileCountInfo.inquiry != qboxItemCount.getMyInquiryCount()
                    || mProfileCountInfo.coupon != qboxItemCount.getCouponCount()
                    || mProfileCountInfo.point != qboxItemCount.getQPointCount()
                    || mProfileCountInfo.coin != qboxItemCount.getQcoinAmount()
                    || mProfileCountInfo.cash != qboxItemCount.getQcashAmount()
                    || mProfileCountInfo.post != qboxItemCount.getMessageCount()
                    || mProfileCountInfo.money != qboxItemCount.getQMoneyCount())

            if (isProfileChanged) {
                mProfileCountInfo.inquiry = qboxItemCount.getMyInquiryCount()
                mProfileCountInfo.coupon = qboxItemCount.getCouponCount()
                mProfileCountInfo.point = qboxItemCount.getQPointCount()
                mProfileCountInfo.coin = qboxItemCount.getQcoinAmount()
                mProfileCountInfo.cash = qboxItemCount.getQcashAmount()
                mProfileCountInfo.post = qboxItemCount.getMessageCount()
                mProfileCountInfo.money = qboxItemCount.getQMoneyCount()
            }
            isBadgeChanged = isBadgeChanged || isProfileChanged
        } else {
            badgeCountString = "0,0,0,0,0,0,0,0"
        }

        if (isBadgeChanged) {
            mBadgeInfo.setBadgeCountInfo(badgeCountString)
            // The profile row gets a partial update, while the two menu rows are fully rebound
            // with the new badge info.
            notifyItemChanged(mIndexMap.indexOf(0), QBoxPayLoad.PROFILE_COUNT)
            notifyItemChanged(mIndexMap.indexOf(16))
            notifyItemChanged(mIndexMap.indexOf(17))
        }
    }

    /**
     * Example: counts 1, 0, 2 and 0 give "1,0,2,0". Null input changes nothing. The row is only
     * refreshed while logged in, since code 12 is absent otherwise.
     */
    internal fun setDeliveryChanged(qboxItemCount: MyItemCountData?) {
        qboxItemCount?.let {
            val beforeDeliveryString: String = "${it.getWaitingForCount()},${it.getDeliveryRequestCount()},${it.getOnDeliveryCount()},${it.getUnConfirmedCount()}"
            PreferenceManager.getInstance(mContext).setString("QboxDeliveryCount", beforeDeliveryString)
            this.deliveryCount = beforeDeliveryString

            if (mIsLogin) {
                notifyItemChanged(mIndexMap.indexOf(12))
            }
        }
    }

    /**
     * Example: cnt 5 stores "0,0,0,5,0,0,0,0,0", a nine-field string with every other count set to
     * zero, replacing the cached badge counts, and then refreshes every row.
     */
    internal fun changeTodaysViewCount(cnt: Int) {
        val todaysViewCountString = "0,0,0,${cnt},0,0,0,0,0"
        PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", todaysViewCountString)
        mBadgeInfo.setBadgeCountInfo(todaysViewCountString)
        notifyDataSetChanged()
    }

    /**
     * Called with false from the sign-out holder after the adapter has already switched to the
     * logged-out layout.
     */
    abstract fun setFinishedLogout(isLogin: Boolean)

    override fun getItemCount(): Int {
        return mIndexMap.size
    }

    /**
     * New seller info can add or remove the seller menu row, so the list is rebuilt and everything
     * is refreshed.
     */
    fun updateSellerData() {
        this.mSellerSiteInfo = SellerSiteListDataHelper.getInstance(mContext).getSellerSiteInfoData()

        refreshIndexMap()
        notifyDataSetChanged()
    }

    /**
     * Shuffles the stored list in place without any notify call, so the new order shows only when
     * the banner row is bound again.
     */
    fun shuffleBannerIndex() {
        this.bannerList?.shuffle()
    }

    /**
     * Does nothing until a banner holder has been created.
     */
    fun setBannerRandomPage() {
        mBannerViewHolder?.randomPage()
    }

}
