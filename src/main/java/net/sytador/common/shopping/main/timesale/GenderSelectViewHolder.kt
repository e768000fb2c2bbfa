/*
 * Drives a two-button gender toggle where "W" maps to the female text and "M" to the male text.
 * Both bindData and clicks first reset both buttons to the unselected look and then highlight at
 * most one. Only clicks report the choice through the subclass's genderSelected. startPopUp shows
 * a hint bubble next to the toggle and hides it again after three seconds.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

abstract class GenderSelectViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView), View.OnClickListener {

    private val mFemaleTextView: TextView = itemView.findViewById(R.id.woman_text)
    private val mMaleTextView: TextView = itemView.findViewById(R.id.man_text)
    private val mPopupTextView: TextView = itemView.findViewById(R.id.popup_textview)

    init {
        mFemaleTextView.setOnClickListener(this)
        mMaleTextView.setOnClickListener(this)
    }

    /**
     * Any value other than "W" or "M", including null, leaves both unselected, and binding never
     * fires genderSelected.
     */
    override fun bindData(gender: String?) {
        initTextState()
        if ("W" == gender) {
            setTextState(mFemaleTextView, true)
        } else if ("M" == gender) {
            setTextState(mMaleTextView, true)
        }
    }

    override fun onClick(v: View) {
        initTextState()
        if (v === mFemaleTextView) {
            setTextState(mFemaleTextView, true)
            genderSelected("W")
        } else if (v === mMaleTextView) {
            setTextState(mMaleTextView, true)
            genderSelected("M")
        }
    }

    abstract fun genderSelected(gender: String)

    private fun initTextState() {
        setTextState(mMaleTextView, false)
        setTextState(mFemaleTextView, false)
    }

    /**
     * Selected means bold dark text on the selected background; unselected means the default
     * typeface in gray on the unselected background.
     */
    private fun setTextState(v: TextView, isActivate: Boolean) {
        if (isActivate) {
            v.setTypeface(null, Typeface.BOLD)
            v.setTextColor(Color.parseColor("#3e3e3e"))
            v.setBackgroundResource(R.drawable.bg_selected_gender)
        } else {
            v.typeface = Typeface.DEFAULT
            v.setTextColor(Color.parseColor("#939393"))
            v.setBackgroundResource(R.drawable.bg_unselected_gender)
        }
    }

    fun startPopUp(gender: String) {
        mPopupTextView.visibility = View.VISIBLE
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rule: Int
        // Empty and "W" both use the female bubble aligned to the left edge of tab_gender_linear;
        // any other value uses the male bubble aligned to the right edge.
        if (TextUtils.isEmpty(gender)) {
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f)
            rule = RelativeLayout.ALIGN_LEFT
        } else if ("W" == gender) {
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_f)
            rule = RelativeLayout.ALIGN_LEFT
        } else {
            mPopupTextView.setBackgroundResource(R.drawable.gender_bubble_m)
            rule = RelativeLayout.ALIGN_RIGHT
        }

        layoutParams.addRule(rule, R.id.tab_gender_linear)
        layoutParams.setMargins(0, 0, 0, AppUtils.dipToPx(context, 2f))
        mPopupTextView.layoutParams = layoutParams

        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread; INVISIBLE keeps the bubble's space in the
        // layout.
        Handler().postDelayed({ mPopupTextView.visibility = View.INVISIBLE }, 3000)
    }
}
