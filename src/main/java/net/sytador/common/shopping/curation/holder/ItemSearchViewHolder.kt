/*
 * Runs a header row in a sticky-header list that switches between a state view (title, search
 * icon, sort arrow) and a search view (edit field, cancel button). Taps arrive through the header
 * click listener registered in init, not through normal view clicks. The listener checks the tap
 * against each control's hit rect, and isSearchActivate decides which pair of controls it checks.
 * Sorting goes through a single-choice dialog to sortList, and the keyboard's search action goes
 * to keywordSearch. Subclasses supply those two calls and the keyboard show and hide.
 */
package net.sytador.common.shopping.curation.holder

import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class ItemSearchViewHolder(
    private val mContext: Context,
    itemView: View,
    listener: StickyRecyclerHeadersTouchListener?
) : MainBaseRecyclerViewAdapter<Any>(itemView), DataBindable<Any> {

    companion object {
        /**
         * Differs from LoadingHolder's 19, so the two rows can share one adapter.
         */
        const val VIEW_TYPE = 18
    }

    private val mStateLayout: RelativeLayout = itemView.findViewById(R.id.layout_state)
    private val mSearchLayout: RelativeLayout = itemView.findViewById(R.id.layout_search)
    private val mFilterTitle: TextView = itemView.findViewById(R.id.titleText)

    private val mSearchCancelBtn: ImageButton = itemView.findViewById(R.id.btn_cancel)
    private val mSearchEt: EditText = itemView.findViewById(R.id.et_search)
    private val mSearchBtn: ImageView = itemView.findViewById(R.id.btn_search)
    private val mArrangeBtn: ImageView = itemView.findViewById(R.id.iconArrow)
    /**
     * Mirror field kept in step with mSearchEt; setFakeEditText must give a non-null field before
     * any search-icon, cancel or clear tap, because those paths use !!.
     */
    private var fakeEdit: EditText? = null

    /**
     * True while the search layout is in front; false selects the search and arrange rects, true
     * selects the cancel and edit-field rects.
     */
    private var isSearchActivate = false
    /**
     * Reused on every tap and refilled by getHitRect, which gives coordinates in the parent's
     * space.
     */
    private val mSearchRect = Rect()
    private val mArrangeRect = Rect()
    private val mCancelRect = Rect()
    private val mSearchEtRect = Rect()

    /**
     * Checked sort option: 0 is most popular and 1 is most recent, the same indices bindOrderType
     * maps from "P" and "N".
     */
    private var mSelectedFiler = 0
    private var mKeyword = ""
    /**
     * Restored into both fields on cancel; only setEditTextKeyword changes it.
     */
    private var mSaveKeyword = ""


    private val mHeaderClickListener: StickyRecyclerHeadersTouchListener.OnHeaderClickListener = object :
        StickyRecyclerHeadersTouchListener.OnHeaderClickListener {
        override fun onHeaderClick(recyclerView: RecyclerView, headerView: View, position: Int, headerId: Long, event: MotionEvent) {

            val px = event.x.toInt()
            // The height is fixed at half of itemView.bottom, so only the tap's horizontal
            // position decides which control was hit.
            val py = itemView.bottom / 2

            if (isSearchActivate.not()) {
                mSearchBtn.getHitRect(mSearchRect)
                mArrangeBtn.getHitRect(mArrangeRect)
                if (mSearchRect.contains(px, py)) {
                    // Puts the cursor at the end of the existing text in both fields before the
                    // search layout comes forward.
                    mSearchEt.setSelection(mSearchEt.length())
                    fakeEdit!!.setSelection(fakeEdit!!.length())
                    isSearchActivate = true
                    mSearchLayout.bringToFront()

                } else if (mArrangeRect.contains(px, py)) {

                    val builder = AlertDialog.Builder(mContext)
                    builder.setTitle("Select")

                    val items = arrayOfNulls<CharSequence>(2)
                    items[0] = mContext.resources.getString(R.string.most_popular)
                    items[1] = mContext.resources.getString(R.string.most_recent)

                    // Preselects the current index. Picking row 1 stores 1 and passes the
                    // localized "most recent" label, not the index, to sortList.
                    builder.setSingleChoiceItems(items, mSelectedFiler) { dialog, which ->
                        mSelectedFiler = which
                        sortList(items[which].toString())
                        dialog.dismiss()
                    }

                    val alertDialog = builder.create()
                    alertDialog.show()
                }

            } else {
                mSearchCancelBtn.getHitRect(mCancelRect)
                mSearchEt.getHitRect(mSearchEtRect)
                if (mCancelRect.contains(px, py)) {
                    // Cancel drops any edits, brings back the saved keyword and returns to the
                    // state layout.
                    mSearchEt.setText(mSaveKeyword)
                    fakeEdit!!.setText(mSaveKeyword)
                    isSearchActivate = false
                    hideKeyboard()
                    mStateLayout.bringToFront()

                } else if (mSearchEtRect.contains(px, py)) {
                    mSearchEt.requestFocus()
                    // A tap on the right compound drawable clears the text
                    if (event.action == MotionEvent.ACTION_UP && event.rawX <= mSearchEt.left + mSearchEt.width && event.rawX >= (mSearchEt.left + mSearchEt.width - mSearchEt.compoundDrawables[2].bounds.width())) {
                        mSearchEt.setText("")
                        fakeEdit!!.setText("")
                    }
                    showKeyboard(mSearchEt, mSearchActionListener)
                }
            }
            // Redraws the list so the header shows whichever layout was just brought to front.
            recyclerView.invalidate()
        }
    }

    /**
     * Returns true only for the search action, which consumes it. The field is cleared after the
     * search, but isSearchActivate stays true.
     */
    private val mSearchActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                mKeyword = mSearchEt.text.toString()
                keywordSearch(mKeyword)
                mFilterTitle.text = mKeyword
                mSearchEt.setText("")
                true
            }
            else -> false
        }
    }

    abstract fun keywordSearch(keyword: String?)
    abstract fun sortList(condition: String?)
    abstract fun hideKeyboard()
    abstract fun showKeyboard(et: EditText, listener: TextView.OnEditorActionListener)

    init {
        listener?.setOnHeaderClickListener(mHeaderClickListener)
    }

    fun bindOrderType(orderType: String) {
        // Any other code leaves the current selection unchanged.
        when (orderType) {
            "P" -> mSelectedFiler = 0
            "N" -> mSelectedFiler = 1
        }
    }

    override fun bindData(data: Any?) {
        if (data is Int) {
            // An Int is shown as a count with grouping separators, for example 12345 becomes
            // "12,345" followed by the post_count string.
            val countText = String.format("%,d", data)
            mFilterTitle.text = countText + " " + mContext.resources.getString(R.string.post_count)
        } else {
            // Any other value must be a String; null or another type fails the cast.
            mKeyword = data as String
            mFilterTitle.text = mKeyword
        }
    }

    fun setFakeEditText(editText: EditText?) {
        fakeEdit = editText
    }

    fun setEditTextKeyword(keyword: String) {
        // The cursor goes to the end, and the keyword also becomes the value restored on cancel.
        mSearchEt.setText(keyword)
        mSearchEt.setSelection(mSearchEt.length())
        mSaveKeyword = keyword
    }
}
