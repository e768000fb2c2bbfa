/*
 * Shows the downloaded category groups as a sectioned list, one header per group followed by its
 * items, and opens SearchCategoryActivity when a header or an item is tapped. onCreate sets up the
 * header title and the bottom bar, then init finds the list view and asks ContentsManager for the
 * category contents. The load callback rebuilds groupList and the adapter's sections in one pass.
 * CategoryAdapter later reads groupList by section index to draw each header, so both must keep
 * the same order.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.qstyle.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.qstyle.adapter.CategoryListAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends EventBusActivity {

    /**
     * Copy of the loaded groups in section order. getHeaderView looks it up by header index, so it
     * is refilled in the same pass that adds the sections.
     */
    ArrayList<ContentsMainCategoryDataList.GroupData> groupList = new ArrayList<ContentsMainCategoryDataList.GroupData>();

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;

    private ListView mListView;
    CategoryAdapter mCategoryAdapter = new CategoryAdapter();

    /**
     * Version of the contents last applied to the list. It starts empty, so the first delivered
     * version differs and triggers a build. A later callback carrying the same version leaves the
     * list alone.
     */
    private String categoryVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_category);

        // header
        initHeaderView();

        // bottom
        initBottomView();

        init();
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_category));
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.category_list);

        // mListView is assigned just above because the load callback calls setAdapter on it.
        loadCategory();

        updateMultiLang();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void moveScroll() {
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    private void loadCategory() {
        try {
            // load
            String contentsName = "ContentsMainCategory2";
            ContentsManager.getInstance().getContentsDeserializeObject(CategoryActivity.this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // version check
                    if (!categoryVersion.equals(loadedData.getContentsVersion())) {
                        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;

                        // Sections are cleared whenever a new version arrives, even if the new
                        // list is null or empty. groupList is only replaced when at least one
                        // group exists.
                        mCategoryAdapter.clear();
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            // Counts groups in order and is handed to each CategoryListAdapter, so
                            // the first group gets 0, the second 1, and so on.
                            int position = 0;
                            CategoryActivity.this.groupList.clear();
                            CategoryActivity.this.groupList.addAll(parsingDataList);

                            for (ContentsMainCategoryDataList.GroupData gd : parsingDataList) {
                                // The caption is looked up in the CategoryMultiLang cache, keyed
                                // by the group number as text (group 3 gives "3"), with the
                                // group's own name also passed in.
                                String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(gd.getGrNumber()), gd.getGrName());
                                try {
                                    // The same contents directory is stored on every pass.
                                    // getHeaderView prefixes it to each group's image name to
                                    // build the file path.
                                    mCategoryAdapter.setLocalFilePath(loadedData.getContentsDir());
                                    mCategoryAdapter.addSection(multiName, new CategoryListAdapter(getApplicationContext(), R.layout.qstyle_item_category_sticky_list, gd.getGdlcList(), position) {
                                        @Override
                                        public void startActivity(String title, String keyword, String gdlcCode, int index) {
                                            Intent categoryIntent = new Intent(CategoryActivity.this.getApplicationContext(), SearchCategoryActivity.class);
                                            // The intent is started from the application context
                                            // rather than the activity, and Android only allows
                                            // that with FLAG_ACTIVITY_NEW_TASK.
                                            categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            categoryIntent.putExtra("keyword", "");
                                            categoryIntent.putExtra("title", title);
                                            categoryIntent.putExtra("gdlcCode", gdlcCode);
                                            // Row taps send the chosen gdlc code with
                                            // groupPosition -1. Header taps do the reverse: an
                                            // empty gdlc code and a group number.
                                            categoryIntent.putExtra("groupPosition", -1);
                                            CategoryActivity.this.getApplicationContext().startActivity(categoryIntent);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The list is re-bound after each section is added, so it shows
                                // the full list once the last group is done.
                                mListView.setAdapter(mCategoryAdapter);
                                position++;
                            }
                        }
                        CategoryActivity.this.categoryVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * Section adapter that draws each group header as a TextView, with the group image on the left
     * and an arrow on the right.
     */
    class CategoryAdapter extends AListViewWithHeaderAdapter {
        String localFilePath;
        int[] headerBg = new int[]{
                R.drawable.qstyle_category_bg_color_fashion, R.drawable.qstyle_category_bg_color_beauty
                , R.drawable.qstyle_category_bg_color_kids, R.drawable.qstyle_category_bg_color_home};

        public CategoryAdapter() {
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        @Override
        protected View getHeaderView(final String caption, final int index, View convertView, ViewGroup parent) {
            TextView header = (TextView) convertView;
            if (header == null) {
                header = (TextView) getLayoutInflater().inflate(R.layout.qstyle_item_category_sticky_list_header, null);
            }

            header.setText(caption);
            // index % 4 cycles through the four backgrounds, so section 5 gets headerBg[1].
            header.setBackgroundResource(headerBg[index % 4]);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inDither = true;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;

            // The image file is decoded again on every call. BitmapFactory.decodeFile returns null
            // when the file cannot be decoded.
            Bitmap groupBitmap = BitmapFactory.decodeFile(localFilePath + CategoryActivity.this.groupList.get(index).getGrImage(), bitmapOptions);

            Drawable groupDrawable = new BitmapDrawable(getResources(), groupBitmap);

            header.setCompoundDrawablesWithIntrinsicBounds(groupDrawable, null, getResources().getDrawable(R.drawable.qstyle_category_go), null);
            // groupNumber
            final int groupNumber;
            // Uses grGdInfo when it is non-empty, and it must then hold a decimal integer for
            // parseInt. For example, "12" gives 12, while an empty grGdInfo falls back to
            // grNumber.
            if (!TextUtils.isEmpty(CategoryActivity.this.groupList.get(index).getGrGdInfo())) {
                groupNumber = Integer.parseInt(CategoryActivity.this.groupList.get(index).getGrGdInfo());
            } else {
                groupNumber = CategoryActivity.this.groupList.get(index).getGrNumber();
            }

            // set
            header.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent categoryIntent = new Intent(CategoryActivity.this.getApplicationContext(), SearchCategoryActivity.class);
                    categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    categoryIntent.putExtra("keyword", "");
                    categoryIntent.putExtra("title", caption);
                    categoryIntent.putExtra("gdlcCode", "");
                    categoryIntent.putExtra("groupPosition", groupNumber);
                    CategoryActivity.this.startActivity(categoryIntent);
                }
            });
            return header;
        }
    }
}
