/*
 * Keeps the context, an inflater made from it and the list of items for subclasses that build the
 * rows, and answers count and item lookups straight from that list.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList; subclasses build the rows in getView.
 */
public abstract class ArrayBaseAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<T> mObjects;

    public ArrayBaseAdapter(Context context, ArrayList<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one; a list that is passed in is kept as it is, so changes
        // made later to it show through this adapter.
        mObjects = objects != null ? objects : new ArrayList<T>();
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when items are added or removed.
        return position;
    }
}
