package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A wrapping row of text tags (the event keyword row). A tap on a tag reports its text.
 */
public class TagGroup extends LineFeedLayout {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private OnTagClickListener mOnTagClickListener;

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Replaces the tags with one text view per entry; a null entry shows as empty.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) return;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (String tag : tags) {
            final String text = tag != null ? tag : "";
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextColor(Color.parseColor("#1e64dc"));
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(text);
                }
            });
            addView(view, new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
