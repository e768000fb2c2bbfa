/*
 * Binds a MidInfo to a single TextView row and, on tap, opens either a category search screen or a
 * linked URL. A touch listener set once in init changes the row's text style while it is pressed.
 * bindData then sets the label and colour and attaches a click listener that calls startActivity
 * with the bound item. startActivity turns the item's group, large and mid codes and names into a
 * four-slot SearchInfo, or skips it when the item carries its own URL.
 */
package net.sytador.common.shopping.categorymap.holder

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.categorymap.MidInfo
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.utils.AppUtils

class MidHolder(itemView: View) : BaseViewHolder<MidInfo>(itemView) {

    /**
     * Each event is cast to TextView, so the inflated row root must be a TextView. Down shows bold
     * dark text, and up or cancel goes back to grey normal text.
     */
    init {
        itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val itemtxt = v as TextView
                        itemtxt.setTextColor(Color.parseColor("#000000"))
                        itemtxt.setTypeface(null, Typeface.BOLD)
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        val endText = v as TextView
                        endText.setTextColor(Color.parseColor("#555555"))
                        endText.setTypeface(null, Typeface.NORMAL)
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener set in
                // bindData still fires.
                return false
            }
        })
    }

    override fun bindData(midInfo: MidInfo?) {
        if (midInfo == null) return
        val itemtxt = itemView as TextView;

        midInfo.gdmcData?.let {
            itemtxt.text = it.gdmcName
            // The selected flag is cleared once it is shown, so the dark colour appears only on
            // the first bind after selection and a later rebind shows grey.
            if (it.isSelected) {
                it.isSelected = false
                itemtxt.setTextColor(Color.parseColor("#000000"))
            } else {
                itemtxt.setTextColor(Color.parseColor("#555555"))
            }
        } ?: run {
            itemtxt.text = itemView.resources.getString(R.string.search_all_items)
            itemtxt.setTextColor(Color.parseColor("#555555"))
        }

        // The listener is replaced on every bind, so it always opens the currently bound item.
        itemtxt.setOnClickListener { view -> startActivity(midInfo) }
    }

    fun startActivity(midInfo: MidInfo) {
        var midCode = ""
        var midName = ""

        midInfo.gdmcData?.let {
            midCode = it.gdmcCode
            midName = it.gdmcName
        }

        // Slots are [groupNumber, gdlcCode, midCode, ""]; with no gdmcData the third slot is "".
        val ids = Array(4) { if (it == 0) midInfo.groupNumber else (if (it == 1) midInfo.gdlcCode else if (it == 2) midCode else "") }
        // Empty midName gives [groupName, gdlcName, "", ""], otherwise ["", gdlcName, midName,
        // ""]; the group name is dropped once a mid name exists.
        val names = Array(4) { if (TextUtils.isEmpty(midName)) (if (it == 0) midInfo.getGroupName() else (if (it == 1) midInfo.gdlcName else "")) else (if (it == 1) midInfo.gdlcName else if (it == 2) midName else "") }

        val info = SearchInfo(ids, names)

        // Only an empty connUrl uses the built SearchInfo, passed under the "searchHistory" extra.
        if (TextUtils.isEmpty(midInfo.connUrl)) {
            val intent = Intent(itemView.context, SearchCategoryActivity::class.java)
            intent.putExtra("searchHistory", info)
            itemView.context.startActivity(intent)
        } else {
            val url = midInfo.connUrl
            AppUtils.startActivityWithUrl(itemView.context, url)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int): MidHolder {
            // attachToRoot is false, so the parent attaches the row later.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_mid, parent, false)
            return MidHolder(view)
        }
    }
}
