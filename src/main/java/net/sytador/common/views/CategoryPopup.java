/*
 * Provides a popup for picking a category from a list under a search box, leaving the actual
 * actions to subclasses through onSearchAction and onItemClickAction. The constructor inflates the
 * layout and wires the search box, the search button and list touch handling once. The caller then
 * fills the popup through initDatas and the title setters, which write straight into the inflated
 * views. The search callback gets the trimmed input whether it came from the keyboard's search
 * action or from the button. The progress bar starts hidden, can be shown with showProgress, and
 * is hidden again by initDatas when data arrives.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SearchCategoryPopupAdapter;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.utils.QstyleUtils;

public abstract class CategoryPopup extends PopupWindow {
    private Context mContext;

    private EditText searchText;
    private Button searchButton;
    private ListView categoryListView;
    private TextView categoryCountText;
    private TextView categoryHistoryText;
    private ProgressBar mProgressBar;

    private TextView categotyTitleText;

    public CategoryPopup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth((int) mContext.getResources().getDimension(R.dimen.popup_category_width));
        setHeight((int) mContext.getResources().getDimension(R.dimen.popup_category_height));
        setTouchable(true);
        // Focusable lets the search field take keyboard input inside the popup, and outside
        // touches dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions PopupWindow only reacts to outside touches when a background
        // drawable is set.
        setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.comm_view_search_category_popup, null);

        categotyTitleText = contentView.findViewById(R.id.popup_search_in_result_text);
        searchText = contentView.findViewById(R.id.popup_search_input_edit);
        searchText.setText("");
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but true is returned for
                // every action, so other editor actions are consumed too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String innerStr = v.getText().toString().trim();
                    onSearchAction(innerStr);
                }
                return true;
            }
        });

        searchButton = contentView.findViewById(R.id.popup_search_btn);
        // The button carries its EditText as a tag, and the click handler reads the query from
        // that tag.
        searchButton.setTag(searchText);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                onSearchAction(innerStr);
            }
        });

        categoryListView = contentView.findViewById(R.id.popup_category_list);
        categoryCountText = contentView.findViewById(R.id.popup_category_count_text);
        categoryHistoryText = contentView.findViewById(R.id.popup_search_history_text);
        mProgressBar = contentView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);

        // listview touch 시 keyboard hide
        categoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
                // Returning false lets the list still scroll and handle item clicks after the
                // keyboard is hidden.
                return false;
            }
        });

        setContentView(contentView);
    }

    public abstract void onSearchAction(String innerStr);

    public abstract void onItemClickAction(int position);

    /**
     * Clears the query; init also starts the field empty.
     */
    public void initSearchEditTextView() {
        searchText.setText("");
    }

    @Deprecated
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        categotyTitleText.setText(title);
    }

    public void setSubTitleText(String subTitle) {
        categoryHistoryText.setText(subTitle);
    }

    public void setMidTitleText(String midTitle) {
        categoryCountText.setText(midTitle);
    }

    public String getSubTitleText() {
        return categoryHistoryText.getText().toString();
    }

    /**
     * The spannable overload keeps any styling spans in the appended text.
     */
    public void appendSubTitleText(SpannableStringBuilder sp) {
        categoryHistoryText.append(sp);
    }

    public void appendSubTitleText(String string) {
        categoryHistoryText.append(string);
    }

    public void invisibleHistoryText() {
        // Shrinks the history line to the height QstyleUtils.dipToPx gives for 5.0 instead of
        // changing its visibility; the cast requires the text's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) categoryHistoryText.getLayoutParams();
        params.height = QstyleUtils.dipToPx(mContext, 5.0F);
        categoryHistoryText.setLayoutParams(params);
        categoryHistoryText.invalidate();
    }

    public void initDatas(String searchInput, List<SearchResultDataList.CategorySearchResult> underCategoryList, String searchHiddenReason, String title) {
        // The item listener is replaced on every call and forwards only the position to the
        // subclass.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onItemClickAction(position);
            }
        });

        // Overwrites whatever setSubTitleText or appendSubTitleText put in the history text.
        categoryHistoryText.setText(title);

        // A non-empty hidden reason hides both the search field and the button; the reason text
        // itself is not displayed here.
        if (!TextUtils.isEmpty(searchHiddenReason)) {
            searchText.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        } else {
            searchText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        // The adapter gets list type 0 when there is no search input and 1 when there is.
        int listType = TextUtils.isEmpty(searchInput) ? 0 : 1;
        categoryListView.setAdapter(new SearchCategoryPopupAdapter(mContext, 0, underCategoryList, listType));
        // The count line is rewritten from the list size, for example the formatted string with 12
        // for twelve categories, unless it currently holds the see-other-category string set
        // earlier through setMidTitleText, which is then kept.
        if (!categoryCountText.getText().toString().equals(mContext.getString(R.string.shopping_see_other_category)))
            categoryCountText.setText(String.format((mContext.getResources().getString(R.string.left_all_n_category)), underCategoryList.size()));

        // Undoes showProgress once the list has been filled.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
