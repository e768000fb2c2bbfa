/*
 * Inflates the shared sub menu layout and maps each category code, "0" to "8", to its TextView in
 * a LinkedHashMap that iterates in insertion order. A tap finds its view's code, tells the
 * curation listener, then highlights that code through setCategory. Other code can call
 * setCategory directly to highlight without telling the listener. Highlighting bolds the matching
 * view, colors it and scrolls the strip to it, while every other view is reset to normal style and
 * color.
 */
package net.sytador.common.shopping.curation.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.curation.CurationTabItemClickListener

/**
 * Category strip of the talk item and post tabs: "all" (code "0") and the eight theme categories,
 * with the same codes as ThemeSubMenuView.
 */
class PostSubMenuView : SubMenuView, View.OnClickListener {

    /**
     * Values can be null when the layout lacks an id, so each use is null-checked.
     */
    private val mMenus = LinkedHashMap<String, TextView?>()
    private var mScrollView: HorizontalScrollView? = null
    private var mCurationClickListener: CurationTabItemClickListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.main_view_sub_menu, this)

        mScrollView = findViewById(R.id.scrollView)
        mMenus["0"] = findViewById(R.id.menuAll)
        mMenus["1"] = findViewById(R.id.menuFashion)
        mMenus["2"] = findViewById(R.id.menuMen)
        mMenus["3"] = findViewById(R.id.menuBeauty)
        mMenus["4"] = findViewById(R.id.menuKids)
        mMenus["5"] = findViewById(R.id.menuLiving)
        mMenus["6"] = findViewById(R.id.menuDigital)
        mMenus["7"] = findViewById(R.id.menuFood)
        mMenus["8"] = findViewById(R.id.menuEntertainment)
        for (menu in mMenus.values) {
            menu?.setOnClickListener(this)
        }
    }

    override fun setCategory(category: String?) {
        for ((code, menu) in mMenus) {
            // A null or unknown category matches no code, so every view is reset and the strip
            // does not scroll.
            if (code == category) {
                menu?.setTypeface(null, Typeface.BOLD)
                menu?.setTextColor(Color.parseColor("#ff4b53"))
                // The view's x offset within its parent is used as the scroll position of the
                // strip.
                if (menu != null) mScrollView?.smoothScrollTo(menu.x.toInt(), 0)
            } else {
                menu?.setTypeface(null, Typeface.NORMAL)
                menu?.setTextColor(Color.parseColor("#595959"))
            }
        }
    }

    override fun onClick(v: View) {
        for ((code, menu) in mMenus) {
            if (v === menu) {
                // The listener hears the code before the strip changes its highlight.
                mCurationClickListener?.onClick(code)
                setCategory(code)
            }
        }
    }

    fun setOnCurationItemClickListener(listener: CurationTabItemClickListener?) {
        mCurationClickListener = listener
    }
}
