/*
 * A text view that shows a shipping-price label. A caller passes a two-letter shipping type code
 * and an optional price to initTagWithType. That method picks one of four icons loaded once in
 * init and one of two colors, then shows either the localized free-shipping text or a formatted
 * price. Domestic and cross-border variants differ only by icon, and unknown, empty and a few
 * listed codes hide the view.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class ShippingPriceTag extends TextView {
    private String freeText;
    private final int colorForFree = Color.RED;
    private final int colorForPaid = Color.GRAY;

    private Drawable internalIconFree;
    private Drawable internalIconPaid;
    private Drawable abroadIconPaid;
    private Drawable abroadIconFree;

    public ShippingPriceTag(Context context) {
        super(context);
        init();
    }

    public ShippingPriceTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the free text and all four icons are loaded once per view
     * and reused on every initTagWithType call.
     */
    private void init() {
        freeText = getContext().getResources().getString(R.string.shipping_price_free);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);

        internalIconFree = getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_free);
        internalIconPaid = getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_paid);
        abroadIconPaid = getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_paid);
        abroadIconFree = getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_free);
    }

    /**
     * Places the icon left of the text with a 5 px gap; when the text is null or empty the icon
     * still changes but the previous text and color stay on screen.
     */
    private void setText(Drawable icon, int textColor, String text) {
        setCompoundDrawablePadding(5);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        if (!TextUtils.isEmpty(text)) {
            setText(text);
            setTextColor(textColor);
        }
    }

    private void setFreeShip(Drawable icon) {
        setText(icon, colorForFree, freeText);
    }

    private void setPaidShip(Drawable icon, Double price) {
        // The tilde is appended after formatting, so the paid string is never empty and always
        // replaces the current text.
        setText(icon, colorForPaid, QstyleUtils.getCurrencyPrice(getContext(), price) + "~");
    }

    /**
     * Conditional shipping shows the same free text but in the paid gray color, and its callers
     * pass the paid icon.
     */
    private void setConditionShip(Drawable icon) {
        setText(icon, colorForPaid, freeText);
    }

    private void setInternalFreeShip() {
        setFreeShip(internalIconFree);
    }

    private void setAbroadFreeShip() {
        setFreeShip(abroadIconFree);
    }

    private void setInternalPaidShip(Double price) {
        setPaidShip(internalIconPaid, price);
    }

    private void setAbroadPaidShip(Double price) {
        setPaidShip(abroadIconPaid, price);
    }

    private void setInternalConditionShip() {
        setConditionShip(internalIconPaid);
    }

    private void setAbroadConditionShip() {
        setConditionShip(abroadIconPaid);
    }

    public void initTagWithType(String type, Double price) {
        // Visibility is reset first so a tag hidden by an earlier call appears again when reused
        // with a known code; codes match case-sensitively and the price is read only for IC and
        // DC.
        setVisibility(VISIBLE);

        if (TextUtils.isEmpty(type)) {
            setVisibility(GONE);
        } else if (type.equals("IF")) { //국가간 무료
            setAbroadFreeShip();
        } else if (type.equals("DF")) { //국가내 무료
            setInternalFreeShip();
        } else if (type.equals("IC")) { //국가간 유료 배송
            setAbroadPaidShip(price);
        } else if (type.equals("DC")) { //국가내 유료 배송
            setInternalPaidShip(price);
        } else if (type.equals("ID")) { //국가간 조건부 배송
            setAbroadConditionShip();
        } else if (type.equals("DD")) { //국가내 조건부 배송
            setInternalConditionShip();
        } else if (type.equals("ET")) {
            setVisibility(GONE);
        } else if (type.equals("DV")) {
            setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }
}
