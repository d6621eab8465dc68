/*
 * A text view that shows a prefix followed by minutes and seconds, driven by an Android
 * CountDownTimer that ticks once a second. Only one timer runs at a time: starting a new one
 * cancels the previous one, and detaching from the window cancels it too, so no ticks arrive after
 * the view is gone.
 */
package com.lorvalor.android.androidlive.countdowntimer.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows a text followed by the time left, e.g. "Next Update: 0:42", counting down each second.
 */
public class CountDownTimerTextView extends AppCompatTextView {

    private CountDownTimer timer;

    public CountDownTimerTextView(Context context) {
        super(context);
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down from seconds behind text; at zero it shows finishedText with 0:00 and, with
     * repeat, starts over.
     */
    public void startTimer(final String text, final String finishedText, final int seconds, final boolean repeat) {
        cancelTimer();
        show(text, seconds);
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up keeps the shown value from dropping early. For example, 41,300 ms
                // left gives ceil(41.3) = 42 and shows 0:42, not 0:41.
                show(text, (int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                show(finishedText, 0);
                if (repeat) {
                    // With repeat, startTimer at once shows text with the full time, so
                    // finishedText is replaced in the same call.
                    startTimer(text, finishedText, seconds, true);
                }
            }
        }.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(String text, int secondsLeft) {
        // Seconds are zero-padded to two digits and minutes are not capped. For example, 125
        // seconds gives 2:05, and 3,600 gives 60:00.
        setText(String.format(Locale.US, "%s%d:%02d", text, secondsLeft / 60, secondsLeft % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
