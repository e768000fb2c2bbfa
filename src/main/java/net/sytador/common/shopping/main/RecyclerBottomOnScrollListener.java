package net.sytador.common.shopping.main;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells, on every scroll, whether the last row of the list is in view (reachedBottom) or not
 * (aboveBottom).
 */
public abstract class RecyclerBottomOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLayoutManager;

    public RecyclerBottomOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int count = mLayoutManager.getItemCount();
        if (count > 0 && mLayoutManager.findLastVisibleItemPosition() >= count - 1) {
            reachedBottom();
        } else {
            aboveBottom();
        }
    }

    public abstract void reachedBottom();

    public abstract void aboveBottom();
}
