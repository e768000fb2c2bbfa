package net.sytador.common.utils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are only view types, added in display order; the subclass binds each row
 * from its type and its place among the rows of that type (position - getIndexOfType(type)).
 */
public abstract class VariousViewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Integer> mViewTypeList = new ArrayList<>();

    public void addViewType(int viewType) {
        mViewTypeList.add(viewType);
    }

    /** count rows of one type. */
    public void addViewType(int viewType, int count) {
        for (int i = 0; i < count; i++) mViewTypeList.add(viewType);
    }

    public void clearViewTypeList() {
        mViewTypeList.clear();
    }

    /** Position of the first row of the type; -1 when there is none. */
    public int getIndexOfType(int viewType) {
        return mViewTypeList.indexOf(viewType);
    }

    public boolean hasIndexType(int viewType) {
        return mViewTypeList.contains(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeList.get(position);
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }
}
