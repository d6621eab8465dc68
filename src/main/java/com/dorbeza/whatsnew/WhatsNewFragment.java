/*
 * Shows a frameless, cancellable what's-new dialog whose text comes from its fixed layout. The
 * continue button reports onContinue, while an underlined cancel button, the close view and the
 * back key all report onCancel. Each one goes through the listener given to setListener, and does
 * nothing while that listener is null.
 */
package com.dorbeza.whatsnew;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.dorbeza.R;

public class WhatsNewFragment extends DialogFragment {
    private Button mContinueButton;
    private Button mCancelButton;
    private WhatsNewDialogCallbacks mCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME removes the standard frame, leaving the look to the layout and the
        // WhatsNewDialog style.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.WhatsNewDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whatsnew_dialog, container, false);

        // The window is styled here, which works because the dialog already exists by the time the
        // view is created.
        getDialog().setCancelable(true); //allow the dialog to be cancelled
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //remove backdrop
        getDialog().getWindow().setWindowAnimations(R.style.WhatsNewAnimation); //enable animation

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is overridden without calling super, so the dialog stays open unless a callback
        // closes it.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // On backpress, cancel
                if (mCallbacks != null) {
                    mCallbacks.onCancel();
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContinueButton = view.findViewById(R.id.continueButton);
        mCancelButton = view.findViewById(R.id.cancelButton);
        View whatsNewClose = view.findViewById(R.id.whats_new_close);

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallbacks) {
                    mCallbacks.onContinue();
                }
            }
        });

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the button's existing paint flags while drawing its
        // label underlined.
        mCancelButton.setPaintFlags(mCancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mCancelButton.setOnClickListener(new CancelListener());
        // The cancel button and the close view share the same onCancel behaviour through separate
        // CancelListener instances.
        whatsNewClose.setOnClickListener(new CancelListener());
    }

    /**
     * The listener is looked up when each handler fires, so it can be set at any time; null turns
     * the handlers off.
     */
    public void setListener(WhatsNewDialogCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (null != mCallbacks) {
                mCallbacks.onCancel();
            }
        }
    }

    public interface WhatsNewDialogCallbacks {
        void onContinue();

        void onCancel();
    }
}
