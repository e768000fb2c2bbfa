/*
 * Base pager adapter that groups a list into pages of mOnePageCount items and reports three copies
 * of the page range, so a pager can start in the middle copy and wrap. Positions map back to data
 * by modulo: getItem uses the item count and getFirstItemPosition uses the page count.
 * instantiateItem only defers to PagerAdapter, whose default throws, so subclasses must build and
 * add their page views.
 */
package net.sytador.common.views;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Just base class for pagerAdapter with infinite scroll support.
 * It triplicates items set
 * 1 2 3 -> 1 2 3 1 2 3 1 2 3
 */

public class InfinitePagerAdapter<T> extends PagerAdapter {

    private Context mContext;
    private ArrayList<T> mObjects;
    private LayoutInflater mInflater;
    /**
     * Items per page. A value of 0 makes getPageCount divide by zero and throw
     * ArithmeticException.
     */
    private int mOnePageCount = 1;

    public InfinitePagerAdapter(Context context, ArrayList<T> objects) {
        init(context, objects, 1);
    }

    public InfinitePagerAdapter(Context context, ArrayList<T> objects, int OnePageItemCount) {
        init(context, objects, OnePageItemCount);
    }

    private void init(Context context, ArrayList<T> objects, int OnePageItemCount) {
        this.mContext = context;
        this.mObjects = objects;
        this.mOnePageCount = OnePageItemCount;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public int getSuperCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    public void setOnePageItemCount(int ItemCount) {
        this.mOnePageCount = ItemCount;
    }

    public int getOnePageItemCount() {
        return mOnePageCount;
    }

    @Override
    public int getCount() {
        // Example: 7 items at 3 per page give 3 pages and a count of 9. A single page reports 1,
        // so there are no copies to scroll through, and an empty list reports 0.
        int count = getPageCount();
        return (count != 1) ? getPageCount() * 3 : 1;
    }

    public int getPageCount() {
        // Ceiling division: 7 items at 3 per page give 7 / 3 = 2 with remainder 1, so the result
        // is 3.
        int Count = getSuperCount() / mOnePageCount;
        Count = getSuperCount() % mOnePageCount != 0 ? Count + 1 : Count;
        return Count;
    }

    public T getItem(int position) {
        // Wraps any position of the tripled range onto the list; an empty list makes the modulo
        // throw ArithmeticException.
        return mObjects.get(position % getSuperCount());
    }

    public int getFirstItemPosition(int position) {
        // Example: 3 pages of 3 items, position 7 gives 7 % 3 = 1, so the page starts at item 3.
        return (position % getPageCount()) * getOnePageItemCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes notifyDataSetChanged rebuild every page rather than
        // keeping existing views.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves, so subclass instantiateItem must return the view
        // it added to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }
}
