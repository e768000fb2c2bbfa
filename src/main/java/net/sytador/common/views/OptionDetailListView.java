/*
 * Scrollable list of detail options under a fixed "please select" header row, whose height is set
 * from its item count. A touch listener stops an enclosing scroll container from intercepting
 * gestures while a finger is down. setAdapter accepts only an OptionDetailAdapter, and the height
 * is recomputed on setAdapter and removeAllData. The header switches between a highlighted look
 * and a plain white look through setSelectedHeaderView and setUnSelectedHeaderView.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.utils.QstyleUtils;

public class OptionDetailListView extends ListView {
    private TextView mHeaderView;
    /**
     * Row height of 40dp, used both for the header and for the list height formula in
     * setListViewSize.
     */
    private final int LIST_ROW_HEIGHT = QstyleUtils.dipToPx(getContext(), 40);
    private OptionDetailAdapter mAdapter;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    public OptionDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // From DOWN until UP the parent is asked not to intercept, so drags inside the
                // list scroll the list rather than the enclosing scroll view.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                if (isShown()) {
                    v.onTouchEvent(event);
                }
                return true;
            }
        });

        // The header is added in init, before any adapter is set.
        setListHeaderView();

        setDivider(null);
        setSelector(new PaintDrawable(0x3399ccff));

        // setListViewSize later casts the current params to LinearLayout.LayoutParams, so the view
        // relies on them staying that type. The 400 px height is only a starting value until an
        // adapter is set.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);
        setLayoutParams(lp);

        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer);
    }

    private void setListHeaderView() {
        mHeaderView = new TextView(getContext());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LIST_ROW_HEIGHT));
        mHeaderView.setBackgroundColor(Color.parseColor("#3399ccff"));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
        mHeaderView.setCompoundDrawablePadding(QstyleUtils.dipToPx(getContext(), 5));
        mHeaderView.setText(R.string.option_please_select);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = QstyleUtils.dipToPx(getContext(), 5);
        mHeaderView.setPadding(padding, padding, padding, padding);
        mHeaderView.setTextSize(13);
        addHeaderView(mHeaderView);
    }

    public TextView getHeaderView() {
        return mHeaderView;
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that is not an OptionDetailAdapter throws ClassCastException here; null is
        // accepted and gives the empty-list height.
        mAdapter = ((OptionDetailAdapter) adapter);
        // The height is set before the adapter is attached, and it uses the count the adapter has
        // at that moment.
        setListViewSize();

        super.setAdapter(mAdapter);
    }

    private void setListViewSize() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();

        int count = mAdapter != null ? mAdapter.getCount() : 0;
        // Example with 40dp rows: 2 items give (2 + 1) * 40 + 4, the header plus two rows. From 5
        // items on the height stays at six rows (6 * 40 + 4), and further items scroll.
        if (count >= 5) {
            lp.height = LIST_ROW_HEIGHT * 6 + 4;
        } else {
            lp.height = (count + 1) * LIST_ROW_HEIGHT + 4;
        }

        setLayoutParams(lp);
    }


    @Override
    public OptionDetailAdapter getAdapter() {
        return mAdapter;
    }

    public void resetListView() {
        // Option lists, and inventory lists at data level 0, keep their items: each item's
        // selection is cleared and the highlighted header is restored. Inventory lists at any
        // other level have their data removed. mAdapter must already be set.
        if ((mAdapter.getDetailOptionType() == OptionView.DetailOptionType.inventory && mAdapter.getDataLevel() == 0) || (mAdapter.getDetailOptionType() == OptionView.DetailOptionType.option)) {
            for (int d = 0; d < mAdapter.getCount(); d++) {
                mAdapter.getItem(d).setSelected(false);
            }
            mAdapter.notifyDataSetChanged();

            setSelectedHeaderView();
        } else {
            removeAllData();
        }
    }


    public void removeAllData() {
        // The header and the height are reset even when there was nothing to clear. After
        // clearing, the height drops to the header row plus 4.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        setSelectedHeaderView();
        setListViewSize();
    }

    /**
     * Restores the highlighted header look that setListHeaderView first applies.
     */
    public void setSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.parseColor("#3399ccff"));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
        int padding = QstyleUtils.dipToPx(getContext(), 5);
        mHeaderView.setCompoundDrawablePadding(padding);
        mHeaderView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Plain white header without the check icon, with a wider left padding than the highlighted
     * look.
     */
    public void setUnSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.WHITE);
        mHeaderView.setPadding(QstyleUtils.dipToPx(getContext(), 20), QstyleUtils.dipToPx(getContext(), 5), QstyleUtils.dipToPx(getContext(), 15), QstyleUtils.dipToPx(getContext(), 5)); // left top right bottom
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
