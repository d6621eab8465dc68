/*
 * Keeps the child EditText's look in step with the error state. On each setError, a non-empty
 * error adds the error icon on the right and applies the error text appearance, while an empty
 * error removes the icon and restores the default appearance. A text watcher added when the
 * EditText is attached clears any error as soon as the text changes, which takes that same reset
 * path.
 */
package com.selrator.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.selrator.maincontroller.R;

/**
 * This version of the {@link TextInputLayout} clears the error message when the text of the child {@link EditText} changes.
 * While an error is set it also shows an error icon in the {@link EditText} and switches it to the error text appearance.
 */
public class AutoResetTextInputLayout extends TextInputLayout {

    private final int errorTextAppearance;
    private final int textAppearance;
    private final Drawable errorDrawable;

    private final TextWatcher clearErrorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing only when an error is present avoids calling setError, with its drawable
            // and appearance reset, on every keystroke.
            if(!TextUtils.isEmpty(getError())) {
                setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public AutoResetTextInputLayout(Context context) {
        this(context, null);
    }

    public AutoResetTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResetTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                R.styleable.AutoResetTextInputLayout);
        // Each appearance falls back to resource id 0 when the attribute is absent from the
        // layout.
        errorTextAppearance = a.getResourceId(R.styleable.AutoResetTextInputLayout_error_text_appearance, 0);
        textAppearance = a.getResourceId(R.styleable.AutoResetTextInputLayout_default_text_appearance, 0);
        errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_input_error);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
        // intrinsic size; unset bounds would draw nothing.
        int iconSize = errorDrawable.getIntrinsicHeight();
        errorDrawable.setBounds(0,0,errorDrawable.getIntrinsicWidth(),iconSize);
        // The typed array is recycled only after both resource ids have been read.
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only EditText children get the watcher and start with the default appearance.
        if (child instanceof EditText) {
            ((EditText) child).addTextChangedListener(clearErrorTextWatcher);
            setTextAppearance(textAppearance);
        }
    }

    private void setTextAppearance(int appearanceId) {
        final EditText editText = getEditText();
        if(editText == null) {
            return;
        }
        // API 23 added the one-argument setTextAppearance; older versions need the Context
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setTextAppearance(appearanceId);
        }
        else {
            editText.setTextAppearance(getContext(), appearanceId);
        }
    }

    @Override
    public void setError(@Nullable CharSequence errorText) {
        super.setError(errorText);
        EditText editText = getEditText();
        // Before an EditText is attached, only the parent's error message is updated.
        if (editText == null) {
            return;
        }

        // Both null and "" count as clearing the error.
        if(TextUtils.isEmpty(errorText)) {
            editText.setCompoundDrawables(null, null, null, null);
            setTextAppearance(textAppearance);
        } else {
            editText.setCompoundDrawables(null, null, errorDrawable, null);
            setTextAppearance(errorTextAppearance);
        }
    }
}
