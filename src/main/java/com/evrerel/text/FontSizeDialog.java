package com.evrerel.text;

import android.content.Context;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDialog;

import com.lorvalor.android.articles.R;

/**
 * A slider for the articles' font size adjustment (in sp, from MIN_ADJUSTMENT to
 * MAX_ADJUSTMENT); each move tells the listener the new adjustment.
 */
public class FontSizeDialog extends AppCompatDialog {

    public static final int MIN_ADJUSTMENT = -4;
    public static final int MAX_ADJUSTMENT = 8;

    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(int fontSizeAdjustment);
    }

    /**
     * @param theme       the dialog's theme, 0 for the default one
     * @param cancelable  whether back and a tap outside close it
     * @param adjustment  the current adjustment
     */
    public FontSizeDialog(Context context, int theme, boolean cancelable,
                          final OnFontSizeChangedListener listener, int adjustment) {
        super(context, theme);
        setCancelable(cancelable);
        setTitle(R.string.font_size_title);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(MAX_ADJUSTMENT - MIN_ADJUSTMENT);
        seekBar.setProgress(Math.max(MIN_ADJUSTMENT, Math.min(MAX_ADJUSTMENT, adjustment)) - MIN_ADJUSTMENT);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onFontSizeChanged(progress + MIN_ADJUSTMENT);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setContentView(seekBar);
    }
}
