/*
 * A product option panel: a bottom bar with cart, wish and share buttons sits above a
 * SlidingDrawer that holds an OptionView. Tapping the bar either slides the drawer partly open or
 * sends actions to the JavascriptExecutor. Page data arrives as JSON strings and is parsed into
 * the OptionViewDataManager, which this class and the OptionView share, and the OptionView is
 * redrawn from it. openedDrawer and closedDrawer restyle the bar and slide the whole view
 * vertically. setOptionView acts only while isFirstDrawing is true; init sets that flag and
 * setOptionView clears it.
 */
package net.sytador.common.views.option

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nineoldandroids.view.ViewPropertyAnimator

import java.lang.reflect.Type

import net.sytador.common.R
import net.sytador.common.jsonentity.option.OptionViewDataManager
import net.sytador.common.jsonentity.option.OptionInitData
import net.sytador.common.utils.AppUtils

class OptionDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    private var mOptionDrawer: SlidingDrawer
    private var mOptionCartLayout: RelativeLayout
    private var mOptionCartBtn: Button
    private var mShareBtn: ImageView
    private var mAddWishBtn: ImageView
    private var mCartDivider: View

    /**
     * Drawer content; it receives the same data manager and executor as this class, so both read
     * and write one shared state.
     */
    private var mOptionView: OptionView
    private var mJavascriptExecutor: JavascriptExecutor? = null
    /**
     * Created here and handed to the OptionView in init; callers reach it through
     * getOptionViewDataManager.
     */
    private var mOptionViewDataManager: OptionViewDataManager = OptionViewDataManager()

    /**
     * Direction codes for moveScrollToSelectedListView; any other value does nothing there.
     */
    private val LIST_BOTTOM = 1
    private val LIST_TOP = 0
    /**
     * Set only by setOptionView; it picks the expanded label and background of the cart button.
     */
    private var isGroupBuyType: Boolean = false

    /**
     * Last value passed to setOptionDrawerVisibility; onBackAction only closes the drawer while
     * this is true.
     */
    @JvmField
    var isShow = false
    /**
     * False when setHandleState got anything but "Y"; the cart button then goes straight to
     * appMoveCart instead of opening the drawer.
     */
    @get:JvmName("isExistOptionData")
    var existOptionData = true
    @JvmField
    var isFirstDrawing = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_option, this, true)

        mOptionDrawer = findViewById(R.id.optionSlidingDrawer)

        mOptionCartLayout = findViewById(R.id.option_cart_layout)
        mOptionCartBtn = mOptionCartLayout.findViewById(R.id.option_cart_btn)
        mShareBtn = mOptionCartLayout.findViewById(R.id.share_btn)
        mAddWishBtn = mOptionCartLayout.findViewById(R.id.wish_btn)
        // This divider id comes from net.sytador.shopping.sg.R, not from this package's R.
        mCartDivider = findViewById(net.sytador.shopping.sg.R.id.divider)

        mOptionView = mOptionDrawer.findViewById(R.id.optionView)
        mOptionView.setOptionViewDataManager(mOptionViewDataManager)
        // The OptionView asks for a half-open drawer, which is skipped when the drawer is already
        // at HALF or FULL.
        mOptionView.mDrawerListener = (object : OptionView.DrawerListener {
            override fun halfOpen() {
                if (canOpenHalf()) {
                    mOptionDrawer.halfOpenDrawer();
                }
            }
        })

        mOptionCartBtn.setOnClickListener(this)
        mShareBtn.setOnClickListener(this)
        mAddWishBtn.setOnClickListener(this)
        isFirstDrawing = true

        var rootLayout: SizeCheckRelativeLayout = findViewById(R.id.rootLayout);
        rootLayout.setOnSizeChangeListener(object : SizeCheckRelativeLayout.OnSizeChangeListener {
            override fun onSizeChanged(focus: Boolean, w: Int, h: Int, oldw: Int, oldh: Int) {
                // Only reacts while the expanded drawer is below full height and does not hold
                // focus, so size changes caused by typing inside the drawer leave it open.
                if (!mOptionDrawer.hasFocus() && mOptionDrawer.isExpanded && !mOptionDrawer.isFullOpened) {
                    // Shrink by more than 30 percent, for example oldh 1000 to h 650, is taken as
                    // a keyboard opening; the keyboard is not hidden here because it caused the
                    // change.
                    if (h.toDouble() < oldh.toDouble() - (oldh.toDouble() * 0.3)) {
                        mOptionDrawer.closeDrawerWhenKeyboardOpened(h)
                        this@OptionDrawer.closedDrawer(false, true)
                    }
                    // Growth by more than 30 percent, for example oldh 650 to h 1000, is taken as
                    // the keyboard closing; the drawer closes and the keyboard is hidden.
                    if (h.toDouble() > oldh.toDouble() * 1.3) {
                        mOptionDrawer.closeDrawer()
                        this@OptionDrawer.closedDrawer(true, true)
                    }
                }
            }
        })

        visibility = View.GONE
    }

    override fun onClick(view: View) {
        if (view == mOptionCartBtn) {
            // First tap on a collapsed drawer opens it a little and scrolls to the top; once
            // expanded, or with no option data, the same button moves to the cart.
            if (!mOptionDrawer.isExpanded && existOptionData) {
                littleOpenDrawer()
                moveScrollToSelectedListView(LIST_TOP)
            } else if (mJavascriptExecutor != null) {
                mJavascriptExecutor?.appMoveCart()
            }
        } else if (view == mAddWishBtn) {
            if (mJavascriptExecutor != null) {
                // The tag holds the wishYN string stored by setHandleState; "Y" means the goods
                // are already wished, so the tap removes them.
                if ("Y".equals(mAddWishBtn.tag.toString(), ignoreCase = true)) {
                    mJavascriptExecutor?.removeWishList(mOptionViewDataManager.currentPageGoodsCode)
                } else {
                    mJavascriptExecutor?.addWishList(mOptionViewDataManager.currentPageGoodsCode)
                }
            }
        } else if (view == mShareBtn) {
            mJavascriptExecutor?.getShareInfo()
        }
    }

    fun getOptionDrawer(): SlidingDrawer {
        return mOptionDrawer
    }

    fun getOptionViewDataManager(): OptionViewDataManager {
        return mOptionViewDataManager
    }

    fun setOnDrawerStateListener(onDrawerStateListener: SlidingDrawer.OnDrawerStateListener?) {
        mOptionDrawer.setOnDrawerStateListener(onDrawerStateListener)
    }

    private fun startTransAnimation(transY: Int) {
        // Cancelling first lets a new target replace an animation still running instead of queuing
        // behind it.
        ViewPropertyAnimator.animate(this).cancel()
        ViewPropertyAnimator.animate(this)
                .translationY(transY.toFloat())
                .setDuration(200)
                .start()
    }

    private fun littleOpenDrawer() {
        mOptionDrawer.visibility = View.VISIBLE
        // Runs 200 ms after the drawer becomes visible. The open height is the OptionView's
        // measured height minus 50 dp, for example 600 px minus 100 px at density 2 gives 500 px.
        mOptionDrawer.postDelayed({
            val height = mOptionView.measuredHeight - AppUtils.dipToPx(context, 50f)
            mOptionDrawer.littleOpenDrawer(height)
        }, 200)
    }

    private fun halfOpenDrawer() {
        mOptionDrawer.visibility = View.VISIBLE
        mOptionDrawer.postDelayed({
            mOptionDrawer.halfOpenDrawer()
        }, 200)
    }

    /**
     * The bar switches to its expanded look. Wish and share are hidden, and the whole view slides
     * to transY over 200 ms.
     */
    fun openedDrawer(transY: Int) {
        setCartButtonState(true)
        mOptionCartLayout.setBackgroundColor(resources.getColor(R.color.option_background))
        mCartDivider.visibility = View.GONE
        if (mAddWishBtn.visibility == View.VISIBLE)
            mAddWishBtn.visibility = View.GONE
        if (mShareBtn.visibility == View.VISIBLE)
            mShareBtn.visibility = View.GONE
        startTransAnimation(transY)
    }

    /**
     * The opposite of openedDrawer. Wish and share come back only if a tag was ever set on them,
     * the drawer is hidden, and the view slides back to 0 when isTransAnimation is true.
     */
    fun closedDrawer(isHideKeyboard: Boolean, isTransAnimation: Boolean) {
        if (isHideKeyboard) {
            mOptionView.hideKeyboard()
        }
        setCartButtonState(false)
        mOptionCartLayout.setBackgroundColor(Color.WHITE)
        mCartDivider.visibility = View.VISIBLE
        if (mAddWishBtn.tag != null)
            mAddWishBtn.visibility = View.VISIBLE
        if (mShareBtn.tag != null)
            mShareBtn.visibility = View.VISIBLE
        mOptionDrawer.visibility = View.GONE
        if (isTransAnimation)
            startTransAnimation(0)
    }

    /**
     * Returns false when the back press was used to close the drawer, and true when the caller
     * should handle it.
     */
    fun onBackAction(): Boolean {
        return if (isShow && mOptionDrawer.isExpanded) {
            mOptionDrawer.closeDrawer()
            false
        } else true
    }

    fun setOptionDrawerVisibility(isShow: Boolean) {
        this.isShow = isShow
        if (isShow) {
            visibility = View.VISIBLE
        } else if (mOptionDrawer.isExpanded) {
            mOptionDrawer.closeDrawer()
        } else {
            visibility = View.GONE
        }
    }

    fun openOptionDrawer() {
        // Same path as the first tap on the cart button, and it also makes this view visible.
        if (!mOptionDrawer.isExpanded && existOptionData) {
            if (!isVisible())
                visibility = View.VISIBLE
            littleOpenDrawer()
            moveScrollToSelectedListView(LIST_TOP)
        }
    }

    fun closeOptionDrawer() {
        if (mOptionDrawer.isExpanded) {
            mOptionDrawer.closeDrawer()
        }
    }

    private fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    // Option 버튼들 설정
    fun setHandleState(optionDataYN: String, wishYN: String) {
        // Only "Y", in any case, counts as having option data; null or empty gives false.
        existOptionData = "Y".equals(optionDataYN, ignoreCase = true)
        mAddWishBtn.tag = wishYN
        // The tag is always stored. The icon and visibility change only while collapsed and wishYN
        // is not empty, because an expanded drawer keeps the wish button hidden.
        if (!mOptionDrawer.isExpanded && !TextUtils.isEmpty(wishYN)) {
            mAddWishBtn.visibility = View.VISIBLE
            if ("Y".equals(wishYN, ignoreCase = true)) {
                mAddWishBtn.setImageResource(R.drawable.icon_wish_s)
            } else {
                mAddWishBtn.setImageResource(R.drawable.icon_wish_n)
            }
        }
    }

    fun shareButtonActivate(canShare: Boolean) {
        // While expanded the call is ignored, so neither the tag nor the visibility changes.
        if (!mOptionDrawer.isExpanded) {
            mShareBtn.tag = if (canShare) "Y" else "N"
            if (canShare) {
                mShareBtn.visibility = View.VISIBLE
            } else {
                mShareBtn.visibility = View.GONE
            }
        }
    }

    /**
     * True for any drawer position other than HALF or FULL.
     */
    private fun canOpenHalf(): Boolean {
        return if (mOptionDrawer.currentHeightPosition != SlidingDrawer.HeightPosition.HALF
                && mOptionDrawer.currentHeightPosition != SlidingDrawer.HeightPosition.FULL) {
            true
        } else false
    }

    fun setSelectedOption(groupNo: Int, selectedOptionNo: String, isReverse: Boolean) {
        if (canOpenHalf())
            halfOpenDrawer()
        mOptionView.setSelectedOption(groupNo, selectedOptionNo, isReverse)
    }

    fun setSelectedInventoryOption(selectedInventoryData: String?) {
        // Null or empty input is ignored. Otherwise the drawer is half-opened if it can be, and
        // the JSON array is parsed into OptionInitData items for the OptionView.
        if (!TextUtils.isEmpty(selectedInventoryData)) {
            if (canOpenHalf())
                halfOpenDrawer()

            val type: Type = object : TypeToken<ArrayList<OptionInitData>>() {}.type
            val converted = Gson().fromJson<ArrayList<OptionInitData>>(selectedInventoryData, type)
            mOptionView.setSelectedInventoryOption(converted)
        }
    }

    fun setJavascriptExecutor(javascriptExecutor: JavascriptExecutor?) {
        mJavascriptExecutor = javascriptExecutor
        mOptionView.setJavascriptExecutor(javascriptExecutor)
    }

    fun resetView() {
        mOptionViewDataManager.resetSendAddMultiOptionData()
        mOptionView.resetView()
    }

    fun checkOptionResult(result: Boolean) {
        // Passes the result on only if the OptionView has a check listener.
        mOptionView.getOptionCheckListener()?.checkResult(result)
    }

    fun setNextInventoryInfo(invenInfoData: String) {
        // Does nothing until option data has been loaded by setOptionView.
        if (mOptionViewDataManager.optionViewData != null) {
            mOptionViewDataManager.setNextOptionInventoryData(invenInfoData)

            val selectInventoryData = mOptionViewDataManager.selectInventoryData
            val optionInitDataList = mOptionViewDataManager.optionInventoryData

            val optionLevel = selectInventoryData.level
            // The OptionView gets the next detail list only when the selected level is one below
            // the inventory data's level, for example selected level 1 with inventory level 2.
            if (optionLevel == optionInitDataList.level - 1) {
                mOptionView.setNextOneDetailInventoryList(optionInitDataList.optionDatailList, optionInitDataList.useImage())
            }
        }
    }

    /**
     * Expanded shows a group-buy or add-to-cart label, and collapsed always shows order-now,
     * whatever the goods type.
     */
    private fun setCartButtonState(isExpanded: Boolean) {
        if (isGroupBuyType && isExpanded) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart_groupbuy)
            mOptionCartBtn.text = context.getString(R.string.option_group_buy)
        } else if (isExpanded) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart)
            mOptionCartBtn.text = context.getString(R.string.option_add_to_cart)
        } else {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart)
            mOptionCartBtn.text = context.getString(R.string.order_now)
        }
    }

    fun setOptionView(optionViewData: String) {
        if (isFirstDrawing) {
            mOptionViewDataManager.setOptionViewData(optionViewData)

            // Goods count as group-buy when their gdType is "GB" in any case; a missing goodsData
            // means not group-buy.
            isGroupBuyType = mOptionViewDataManager.optionViewData.goodsData != null && "GB".equals(mOptionViewDataManager.optionViewData.goodsData.gdType, ignoreCase = true)
            if (isGroupBuyType)
                mOptionCartBtn.tag = "GB"
            // The label matches the drawer's current state, because the data can arrive after the
            // drawer has opened.
            setCartButtonState(mOptionDrawer.isExpanded)

            mOptionView.setOptionView(mOptionViewDataManager.optionViewData)
            setSelectedOptionState(optionViewData)
            isFirstDrawing = false;
        }
    }

    fun setSelectedOptionState(optionViewData: String) {
        // The manager is updated first; the rest reads the view data that this call leaves behind.
        mOptionViewDataManager.setQtySelectedOptionData(optionViewData)

        val optionViewTempData = getOptionViewDataManager().optionViewData
        if (optionViewTempData != null) {
            val selectedOptionCount = optionViewTempData.multiOptionData.selectedOptionCnt
            val paddingViewStr = context.resources.getString(R.string.option_select_option) + if (selectedOptionCount > 0) " (%d)".format(selectedOptionCount) else ""
            mOptionView.setSelctedOption(optionViewTempData.qtyData, optionViewTempData.multiOptionData)

            // Quantity is raised to the minimum order quantity when it is below it
            var qty = optionViewTempData.qtyData.currentQty
            // A currentQty that cannot be parsed is kept as it is; "1" with minOrderQty 3 becomes
            // "3".
            if (AppUtils.paseAbleToInteger(optionViewTempData.qtyData.currentQty) && optionViewTempData.qtyData.currentQty.toInt() < optionViewTempData.qtyData.minOrderQty) {
                qty = optionViewTempData.qtyData.minOrderQty.toString()
            }

            val addMultiOptionData = mOptionViewDataManager.addMultiOptionData
            // The adjusted quantity goes into addMultiOptionData, so later add-option requests use
            // at least the minimum.
            addMultiOptionData.qty = qty
        }
    }

    fun moveScrollToSelectedListView(direction: Int) {
        if (direction == LIST_TOP) {
            mOptionView.moveScrollToTop()
        } else if (direction == LIST_BOTTOM) {
            mOptionView.moveScrollToAddItem()
        }
    }

    fun changeSelectedQty(qty: String) {
        // The manager applies the new quantity, then the OptionView redraws from the updated
        // selected list and qtyData.
        mOptionViewDataManager.setChangeQtySelectedData(qty)
        mOptionView.changeSelectedQty(mOptionViewDataManager.optionViewData.multiOptionData.selectedOptionList, mOptionViewDataManager.optionViewData.qtyData)
    }

    fun getOptionCartLayoutHeight(): Int {
        // Reads 0 before the layout has been measured.
        return mOptionCartLayout.height
    }

    /**
     * Callbacks into the page's script. This class uses the cart, wish and share calls, and the
     * OptionView receives the same executor through setJavascriptExecutor.
     */
    interface JavascriptExecutor {
        fun checkOption(selectedNo: String)
        fun addWishList(gdNo: String)
        fun removeWishList(gdNo: String)
        fun getShareInfo()
        fun appMoveCart()
        fun checkInventory(selectedNo: String)
        fun removeMultiOption(index: String)
        fun sendSelInventoryData(level: String, value1: String, value2: String
                                 , value3: String, value4: String)

        fun addMultiOption(qty: String, couponNo: String, invenSeqNo: String,
                           invenInfoName: String, invenInfoValue: String, invenInfoText: String, invenInfoPrice: String,
                           selInfoName: String, selInfoValue: String, selInfoPrice: String, selInfoText: String, selNoT: String,
                           selNameT: String, selValueT: String)

        fun checkSelectedQty(index: String, qty: Int)
    }
}
