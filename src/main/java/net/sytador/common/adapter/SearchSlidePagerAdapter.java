/*
 * Lists search results as numbered cards. Each row reuses a recycled view or inflates resId,
 * bindGoods fills the goods cell, and number_text shows the rank in colorResId's colour.
 * getGoodsUrl builds a goods page address on the current site and is shared with the no-result and
 * plus-item adapters.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList.SytadorSearchAPIResult;

/**
 * Shows search results one large numbered card per row; the number is drawn in the given colour.
 * A tap on a card hands its goods page URL to goGoodsInfo.
 */
public abstract class SearchSlidePagerAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    private final int resId;
    private final int colorResId;
    private final LayoutInflater inflater;

    public SearchSlidePagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int resId, int colorResId) {
        super(context, resId, objects);
        this.resId = resId;
        this.colorResId = colorResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
        }
        final SytadorSearchAPIResult item = getItem(position);
        SearchArrayAdapter.bindGoods(convertView, item);
        TextView number = convertView.findViewById(R.id.number_text);
        // Ranks start at 1, so position 0 shows 1.
        number.setText(String.valueOf(position + 1));
        number.setTextColor(getContext().getResources().getColor(colorResId));
        // The listener is replaced on every bind because a recycled row may have held other goods.
        // A null item makes the tap do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    goGoodsInfo(getGoodsUrl(item.getGdNo()));
                }
            }
        });
        return convertView;
    }

    /** The goods page of the current site for a goods number. */
    static String getGoodsUrl(String gdNo) {
        // Reads the site from AppInitializer.sApplicationInfo, which must be set before any URL is
        // built. ContentsAppResourceListener replaces it when newer app info arrives.
        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        return String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);
    }

    public abstract void goGoodsInfo(String openUrl);
}
