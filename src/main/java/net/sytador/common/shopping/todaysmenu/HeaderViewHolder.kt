/*
 * Runs the list header's two modes: a default layout with Edit and "see all" buttons, and an edit
 * layout with select-all, cancel and delete. Switching modes goes through setEditMode or
 * setSelectMode, which notify the listener and then call activateDeleteMode or activateSelectMode.
 * Both of those reset the select-all check and the delete-button colour in initSelect. The "see
 * all" label and icons depend on currentTab, which is set only by bindData. Before the first bind
 * that tab is null, so the init pass leaves the label as inflated.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter
import net.sytador.common.utils.AppUtils

class HeaderViewHolder(itemView: View, private val mListener: TodayViewPagerAdapter.TodayViewListener?) : ViewHolder(itemView), View.OnClickListener {

    private val mContext: Context = itemView.context

    private var defaultLayout: RelativeLayout? = null
    private var editLayout: RelativeLayout? = null

    private var btnSelectAll: LinearLayout? = null
    private var btnEdit: TextView? = null
    private var btnAllItem: TextView? = null

    private var btnCancel: TextView? = null
    private var btnDelete: TextView? = null
    private var ivCheck: ImageView? = null

    /**
     * Holds the header's own select-all toggle, which is reset to false on every mode switch.
     */
    private var isCheckAll: Boolean = false

    /**
     * Chooses the label in initSelect and has no effect until a later mode switch or bindData
     * applies it.
     */
    private var currentTab: TodayListView.Type? = null

    init {
        defaultLayout = itemView.findViewById(R.id.default_layout)
        editLayout = itemView.findViewById(R.id.edit_layout)

        btnSelectAll = itemView.findViewById(R.id.btn_select_all)
        btnEdit = itemView.findViewById(R.id.btn_edit)
        btnAllItem = itemView.findViewById(R.id.btn_allItem)

        btnCancel = itemView.findViewById(R.id.btn_cancel)
        btnDelete = itemView.findViewById(R.id.btn_delete)

        ivCheck = itemView.findViewById(R.id.item_check)
        ivCheck?.setImageResource(R.drawable.btn_today_check_n)

        btnEdit?.setOnClickListener(this)
        btnSelectAll?.setOnClickListener(this)
        btnCancel?.setOnClickListener(this)
        btnDelete?.setOnClickListener(this)
        btnAllItem?.setOnClickListener(this)

        isCheckAll = false
        // Shows the default layout without calling the listener, since construction is not a user
        // action.
        activateSelectMode()
    }

    private fun activateSelectMode() {
        defaultLayout!!.visibility = View.VISIBLE
        editLayout!!.visibility = View.GONE

        initSelect()
    }

    private fun activateDeleteMode() {
        defaultLayout!!.visibility = View.GONE
        editLayout!!.visibility = View.VISIBLE

        initSelect()
    }

    /**
     * Colours the delete text with the theme colour when true, else with a fixed hex colour; the
     * two mode methods always pass false through initSelect.
     */
    fun setBtnDelete(isCheck: Boolean) {
        if (isCheck) {
            btnDelete!!.setTextColor(mContext.resources.getColor(R.color.theme_color))
        } else {
            btnDelete!!.setTextColor(Color.parseColor("#c2c2c2"))
        }
    } // setBtnDelete

    /**
     * Public so the owner can leave edit mode, for example after a delete; the listener is told
     * false before the layouts change.
     */
    fun setSelectMode() {
        mListener?.onClickSelectMode(false)
        activateSelectMode()
    } // setSelectMode

    private fun setEditMode() {
        mListener?.onClickSelectMode(true)
        activateDeleteMode()
    } // setEditMode

    private fun initSelect() {
        // check 초기화
        isCheckAll = false
        ivCheck!!.setImageResource(R.drawable.btn_today_check_n)
        setBtnDelete(isCheckAll)

        // Only the WISH tab adds a leading icon and a trailing space, and uses 3 dp of drawable
        // padding instead of 5 dp.
        when (currentTab) {
            TodayListView.Type.GOODS -> {
                btnAllItem!!.text = mContext.getString(R.string.today_all_items)
                btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(mContext, 5f)
                btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_today_arrow, 0)
            }
            TodayListView.Type.THEME -> {
                btnAllItem!!.text = mContext.getString(R.string.today_all_specials)
                btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(mContext, 5f)
                btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_today_arrow, 0)
            }
            TodayListView.Type.WISH -> {
                btnAllItem!!.text = mContext.getString(R.string.today_wish_items) + " "
                btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(mContext, 3f)
                btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_today_wishlisticon, 0,
                        R.drawable.btn_today_arrow, 0)
            }
            TodayListView.Type.BRAND -> {
                btnAllItem!!.text = mContext.getString(R.string.today_brand_items)
                btnAllItem!!.compoundDrawablePadding = AppUtils.dipToPx(mContext, 5f)
                btnAllItem!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_today_arrow, 0)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        if (v === btnEdit) {
            setEditMode()
        } else if (v === btnCancel) {
            setSelectMode()
        } else if (v === btnSelectAll) {
            // Without a listener the toggle does nothing, not even flip the icon, so the icon and
            // the listener's state never drift apart.
            if (mListener != null) {
                isCheckAll = !isCheckAll
                if (isCheckAll) {
                    ivCheck!!.setImageResource(R.drawable.btn_today_check_s)
                } else {
                    ivCheck!!.setImageResource(R.drawable.btn_today_check_n)
                }
                mListener.onClickAllSelectMode(isCheckAll)
            }
        } else if (v === btnDelete) {
            mListener?.onClickDelete()
        } else if (v === btnAllItem) {
            // Closes the drawer before asking for the full list page.
            mListener?.let {
                it.onCloseDrawer()
                it.onClickSeeAll()
            }
        }
    } // onClick

    /**
     * When isSelectMode is true only the tab is stored, so the open edit layout and its check
     * state stay untouched. When it is false, the default layout is shown and the label is
     * refreshed for the new tab, without calling the listener.
     */
    fun bindData(isSelectMode: Boolean, tab: TodayListView.Type?) {
        currentTab = tab
        if (!isSelectMode)
            activateSelectMode()
    }

}
