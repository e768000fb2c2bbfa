package net.sytador.common.views;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a pager adapter for LoopViewPager. With more than one page it adds a copy of the last page
 * before the first and a copy of the first after the last: real pages 0 1 2 become 2 0 1 2 0.
 * The pager jumps from a copy to its real page once scrolling stops.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter mAdapter;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        mAdapter = adapter;
        // A change in the wrapped adapter refreshes the pager through this wrapper.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                LoopPagerAdapterWrapper.super.notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getRealAdapter() {
        return mAdapter;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    boolean isLooping() {
        return getRealCount() > 1;
    }

    /**
     * Wrapped position to real position: with 3 pages, 0 -> 2, 1 -> 0, 3 -> 2, 4 -> 0.
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (!isLooping()) {
            return position;
        }
        int real = (position - 1) % realCount;
        return real < 0 ? real + realCount : real;
    }

    /**
     * Real position to the wrapped position of the real (not copied) page.
     */
    public int toInnerPosition(int realPosition) {
        return isLooping() ? realPosition + 1 : realPosition;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() + 2 : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return mAdapter.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return mAdapter.getPageWidth(toRealPosition(position));
    }
}
