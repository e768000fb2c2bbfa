/*
 * Pager meant for InfinitePagerAdapter. setAdapter records the page count and jumps to the start
 * of the middle copy. setCurrentItem updates an optional GalleryNavigator with the position taken
 * modulo that page count. setPageNavigation sizes the navigator from the count recorded by
 * setAdapter, so it has to be called after setAdapter.
 */
package net.sytador.common.views;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager with infinite scroll support.
 * It works with InfinitePagerAdapter.
 */
public class InfiniteViewPager extends ViewPager {

    private GalleryNavigator mGalleryNavigator;
    private int mOrgItemCount;

    private InfinitePagerAdapter<?> mAdapter;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(InfinitePagerAdapter<?> adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
        // Example: 3 pages give an adapter count of 9, and the pager starts at item 3, the first
        // page of the middle copy.
        mOrgItemCount = mAdapter.getPageCount();
        super.setCurrentItem(mOrgItemCount);
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        mGalleryNavigator = galleryNavigator;
        mGalleryNavigator.setSize(mOrgItemCount);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mAdapter != null) {
            if (mGalleryNavigator != null) {
                // Item 4 with 3 pages marks dot 1. A recorded page count of 0 makes this modulo
                // throw ArithmeticException.
                mGalleryNavigator.setPosition(item % mOrgItemCount);
                mGalleryNavigator.invalidate();
            }

            // Jumps are made without animation and only at the two ends: item 0 goes to the first
            // page of the middle copy, and the last item moves back one copy (8 becomes 5 with 3
            // pages).
            if (item == 0) {
                super.setCurrentItem(mOrgItemCount, false);
            } else if (item == mAdapter.getCount() - 1) {
                super.setCurrentItem(item - mOrgItemCount, false);
            }

        } else {
            super.setCurrentItem(item, false);
        }
    }
}
