package net.sytador.common.views.card;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter so that each row appears the first time it is shown by swinging up from
 * below. Rows that were already shown once, and the rows of the first screen while the list has
 * not been scrolled, are not animated again.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private static final long ANIMATION_DURATION = 300;

    private final BaseAdapter mAdapter;
    private AbsListView mAbsListView;
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mLastAnimatedPosition = -1;
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The list whose rows are animated; without it no row is animated.
     */
    public void setAbsListView(AbsListView listView) {
        mAbsListView = listView;
    }

    public BaseAdapter getDecoratedBaseAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            convertView.animate().cancel();
            convertView.setTranslationY(0);
            convertView.setRotationX(0);
            convertView.setAlpha(1);
        }
        View view = mAdapter.getView(position, convertView, parent);
        if (mAbsListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // The first screen of a list that has not moved yet appears as it is.
            if (mAbsListView.getFirstVisiblePosition() > 0 || mAbsListView.getChildCount() >= mAbsListView.getLastVisiblePosition() + 1
                    && mAbsListView.getChildCount() > 0 && mAbsListView.getChildAt(mAbsListView.getChildCount() - 1).getBottom() >= mAbsListView.getHeight()) {
                animateIn(view, parent);
            }
        }
        return view;
    }

    private void animateIn(View view, ViewGroup parent) {
        view.setPivotY(0);
        view.setRotationX(45);
        view.setTranslationY(parent.getHeight() > 0 ? parent.getHeight() / 3f : 300);
        view.setAlpha(0);
        view.animate().rotationX(0).translationY(0).alpha(1).setDuration(ANIMATION_DURATION).start();
    }
}
