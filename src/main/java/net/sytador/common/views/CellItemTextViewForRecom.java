/*
 * Price text for recommendation cells that can show an auction price: one formatted bid, or a
 * lucky auction's minimum and maximum joined by " ~ ". Numeric prices go through PriceUtils for
 * currency formatting before the string overloads set the text.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

import net.sytador.common.utils.PriceUtils;

/**
 * The price text of the recommendation cells, which also shows auction prices: a single bid
 * price, or a lucky auction's range "min ~ max".
 */
public class CellItemTextViewForRecom extends CellItemTextView {

    public CellItemTextViewForRecom(Context context) {
        super(context);
    }

    public CellItemTextViewForRecom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSellPriceTextAuction(double price) {
        // Formats with PriceUtils using this view's context, then shows it.
        setSellPriceTextAuction(PriceUtils.getCurrencyPrice(getContext(), price));
    }

    public void setSellPriceTextAuction(String price) {
        // Any compound drawables are cleared so only the price text shows.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText(price);
    }

    public void setSellPriceTextLuckyAuction(double price, double maxPrice) {
        setSellPriceTextLuckyAuction(PriceUtils.getCurrencyPrice(getContext(), price), PriceUtils.getCurrencyPrice(getContext(), maxPrice));
    }

    public void setSellPriceTextLuckyAuction(String price, String maxPrice) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Two formatted prices A and B show as "A ~ B".
        setText(price + " ~ " + maxPrice);
    }
}
