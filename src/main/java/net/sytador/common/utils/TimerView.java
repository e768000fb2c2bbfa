/*
 * Shows either a fixed start text or the time left until an end time, refreshed once a second by a
 * main-thread Handler while started. Setting either time redraws at once. startTimer and stopTimer
 * control the repeating tick, and detaching from the window stops it.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that counts down to an end time each second ("HH : mm : ss"). A start text, set for a sale
 * that has not begun, is shown instead of the countdown.
 */
public class TimerView extends AppCompatTextView {

    /**
     * Uses the main looper, so every tick and every setText runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mEndTime;
    private String mStartText;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateText();
            // Reposts itself while running; stopTimer clears the flag and removes any queued tick.
            if (mRunning) mHandler.postDelayed(this, 1000);
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
        updateText();
    }

    public void setStartTime(String startText) {
        mStartText = startText;
        updateText();
    }

    public void startTimer() {
        // Stops a second start from queuing a second tick chain, which would update the text twice
        // a second.
        if (mRunning) return;
        mRunning = true;
        mHandler.post(mTick);
    }

    public void stopTimer() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void updateText() {
        // A start text wins over the end time; when both are empty, the text is left as it is.
        if (!TextUtils.isEmpty(mStartText)) {
            setText(mStartText);
        } else if (!TextUtils.isEmpty(mEndTime)) {
            setText(QDateUtil.getRemainingTimeMaxHour(QDateUtil.getRemainingTimeMS(mEndTime)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
