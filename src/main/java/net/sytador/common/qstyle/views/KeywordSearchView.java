/*
 * Search bar that starts hidden and is shown by startSearchView and hidden by
 * disappearSearchLayout. Typing a keyword, pressing the search button or tapping a recent keyword
 * all go through goSearch, which stores the keyword in the app's preferences, hides the keyboard
 * and starts SearchKeywordActivity. Before that, each keyword is saved into the KeywordListView
 * history, which keeps its list both in memory and as a JSON array in its own preferences file.
 * onDestory removes the four listeners that init set.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.SearchKeywordActivity;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Keyword search bar of the QStyle screens: close button, search field, search button and the
 * list of recent keywords under them. A search saves the keyword and opens SearchKeywordActivity.
 */
public class KeywordSearchView extends RelativeLayout {
    private ImageButton mCloseButton;
    private EditText mSearchEdit;
    private Button mGoSearchButton;
    private KeywordListView mKeywordListView;

    public KeywordSearchView(Context context) {
        super(context);
        init();
    }

    public KeywordSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Starts hidden; only startSearchView shows it.
        setVisibility(GONE);

        mCloseButton = new ImageButton(getContext());
        // Generated ids let the search field be placed between the close and search buttons by
        // relative rules.
        mCloseButton.setId(generateViewId());
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_LEFT);
        addView(mCloseButton, closeParams);

        mGoSearchButton = new Button(getContext());
        mGoSearchButton.setId(generateViewId());
        mGoSearchButton.setText(R.string.search);
        LayoutParams goParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        goParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mGoSearchButton, goParams);

        mSearchEdit = new EditText(getContext());
        // The list is placed below the field by this fixed id rather than a generated one.
        mSearchEdit.setId(R.id.editSearch);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParams.addRule(RIGHT_OF, mCloseButton.getId());
        editParams.addRule(LEFT_OF, mGoSearchButton.getId());
        addView(mSearchEdit, editParams);

        mKeywordListView = new KeywordListView(getContext());
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.addRule(BELOW, R.id.editSearch);
        addView(mKeywordListView, listParams);

        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing just hides the bar; no follow-up action runs.
                disappearSearchLayout(null);
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchTypedKeyword();
                }
                // Returning true for every action consumes it, so actions other than search do
                // nothing.
                return true;
            }
        });
        mGoSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTypedKeyword();
            }
        });
        mKeywordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows are simple_list_item_1 text views, so the keyword is read back from the
                // row's text.
                String keyword = ((TextView) view).getText().toString().trim();
                mKeywordListView.saveSearchHistory(keyword);
                goSearch(keyword);
            }
        });
    }

    private void searchTypedKeyword() {
        String keyword = mSearchEdit.getText().toString().trim();
        // A field that is blank or holds only spaces starts no search and saves nothing.
        if (!TextUtils.isEmpty(keyword)) {
            mKeywordListView.saveSearchHistory(keyword);
            goSearch(keyword);
        }
    }

    public ImageButton getmCloseButton() {
        return mCloseButton;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    public Button getmGoSearchButton() {
        return mGoSearchButton;
    }

    public KeywordListView getmKeywordListView() {
        return mKeywordListView;
    }

    /** Opens the keyword's search result; a blank keyword opens nothing. */
    public void goSearch(String keyword) {
        // Guards direct callers; a null or empty keyword opens nothing.
        if (TextUtils.isEmpty(keyword)) return;
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        hideKeyboard();

        Intent intent = new Intent(getContext(), SearchKeywordActivity.class);
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    /** Shows the bar with an empty field and the recent keywords. */
    public void startSearchView() {
        setVisibility(VISIBLE);
        mSearchEdit.setText("");
        // The history is read again each time the bar opens, so the list shows what has been saved
        // since it was built.
        mKeywordListView.loadSearchHistory();
        mKeywordListView.setVisibility(VISIBLE);
        // Focus goes to the cleared field so typing can start at once.
        mSearchEdit.requestFocus();
    }

    /** Hides the bar and the keyboard, then runs afterHidden when there is one. */
    public void disappearSearchLayout(Runnable afterHidden) {
        hideKeyboard();
        setVisibility(GONE);
        // Runs only after the bar is gone and the keyboard is hidden.
        if (afterHidden != null) {
            afterHidden.run();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, which works even when the field no longer has focus.
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    public void onDestory() {
        mCloseButton.setOnClickListener(null);
        mGoSearchButton.setOnClickListener(null);
        mSearchEdit.setOnEditorActionListener(null);
        mKeywordListView.setOnItemClickListener(null);
    }

    /**
     * The recent keywords, newest first, at most MAX_HISTORY, kept in the app's preferences.
     */
    public static class KeywordListView extends ListView {
        /**
         * The history has its own preferences file, separate from the keyword that goSearch
         * stores.
         */
        private static final String PREF_NAME = "qstyle_search_history";
        private static final String KEY_HISTORY = "keywords";
        private static final int MAX_HISTORY = 10;

        private final ArrayList<String> mKeywords = new ArrayList<>();
        /**
         * The adapter wraps mKeywords itself, so each change to the list needs
         * notifyDataSetChanged to appear.
         */
        private final ArrayAdapter<String> mAdapter;

        public KeywordListView(Context context) {
            super(context);
            mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mKeywords);
            setAdapter(mAdapter);
            loadSearchHistory();
        }

        private SharedPreferences getPreferences() {
            return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public void loadSearchHistory() {
            mKeywords.clear();
            try {
                // A missing entry reads as "[]", an empty history.
                JSONArray saved = new JSONArray(getPreferences().getString(KEY_HISTORY, "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    mKeywords.add(saved.getString(i));
                }
            } catch (JSONException e) {
                // Bad stored JSON leaves whatever keywords were read before the error, possibly
                // none.
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
        }

        /** Puts the keyword first, drops an earlier copy of it and the oldest past the limit. */
        public void saveSearchHistory(String keyword) {
            if (TextUtils.isEmpty(keyword)) return;
            // Worked example with a full history of 10 keywords: a new keyword goes first and the
            // 11th entry, the oldest, is removed; a keyword already in the list is first removed
            // from its old place, so the list does not grow.
            mKeywords.remove(keyword);
            mKeywords.add(0, keyword);
            while (mKeywords.size() > MAX_HISTORY) {
                mKeywords.remove(mKeywords.size() - 1);
            }
            // The whole list is written back as a JSON array; apply saves in the background.
            getPreferences().edit().putString(KEY_HISTORY, new JSONArray(mKeywords).toString()).apply();
            mAdapter.notifyDataSetChanged();
        }
    }
}
