/*
 * Builds each pager page as a horizontal LinearLayout of getOnePageItemCount equal-width image
 * buttons. The buttons are filled from consecutive items starting at
 * getFirstItemPosition(position). Slots at or past getSuperCount are left invisible, so a short
 * last page keeps the same button widths. Each filled button loads its image from localFilePath
 * plus the item's icon name through LocalImageTask, and on tap posts the web-start event with the
 * item's action.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.InfinitePagerAdapter;

/**
 * Banners of a contents folder, superCount side by side on each page. A tap opens the banner's
 * action in the web screen.
 */
public class BannerPagerAdapter extends InfinitePagerAdapter<BannerDataItem> {
    /**
     * Prefix joined straight onto each icon name; no separator is added between them.
     */
    private String localFilePath = "";

    public BannerPagerAdapter(Context context, ArrayList<BannerDataItem> objects, int superCount, String localFilePath) {
        super(context, objects, superCount);
        this.localFilePath = localFilePath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout onePage = new LinearLayout(getContext());
        onePage.setOrientation(LinearLayout.HORIZONTAL);

        int itemIndex = getFirstItemPosition(position);
        // Example: first index 4, three buttons per page, superCount 5 gives one filled button
        // (index 4) and two invisible slots (5 and 6).
        for (int i = 0; i < getOnePageItemCount(); i++) {
            ImageButton button = new ImageButton(getContext());
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setBackgroundColor(Color.TRANSPARENT);
            // Width 0 with weight 1 splits the page width equally among the buttons.
            onePage.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (itemIndex + i < getSuperCount()) {
                setOneButton(button, itemIndex + i);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's share of the width.
                button.setVisibility(View.INVISIBLE);
            }
        }

        // The page must be added to the container, and the same view is returned as the pager's
        // key for this position.
        container.addView(onePage);
        return onePage;
    }

    private void setOneButton(ImageButton button, final int position) {
        new LocalImageTask(button).display(localFilePath + getItem(position).getIconImage());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at tap time from the captured position, not stored when
                // the button is built.
                EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", getItem(position).getAction());
            }
        });
    }
}
