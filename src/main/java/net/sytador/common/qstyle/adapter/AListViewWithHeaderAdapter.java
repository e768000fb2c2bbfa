/*
 * Merges several section adapters into one list, each section shown as a header row followed by
 * that section's rows. The captions list and the sections list always grow and clear together, so
 * index i of one matches index i of the other. Each lookup method walks the sections in order and
 * subtracts each section's size (its rows plus one header) from the position until the position
 * falls inside a section. View types are renumbered so that headers and every section's row types
 * never share a number.
 */
package net.sytador.common.qstyle.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One list made of sections: each section is a header row (its caption) followed by the rows of
 * the section's own adapter. Subclasses build the header rows.
 */
public abstract class AListViewWithHeaderAdapter extends BaseAdapter {
    /**
     * Headers always take view type 0, so every section's own row types are shifted up by at least
     * one.
     */
    private static final int TYPE_SECTION_HEADER = 0;

    private final ArrayList<String> mCaptions = new ArrayList<>();
    private final ArrayList<Adapter> mSections = new ArrayList<>();

    /**
     * Called for position 0 of each section; index is the section's place in the order of
     * addSection calls, and convertView is a recycled header view or null.
     */
    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

    public void addSection(String caption, Adapter adapter) {
        mCaptions.add(caption);
        mSections.add(adapter);
        // Sections can be added while the list is showing, so the list is told to count and lay
        // out its rows again.
        notifyDataSetChanged();
    }

    public void clear() {
        mCaptions.clear();
        mSections.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        for (Adapter adapter : mSections) {
            if (position == 0) {
                // On a header position the section's adapter itself is returned, not one of its
                // items.
                return adapter;
            }
            // Worked example: sections A with 2 rows and B with 3 rows; position 4 skips A (size
            // 3, position becomes 1) and lands on B's row 0.
            int size = adapter.getCount() + 1;
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : mSections) {
            // With the example sections above the total is (2 + 1) + (3 + 1) = 7.
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the header type; if A and B each have one row type, the count is 3, with
        // A's rows as type 1 and B's as type 2.
        int total = 1;
        for (Adapter adapter : mSections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = TYPE_SECTION_HEADER + 1;
        for (Adapter adapter : mSections) {
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return typeOffset + adapter.getItemViewType(position - 1);
            }
            position -= size;
            // The offset grows by the view type count of each section passed, so the types of one
            // section never overlap the types of another.
            typeOffset += adapter.getViewTypeCount();
        }
        // Reached only when the position is past the last row.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected; every other row can.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (Adapter adapter : mSections) {
            if (position == 0) {
                // Header rows are built by the subclass; other rows are passed on to their own
                // section's adapter with the header left out of the position.
                return getHeaderView(mCaptions.get(sectionIndex), sectionIndex, convertView, parent);
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
