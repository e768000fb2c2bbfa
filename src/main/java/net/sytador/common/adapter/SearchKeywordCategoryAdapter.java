/*
 * Fills keyword-search category rows with the category name and its grouped result count. Rows are
 * reused when recycled and otherwise inflated from search_item_keyword_category.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;

/**
 * Categories of a keyword search: name and result count per row. When the list is the selected
 * category's own, its rows are shown in bold.
 */
public class SearchKeywordCategoryAdapter extends ArrayAdapter<CategorySearchResult> {
    private final boolean isSelected;
    private final LayoutInflater inflater;

    public SearchKeywordCategoryAdapter(Context context, int resource, List<? extends CategorySearchResult> objects, boolean isSelected) {
        // Unchecked cast, so that a list of any CategorySearchResult subtype can back the adapter.
        super(context, resource, (List<CategorySearchResult>) objects);
        this.isSelected = isSelected;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item_keyword_category, parent, false);
        }
        CategorySearchResult item = getItem(position);
        TextView name = convertView.findViewById(R.id.category_name);
        TextView count = convertView.findViewById(R.id.category_count);
        name.setText(item.getCategoryName());
        // isSelected is fixed per adapter, so every row of one list has the same weight.
        name.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        // %,d uses the default locale's grouping; for example, 1500 shows as (1,500) in an English
        // locale.
        count.setText(String.format("(%,d)", item.getResultCount()));
        return convertView;
    }
}
