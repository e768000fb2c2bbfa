/*
 * Binds one theme banner entry of a RecyclerView list: its image, title, selection checkbox and
 * wish button, with taps passed on to the adapter's listener. Views are looked up once at
 * construction, and bindData sets content and fresh click listeners each time an item is bound. In
 * select mode a tap on the image toggles the item's isSelected flag and the checkbox icon.
 * Otherwise the tap adds a banner_no parameter to the item's link, closes the drawer and opens a
 * web activity. The wish icon comes from WishSpecialDataHelper when the item is bound.
 */
package net.sytador.common.shopping.todaysmenu

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishSpecialDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.qlibrary.utils.UriHelper

class ThemeItemViewHolder(itemView: View, listener: TodayViewPagerAdapter.TodayViewListener?) : RecyclerView.ViewHolder(itemView) {

    private var mWishBtn: ImageView? = null

    private var viewImageLeftLayout: RelativeLayout? = null
    private var themeImage: ImageView? = null
    private var themeTitle: TextView? = null
    private var leftCheckBox: ImageView? = null
    /**
     * Nullable, so every callback below does nothing when no listener was given.
     */
    private val mListener: TodayViewPagerAdapter.TodayViewListener?

    init {
        mWishBtn = itemView.findViewById(R.id.theme_wish_btn)
        // init() only looks up views and does not read mListener, so assigning the listener after
        // it is harmless.
        init()
        mListener = listener
    }

    private fun init() {
        viewImageLeftLayout = itemView.findViewById(R.id.image1_layout)
        themeImage = itemView.findViewById(R.id.theme_view_image1)
        leftCheckBox = itemView.findViewById(R.id.check_box1)
        themeTitle = itemView.findViewById(R.id.theme_title)
        mWishBtn?.visibility = View.VISIBLE
    }

    /**
     * Null data returns at once and changes none of the views.
     */
    fun bindData(data: TodayThemeData.TodaySpecialData?, isSelectMode: Boolean) {
        if (null == data)
            return

        val image = data.bannerImg
        displayImage(image, themeImage, data.isAdult)

        if (isSelectMode) {
            leftCheckBox!!.visibility = View.VISIBLE
        } else {
            leftCheckBox!!.visibility = View.GONE
        }

        // The icon follows the item's own isSelected flag, so a selection made through the
        // checkbox listener shows again when the item is bound later.
        if (data.isSelected) {
            leftCheckBox!!.setImageResource(R.drawable.btn_today_check_s)
        } else {
            leftCheckBox!!.setImageResource(R.drawable.btn_today_check_n)
        }

        // A null title leaves the title text as it is.
        if (null != data.title) {
            themeTitle!!.text = data.title
        }

        // This wish state is read once per bind. The click below reports this captured value, not
        // a fresh lookup, so the listener learns the state as of the last bind.
        val isAddWish = WishSpecialDataHelper.getInstance(itemView.context).isWishItem(data.sid)
        if (isAddWish) {
            mWishBtn!!.setImageResource(R.drawable.today_addicon_s)
        } else {
            mWishBtn!!.setImageResource(R.drawable.today_addicon_n)
        }

        mWishBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is read when the tap happens, not when the item is bound.
                mListener?.onAddToWishSpecial(data.sid, isAddWish, adapterPosition)
            }
        })

        // Each bind replaces the image click listener, so switching modes takes effect only after
        // the item is bound again.
        if (isSelectMode) {
            viewImageLeftLayout!!.setOnClickListener(getCheckBoxListener(data, leftCheckBox))
        } else {
            viewImageLeftLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mListener != null) {
                        val webUrl = UriHelper(data.connectUrl)
                        // The banner number is computed on each tap, so it follows the nation in
                        // effect at tap time.
                        webUrl.addParameter("banner_no", specialBannerNo, true)
                        // The drawer is closed before the web activity starts.
                        mListener.onCloseDrawer()
                        mListener.onStartWebActivity(webUrl.uri.toString())
                    }
                }
            })
        }
    }

    /**
     * Flips the flag on the data item itself and updates the checkbox icon at once without a
     * rebind. It then calls onCheckSelectItem so the listener can react to the new selection.
     */
    private fun getCheckBoxListener(item: TodayThemeData.TodaySpecialData, checkBox: ImageView?): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                item.isSelected = !item.isSelected
                if (item.isSelected) {
                    checkBox!!.setImageResource(R.drawable.btn_today_check_s)
                } else {
                    checkBox!!.setImageResource(R.drawable.btn_today_check_n)
                }
                mListener?.onCheckSelectItem()
            }
        }
    }

    /**
     * A null image view skips loading. The loader receives loading_s as its placeholder and the
     * item's adult flag.
     */
    private fun displayImage(image: String, imageView: ImageView?, isAdault: Boolean) {
        if (imageView != null) {
            Qoo10GlideImageLoader.displayImage(itemView.context, image, imageView,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), isAdault)
        }
    }

    // Banner number depends on the app package and the current service nation
    private val specialBannerNo: String
        get() {
            // The two named packages are checked first, so they never reach the QStyle branch even
            // if both checks would match.
            if (AppUtils.isAppPackage(CommApplication.sAppContext, "net.sytador.shopping.sg") || AppUtils.isAppPackage(CommApplication.sAppContext, "xyz.quube.mobile")) {
                val serviceNationType_qb = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext)
                if (serviceNationType_qb != null) {
                    when (serviceNationType_qb) {
                        ServiceNationType.SG -> return "1241964"
                        ServiceNationType.ID -> return "66431"
                        ServiceNationType.MY -> return "203208"
                        ServiceNationType.HK -> return "179172"
                        // US and QB map to the same banner number.
                        ServiceNationType.US, ServiceNationType.QB -> return "184790"
                        ServiceNationType.CN -> return "206079"
                        ServiceNationType.M18 -> return "206082"
                        ServiceNationType.IN -> return "179746"
                        else -> {}
                    }
                }
                // For these two packages, a null nation or one not listed above gets no banner
                // number.
                return ""
            } else if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                val serviceNationType_qstyle = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext)
                // QStyle maps only SG, US and IN. Any other nation, or a null nation, falls
                // through to the empty result below.
                if (serviceNationType_qstyle != null) {
                    when (serviceNationType_qstyle) {
                        ServiceNationType.SG -> return "2301179"
                        ServiceNationType.US -> return "204243"
                        ServiceNationType.IN -> return "179746"
                        else -> {}
                    }
                }
            }
            // Any other app package also gets an empty banner number, so banner_no is added with
            // an empty value.
            return ""
        }
}
