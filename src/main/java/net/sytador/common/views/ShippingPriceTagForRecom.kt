package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet

/**
 * The shipping price tag of the recommendation cells.
 */
class ShippingPriceTagForRecom : ShippingPriceTag {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
