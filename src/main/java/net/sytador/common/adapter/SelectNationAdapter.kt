/*
 * Shows a single-choice list of nations in a RecyclerView, picking one of two row layouts and
 * holders depending on whether the app is a QStyle package. bindData copies the given list, drops
 * hidden nations and records the selected code, but does not notify the adapter itself. Every row
 * bind compares the row's code with selectedNationCd, ignoring case, and styles the row as
 * selected or unselected. Tapping a row stores its code, rebinds every row through
 * notifyDataSetChanged and then calls the listener's onRefresh.
 */
package net.sytador.common.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.NationInfoList
import net.sytador.common.utils.AppUtils

class SelectNationAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mNationList: ArrayList<NationInfoList.NationInfo> = ArrayList()
    /**
     * Written only by bindData and by row taps, but readable by callers so they can pick up the
     * user's choice.
     */
    var selectedNationCd = ""
        private set
    /**
     * Read once at construction, so onCreateViewHolder and onBindViewHolder always agree on the
     * holder type and the casts in onBindViewHolder hold.
     */
    private val isQStyleApp = AppUtils.isQStylePackage(CommApplication.sAppContext)
    private var viewListener: ViewListener? = null

    interface ViewListener {
        fun onRefresh()
    }

    fun setViewListener(viewListener: ViewListener) {
        this.viewListener = viewListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isQStyleApp) {
            QStyleViewHolder(getInflatedView(R.layout.item_nation_select_qstl, parent))
        } else {
            ViewHolder(getInflatedView(R.layout.item_nation_select, parent))
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast matches the holder type created in onCreateViewHolder, because both checks use
        // the same isQStyleApp value.
        if (isQStyleApp) {
            (holder as QStyleViewHolder).bindData(mNationList[position], position)
        } else {
            (holder as ViewHolder).bindData(mNationList[position], position)
        }
    }

    override fun getItemCount(): Int {
        return mNationList.size
    }

    /**
     * A null or empty list is ignored, so the previous rows and selection stay as they were.
     * Otherwise the list is copied first, so removing hidden entries never changes the caller's
     * list.
     */
    fun bindData(nationList: ArrayList<NationInfoList.NationInfo>?, selectedNationCd: String) {
        if (nationList != null && nationList.size > 0) {
            mNationList = ArrayList()
            mNationList.addAll(nationList)

            // hidden nations are not listed
            val iterator = mNationList.iterator()
            // Removing through the iterator avoids a ConcurrentModificationException. For example,
            // with three nations where the middle one is invisible, two rows remain and the third
            // nation moves to position 1.
            while (iterator.hasNext()) {
                val nationInfo = iterator.next()
                if (nationInfo.nationInvisible) {
                    iterator.remove()
                }
            }

            this.selectedNationCd = selectedNationCd
        }
    }

    private fun getInflatedView(resId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: NationInfoList.NationInfo?, fromPosition: Int) {
            if (item == null) {
                return
            }

            val nationName = item.nationName
            val nationCode = item.nationCode

            (itemView as FrameLayout).getChildAt(0).apply {
                (this as TextView).text = nationName
            }
            itemView.tag = nationCode

            // Both branches set the background, the check drawable and the text color, so a
            // recycled row never keeps the look it had for its previous nation. A selected code of
            // "kr" still marks a row whose code is "KR".
            if (!selectedNationCd.equals(nationCode, ignoreCase = true)) {
                setUnSelectedTextView(itemView as FrameLayout, nationCode)
            } else {
                setSelectedTextView(itemView as FrameLayout, nationCode)
            }

            // Each bind sets a new listener that captures this row's code. Rebinding all rows is
            // what clears the check from the row that was selected before.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedNationCd = nationCode

                    notifyDataSetChanged()
                    viewListener?.onRefresh()
                }
            })
        }
    }

    inner class QStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder. The selection styling, however, reaches the text through the
         * FrameLayout's first child, so this layout needs that view as child 0.
         */
        private val titleView: TextView = itemView.findViewById(R.id.nation_title)

        fun bindData(item: NationInfoList.NationInfo?, fromPosition: Int) {
            if (item == null) {
                return
            }

            val nationName = item.nationName
            val nationCode = item.nationCode
            setTitle(nationName)

            itemView.tag = nationCode

            if (!selectedNationCd.equals(nationCode, ignoreCase = true)) {
                setUnSelectedTextView(itemView as FrameLayout, nationCode)
            } else {
                setSelectedTextView(itemView as FrameLayout, nationCode)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedNationCd = nationCode

                    notifyDataSetChanged()
                    viewListener?.onRefresh()
                }
            })
        }

        // text from "(" onward is drawn smaller
        private fun setTitle(title: String) {
            // With "Name (AB)", findIndex is 5, and characters 5 to the end are drawn at 10dp,
            // because the true flag means the size is in dip. A title with no "(" or one starting
            // with "(" is shown unstyled.
            val findIndex = title.indexOf("(", startIndex = 0, ignoreCase = false)
            if (findIndex > 0) {
                SpannableStringBuilder(title).apply {
                    setSpan(AbsoluteSizeSpan(10, true), findIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    titleView.text = this
                }
            } else {
                titleView.text = title
            }
        }
    }

    /**
     * Both branches take the FrameLayout's first child as the TextView. Only the non-QStyle branch
     * forces the 17dip size, so QStyle rows keep their layout size and any span from setTitle.
     */
    private fun setSelectedTextView(itemView: FrameLayout, cd: String) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            itemView.setBackgroundResource(R.drawable.bg_selected_nation)

            (itemView.getChildAt(0) as TextView).apply {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_check_on, 0)
                setTextColor(Color.parseColor("#fd3948"))
            }
        } else {
            itemView.setBackgroundResource(R.drawable.bg_select_nation_text)

            (itemView.getChildAt(0) as TextView).apply {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_check, 0)
                setTextColor(Color.parseColor("#ff6464"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            }
        }
    }

    /**
     * Mirrors setSelectedTextView, so the two always reset the same set of properties for each
     * style.
     */
    private fun setUnSelectedTextView(itemView: FrameLayout, cd: String) {
        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            itemView.setBackgroundResource(R.drawable.bg_unselected_nation)

            (itemView.getChildAt(0) as TextView).apply {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_check_off, 0)
                setTextColor(Color.parseColor("#aeaeae"))
            }
        } else {
            itemView.setBackgroundColor(Color.WHITE)

            (itemView.getChildAt(0) as TextView).apply {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                setTextColor(Color.parseColor("#a6a6a6"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            }
        }
    }
}
