package net.sytador.common.shopping.curation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Category strip shown as a list row (see ScrollMenuHolder); the row selects the tab of its category.
 */
abstract class SubMenuView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    abstract fun setCategory(category: String?)
}
