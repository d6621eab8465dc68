/*
 * Shows a frameless, cancellable what's-new dialog whose headline, body and button label come from
 * the app's WhatsNewConfig and are rendered as HTML. The continue button reports onContinue, while
 * the close view and the back key report onCancel. Both go through the listener given to
 * setListener, and when no listener is set, taps and the back key do nothing.
 */
package com.dorbeza.whatsnew;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorbeza.R;
import com.dorbeza.config.AppConfig;
import com.dorbeza.config.WhatsNewConfig;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;

public class AdditionalWhatsNewFragment extends DialogFragment {
    private Button mContinueButton;
    private WhatsNewDialogCallbacks mCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME drops the standard dialog frame, so the layout and the WhatsNewDialog
        // style alone define how it looks.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.WhatsNewDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_additional_whatsnew_dialog, container, false);
        // getDialog() can be used here because, when the fragment is shown as a dialog, its dialog
        // is created before its view.
        getDialog().setCancelable(true); //allow the dialog to be cancelled
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //remove backdrop
        getDialog().getWindow().setWindowAnimations(R.style.WhatsNewAnimation); //enable animation

        // The application context must implement IMainApp, and its config manager must be a
        // DefaultConfigManager holding an AppConfig; otherwise these casts throw.
        DefaultConfigManager configManager = (DefaultConfigManager) ((IMainApp) getContext().getApplicationContext()).getConfigManager();
        AppConfig config = (AppConfig) configManager.getAppConfig();
        WhatsNewConfig whatsNewConfig = config.getWhatsNew();

        TextView headline = rootView.findViewById(R.id.headline);
        // Config text is parsed as HTML, so markup such as bold tags shows as styling rather than
        // as raw tags.
        headline.setText(Html.fromHtml(whatsNewConfig.getTitle()));

        TextView message = rootView.findViewById(R.id.message);
        message.setText(Html.fromHtml(whatsNewConfig.getBody()));

        Button button = rootView.findViewById(R.id.continueButton);
        button.setText(Html.fromHtml(whatsNewConfig.getPrimaryButtonText()));

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back override never calls super, so the back key neither cancels nor dismisses the
        // dialog itself. Closing is left to the callbacks.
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
        View whatsNewClose = view.findViewById(R.id.whats_new_close);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallbacks) {
                    mCallbacks.onContinue();
                }
            }
        });
        // CancelListener gives the close view the same onCancel path that the back key uses.
        whatsNewClose.setOnClickListener(new CancelListener());
    }

    /**
     * The handlers read mCallbacks only when they fire, so the listener may be set before or after
     * the view exists. Passing null disables them.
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

    /**
     * onContinue is sent for the primary button; onCancel is sent for the close view and the back
     * key.
     */
    public interface WhatsNewDialogCallbacks {
        void onContinue();

        void onCancel();
    }
}
