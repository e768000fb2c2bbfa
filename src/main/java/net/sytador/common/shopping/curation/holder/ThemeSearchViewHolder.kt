/*
 * Runs a list header that shows either a title row with search and sort icons or an inline search
 * field, switching between them by bringing one layout to the front. Touches come through the
 * header touch listener registered in init. Each one is hit-tested by its x position against the
 * hit rects of whichever controls the current mode shows. Sorting, searching and keyboard display
 * are handed to the subclass through the four abstract methods. A second EditText set through
 * setFakeEditText mirrors the real field and must be set before setEditTextKeyword runs or the
 * header is touched, because those paths dereference it with !!.
 */
package net.sytador.common.shopping.curation.holder

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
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

abstract class ThemeSearchViewHolder(context: Context, itemView: View, listener: StickyRecyclerHeadersTouchListener?) : MainBaseRecyclerViewAdapter<Any>(itemView), DataBindable<Any> {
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

    /**
     * Index of the checked sort choice, where 0 is popular, 1 is viewed and 2 is recent. It sets
     * the dialog's initial selection and is updated when the user picks a choice.
     */
    private var mSelectedFiler: Int = 0
    private val mSearchRect = Rect()
    private val mArrangeRect = Rect()
    private val mCancelRect = Rect()
    private val mSearchEtRect = Rect()

    /**
     * mKeyword holds the last searched or bound keyword. mSaveKeyword is the text restored on
     * cancel and changes only in setEditTextKeyword.
     */
    private var mKeyword: String = ""
    private var mSaveKeyword: String = ""

    private var fakeEdit: EditText? = null
    /**
     * True while the search layout is in front. It decides which pair of controls a header touch
     * is tested against.
     */
    private var isSearchActivate: Boolean = false

    fun bindOrderType(orderType: String) {
        // Maps the order type to the index of the matching sort dialog choice
        if (orderType == "P") {
            mSelectedFiler = 0
        } else if (orderType == "V") {
            mSelectedFiler = 1
        } else if (orderType == "R") {
            // Any other code leaves the previous index unchanged.
            mSelectedFiler = 2
        }

    }

    override fun bindData(data: Any?) {
        // An Int is shown as a formatted count, so 1500 gives "1,500 " followed by the theme
        // string. Any other value must be a non-null String, which becomes both the keyword and
        // the title; otherwise the cast throws.
        if (data is Int) {
            val contentCount = String.format("%,d", data)
            mFilterTitle.text = "$contentCount ${mContext.resources.getString(R.string.theme)}"
        } else {
            mKeyword = data as String
            mFilterTitle.text = mKeyword
        }
    }

    fun setFakeEditText(editText: EditText?) {
        fakeEdit = editText
    }

    fun setEditTextKeyword(keyword: String) {
        mSearchEt.setText(keyword)
        // Moves the cursor to the end of the new text.
        mSearchEt.setSelection(mSearchEt.length())
        mSaveKeyword = keyword
        fakeEdit!!.setText(keyword)
    }


    private val mHeaderClickListener = object : StickyRecyclerHeadersTouchListener.OnHeaderClickListener {
        override fun onHeaderClick(view: RecyclerView, headerView: View, position: Int, headerId: Long, event: MotionEvent) {
            val x = event.x.toInt()
            // Only the touch's x is used. y is fixed at half the item's bottom coordinate, so a
            // control matches when its hit rect spans that height and contains the touch's x.
            val y = itemView.bottom / 2

            if (!isSearchActivate) {
                mSearchBtn.getHitRect(mSearchRect)
                mArrangeBtn.getHitRect(mArrangeRect)

                // Tapping search moves both fields' cursors to the end, enters search mode and
                // brings the search layout to the front. Tapping the arrow opens a single-choice
                // dialog with the current index checked. Picking a choice stores its index, passes
                // the chosen label to sortList and closes the dialog.
                if (mSearchRect.contains(x, y)) {
                    mSearchEt.setSelection(mSearchEt.length())
                    fakeEdit!!.setSelection(fakeEdit!!.length())
                    isSearchActivate = true
                    mSearchLayout.bringToFront()
                } else if (mArrangeRect.contains(x, y)) {
                    val builder = AlertDialog.Builder(mContext)
                    builder.setTitle("Select")
                    val choiceList = arrayOf<CharSequence>(
                            mContext.resources.getString(R.string.most_popular),
                            mContext.resources.getString(R.string.most_viewed),
                            mContext.resources.getString(R.string.most_recent))
                    builder.setSingleChoiceItems(choiceList, mSelectedFiler, DialogInterface.OnClickListener { di, which ->
                        mSelectedFiler = which
                        sortList(choiceList[which].toString())
                        di.dismiss()
                    })
                    builder.create().show()
                }
            } else {
                mSearchCancelBtn.getHitRect(mCancelRect)
                mSearchEt.getHitRect(mSearchEtRect)

                // Cancel restores the saved keyword in both fields, leaves search mode, hides the
                // keyboard and brings the title layout back to the front.
                if (mCancelRect.contains(x, y)) {
                    mSearchEt.setText(mSaveKeyword)
                    fakeEdit!!.setText(mSaveKeyword)
                    isSearchActivate = false
                    hideKeyboard()
                    mStateLayout.bringToFront()
                } else if (mSearchEtRect.contains(x, y)) {
                    mSearchEt.requestFocus()
                    // On release, a touch within the right compound drawable's width of the
                    // field's right edge clears both fields. For example, a 40 px drawable on a
                    // field ending at 600 matches x from 560 to 600. Index 2 is the right
                    // drawable, so the field needs one.
                    if (event.action == MotionEvent.ACTION_UP && x <= mSearchEtRect.right) {
                        if (x >= mSearchEtRect.right - mSearchEt
                                        .compoundDrawables[2].bounds.width()) {
                            mSearchEt.setText("")
                            fakeEdit!!.setText("")
                        }
                    }
                    showKeyboard(mSearchEt, mSearchActionListener)
                }
            }
            // Invalidates the RecyclerView so the header's changed state is drawn.
            view.invalidate()
        }
    }

    private val mSearchActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only the search action is consumed. The typed text becomes the keyword, is searched
            // and shown as the title, and the field is then emptied. Other actions return false so
            // default handling continues.
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    mKeyword = mSearchEt.text.toString()
                    keywordSearch(mKeyword)
                    mFilterTitle.text = mKeyword
                    mSearchEt.setText("")
                    return true
                }
            }
            return false
        }
    }

    /**
     * This block sits after both listener properties because Kotlin runs initializers in
     * declaration order. If it came earlier, mHeaderClickListener would still be null when it is
     * registered.
     */
    init {
        listener?.setOnHeaderClickListener(mHeaderClickListener)
    }

    abstract fun sortList(condition: String?)
    abstract fun keywordSearch(keyword: String?)
    abstract fun showKeyboard(target: EditText, listener: TextView.OnEditorActionListener)
    abstract fun hideKeyboard()
}
