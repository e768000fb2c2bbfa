/*
 * Fills the category popup's rows, reusing recycled rows and otherwise inflating
 * search_item_keyword_category. listType is fixed at construction and decides, for every row,
 * whether its count is shown.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;

/**
 * Rows of the category popup (CategoryPopup): the category name, and its result count when the
 * list answers a search input (listType 1; 0 lists the sub categories without counts).
 */
public class SearchCategoryPopupAdapter extends ArrayAdapter<CategorySearchResult> {
    private final int listType;
    private final LayoutInflater inflater;

    public SearchCategoryPopupAdapter(Context context, int resource, List<? extends CategorySearchResult> objects, int listType) {
        // The cast is unchecked. It lets a list of any CategorySearchResult subtype back the
        // adapter.
        super(context, resource, (List<CategorySearchResult>) objects);
        this.listType = listType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item_keyword_category, parent, false);
        }
        CategorySearchResult item = getItem(position);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(item.getCategoryName());
        TextView count = convertView.findViewById(R.id.category_count);
        count.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
        // The count is set even when hidden. %,d groups digits by the default locale, so 12345
        // shows as (12,345) in an English locale.
        count.setText(String.format("(%,d)", item.getResultCount()));
        return convertView;
    }
}
