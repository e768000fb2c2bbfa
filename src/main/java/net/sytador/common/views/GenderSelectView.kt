/*
 * Inflates a header layout holding three gender tabs and a current-text label, and shows the tab
 * matching the stored gender in bold with the highlight color. setCurrentGender stores a Type and
 * restyles the tabs. The tabs are shown and made clickable only for the SG, US and QB service
 * nations; otherwise both views are hidden. A tap restyles the tabs and passes the chosen Type to
 * the subclass through onTabSelected, and the companion converts between Type and one-letter
 * codes.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager

/**
 * 성별(전체/여성/남성) 탭을 선택하는 뷰.
 */
abstract class GenderSelectView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        // Property initializers run before a secondary constructor's body, so the null defaults
        // declared below are already set when init() assigns the views it finds.
        init()
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }


    private fun init() {
        LayoutInflater.from(context)
                .inflate(R.layout.shopping_view_best_seller_header_name, this, true)

        mTabGenderLayout = findViewById(R.id.tab_gender_linear)
        mTabCurrentText = findViewById(R.id.current_text)
    }

    /**
     * Stays FEMALE until setCurrentGender is called; the click listener never changes it.
     */
    private var mCurrentGender = Type.FEMALE
    private var mTabGenderLayout: LinearLayout? = null
    private var mTabCurrentText: TextView? = null
    /**
     * Built once, on the first setGenderText call in a supported nation; its order of all, woman,
     * man must match the types array there.
     */
    private var mGenderTextView: ArrayList<TextView>? = null

    /**
     * Called from the click listener after the tabs are restyled, with the Type of the tapped
     * view.
     */
    abstract fun onTabSelected(t: Type)

    enum class Type {
        ALL, MALE, FEMALE
    }

    fun setCurrentGender(currentGender: GenderSelectView.Type) {
        mCurrentGender = currentGender

        setGenderText()
    }

    companion object {
        fun getType(type: String?): Type {
            // Matching ignores case, so "f" and "F" both give FEMALE; null or any other string
            // gives ALL.
            return if("F".equals(type, true)) {
                Type.FEMALE
            } else if("M".equals(type, true)) {
                Type.MALE
            } else {
                Type.ALL
            }
        }
        /**
         * Inverse of getType: ALL maps to "A", which getType also reads back as ALL.
         */
        fun getString(t: Type): String = when(t) {
            Type.MALE -> "M"
            Type.FEMALE -> "F"
            else -> "A"
        }
    }

    private fun setGenderText() {
        // The nation is read on every call, so each setCurrentGender call checks it again.
        val nationType = DefaultDataManager.getInstance(context).getServiceNationType(context)

        if (nationType == ServiceNationType.SG || nationType == ServiceNationType.US || nationType == ServiceNationType.QB) {
            val types = arrayOf(Type.ALL, Type.FEMALE, Type.MALE)
            if (mGenderTextView == null) {
                mGenderTextView = ArrayList()
                mGenderTextView!!.add(mTabGenderLayout!!.findViewById<View>(R.id.all_text) as TextView)
                mGenderTextView!!.add(mTabGenderLayout!!.findViewById<View>(R.id.woman_text) as TextView)
                mGenderTextView!!.add(mTabGenderLayout!!.findViewById<View>(R.id.man_text) as TextView)
            }

            // Each pass also reattaches the shared click listener, which replaces the one set
            // before, so each tab keeps a single listener.
            for ((i, textView) in mGenderTextView!!.withIndex()) {
                if(mCurrentGender == types[i]) {
                    textView.setTypeface(null, Typeface.BOLD)
                    textView.setTextColor(Color.parseColor("#fd5962"))
                } else {
                    textView.setTypeface(Typeface.DEFAULT)
                    textView.setTextColor(Color.parseColor("#c0c0c0"))
                }
                textView.setOnClickListener(mGenderClickListener)
            }
        } else {
            // Both views are hidden and no listeners are attached, so in these nations the click
            // path and mGenderTextView are never used.
            mTabGenderLayout!!.visibility = GONE
            mTabCurrentText!!.visibility = GONE
        }
    }

    var mGenderClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Any id other than woman_text or man_text, including all_text, maps to ALL.
            val currentGender = when (v.id) {
                R.id.woman_text -> Type.FEMALE
                R.id.man_text -> Type.MALE
                else -> Type.ALL
            }
            // All tabs are reset first so that only the tapped one ends up bold. mGenderTextView
            // is non-null here because listeners are attached only after it is built.
            for (textView in mGenderTextView!!) {
                textView.setTypeface(Typeface.DEFAULT)
                textView.setTextColor(Color.parseColor("#c0c0c0"))
            }

            (v as TextView).setTypeface(null, Typeface.BOLD)
            v.setTextColor(Color.parseColor("#fd5962"))

            onTabSelected(currentGender)
        }
    }
}
