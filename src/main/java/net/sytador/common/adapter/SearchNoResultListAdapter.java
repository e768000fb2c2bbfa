/*
 * Lays out best-seller goods two per ListView row. The list holds single goods, getCount reports
 * rows, and getView binds goods 2n and 2n + 1 into the left and right cells of row n. Each bound
 * cell gets a title and an image, and a tap sends the goods page built by
 * SearchSlidePagerAdapter.getGoodsUrl to the subclass's startActivity.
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
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Best sellers shown under an empty search result, two per row (cells item_left and item_right).
 * A tap on a cell hands its goods page URL to startActivity.
 */
public abstract class SearchNoResultListAdapter extends ArrayAdapter<ContentsBestSellerGoodsListData> {
    private final int resId;
    private final LayoutInflater inflater;

    public SearchNoResultListAdapter(Context context, int resId, List<ContentsBestSellerGoodsListData> objects) {
        super(context, resId, objects);
        this.resId = resId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Rows round up: 5 goods give 2 + 1 = 3 rows, and 4 goods give 2.
        return count / 2 + count % 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
        }
        bindCell(convertView.findViewById(R.id.item_left), position * 2);
        bindCell(convertView.findViewById(R.id.item_right), position * 2 + 1);
        return convertView;
    }

    private void bindCell(View cell, int index) {
        // super.getCount is the goods count, not the row count this class reports. For example,
        // with 5 goods, row 2 asks for index 5, which is past the end.
        if (index >= super.getCount()) {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row.
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        final ContentsBestSellerGoodsListData item = getItem(index);
        ((TextView) cell.findViewById(R.id.title_text)).setText(item.getGdNm());
        ImageLoader.getInstance().displayImage(item.getmImageUrl(), (ImageView) cell.findViewById(R.id.item_image));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchSlidePagerAdapter.getGoodsUrl(item.getGdNo()));
            }
        });
    }

    public abstract void startActivity(String url);
}
