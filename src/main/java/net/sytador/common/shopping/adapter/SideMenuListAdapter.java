/*
 * Flattens the side menu groups into one row list when the adapter is built. mItems holds every
 * link in group order, and mGroupOfItem holds, at the same index, the index of that link's group.
 * getHeaderId returns that group index, so the sticky list starts a header wherever the id changes
 * and shows the group's title there. Rows and headers are plain TextViews built in code and reused
 * through convertView. Example: groups A with two links, B with a null list and C with one link
 * give three rows with group indexes [0, 0, 2], so B gets no row and no header.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.SideMenuDataList;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The links of every side menu group in one list; each group's title is the sticky header of its
 * links. getItem gives the SubItemData of a row.
 */
public class SideMenuListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;
    /**
     * mItems and mGroupOfItem are filled together and always have the same size; index i of one
     * matches index i of the other.
     */
    private final ArrayList<SideMenuDataList.SubItemData> mItems = new ArrayList<SideMenuDataList.SubItemData>();
    private final ArrayList<Integer> mGroupOfItem = new ArrayList<Integer>();
    private final SideMenuDataList mGroups;

    public SideMenuListAdapter(Context context, SideMenuDataList groups, String contentsDir) {
        mContext = context;
        mGroups = groups;
        for (int i = 0; i < groups.size(); i++) {
            // A group with a null link list adds no rows, and so its title never appears as a
            // header.
            if (groups.get(i).subItemList == null) continue;
            for (SideMenuDataList.SubItemData item : groups.get(i).subItemList) {
                mItems.add(item);
                mGroupOfItem.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable if the groups change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is cast straight to TextView, so convertView must be a row this method
        // built.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setId(R.id.text);
            // Padding is given in raw pixels, so its size on screen depends on the display
            // density.
            text.setPadding(30, 24, 30, 24);
            text.setTextColor(Color.parseColor("#525255"));
        }
        text.setText(mItems.get(position).title);
        return text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(mContext);
            header.setPadding(20, 12, 20, 12);
            header.setBackgroundColor(Color.parseColor("#eeeeee"));
            header.setTextColor(Color.BLACK);
        }
        // The row's group index leads back to the group whose title heads it.
        header.setText(mGroups.get(mGroupOfItem.get(position)).title);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of the same group share one non-negative id, so one header covers the whole group.
        return mGroupOfItem.get(position);
    }
}
