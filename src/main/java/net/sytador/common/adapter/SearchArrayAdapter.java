/*
 * Fills list rows with search results. Each row reuses a recycled view or inflates resId, then
 * bindGoods writes the goods name, the formatted sell price and the small image into it. bindGoods
 * is static and package-visible, so the slide and plus-item adapters fill their own cells the same
 * way.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows search results one per row: image, name and price. Row taps are handled by the list's
 * item click listener.
 */
public class SearchArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    private final int resId;
    private final LayoutInflater inflater;

    public SearchArrayAdapter(Context context, int resId, List<SytadorSearchAPIResult> objects) {
        super(context, resId, objects);
        this.resId = resId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the ListView recycles; a new one is inflated only when none is
        // offered.
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
        }
        bindGoods(convertView, getItem(position));
        return convertView;
    }

    /** Fills a goods cell (item_image, title_text, price_text) from a search result. */
    static void bindGoods(View cell, SytadorSearchAPIResult item) {
        ImageView image = cell.findViewById(R.id.item_image);
        TextView title = cell.findViewById(R.id.title_text);
        TextView price = cell.findViewById(R.id.price_text);
        // The views are looked up before this check, and a null item leaves the cell showing
        // whatever it already held.
        if (item == null) {
            return;
        }
        title.setText(item.getGdNm());
        price.setText(PriceUtils.getCurrencyPrice(cell.getContext(), item.getSellPrice()));
        ImageLoader.getInstance().displayImage(item.getmSImageUrl(), image);
    }
}
