package net.sytador.common.qstyle.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.sytador.common.qstyle.views.QstyleAllListView;

/**
 * The QStyle list of the home screen, shown in place of the home page when a category of the
 * category bar is chosen.
 */
public class QstyleAllListFragment extends Fragment {

    private QstyleAllListView mAllListView;
    private String mCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAllListView = new QstyleAllListView(getActivity());
        if (mCategory != null) {
            mAllListView.setCategory(mCategory);
        }
        return mAllListView;
    }

    /** Lists the QStyle slots of the category ("1" to "4"; anything else lists them all). */
    public void loadContentByCategory(String category) {
        mCategory = category;
        if (mAllListView != null) {
            mAllListView.setCategory(category);
        }
    }

    /** Empties the list while it is hidden. */
    public void setListDataNull() {
        mCategory = null;
        if (mAllListView != null) {
            mAllListView.setAdapter(null);
        }
    }
}
