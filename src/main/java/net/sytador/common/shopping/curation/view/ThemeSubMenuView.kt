/*
 * Shows a horizontal row of eight theme menu labels and keeps at most one of them highlighted.
 * Each label maps to a fixed category code string. A tap first reports that code to
 * mCurationClickListener and then calls setCategory. setCategory resets every label to the plain
 * style, styles the matching one and scrolls the row toward it. Outside code can also call
 * setCategory to sync the highlight without notifying the listener.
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
 * Both constructors call init, so the layout and the click wiring exist whichever constructor is
 * used.
 */
class ThemeSubMenuView : SubMenuView, View.OnClickListener {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * These label views stay null until init fills them, and init runs inside each constructor.
     */
    private var mMenuFashion: TextView? = null
    private var mMenuBeauty: TextView? = null
    private var mMenuMen: TextView? = null
    private var mMenuKids: TextView? = null
    private var mMenuLiving: TextView? = null
    private var mMenuFood: TextView? = null
    private var mMenuDigital: TextView? = null
    private var mMenuEnter: TextView? = null

    private var mScrollView: HorizontalScrollView? = null

    /**
     * Receives the category code of a tapped label. While it is null, taps only change the
     * highlight. It is public and can also be set through setOnCurationItemClickListener.
     */
    var mCurationClickListener: CurationTabItemClickListener? = null


    private fun init() {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.main_view_sub_menu, this)

        val menuAll = findViewById<View>(R.id.menuAll)
        // The shared layout also has an "all" entry, which this menu hides; GONE also removes the
        // space it would take in the row.
        menuAll.visibility = View.GONE

        mScrollView = findViewById(R.id.scrollView)
        mMenuFashion = findViewById(R.id.menuFashion)
        mMenuBeauty = findViewById(R.id.menuBeauty)
        mMenuMen = findViewById(R.id.menuMen)
        mMenuKids = findViewById(R.id.menuKids)
        mMenuLiving = findViewById(R.id.menuLiving)
        mMenuDigital = findViewById(R.id.menuDigital)
        mMenuFood = findViewById(R.id.menuFood)
        mMenuEnter = findViewById(R.id.menuEntertainment)

        // Every label shares this view as its listener, and onClick tells the labels apart by
        // reference.
        mMenuFashion?.setOnClickListener(this)
        mMenuBeauty?.setOnClickListener(this)
        mMenuMen?.setOnClickListener(this)
        mMenuKids?.setOnClickListener(this)
        mMenuLiving?.setOnClickListener(this)
        mMenuDigital?.setOnClickListener(this)
        mMenuFood?.setOnClickListener(this)
        mMenuEnter?.setOnClickListener(this)

    }

    /**
     * The codes do not follow label order: for example, "2" selects mMenuMen and "3" selects
     * mMenuBeauty. A null or unmatched code leaves every label plain and does not scroll.
     */
    override fun setCategory(category: String?) {
        var menuItem: TextView? = null
        // Resetting all labels first keeps only one label highlighted when the category switches.
        unActivateMenus()

        if ("1" == category) {
            menuItem = mMenuFashion
            activateMenu(menuItem)
        } else if ("3" == category) {
            menuItem = mMenuBeauty
            activateMenu(menuItem)
        } else if ("2" == category) {
            menuItem = mMenuMen
            activateMenu(menuItem)
        } else if ("4" == category) {
            menuItem = mMenuKids
            activateMenu(menuItem)
        } else if ("5" == category) {
            menuItem = mMenuLiving
            activateMenu(menuItem)
        } else if ("6" == category) {
            menuItem = mMenuDigital
            activateMenu(menuItem)
        } else if ("7" == category) {
            menuItem = mMenuFood
            activateMenu(menuItem)
        } else if ("8" == category) {
            menuItem = mMenuEnter
            activateMenu(menuItem)
        }

        // Scrolls to the label's x offset inside the row, so its left edge moves toward the row's
        // left edge. For example, a label at x = 240.7 px gives scroll position 240, which the
        // scroll view clamps at the end of the content.
        if (mScrollView != null && menuItem != null) {
            mScrollView!!.smoothScrollTo(menuItem.x.toInt(), 0)
        }
    }

    private fun unActivateMenus() {
        unActivateMenu(mMenuFashion)
        unActivateMenu(mMenuBeauty)
        unActivateMenu(mMenuMen)
        unActivateMenu(mMenuKids)
        unActivateMenu(mMenuLiving)
        unActivateMenu(mMenuDigital)
        unActivateMenu(mMenuFood)
        unActivateMenu(mMenuEnter)
    }

    /**
     * Active style is bold text in the accent color, and unActivateMenu restores normal weight and
     * the plain color.
     */
    private fun activateMenu(v: TextView?) {
        v!!.apply {
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#ff4b53"))
        }
    }

    private fun unActivateMenu(v: TextView?) {
        v!!.apply {
            setTypeface(null, Typeface.NORMAL)
            setTextColor(Color.parseColor("#595959"))
        }
    }

    /**
     * The listener is called before setCategory, so it runs while the previous label is still
     * highlighted.
     */
    override fun onClick(v: View) {
        if (v === mMenuFashion) {
            onClickMenue("1")
            setCategory("1")
        } else if (v === mMenuBeauty) {
            onClickMenue("3")
            setCategory("3")
        } else if (v === mMenuMen) {
            onClickMenue("2")
            setCategory("2")
        } else if (v === mMenuKids) {
            onClickMenue("4")
            setCategory("4")
        } else if (v === mMenuDigital) {
            onClickMenue("6")
            setCategory("6")
        } else if (v === mMenuLiving) {
            onClickMenue("5")
            setCategory("5")
        } else if (v === mMenuFood) {
            onClickMenue("7")
            setCategory("7")
        } else if (v === mMenuEnter) {
            onClickMenue("8")
            setCategory("8")
        }
    }

    private fun onClickMenue(ctg: String?) {
        mCurationClickListener?.onClick(ctg)
    }

    fun setOnCurationItemClickListener(listener: CurationTabItemClickListener?) {
        mCurationClickListener = listener
    }
}
