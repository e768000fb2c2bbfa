/*
 * Shows a list of style entries for one category, loaded through ContentsManager from a contents
 * file under a fixed header title. setCategory stores the category and starts the load. The
 * listener then picks the category's entries, tags each with its category index, sorts them by
 * slot priority and installs an adapter, wrapping it in a swing-in animation adapter above
 * Honeycomb. The list becomes visible and gets its background only after data arrives, and init
 * attaches a footer view before any adapter is set.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.qstyle.adapter.QstyleAllListAdapter;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 전체 리스트 뷰
 */
public class QstyleAllListView extends ListView {
    /**
     * Category as a numeric string; null or empty is treated as "0", which selects every category.
     */
    private String mCategory = null;

    public QstyleAllListView(Context context) {
        super(context);
        init();
    }

    public QstyleAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each call starts a fresh load, and the adapter is replaced when that data arrives.
     */
    public void setCategory(String category) {
        mCategory = category;

        loadQstyleAllList();
    }

    /**
     * The footer is added before any adapter, which older ListView versions require. The scroll
     * listener pauses image loading during flings but not during touch scrolling.
     */
    private void init() {
        // footer 설정
        addFooterView(new QstyleListFooterView(getContext()));

        // Image Loader, Listview scroll 시 부드럽게...
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }


    private void loadQstyleAllList() {
        try {
            String headerTitle = "ContentsQStyleList";

            ContentsManager.getInstance().getContentsDeserializeObject(this, headerTitle, "Contents.json", QstyleAllDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    QstyleAllDataList parsingDataList = (QstyleAllDataList) parsingObject;
                    // A null parse result leaves the list as it was.
                    if (parsingDataList != null) {
                        ArrayList<QstyleAllDataList.QstyleData> qstyleAllList = getQstyleListByCategory(parsingDataList);
                        // SlotPriority 오름차순 정렬
                        Collections.sort(qstyleAllList, new Comparator<QstyleAllDataList.QstyleData>() {
                            @Override
                            public int compare(QstyleAllDataList.QstyleData lhs, QstyleAllDataList.QstyleData rhs) {
                                // Orders by ascending slot priority. Collections.sort is stable,
                                // so entries with equal priority keep their category order; for
                                // example, priorities 3, 1, 3 become 1, 3, 3 with the two 3s in
                                // their original order.
                                if (lhs.getSlotPriority() < rhs.getSlotPriority()) {
                                    return -1;
                                } else if (lhs.getSlotPriority() == rhs.getSlotPriority()) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        });

                        // Honeycomb Higher Version
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new QstyleAllListAdapter(getContext(), qstyleAllList));
                            swingBottomInAnimationAdapter.setAbsListView(QstyleAllListView.this);
                            setAdapter(swingBottomInAnimationAdapter);
                        } else {
                            // Honeycomb Lower Version
                            setAdapter(new QstyleAllListAdapter(getContext(), qstyleAllList));
                        }
                        setVisibility(View.VISIBLE);
                        setBackgroundColor(Color.parseColor("#e5e6e7"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Category 에 따른 Adapter Data
     */
    private ArrayList<QstyleAllDataList.QstyleData> getQstyleListByCategory(QstyleAllDataList parsingDataList) {
        // Writes the fallback into the field itself, so it persists for later loads.
        if (TextUtils.isEmpty(mCategory)) mCategory = "0";

        ArrayList<QstyleAllDataList.QstyleData> qstyleAllList = new ArrayList<>();
        // 선택 카테고리 데이터가 없으면 전체 카테고리 데이터로 대체
        boolean isOtherCategory = false;
        // A non-numeric category makes parseInt throw. When a chosen category is missing, control
        // falls into the next case with isOtherCategory set, which skips every remaining
        // single-category branch and lands in default. For example, category 2 with no data adds
        // whichever of categories 1 to 4 exist, while category 0 or 7 goes straight to default.
        switch (Integer.parseInt(mCategory)) {
            case 1:
                if (parsingDataList.getqStyleList().getqStyleCateoryData1() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData1().getqStyleData(), "1"));
                    break;
                }
                isOtherCategory = true;
            case 2:
                if (!isOtherCategory && parsingDataList.getqStyleList().getqStyleCateoryData2() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData2().getqStyleData(), "2"));
                    break;
                }
                isOtherCategory = true;
            case 3:
                if (!isOtherCategory && parsingDataList.getqStyleList().getqStyleCateoryData3() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData3().getqStyleData(), "3"));
                    break;
                }
                isOtherCategory = true;
            // Case 4 sets no flag because default does not read it.
            case 4:
                if (!isOtherCategory && parsingDataList.getqStyleList().getqStyleCateoryData4() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData4().getqStyleData(), "4"));
                    break;
                }
            // Default appends every non-null category in order 1 to 4, so the list holds all of
            // them before sorting.
            default:
                if (parsingDataList.getqStyleList().getqStyleCateoryData1() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData1().getqStyleData(), "1"));
                }
                if (parsingDataList.getqStyleList().getqStyleCateoryData2() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData2().getqStyleData(), "2"));
                }
                if (parsingDataList.getqStyleList().getqStyleCateoryData3() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData3().getqStyleData(), "3"));
                }
                if (parsingDataList.getqStyleList().getqStyleCateoryData4() != null) {
                    qstyleAllList.addAll(getIndexingListData(parsingDataList.getqStyleList().getqStyleCateoryData4().getqStyleData(), "4"));
                }
                break;
        }

        return qstyleAllList;
    }

    /**
     * Stamps each entry with its category index in place and returns the same list object, so the
     * parsed records themselves are changed. The list must not be null.
     */
    private ArrayList<QstyleAllDataList.QstyleData> getIndexingListData(ArrayList<QstyleAllDataList.QstyleData> list, String index) {
        for (QstyleAllDataList.QstyleData data : list) {
            data.setCategoryIndex(index);
        }
        return list;
    }
}
