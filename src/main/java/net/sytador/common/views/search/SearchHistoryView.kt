/*
 * Abstract header for category search that shows one name from the category history plus a back
 * control. The back control calls the subclass's onClickUpCategory. setSelectedGdsc should be
 * called before setHistoryTwoDepth, since only then does the title get its selected color.
 */
package net.sytador.common.views.search

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.sytador.common.R

abstract class SearchHistoryView : RelativeLayout {
    private lateinit var mTitleTextView: TextView
    private lateinit var mBackLayout: LinearLayout
    private lateinit var mHistoryLayout: RelativeLayout
    private var selectedGdsc: String = ""

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    val titleString: String
        get() = mTitleTextView.text.toString()

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_search_history, this, true)
        mTitleTextView = findViewById(R.id.history)
        mBackLayout = findViewById(R.id.back_btn_layout)
        mBackLayout.setOnClickListener { onClickUpCategory() }
        mHistoryLayout = findViewById(R.id.search_history_layout)
    }

    abstract fun onClickUpCategory()

    abstract fun onCategoryKeyword(keyword: String)

    /**
     * Picks the last non-empty name among the first three slots, so the array needs at least three
     * elements: ["A", "B", null] shows "B"; with none set, slot 0 is used, or "" if it is null.
     */
    fun setHistoryTwoDepth(categoryNameHistory: Array<String?>) {
        var depth = 0
        for (i in 0..2) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                depth = i
            }
        }

        mTitleTextView.text = categoryNameHistory[depth] ?: ""
        // The color is only ever set here, never reset, by this method.
        if (!TextUtils.isEmpty(selectedGdsc)) {
            mTitleTextView.setTextColor(Color.parseColor("#646368"))
        }
    }

    fun setSelectedGdsc(gdsc: String?) {
        this.selectedGdsc = gdsc ?: ""
    }
}
