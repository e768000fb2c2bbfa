package net.sytador.common.shopping.curation;

import android.widget.EditText;
import android.widget.TextView;

/**
 * What the shopping talk host and the lists' header rows ask of a tab's contents.
 */
public interface ContentsControllable {
    void showKeyboard(EditText target, TextView.OnEditorActionListener listener);

    void hideKeyboard();

    void scrollTop();

    void decorationViewUpdate();

    void searchKeyword(String keyword);

    void changeCategory(int category);

    void reloadByCondition(String condition);

    void requestSetShoppingBoardListRecommendCnt(int position, boolean isRecommend, String id, String no);
}
