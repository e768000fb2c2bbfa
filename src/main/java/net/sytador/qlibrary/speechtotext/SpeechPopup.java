/*
 * Shows a single floating voice button in a system overlay window and runs the platform speech
 * recognizer when it is tapped. One instance is shared through sInstance. Both public listener
 * styles are adapted into one private permission check and one result callback, so they share the
 * same code. A tap first asks the permission check, then starts listening and reports the top
 * result or an error; a long press destroys the recognizer, removes the window and runs the
 * removal callback.
 */
package net.sytador.qlibrary.speechtotext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A round voice-search button floating over other windows. A tap listens for speech in the given
 * language and hands the recognised text to the listener; a long press closes the button.
 */
public class SpeechPopup {

    /** Told when the button is closed by the user. */
    public interface RemoveSpeechPopupListener {
        void onRemoveSpeechPopup();
    }

    /** Told when the button is closed by the user. */
    public interface SpeechListener {
        void listeningOff();
    }

    /** Asked before listening; true means a permission request was started, so nothing is heard now. */
    public interface SpeechPermissionCheckListener {
        boolean onPermissionCheck();
    }

    /** Asked before listening; true means a permission request was started, so nothing is heard now. */
    public interface SpeechClickListener {
        boolean needToCheckPermission();
    }

    public interface SpeechVoiceRecognitionListener {
        void result(SpeechConstant.STATE state, String keyword);
    }

    /** Asked to show the voice-search button (by a header's voice button). */
    public interface SpeechPopupListener {
        void showPopup();
    }

    /**
     * The button in use; newInstance replaces it, the getInstance methods reuse it.
     */
    private static SpeechPopup sInstance;

    private final Context mContext;
    /**
     * Built from the listener given when the instance was created; it runs only on removal with
     * notify, which the long press uses.
     */
    private final Runnable mOnRemoved;
    private TextView mButton;
    private WindowManager.LayoutParams mParams;
    private SpeechRecognizer mRecognizer;
    private String mLanguage = "";
    private int mDefaultX = 0;
    private int mDefaultY = 0;

    private SpeechPopup(Context context, Runnable onRemoved) {
        // The application context is kept when there is one, so the overlay and recognizer do not
        // hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mOnRemoved = onRemoved;
    }

    /** A new button, replacing the one in use (which is closed). */
    public static synchronized SpeechPopup newInstance(Context context, RemoveSpeechPopupListener listener) {
        if (sInstance != null) {
            // The old button is closed without notify, so its listener is not told.
            sInstance.removeSpeechPopup(false);
        }
        sInstance = new SpeechPopup(context, () -> {
            if (listener != null) listener.onRemoveSpeechPopup();
        });
        return sInstance;
    }

    public static synchronized SpeechPopup getInstance(Context context, RemoveSpeechPopupListener listener) {
        return sInstance != null ? sInstance : newInstance(context, listener);
    }

    /**
     * When an instance already exists it is returned unchanged and this listener is not attached
     * to it.
     */
    public static synchronized SpeechPopup getInstance(Context context, SpeechListener listener) {
        if (sInstance == null) {
            sInstance = new SpeechPopup(context, () -> {
                if (listener != null) listener.listeningOff();
            });
        }
        return sInstance;
    }

    public boolean isShowing() {
        // A view added to the window manager has a parent until it is removed, so this tells
        // whether the overlay is on screen.
        return mButton != null && mButton.getParent() != null;
    }

    public void showSpeechPopup(String language, Rect visibleRect, int size, SpeechClickListener permission, SpeechEventListener listener) {
        show(language, visibleRect, size, permission::needToCheckPermission, listener::onResult);
    }

    public void showSpeechPopup(String language, Rect visibleRect, int size, SpeechPermissionCheckListener permission,
                                SpeechVoiceRecognitionListener listener) {
        show(language, visibleRect, size, permission::onPermissionCheck, listener::result);
    }

    private interface PermissionCheck {
        boolean requested();
    }

    private void show(String language, Rect visibleRect, int size, final PermissionCheck permission,
                      final SpeechEventListener listener) {
        // The language is updated even when the button is already showing, so the next tap listens
        // in the new language; the listeners of the first show stay in place.
        mLanguage = language == null ? "" : language;
        if (isShowing()) {
            return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mButton = new TextView(mContext);
        mButton.setText("Voice");
        mButton.setTextColor(Color.WHITE);
        mButton.setGravity(Gravity.CENTER);
        mButton.setBackground(circle);
        mButton.setOnClickListener(v -> {
            // Each tap asks again, so a tap after the permission is granted starts listening.
            if (!permission.requested()) {
                listen(listener);
            }
        });
        mButton.setOnLongClickListener(v -> {
            removeSpeechPopup(true);
            return true;
        });

        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and text input keep going to the window below while the button
        // still takes touches.
        mParams = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.START;
        // Example: a visible rect ending at right 1080, bottom 1920 with size 150 places the
        // top-left corner at x 930, y 1620, flush right and one button height above the bottom.
        mDefaultX = visibleRect.right - size;
        mDefaultY = visibleRect.bottom - size * 2;
        mParams.x = mDefaultX;
        mParams.y = mDefaultY;
        // Drawing over other apps needs the overlay permission; without it addView throws.
        windowManager().addView(mButton, mParams);
    }

    private WindowManager windowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void listen(final SpeechEventListener listener) {
        // No recognition service on the device is reported as FAIL at once.
        if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
            listener.onResult(SpeechConstant.STATE.FAIL, "Speech recognition is not available");
            return;
        }
        if (mRecognizer == null) {
            // Created once and reused for later taps; removeSpeechPopup destroys it and sets it
            // back to null.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        }
        // The recognition listener is replaced on every tap with one bound to this call's
        // listener.
        mRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle params) { }
            @Override public void onBeginningOfSpeech() { }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }

            @Override
            public void onError(int error) {
                // The platform error code is only passed on as a number in the text.
                listener.onResult(SpeechConstant.STATE.FAIL, "Speech recognition error " + error);
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null && !texts.isEmpty()) {
                    // The recognizer lists matches best first, so the first is taken as the
                    // keyword.
                    listener.onResult(SpeechConstant.STATE.SUCCESS, texts.get(0));
                } else {
                    listener.onResult(SpeechConstant.STATE.FAIL, "No match");
                }
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // An empty language leaves the choice to the recognizer's default.
        if (!mLanguage.isEmpty()) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLanguage);
        }
        mRecognizer.startListening(intent);
    }

    /** Moves the button; (-9999, -9999) puts it out of sight. */
    public void setDefaultXYPosition(int x, int y) {
        // Does nothing while no button is showing, and the next show sets its own position again.
        if (isShowing()) {
            mParams.x = x;
            mParams.y = y;
            windowManager().updateViewLayout(mButton, mParams);
        }
    }

    /** Closes the button; with notify, the listener is told that the user closed it. */
    public void removeSpeechPopup(boolean notify) {
        // Listening is cancelled before the recognizer is destroyed.
        onStop();
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        if (isShowing()) {
            windowManager().removeView(mButton);
        }
        // Cleared even when not showing, so the next show builds a new view.
        mButton = null;
        if (notify && mOnRemoved != null) {
            mOnRemoved.run();
        }
    }

    /** Stops listening. */
    public void onStop() {
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
    }
}
