/*
 * Builds the slot screen in onCreate. The extras fill the fields and header views, the banner
 * image and focus pager go into a list header, the buttons are wired, and loadSlotGoods fetches
 * the QStyle list contents. The goods adapter arrives only in the contents callback, which looks
 * the slot up by mSlotNo through findSlot; until then the list shows just its header. Every link
 * opens StyleWebViewActivity through startWebActivity, and finish is overridden to hand
 * mCategoryIndex back.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.qstyle.adapter.StyleHomeFocusItemAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeTwoArrayAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One QStyle slot: its banner, its focus items (handed over in QstyleAllListActivity.sFocusItemList)
 * and its goods from the QStyle list contents, two to a row, with the tapped goods ("gd_no")
 * marked. Goods open their goods page. On leaving it returns its category ("index") to the
 * screen that opened it.
 */
public class StyleHomeActivity extends EventBusActivity {

    /**
     * 0 when the extra is missing; findSlot then looks for a slot numbered 0.
     */
    private int mSlotNo;
    private String mSelectedGdNo;
    /**
     * Kept only to be returned by finish; may be null.
     */
    private String mCategoryIndex;
    private String mShoppingTalkUrl;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_style_home);

        Intent intent = getIntent();
        mSlotNo = intent.getIntExtra("slot_no", 0);
        // Normalised to an empty string, so the adapters that mark the tapped goods never get null
        // from this field.
        mSelectedGdNo = intent.getStringExtra("gd_no") == null ? "" : intent.getStringExtra("gd_no");
        mCategoryIndex = intent.getStringExtra("index");
        mShoppingTalkUrl = intent.getStringExtra("shoppingtalkUrl");

        ((HeaderNavigationView) findViewById(R.id.header_layout)).setTitleTextView(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.style_home_sub_title)).setText(intent.getStringExtra("subTitle"));

        mListView = (ListView) findViewById(R.id.style_home_list);
        // Inflated against the list for its layout parameters but not attached. addHeaderView
        // attaches it as not selectable, and it runs before any adapter is set, which older
        // ListView versions require.
        View header = getLayoutInflater().inflate(R.layout.qstyle_view_style_home_header, mListView, false);
        ImageLoader.getInstance().displayImage(intent.getStringExtra("bannerUrl"), (ImageView) header.findViewById(R.id.style_home_banner),
                CommApplication.getUniversalDisplayImageOptions());
        initFocusItems((ViewPager) header.findViewById(R.id.style_home_focus_pager));
        mListView.addHeaderView(header, null, false);

        View talkButton = findViewById(R.id.style_home_talk_button);
        // The talk button appears only when a shopping talk URL was passed.
        talkButton.setVisibility(TextUtils.isEmpty(mShoppingTalkUrl) ? View.GONE : View.VISIBLE);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(mShoppingTalkUrl);
            }
        });

        ((BottomNavigationView) findViewById(R.id.bottom_layout)).setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Position 0 is the header, so this scrolls back to the banner.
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

        loadSlotGoods();
    }

    private void initFocusItems(ViewPager pager) {
        ArrayList<QstyleAllDataList.QstyleFocusItems> focusItems = QstyleAllListActivity.sFocusItemList;
        // The static list comes from QstyleAllListActivity; when it is null or empty, the pager is
        // hidden and no adapter is made.
        if (focusItems == null || focusItems.isEmpty()) {
            pager.setVisibility(View.GONE);
            return;
        }
        StyleHomeFocusItemAdapter adapter = new StyleHomeFocusItemAdapter(this, focusItems, 3, mSelectedGdNo) {
            @Override
            public void startActivity(String openUrl) {
                startWebActivity(openUrl);
            }
        };
        pager.setAdapter(adapter);
    }

    private void loadSlotGoods() {
        // Each call of this listener replaces the list's adapter with one built from the contents
        // just parsed.
        ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsQStyleList", "Contents.json", QstyleAllDataList.class, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                QstyleAllDataList.QstyleData slot = findSlot((QstyleAllDataList) parsingObject);
                // A missing slot, or a slot without goods, leaves the list with only its header.
                if (slot == null || slot.getqStyleItems() == null) {
                    return;
                }
                mListView.setAdapter(new StyleHomeTwoArrayAdapter(StyleHomeActivity.this, R.layout.qstyle_item_style_home_two, slot.getqStyleItems(), mSelectedGdNo) {
                    @Override
                    public void startActivity(String gdNo) {
                        startWebActivity("https://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + gdNo);
                    }
                });
            }
        });
    }

    /** The slot with this screen's slot number, searched in every category of the list. */
    private QstyleAllDataList.QstyleData findSlot(QstyleAllDataList list) {
        if (list == null || list.getqStyleList() == null) {
            return null;
        }
        QstyleAllDataList.QstyleList categories = list.getqStyleList();
        // The four category groups are searched in order 1 to 4; null groups and groups without
        // slots are skipped.
        QstyleAllDataList.QstyleCateoryData[] all = {categories.getqStyleCateoryData1(), categories.getqStyleCateoryData2(),
                categories.getqStyleCateoryData3(), categories.getqStyleCateoryData4()};
        for (QstyleAllDataList.QstyleCateoryData category : all) {
            if (category == null || category.getqStyleData() == null) continue;
            for (QstyleAllDataList.QstyleData slot : category.getqStyleData()) {
                // The first slot whose number matches is returned, so a duplicate slot number in a
                // later group is never shown.
                if (slot.getSlotNo() == mSlotNo) {
                    return slot;
                }
            }
        }
        return null;
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(this, StyleWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Sent with RESULT_OK on each exit through finish, including the bottom bar's back button;
        // the index is null when the extra was absent.
        Intent result = new Intent();
        result.putExtra("index", mCategoryIndex);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }
}
