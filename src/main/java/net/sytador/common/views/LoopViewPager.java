package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that loops: swiping past the last page shows the first, and before the first the
 * last. getAdapter, getCurrentItem and the page change listeners all work in real positions; the
 * wrapping adapter is reachable through getLoopAdapter.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapterWrapper mLoopAdapter;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private GalleryNavigator mGalleryNavigator;
    private int mLastRealPosition = -1;

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mLoopAdapter == null) return;
            int real = mLoopAdapter.toRealPosition(position);
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                l.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mLoopAdapter == null) return;
            int real = mLoopAdapter.toRealPosition(position);
            // Jumping from a copy to its real page selects the same real page again; that is not
            // reported twice.
            if (real == mLastRealPosition) return;
            mLastRealPosition = real;
            updateNavigation(real);
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                l.onPageSelected(real);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mLoopAdapter != null && state == SCROLL_STATE_IDLE && mLoopAdapter.isLooping()) {
                int inner = LoopViewPager.super.getCurrentItem();
                int last = mLoopAdapter.getCount() - 1;
                if (inner == 0 || inner == last) {
                    LoopViewPager.super.setCurrentItem(mLoopAdapter.toInnerPosition(mLoopAdapter.toRealPosition(inner)), false);
                }
            }
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                l.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(@NonNull Context context) {
        super(context);
        super.addOnPageChangeListener(mInnerListener);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            mLoopAdapter = null;
            super.setAdapter(null);
            return;
        }
        final LoopPagerAdapterWrapper loopAdapter = new LoopPagerAdapterWrapper(adapter);
        mLoopAdapter = loopAdapter;
        mLastRealPosition = -1;
        super.setAdapter(mLoopAdapter);
        setCurrentItem(getFirstItem(), false);
        // When a change makes the pages start looping, wrapped position 0 turns into the copy of
        // the last page, so the pager moves on to the first page as setAdapter does.
        loopAdapter.registerDataSetObserver(new DataSetObserver() {
            private boolean mLooping = loopAdapter.isLooping();

            @Override
            public void onChanged() {
                if (!mLooping && loopAdapter.isLooping() && loopAdapter == mLoopAdapter) {
                    mLastRealPosition = -1;
                    setCurrentItem(getFirstItem(), false);
                }
                mLooping = loopAdapter.isLooping();
            }
        });
    }

    /**
     * The real page shown first after setAdapter.
     */
    protected int getFirstItem() {
        return 0;
    }

    /**
     * The adapter that was set, not the looping wrapper.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mLoopAdapter != null ? mLoopAdapter.getRealAdapter() : null;
    }

    public LoopPagerAdapterWrapper getLoopAdapter() {
        return mLoopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return mLoopAdapter != null ? mLoopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mLoopAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int realCount = mLoopAdapter.getRealCount();
        if (realCount == 0) return;
        int real = ((item % realCount) + realCount) % realCount;
        // The page already shown, a copy included, stays as it is.
        if (super.getAdapter() != null && real == getCurrentItem() && mLastRealPosition != -1) return;
        super.setCurrentItem(mLoopAdapter.toInnerPosition(real), smoothScroll);
        if (mLastRealPosition == -1) {
            mLastRealPosition = real;
            updateNavigation(real);
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    /**
     * Shows one dot per real page and marks the current one. Call after setAdapter.
     */
    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        mGalleryNavigator = galleryNavigator;
        PagerAdapter adapter = getAdapter();
        mGalleryNavigator.setSize(adapter instanceof ViewPagerAdapter ? ((ViewPagerAdapter<?>) adapter).getPageCount()
                : adapter != null ? adapter.getCount() : 0);
        updateNavigation(getCurrentItem());
    }

    private void updateNavigation(int real) {
        if (mGalleryNavigator != null) {
            mGalleryNavigator.setPosition(real);
            mGalleryNavigator.invalidate();
        }
    }
}
