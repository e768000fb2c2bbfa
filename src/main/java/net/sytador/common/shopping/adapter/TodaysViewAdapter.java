/*
 * List adapter that shows each search result as an image and one line of price text, with the data
 * supplied through setData. Rows are recycled through a ViewHolder kept in the view tag. The price
 * line depends on the auction kind. Ordinary goods show the group price, or else the selling
 * price, or else a sold-out message. Auction goods with a blind time of zero or more show the
 * successful-bid price, with "~" appended unless the third character of the auction benefit is
 * "N". Any other row shows an empty price.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.utils.QstyleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TodaysViewAdapter extends BaseAdapter {
    private ArrayList<SearchResultDataList.SytadorSearchAPIResult> list;
    private LayoutInflater inflater;

    private Context mContext;
    private ImageLoader mImageLoader;

    public TodaysViewAdapter(Context con) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = con;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list reference without refreshing; callers must call notifyDataSetChanged to
     * redraw the rows.
     */
    public void setData(ArrayList<SearchResultDataList.SytadorSearchAPIResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setData.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its holder is stored in the tag only when there is no view to
        // recycle; recycled rows reuse the stored views instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopping_cell_todays_view, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mImageLoader.displayImage(list.get(position).getM2SImageUrl(), viewHolder.iv_picture,
                                  CommApplication.getUniversalDisplayImageOptions());


        SearchResultDataList.SytadorSearchAPIResult data = list.get(position);

        // Selector 1 asks getDisplayPrice for the selling price used below.
        double sellPrice = QstyleUtils.getDisplayPrice(data.getRetailPrice(),
                                                       data.getSellPrice(),
                                                       data.getDiscountPrice(), 1);
        // A blank auction kind after trimming marks ordinary goods; with group price 0 and selling
        // price 50, the row shows 50.
        if (data.getAuctionKind().trim().equals("")) {

            if (data.getGroupPrice() > 0) {
                viewHolder.tv_price.setText(QstyleUtils.getCurrencyPrice(mContext,
                                                                         data.getGroupPrice().doubleValue()));
            } else if (sellPrice > 0) {
                viewHolder.tv_price.setText(QstyleUtils.getCurrencyPrice(mContext,
                                                                         sellPrice));
            } else {
                viewHolder.tv_price.setText(
                        mContext.getResources().getString(R.string.goods_sold_out));
            }
        } else if (data.getBlindTime() >= 0) {
            int auctionBenefitLength = data.getAuctionBenefit().length();
            String price = QstyleUtils.getCurrencyPrice(mContext, data.getSuccBidPossPrice());

            // The benefit string must be at least three characters long before its third character
            // is checked: "YYY" gives "price~", while "YYN" or a shorter string leaves the price
            // as it is.
            if (auctionBenefitLength >= 3) {
                if (!data.getAuctionBenefit().substring(2, 3).equals("N")) {
                    price += "~";
                }
            }

            viewHolder.tv_price.setText(price);
        } else {
            viewHolder.tv_price.setText("");
        }

        return convertView;
    }

    /**
     * Holds the two child views of a row so that recycled rows skip the view lookups.
     */
    class ViewHolder {
        ImageView iv_picture;
        TextView tv_price;
    }
}
