package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.qlibrary.speechtotext.SpeechPopup;

/**
 * The search header of the category and search screens: the shopping search header (side menu
 * button, search box, search and QR buttons) plus a voice search button. The side menu button is
 * the header's left button.
 */
public class MainSearchHeaderView extends net.sytador.common.shopping.views.MainSearchHeaderView {

    private ImageButton mSpeechBtn;

    public MainSearchHeaderView(Context context) {
        super(context);
        addSpeechButton();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSpeechButton();
    }

    private void addSpeechButton() {
        mSpeechBtn = new ImageButton(getContext());
        mSpeechBtn.setImageResource(android.R.drawable.ic_btn_speak_now);
        mSpeechBtn.setBackgroundColor(Color.TRANSPARENT);
        mSpeechBtn.setVisibility(View.GONE);
        View row = getChildCount() > 0 ? getChildAt(0) : null;
        if (row instanceof LinearLayout) {
            // Placed before the QR code button, the row's last view.
            LinearLayout line = (LinearLayout) row;
            line.addView(mSpeechBtn, Math.max(0, line.getChildCount() - 1),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            addView(mSpeechBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public ImageButton getSideMenuBtn() {
        return getmLogo();
    }

    public ImageButton getSpeechBtn() {
        return mSpeechBtn;
    }

    public void setSpeechBtnVisibility(int visibility) {
        mSpeechBtn.setVisibility(visibility);
    }

    /**
     * The voice search button asks the listener to show the speech popup.
     */
    public void setSpeechListener(final SpeechPopup.SpeechPopupListener listener) {
        mSpeechBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.showPopup();
            }
        });
    }
}
