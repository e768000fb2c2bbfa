package net.sytador.common.shopping.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQboxHolder;
import net.sytador.shopping.sg.tools.StubApi;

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

    /** The Qbox row, bound again with no entries, lays its grid out again when the badge counts come in. */
    @Test
    public void qboxRowBoundEmptyLaysOutWhenCountsComeIn() throws Exception {
        StubApi.use();
        Context ctx = RuntimeEnvironment.getApplication();
        HomeSideMenuAdapter adapter = new HomeSideMenuAdapter(ctx);
        adapter.setData(new Gson().fromJson("[{Title:button_menu,SubItemList:[{Title:Claims,Action:'/gmkt.inc/Mobile/My/ClaimList.aspx'},"
                + "{Title:Wish,Action:'/gmkt.inc/Mobile/My/WishList.aspx'}]}]", SideMenuDataList.class), "");
        RecyclerView.ViewHolder holder = null;
        int position = -1;
        while (!(holder instanceof HomeSideMainQboxHolder)) holder = adapter.createViewHolder(new FrameLayout(ctx), adapter.getItemViewType(++position));
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;
        ViewGroup grid = row.findViewById(R.id.side_deal_grid);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(2, grid.getChildCount());
        ((HomeSideMainQboxHolder) holder).bindData(new ArrayList<>());
        adapter.requestUserOrderData();
        for (int i = 0; i < 100 && grid.getChildCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(0, grid.getChildCount()); // the counts' answer empties the grid for its next measure
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED); // reads no entry past the empty list
    }
}
