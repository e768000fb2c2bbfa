/*
 * Header row for a post list that shows either a title (a post count or the current keyword) or a
 * search field, with a sort menu. As a sticky header it gets no normal view clicks, so taps arrive
 * through the StickyRecyclerHeadersTouchListener header callback and are hit-tested against child
 * views. isSearchActivate records which layout is in front and picks the branch on each tap.
 * Subclasses supply keyboard handling, search and sorting. setFakeEditText must run before any tap
 * reaches the search or cancel branches, since fakeEdit is dereferenced with !!.
 */
package net.sytador.common.shopping.curation.holder

import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.KeyEvent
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

abstract class PostSearchViewHolder(context: Context, itemView: View, listener: StickyRecyclerHeadersTouchListener?)
    : MainBaseRecyclerViewAdapter<Any>(itemView), DataBindable<Any> {

    companion object {
        const val VIEW_TYPE = 18
    }

    private val mContext = context
    private val mFilterTitle: TextView = itemView.findViewById(R.id.titleText)
    private val mStateLayout: RelativeLayout = itemView.findViewById(R.id.layout_state)
    private val mSearchLayout: RelativeLayout = itemView.findViewById(R.id.layout_search)
    private val mSearchCancelBtn: ImageButton = itemView.findViewById(R.id.btn_cancel)
    private val mSearchBtn: ImageView = itemView.findViewById(R.id.btn_search)
    private val mArrangeBtn: ImageView = itemView.findViewById(R.id.iconArrow)
    private val mSearchEt: EditText = itemView.findViewById(R.id.et_search)
    private var fakeEdit: EditText? = null

    /**
     * Index of the checked sort option: 0 is the first dialog entry, 1 the second.
     */
    private var mSelectedFiler = 0
    private var isSearchActivate = false
    /**
     * Hit rects are kept as fields and refilled on each tap, so no Rect is allocated per touch.
     */
    private val mSearchRect = Rect()
    private val mArrangeRect = Rect()
    private val mCancelRect = Rect()
    private val mSearchEtRect = Rect()

    private var mKeyword = ""
    /**
     * Text restored into both fields when search is cancelled; only setEditTextKeyword sets it.
     */
    private var mSaveKeyword = ""

    /*******
     * Sticky Header Touch Listener
     ********/

    private val mHeaderClickListener = object : StickyRecyclerHeadersTouchListener.OnHeaderClickListener {
        override fun onHeaderClick(view: RecyclerView?, headerView: View?, position: Int, headerId: Long, event: MotionEvent?) {
            val x = event!!.x.toInt()
            // Only x comes from the touch; y is fixed at half the item's bottom, so in practice
            // the hit test checks the horizontal position alone.
            val y = itemView.bottom / 2

            if (!isSearchActivate) { // 확장상태가 아닌경우

                mSearchBtn.getHitRect(mSearchRect)
                mArrangeBtn.getHitRect(mArrangeRect)
                if (mSearchRect.contains(x, y)) { // Search Btn 클릭
                    mSearchEt.setSelection(mSearchEt.length())
                    // The second EditText is kept in step with the real search field.
                    fakeEdit!!.setSelection(fakeEdit!!.length())

                    isSearchActivate = true

                    // Entering search mode just brings the search layout in front of the state
                    // layout; both stay in the hierarchy.
                    mSearchLayout.bringToFront()
                } else if (mArrangeRect.contains(x, y)) { // Arrange Sort List Menu

                    val builder = AlertDialog.Builder(mContext)
                    builder.setTitle("Select")

                    val sequences = arrayOf<CharSequence>(mContext.resources.getString(R.string.most_popular), mContext.resources.getString(R.string.most_recent))
                    // The dialog opens with mSelectedFiler checked, and sortList receives the
                    // localized label rather than the index.
                    builder.setSingleChoiceItems(sequences, mSelectedFiler) { di, which ->
                        mSelectedFiler = which

                        sortList(sequences[which].toString())
                        di.dismiss()
                    }
                    builder.create().show()
                }

            } else { // 확장상태인 경우

                mSearchCancelBtn.getHitRect(mCancelRect) // 확장상태 시, 취소버튼 클릭
                mSearchEt.getHitRect(mSearchEtRect)
                if (mCancelRect.contains(x, y)) {
                    // Cancel undoes edits by restoring the saved keyword into both fields.
                    mSearchEt.setText(mSaveKeyword)
                    fakeEdit!!.setText(mSaveKeyword)
                    isSearchActivate = false

                    hideKeyboard()
                    mStateLayout.bringToFront()
                } else if (mSearchEtRect.contains(x, y)) { // 확장상태시 삭제버튼 클릭

                    mSearchEt.requestFocus()
                    // Clears the field only on ACTION_UP when the tap lies over the right compound
                    // drawable. For example, with the field's right edge at 900 and a drawable 60
                    // wide, rawX from 840 to 900 clears the text.
                    if (event.action == MotionEvent.ACTION_UP && event.rawX <= mSearchEt.left + mSearchEt.width) {
                        val searchEtRight = mSearchEt.left + mSearchEt.width
                        val editTextCompoundDrawable: Drawable = mSearchEt.compoundDrawables[2] //clear drawable right
                        if (event.rawX >= searchEtRight - editTextCompoundDrawable.bounds.width()) {
                            mSearchEt.setText("")
                            fakeEdit!!.setText("")
                        }
                    }
                    // The keyboard is shown on every tap inside the field, whether or not it was
                    // cleared.
                    showKeyboard(mSearchEt, mSearchActionListener)
                }
            }
            // Redraws the RecyclerView so that changes to the header show on screen.
            view!!.invalidate()
        }
    }

    /*******
     * Search Edittext Action Listener
     ********/

    private val mSearchActionListener = object : TextView.OnEditorActionListener {
        // Returns true only for IME_ACTION_SEARCH, so other editor actions keep their default
        // handling.
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            var isHandle = false
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    mKeyword = mSearchEt.text.toString()
                    keywordSearch(mKeyword)

                    mFilterTitle.text = mKeyword

                    // After searching, the title shows the keyword while the field is emptied;
                    // mSaveKeyword is left unchanged.
                    mSearchEt.setText("")
                    isHandle = true
                }
            }
            return isHandle
        }
    }

    init {
        // Registered in init, after both listener properties above are initialized.
        listener?.setOnHeaderClickListener(mHeaderClickListener)
    }

    abstract fun showKeyboard(target: EditText?, listener: TextView.OnEditorActionListener?)

    abstract fun hideKeyboard()

    abstract fun keywordSearch(keyword: String?)

    abstract fun sortList(condition: String?)

    /**
     * "L" selects index 0 and "N" index 1; any other value keeps the previous selection.
     */
    fun bindOrderType(orderType: String) {
        if(orderType == "L") {
            mSelectedFiler = 0
        } else if(orderType == "N") {
            mSelectedFiler = 1
        }
    }

    /**
     * An Int becomes a grouped count plus a label, e.g. 12345 gives "12,345" followed by the
     * post_count string. Any other value is cast to String, so null or another type throws.
     */
    override fun bindData(data: Any?) {
        when (data) {
            is Int -> {
                var countText = String.format("%,d", data)
                countText += " " + mContext.resources.getString(R.string.post_count)
                mFilterTitle.text = countText
            }
            else -> {
                mKeyword = data as String
                mFilterTitle.text = mKeyword
            }
        }
    }

    fun setFakeEditText(editText: EditText?) {
        this.fakeEdit = editText
    }

    /**
     * Puts the cursor at the end and records the keyword for later restoration on cancel.
     */
    fun setEditTextKeyword(keyword: String) {
        mSearchEt.setText(keyword)
        mSearchEt.setSelection(mSearchEt.length())
        mSaveKeyword = keyword
    }
}
