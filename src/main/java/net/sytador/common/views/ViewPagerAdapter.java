package net.sytador.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Base pager adapter over a list, with one or more items per page. Unlike InfinitePagerAdapter it
 * does not repeat the list: a LoopViewPager does the wrapping around.
 */
public class ViewPagerAdapter<T> extends PagerAdapter {

    private final Context mContext;
    private List<T> mObjects;
    private final LayoutInflater mInflater;
    /**
     * Must be greater than 0, because getPageCount divides by it.
     */
    private int mOnePageItemCount = 1;

    public ViewPagerAdapter(Context context, List<T> objects) {
        this(context, objects, 1);
    }

    public ViewPagerAdapter(Context context, List<T> objects, int onePageItemCount) {
        mContext = context;
        mObjects = objects;
        mOnePageItemCount = onePageItemCount > 0 ? onePageItemCount : 1;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * The list the pages show.
     */
    public List<T> getData() {
        return mObjects;
    }

    /**
     * Replaces the list the pages show.
     */
    public void setData(List<T> objects) {
        mObjects = objects;
        notifyDataSetChanged();
    }

    /**
     * The number of items in the list, not of pages.
     */
    public int getOrgCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    public void setOnePageItemCount(int itemCount) {
        if (itemCount > 0) {
            mOnePageItemCount = itemCount;
        }
    }

    public int getOnePageItemCount() {
        return mOnePageItemCount;
    }

    /**
     * Rounds up: 7 items at 3 per page give 3 pages.
     */
    public int getPageCount() {
        int count = getOrgCount() / mOnePageItemCount;
        return getOrgCount() % mOnePageItemCount != 0 ? count + 1 : count;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    /**
     * Null for a position outside the list, so callers can test the item instead of the index.
     */
    public T getItem(int position) {
        if (mObjects == null || position < 0 || position >= mObjects.size()) {
            return null;
        }
        return mObjects.get(position);
    }

    /**
     * Index of the first item on a page: page 2 at 3 items per page starts at item 6.
     */
    public int getFirstItemPosition(int position) {
        return position * mOnePageItemCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
