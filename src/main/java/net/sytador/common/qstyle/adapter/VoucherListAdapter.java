/*
 * Binds ticket vouchers into rows built from a given layout, caching each row's views in a
 * ViewHolder stored as the row's tag. When a row is created it also picks its image placeholder by
 * application type. Each bind loads the goods image and writes the pack number, the name, and a
 * usable-over-total quantity line with the usable count colored and bold. It then writes a
 * validity period colored as one span and the option text, and shows the divider on every row
 * except the last.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketSimpleInfo;
import net.sytador.common.utils.CommApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VoucherListAdapter extends ArrayAdapter<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> {

    int resId;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public VoucherListAdapter(Context context, int textViewResourceId, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> objects) {
        super(context, textViewResourceId, objects);
        this.resId = textViewResourceId;
    }

    /**
     * Holds a row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        public TextView voucherCartNo;
        public TextView voucherTitleText;
        public TextView voucherQtyText;
        public TextView voucherExpireDateText;
        public TextView voucherOptionText;
        public ImageView voucherImage;
        public ImageView voucherImageBg;
        public ImageView voucherDivider;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);
            viewHolder.voucherCartNo = (TextView) convertView.findViewById(R.id.voucher_cart_no_text);
            viewHolder.voucherTitleText = (TextView) convertView.findViewById(R.id.voucher_ticket_title_text);
            viewHolder.voucherQtyText = (TextView) convertView.findViewById(R.id.voucher_qty_text);
            viewHolder.voucherExpireDateText = (TextView) convertView.findViewById(R.id.voucher_expire_date_text);
            viewHolder.voucherOptionText = (TextView) convertView.findViewById(R.id.voucher_option_text);
            viewHolder.voucherImage = (ImageView) convertView.findViewById(R.id.voucher_goods_image);
            viewHolder.voucherImageBg = (ImageView) convertView.findViewById(R.id.voucher_goods_image_bg);
            viewHolder.voucherDivider = (ImageView) convertView.findViewById(R.id.voucher_list_divider);
            // The placeholder is chosen once, when the row is created; reused rows keep it.
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                viewHolder.voucherImageBg.setImageResource(R.drawable.shopping_loading_400);
            } else {
                viewHolder.voucherImageBg.setImageResource(R.drawable.qstyle_loading_bg);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = getItem(position);
        if (data != null) {
            String imageURL = data.getGdImageUrl();
            // Only null skips the loader; an empty string is still passed to it.
            if (imageURL != null) {
                imageLoader.displayImage(imageURL, viewHolder.voucherImage, CommApplication.getUniversalDisplayImageOptions());
            } else {
                // Cancelling matters for recycled rows: a load started for the previous item could
                // otherwise finish into this view after it was cleared.
                imageLoader.cancelDisplayTask(viewHolder.voucherImage);
                viewHolder.voucherImage.setImageDrawable(null);
            }

            viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
            viewHolder.voucherTitleText.setText(data.getGdNm());
            // Cleared first because the lines below append, and a recycled row still holds the
            // previous item's text.
            viewHolder.voucherQtyText.setText("");
            viewHolder.voucherQtyText.append(getContext().getResources().getString(R.string.voucher_qty) + " ");
            String usableQty = data.getUsableQty();
            // Example: usable "2" with quantity 5 renders as the quantity label, a space, a
            // colored bold "2", then " / 5"; a null or empty usable count renders as 0.
            if (TextUtils.isEmpty(usableQty)) {
                usableQty = "0";
            }

            SpannableStringBuilder spCount = new SpannableStringBuilder(usableQty);
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, usableQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, usableQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.voucherQtyText.append(spCount);
            viewHolder.voucherQtyText.append(" / " + data.getQty());

            String date = "";
            viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_period) + " : ");
            // Both dates are cut to their first ten characters, so a non-empty start date and the
            // expiry date must each be at least that long, and the expiry date must not be null.
            // With no start date, the period reads " ~ " followed by the expiry's first ten
            // characters.
            if (!TextUtils.isEmpty(data.getStartDate()))
                date = data.getStartDate().substring(0, 10);
            date += " ~ " + data.getExpireDate().substring(0, 10);
            SpannableStringBuilder spDate = new SpannableStringBuilder(date);
            spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.voucherExpireDateText.append(spDate);
            viewHolder.voucherOptionText.setText(data.getOptionInfo());

            //마지막 가로 선을 없애기 위해서
            if (getCount() > 1 && position < getCount() - 1) {
                // Reached for every position except the last: with 4 rows, positions 0 to 2 land
                // here; a single row never does.
                viewHolder.voucherDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.voucherDivider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
