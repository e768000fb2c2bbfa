package net.sytador.common.shopping.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which rows the side menu builds from its contents groups. */
@RunWith(RobolectricTestRunner.class)
public class HomeSideMenuAdapterTest {
    private static final String FOUR = "[{Title:a},{Title:b},{Title:c},{Title:d}]";

    private static List<Integer> rows(String json) {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeSideMenuAdapter adapter = new HomeSideMenuAdapter(ctx);
        adapter.setData(new Gson().fromJson(json, SideMenuDataList.class), "");
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItemViewType(i));
        return rows;
    }

    /** Five groups are read by position: the fourth is the deal buttons, shown from four entries on. */
    @Test
    public void fiveGroupsAreReadByPosition() {
        String g = "{Title:x,SubItemList:" + FOUR + "}";
        assertTrue(rows("[" + g + "," + g + "," + g + "," + g + "," + g + "]").contains(HomeSideMenuAdapter.DEAL_VIEW));
    }

    /** Other sizes are read by title: the deal buttons under "button_menu2", the service menu under "menu2". */
    @Test
    public void otherSizesAreReadByTitle() {
        List<Integer> rows = rows("[{Title:button_menu2,SubItemList:" + FOUR + "},{Title:menu2,SubItemList:" + FOUR + "}]");
        assertTrue(rows.contains(HomeSideMenuAdapter.DEAL_VIEW));
        assertTrue(rows.contains(HomeSideMenuAdapter.SERVICE_MENU2_VIEW));
    }

    /** The last row, the company introduction, shows its word, which takes the tap to the company page. */
    @Test
    public void companyRowShowsAWordToTap() {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeSideMenuAdapter adapter = new HomeSideMenuAdapter(ctx);
        adapter.setData(new Gson().fromJson("[{Title:menu2,SubItemList:" + FOUR + "}]", SideMenuDataList.class), "");
        View row = adapter.onCreateViewHolder(new FrameLayout(ctx), adapter.getItemViewType(adapter.getItemCount() - 1)).itemView;
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(row.findViewById(R.id.text_company).getMeasuredWidth() > 0);
    }

    /** The navigation row, shown and then bound to newer contents, shows the newer entry. */
    @Test
    public void navigationRowShowsNewerContents() {
        Context ctx = RuntimeEnvironment.getApplication();
        HomeSideMenuAdapter adapter = new HomeSideMenuAdapter(ctx);
        String navigation = "[{Title:navigation,SubItemList:[{Title:%s,IconImage:icon.png}]}]";
        adapter.setData(new Gson().fromJson(String.format(navigation, "Old"), SideMenuDataList.class), "/contents/");
        int position = adapter.getItemCount() - 3;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(ctx), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        adapter.setData(new Gson().fromJson(String.format(navigation, "New"), SideMenuDataList.class), "/contents/");
        adapter.bindViewHolder(holder, position);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals("New", ((TextView) holder.itemView.findViewById(R.id.side_etc_text)).getText().toString());
    }
}
