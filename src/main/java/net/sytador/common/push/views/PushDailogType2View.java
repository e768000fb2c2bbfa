package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Push pop-up content: the message title, a small image and the text,
 * and two buttons (left confirms, right cancels).
 */
public class PushDailogType2View extends FrameLayout {

    private final TextView mContentTitleText;
    private final TextView mContentText;
    private final ImageView mImageView;
    private final Button mLeftButton;
    private final Button mRightButton;

    public PushDailogType2View(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.push_dialog_type2, this, true);
        mContentTitleText = findViewById(R.id.push_dialog_content_title);
        mContentText = findViewById(R.id.push_dialog_content);
        mImageView = findViewById(R.id.push_dialog_image);
        mLeftButton = findViewById(R.id.push_dialog_left_btn);
        mRightButton = findViewById(R.id.push_dialog_right_btn);
    }

    public void setContentTitleText(String text) {
        mContentTitleText.setText(text);
    }

    public void setContentText(String text) {
        mContentText.setText(text);
    }

    /**
     * A null image hides the image view.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty text keeps the layout's label; an empty right text with a left one hides the
     * right button.
     */
    public void setButtonsText(String leftText, String rightText) {
        if (!TextUtils.isEmpty(leftText)) {
            mLeftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            mRightButton.setText(rightText);
        } else if (!TextUtils.isEmpty(leftText)) {
            mRightButton.setVisibility(View.GONE);
        }
    }

    public void setOnLeftBtnListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
