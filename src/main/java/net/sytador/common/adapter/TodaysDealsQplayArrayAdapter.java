package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.qstyle.adapter.ArrayBaseAdapter;
import net.sytador.common.shopping.views.QplayTodaysView;

/**
 * Binds deal goods to list rows, handing each item to a QplayTodaysView cell that does the actual
 * rendering with the title it was built with.
 */
public class TodaysDealsQplayArrayAdapter extends ArrayBaseAdapter<GoodsSytadorSearchAPIResult> {

    String title;

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<GoodsSytadorSearchAPIResult> mObjects, String title) {
        super(context, mObjects);
        this.title = title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QplayTodaysView cellView;
        if (convertView == null) {
            // Built once per row with the fixed qplay layout and the adapter's title; the view is
            // its own tag, so a recycled row casts it back directly.
            cellView = new QplayTodaysView(getContext(), R.layout.comm_item_todays_sale_qplay, title);
            convertView = cellView;
            convertView.setTag(cellView);
        } else {
            cellView = (QplayTodaysView) convertView.getTag();
        }

        GoodsSytadorSearchAPIResult currentData = getItem(position);
        // A null item skips initCell, so a recycled cell keeps showing the earlier item.
        if (currentData != null) {
            cellView.initCell(currentData);
        }
        return convertView;
    }
}
