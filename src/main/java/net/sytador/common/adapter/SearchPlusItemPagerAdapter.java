/*
 * Pages through plus items that the caller has already split into groups, one group per ViewPager
 * page. Each page fills its left and right cells from the group's first and second goods through
 * SearchArrayAdapter.bindGoods, which takes them as search results. A tap sends the goods page
 * from SearchSlidePagerAdapter.getGoodsUrl to startActivity. The page view itself is the key that
 * instantiateItem returns and destroyItem removes.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList.PlusItemSytadorSearchAPIResult;

/**
 * Pages of plus (advertised) items, two per page (cells item_left and item_right). A tap on a cell
 * hands its goods page URL to startActivity.
 */
public abstract class SearchPlusItemPagerAdapter extends PagerAdapter {
    private final ArrayList<ArrayList<PlusItemSytadorSearchAPIResult>> pageGroupList;
    private final int resId;
    private final LayoutInflater inflater;

    public SearchPlusItemPagerAdapter(Context context, ArrayList<ArrayList<PlusItemSytadorSearchAPIResult>> pageGroupList, int resId) {
        this.pageGroupList = pageGroupList;
        this.resId = resId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The group list must not be null; an empty one gives no pages.
        return pageGroupList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(resId, container, false);
        ArrayList<PlusItemSytadorSearchAPIResult> items = pageGroupList.get(position);
        // A group with one goods hides the right cell, and an empty group hides both. Goods past
        // the second are not shown.
        bindCell(page.findViewById(R.id.item_left), items.size() > 0 ? items.get(0) : null);
        bindCell(page.findViewById(R.id.item_right), items.size() > 1 ? items.get(1) : null);
        container.addView(page);
        return page;
    }

    private void bindCell(View cell, final PlusItemSytadorSearchAPIResult item) {
        if (item == null) {
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        SearchArrayAdapter.bindGoods(cell, item);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchSlidePagerAdapter.getGoodsUrl(item.getGdNo()));
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract void startActivity(String url);
}
