package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB;
import net.sytador.common.utils.PriceUtils;

/**
 * The unit price label of QB items: the sell price per unit symbol, such as "S$3.00 / 1kg".
 * It shows only for items that carry a unit symbol, and isEnable tells whether it is shown.
 */
public class UnitItemView extends AppCompatTextView {

    public UnitItemView(Context context) {
        super(context);
    }

    public UnitItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnitItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The item is a QB search result or deal item; others have no unit and hide the label.
     */
    public void setUnitTextForQuuBe(Object item, double sellPrice) {
        String unitSymbol = null;
        if (item instanceof SytadorSearchAPIResultQB) {
            unitSymbol = ((SytadorSearchAPIResultQB) item).getUnitSymbol();
        } else if (item instanceof MobileAppDealItem) {
            unitSymbol = ((MobileAppDealItem) item).getUnitSymbol();
        }
        if (TextUtils.isEmpty(unitSymbol)) {
            setText("");
            setVisibility(View.GONE);
        } else {
            setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice) + " / " + unitSymbol);
            setVisibility(View.VISIBLE);
        }
    }

    public void setUnitText(Object item, double sellPrice) {
        setUnitTextForQuuBe(item, sellPrice);
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    public boolean isEnable() {
        return getVisibility() == View.VISIBLE && !TextUtils.isEmpty(getText());
    }
}
