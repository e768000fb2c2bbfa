/*
 * Builds each page of a paged brand grid with up to six icon buttons from consecutive list items
 * starting at the page's first index. Icons are loaded from local files named by joining a path
 * prefix, given to the constructor, with each item's icon name. A tap posts the item's action
 * string as the URL to open.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.InfinitePagerAdapter;

public class HomeBrandZonePagerAdapter extends InfinitePagerAdapter<DataList.DataItem> {
    /**
     * Joined to the icon name with no separator added. For example, prefix /data/icons/ and icon
     * a.png give /data/icons/a.png.
     */
    private String localFilePath = "";

    public HomeBrandZonePagerAdapter(Context context, ArrayList<DataList.DataItem> objects, int superCount, String localFilePath) {
        super(context, objects, superCount);
        this.localFilePath = localFilePath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // With index 12 and superCount 15, buttons one to three show items 12 to 14, and buttons
        // four to six are hidden because 15 to 17 are not below 15.
        int itemIndex = getFirstItemPosition(position);
        setOneButton(button1, itemIndex);
        if ((itemIndex + 1) < getSuperCount()) {
            setOneButton(button2, itemIndex + 1);
        } else {
            button2.setVisibility(View.INVISIBLE);
        }
        if ((itemIndex + 2) < getSuperCount()) {
            setOneButton(button3, itemIndex + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }
        if ((itemIndex + 3) < getSuperCount()) {
            setOneButton(button4, itemIndex + 3);
        } else {
            button4.setVisibility(View.INVISIBLE);
        }
        if ((itemIndex + 4) < getSuperCount()) {
            setOneButton(button5, itemIndex + 4);
        } else {
            button5.setVisibility(View.INVISIBLE);
        }
        if ((itemIndex + 5) < getSuperCount()) {
            setOneButton(button6, itemIndex + 5);
        } else {
            button6.setVisibility(View.INVISIBLE);
        }

        container.addView(onePage);
        return onePage;
    }

    private void setOneButton(ImageButton button, final int position) {
        // Each button gets its own LocalImageTask, which displays the icon file found at the
        // prefixed path.
        LocalImageTask imageTask = new LocalImageTask(button);
        imageTask.display(localFilePath + getItem(position).getIconImage());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string is posted unchanged as the URL, with no site host or query
                // added as the other strips do.
                String url = getItem(position).getAction();
                EventBusPostHelper.postEvent("event_action_start_web_activity_with_url", url);
            }
        });
    }
}
