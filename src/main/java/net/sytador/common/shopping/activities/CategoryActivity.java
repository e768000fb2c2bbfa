/*
 * Shows shopping category groups built from a locally cached contents package, one row per group,
 * each with a group icon and a grid of sub-category buttons three across. onCreate shows a loading
 * background, then after 100 ms loads the contents, builds the rows in createView and refreshes
 * the multi-language cache. The bottom navigation bar can scroll to the top, finish the activity
 * or reload the categories. A tap on a group icon or a sub-category button opens
 * ShoppingSearchCategoryActivity and finishes this screen. CategoryRowItem creates all its buttons
 * invisibly in its constructor, and setIconItems reveals and labels each one as its image decodes.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.views.BottomNavigationView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends EventBusActivity {

    private LinearLayout mContentLayout;
    private ScrollView mMainScroll;

    /**
     * Read from the "groupIndex" extra; it is -1 when the extra is absent.
     */
    private int mSelectedGroupIndex;
    /**
     * Row backgrounds are picked by row position modulo this array's length of 7, so position 8
     * uses index 1.
     */
    private int[] xLargeIconBg = new int[]{R.drawable.shopping_category_bg_fashion, R.drawable.shopping_category_bg_beauty,
            R.drawable.shopping_category_bg_digital, R.drawable.shopping_category_bg_living,
            R.drawable.shopping_category_bg_baby, R.drawable.shopping_category_bg_book,
            R.drawable.shopping_category_bg_deal};

    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_home_category);

        findViewById(R.id.rootLayout).setBackgroundResource(R.drawable.shopping_bg_page_loading);

        mSelectedGroupIndex = getIntent().getIntExtra("groupIndex", -1);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mMainScroll = (ScrollView) findViewById(R.id.category_scroll);

        Button closeButton = (Button) findViewById(R.id.home_category_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not call finish() itself; closing depends on whatever handles
                // this event name on the event bus.
                EventBusPostHelper.postEvent("event_action_close_activity");
            }
        });

        // The load is posted 100 ms later on the main thread, so onCreate returns and the loading
        // background can draw before the rows are built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCategory();
                updateMultiLang();
            }
        }, 100);

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                if (mMainScroll != null) {
                    // post() defers the scroll until after any pending layout pass.
                    mMainScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mMainScroll.scrollTo(0, 0);
                        }
                    });
                }
            }

            @Override
            public void goBack() {
                CategoryActivity.this.finish();
            }

            @Override
            public void refresh() {
                // Reloading is safe to repeat, because createView removes all existing rows before
                // adding new ones.
                loadCategory();
            }
        });
    }

    private void loadCategory() {
        // Exceptions raised while starting the load are printed and swallowed, and no rows are
        // built.
        try {

            String contentsName = "ContentsMainCategory2";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json",
                    ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // Each listener call rebuilds every row. Image file names in the data
                            // are resolved relative to the loaded contents directory.
                            ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                            createView(parsingDataList, loadedData.getContentsDir());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * The parsed data list is passed as objects, so it must iterate as GroupData; rows alternate
     * between #efefef at even positions and white at odd ones.
     */
    private void createView(List<ContentsMainCategoryDataList.GroupData> objects, String localFilePath) {

        mContentLayout.removeAllViews();
        int position = 0;
        for (ContentsMainCategoryDataList.GroupData data : objects) {
            final CategoryRowItem rowItem = new CategoryRowItem(getApplicationContext(), data.getGdlcList());

            if (position % 2 == 0) {
                rowItem.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                rowItem.setBackgroundColor(Color.WHITE);
            }

            new LocalImageTask(rowItem.groupIcon).display(localFilePath + data.getGrImage());

            // Looks up a translated group name by group number. When the lookup returns "", the
            // raw group name is parsed as HTML, so entities such as &amp; are shown decoded.
            String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                    Integer.toString(data.getGrNumber()), data.getGrName());
            if (multiLangName.equals("")) {
                Spanned escaped = Html.fromHtml(data.getGrName());
                rowItem.groupText.setText(escaped);
            } else {
                rowItem.groupText.setText(multiLangName);
            }

            // This package swaps the backgrounds of the second and third groups
            if (getPackageName().equals("net.sytador.shopping.cn.nonepush")) {
                if (position == 1) {
                    rowItem.groupIconLinear.setBackground(getApplicationContext().getResources().getDrawable(xLargeIconBg[2]));
                } else if (position == 2) {
                    rowItem.groupIconLinear.setBackground(getApplicationContext().getResources().getDrawable(xLargeIconBg[1]));
                } else {
                    rowItem.groupIconLinear.setBackground(getApplicationContext().getResources().getDrawable(xLargeIconBg[position % xLargeIconBg.length]));
                }
            } else {
                rowItem.groupIconLinear.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(xLargeIconBg[position % xLargeIconBg.length]));
            }

            // A group tap sends an empty gdlc code with the group position, while a sub-category
            // tap sends its code with -1.
            final int index = position;
            rowItem.groupIconLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(rowItem.groupText.getText().toString(), "", "", index);
                }
            });
            rowItem.setIconItems(data.getGdlcList(), localFilePath);

            position++;
            mContentLayout.addView(rowItem);
        }
    }

    /**
     * Overloads Activity.startActivity by signature. It finishes this activity after launching, so
     * going back skips the category screen.
     */
    private void startActivity(String multiLangName, String titleExtra, String gdlcCode, int groupPosition) {
        Intent goodsListIntent = new Intent(getApplicationContext(), ShoppingSearchCategoryActivity.class);
        goodsListIntent.putExtra("title", multiLangName);
        goodsListIntent.putExtra("gdlcCode", gdlcCode);
        goodsListIntent.putExtra("groupPosition", groupPosition);

        startActivity(goodsListIntent);
        finish();
    }

    /**
     * One row view holding a group icon, a group label and a grid of sub-category buttons laid out
     * three per line.
     */
    public class CategoryRowItem extends LinearLayout {

        LinearLayout groupIconLinear;
        ImageView groupIcon;
        TextView groupText;

        LinearLayout largeIconLinear;
        LinearLayout rowLinear;

        private Button[] itemButtons;
        private LinearLayout[] secondRowLinears;
        private int textSize = 0;

        public CategoryRowItem(Context context, List<ContentsMainCategoryDataList.GdlcData> list) {
            super(context);

            // Holds one button per sub-category, indexed the same as the list passed to
            // setIconItems.
            itemButtons = new Button[list.size()];

            // Three icons per row
            int secRowSize = (list.size() / 3) + ((list.size() % 3) != 0 ? 1 : 0);

            secondRowLinears = new LinearLayout[secRowSize];
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_category, CategoryRowItem.this, true);

            groupIconLinear = (LinearLayout) findViewById(R.id.category_group_linear);
            groupIcon = (ImageView) findViewById(R.id.category_group_image);
            groupText = (TextView) findViewById(R.id.category_group_text);

            largeIconLinear = (LinearLayout) findViewById(R.id.category_large_linear);

            for (int i = 0; i < secondRowLinears.length; i++) {
                LinearLayout rowLinear = new LinearLayout(getContext());
                rowLinear.setOrientation(LinearLayout.HORIZONTAL);
                rowLinear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                secondRowLinears[i] = rowLinear;
                largeIconLinear.addView(rowLinear);
            }

            int iconHeight = QstyleUtils.dipToPx(getContext(), 80f);
            int margin = QstyleUtils.dipToPx(getContext(), 2f);
            int secondLineCount = 0;

            // Button i goes into line secondLineCount, which advances after i = 2, 5, 8 and so on.
            // Buttons start invisible until setIconItems fills them.
            for (int i = 0; i < itemButtons.length; i++) {
                LinearLayout iconLinear = new LinearLayout(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, iconHeight);
                lp.weight = 1;
                iconLinear.setLayoutParams(lp);
                iconLinear.setPadding(margin, margin, margin, margin);

                Button icon = new Button(getContext());
                icon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                icon.setGravity(Gravity.CENTER);
                icon.setBackgroundColor(Color.TRANSPARENT);
                icon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_home_icon_selector));
                iconLinear.addView(icon);

                secondRowLinears[secondLineCount].addView(iconLinear);

                itemButtons[i] = icon;
                itemButtons[i].setVisibility(View.INVISIBLE);

                if (i == itemButtons.length - 1) {
                    // Fill the last row with invisible placeholders so the icons keep equal widths
                    if ((i + 1) % 3 != 0) {
                        // For 7 items the last index is 6, so 3 lines × 3 − 7 = 2 placeholders.
                        // INVISIBLE views still take space, so each real icon keeps a third of the
                        // width.
                        int emptyIconSize = secondRowLinears.length * 3 - (i + 1);
                        for (int j = 1; j <= emptyIconSize; j++) {
                            LinearLayout placeholderLinear = new LinearLayout(getContext());
                            LayoutParams placeholderParams = new LayoutParams(LayoutParams.MATCH_PARENT, iconHeight);
                            placeholderParams.weight = 1;
                            placeholderLinear.setLayoutParams(placeholderParams);
                            placeholderLinear.setPadding(margin, margin, margin, margin);

                            Button placeholderIcon = new Button(getContext());
                            placeholderIcon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            placeholderIcon.setGravity(Gravity.CENTER);
                            placeholderIcon.setBackgroundColor(Color.TRANSPARENT);
                            placeholderIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_home_icon_selector));
                            placeholderLinear.addView(placeholderIcon);

                            placeholderLinear.setVisibility(View.INVISIBLE);
                            secondRowLinears[secondLineCount].addView(placeholderLinear);
                        }
                    }
                } else {
                    if ((i + 1) % 3 == 0) {
                        secondLineCount++;
                    }
                }
            }
        }

        /**
         * The list must have no more entries than the one given to the constructor, or
         * itemButtons[i] goes out of bounds. Each entry reveals its button and starts an
         * asynchronous image load.
         */
        public void setIconItems(final List<ContentsMainCategoryDataList.GdlcData> list, String localFilePath) {
            for (int i = 0; i < list.size(); i++) {

                textSize = getContext().getResources().getDimensionPixelSize(R.dimen.category_icon_text_size);

                // On screens with density ≤ 1, the text size becomes a fixed 10 px and the bitmap
                // is scaled to 60×40 below.
                if (getContext().getResources().getDisplayMetrics().density <= 1) {
                    textSize = 10;
                }

                itemButtons[i].setVisibility(View.VISIBLE);
                final int itemIndex = i;
                new LocalImageTask() {
                    @Override
                    public void onResultDelivery(Bitmap[] bitmaps) {
                        // Only the first bitmap is used. The label and click listener are set in
                        // this callback, so a button does nothing when tapped until its image has
                        // loaded.
                        Bitmap bit = bitmaps[0];
                        if (getContext().getResources().getDisplayMetrics().density <= 1) {
                            bit = Bitmap.createScaledBitmap(bit, 60, 40, true);
                        }

                        Drawable drawable = new BitmapDrawable(getContext().getResources(), bit);

                        final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                                list.get(itemIndex).getGdlcCode(), list.get(itemIndex).getGdlcName());

                        setImageButton(itemButtons[itemIndex], drawable, multiLangName);

                        itemButtons[itemIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(multiLangName, "", list.get(itemIndex).getGdlcCode(), -1);
                            }
                        });
                    }

                }.getBitmaps(localFilePath + list.get(i).getGdlcImage());
            }
        }

        /**
         * The text size is applied in pixels, and the drawable sits above the text with no gap.
         */
        private void setImageButton(Button button, Drawable drawable, String multiLangName) {
            button.setTextColor(Color.parseColor("#333333"));
            button.setText(multiLangName);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            button.setCompoundDrawablePadding(0);
        }
    }
}
