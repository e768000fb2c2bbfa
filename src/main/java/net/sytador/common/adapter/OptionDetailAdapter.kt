/*
 * Shows option values in a list whose parent must be an OptionDetailListView, and highlights the
 * value that equals that view's selected title. ArrayAdapter inflates each row and sets its text,
 * then getView restyles it. For the richer row layout, getView also shows an image or a color
 * swatch, a selection badge and padding at the list edges. setData replaces the items and the
 * useImage flag, and both the constructor and setData recompute useColorChip from the items' color
 * codes.
 */
package net.sytador.common.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.option.OptionDetailData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.option.OptionDetailListView

class OptionDetailAdapter : ArrayAdapter<OptionDetailData> {

    var useImage: Boolean = false
    /**
     * True when at least one item has a non-empty color code; the loops stop at the first such
     * item.
     */
    var useColorChip: Boolean = false

    /**
     * 5dp in pixels; property initializers run after the ArrayAdapter constructor, so context is
     * already set.
     */
    private val paddingTop = AppUtils.dipToPx(context, 5f)
    private val paddingBottom = AppUtils.dipToPx(context, 5f)

    constructor(context: Context, resource: Int, textViewResourceId: Int, objects: ArrayList<OptionDetailData>, useImg: Boolean) : super(context, resource, textViewResourceId, objects) {
        useImage = useImg

        for (item in objects) {
            if (item.colorCode != null && !TextUtils.isEmpty(item.colorCode)) {
                useColorChip = true
                break
            } else {
                useColorChip = false
            }
        }
    }

    fun setData(list: List<OptionDetailData>?, useImage: Boolean) {
        clear()
        useImage.let {
            this.useImage = it
        }
        // A null or empty list leaves the adapter empty and useColorChip at its previous value.
        list?.let {
            if (it.isNotEmpty()) {
                addAll(it)

                for (item in list) {
                    if (item.colorCode != null && !TextUtils.isEmpty(item.colorCode)) {
                        useColorChip = true
                        break
                    } else {
                        useColorChip = false
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ArrayAdapter creates or reuses the row and fills its text view before the styling below.
        val ret = super.getView(position, convertView, parent)
        val item = getItem(position)
        item?.run {
            // The cast throws ClassCastException if the adapter is attached to any other parent.
            val optionValue = (parent as OptionDetailListView).selectedTitle
            val selClientValue = this.selClientValue
            // An empty value is never shown as selected.
            val isSelected = (!TextUtils.isEmpty(selClientValue) && selClientValue == optionValue)

            if (isSelected) {
                ret.setBackgroundColor(Color.parseColor("#ecf8ff"));
            } else {
                ret.setBackgroundResource(R.drawable.bg_item_option);
            }

            // A plain TextView row gets only text styling; otherwise the row is a layout holding
            // option_detail, image and badge.
            val text = ret as? TextView
            if (text != null) {
                setTextState(text, selClientValue, this.inventoryYn)
            } else {
                val text = ret.findViewById<View>(R.id.option_detail) as TextView

                setTextState(text, selClientValue, this.inventoryYn)

                val image = ret.findViewById<View>(R.id.image) as SquareImageView
                val badge = ret.findViewById<View>(R.id.badge) as ImageView

                // With neither image mode nor a color, both views are hidden and the method
                // returns before the padding step below.
                if (!useImage && (colorCode == null || colorCode.isEmpty())) {
                    image.visibility = View.GONE
                    badge.visibility = View.GONE
                    return ret
                } else {
                    image.visibility = View.VISIBLE
                    badge.visibility = View.VISIBLE
                    image.setBorderVisible(true)

                    if (useImage && imgUrl != null && imgUrl.isNotEmpty() && !imgUrl.isBlank()) {
                        image.setBackgroundColor(Color.parseColor("#00000000"));
                        Qoo10GlideImageLoader.loadBitmapImage(ret.context, imgUrl, ImageLoadListener(image))
                    } else {
                        // Resource 0 clears the drawable, so a reused row does not keep an earlier
                        // picture over the color fill.
                        image.setImageResource(0)

                        if (colorCode != null && !TextUtils.isEmpty(colorCode)) {
                            // Color.parseColor throws IllegalArgumentException when the color code
                            // is not a valid color string.
                            image.setBackgroundColor(Color.parseColor(colorCode))
                        } else {
                            image.setBackgroundColor(Color.parseColor("#00000000"))
                        }
                    }

                    // The badge shows only on the selected row, overriding the VISIBLE set above.
                    badge.visibility = if (isSelected) View.VISIBLE else View.GONE
                }

                // Example with 5dp = 10px in a 3-row list: row 0 gets a top padding of 20px, row 2
                // gets a bottom padding of 20px, and row 1 keeps 10px on both; a single row gets
                // both doubled.
                val paddingTop = if (position == 0) paddingTop * 2 else paddingTop
                val paddingBottom = if (position == count - 1) paddingBottom * 2 else paddingBottom

                ret.setPadding(ret.paddingLeft, paddingTop, ret.paddingRight, paddingBottom)
            }
        }

        return ret
    }

    private fun setTextState(text: TextView, title: String, inventoryYN: String) {
        text.text = title

        // An inventory flag of "N", in any case, greys the text and strikes it through.
        if (!TextUtils.isEmpty(inventoryYN) && inventoryYN.equals("N", true)) {
            text.setTextColor(Color.parseColor("#b1b1b1"))
            text.paintFlags = text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            text.setTextColor(Color.parseColor("#474343"))
            // Reused views may carry the strike flag from an earlier row, so it is cleared here;
            // xor removes it only because the check shows it is set.
            if (text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG > 0) {
                text.paintFlags = text.paintFlags xor Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

}
