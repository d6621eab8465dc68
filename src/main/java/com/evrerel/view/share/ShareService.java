/*
 * Shares a subject and text through a picker dialog held in a ShareFragment, picking the message
 * to send from the target the user chooses. Callers pass in a map of messages keyed by ShareType,
 * and the dialog is shown. When the fragment reports the chosen intent, the service maps it to
 * Email, Facebook or Generic, falls back to the Other entry when that key is absent, fills the
 * extras and starts the intent. The map is written to and read back from the fragment's
 * instance-state callbacks, and an optional listener hears the chosen type once.
 */
package com.evrerel.view.share;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrerel.view.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ShareService {

    private final AppCompatActivity context;
    private       ShareFragment     shareFragment;
    /**
     * Stays null until a public shareText call or a state restore sets it, and the intent-based
     * shareText reads it with no null check.
     */
    private       HashMap<ShareType, ShareModel> shareMap;
    /**
     * Only slots 0 (email) and 1 (plain text) are filled, and the slot order is what the selection
     * listener relies on.
     */
    private Intent[] shareIntents = new Intent[3];

    public ShareService(AppCompatActivity context) {
        this.context = context;
        // The intents must exist before initShareFragment, because a new fragment is created from
        // this array.
        initShareIntent();
        initShareFragment();
    }

    private void initShareIntent() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        shareIntents[0] = emailIntent;

        Intent genericShareIntent = new Intent(Intent.ACTION_SEND);
        genericShareIntent.setType("text/plain");
        shareIntents[1] = genericShareIntent;
    }

    private void initShareFragment() {

        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment already registered under the tag is reused, and the listeners below are set
        // on it again so its callbacks reach this service instance.
        shareFragment = (ShareFragment) fragmentManager.findFragmentByTag(ShareFragment.SHARE_FRAGMENT_TAG);

        if (shareFragment == null) {
            shareFragment = ShareFragment.create(shareIntents, R.style.ShareDialog);
            transaction.add(shareFragment, ShareFragment.SHARE_FRAGMENT_TAG);
        }

        shareFragment.setActivitySelectedListener(new ShareFragment.OnActivitySelectedListener() {
            @Override
            public void onActivitySelected(Intent intent, Set<Integer> selectedIndices) {
                ShareType shareTypeEnum = ShareType.Generic;
                // Index 0 is the slot holding the message/rfc822 intent, so that choice counts as
                // Email whatever app handles it.
                if (selectedIndices.contains(0)) {
                    shareTypeEnum = ShareType.Email;
                } else {
                    ComponentName component = intent.getComponent();
                    String packageName = component == null ? null : component.getPackageName();
                    // Any target whose package name contains "facebook" gets the Facebook message,
                    // and every other app gets Generic.
                    if (packageName != null && packageName.contains("facebook")) {
                        shareTypeEnum = ShareType.Facebook;
                    }
                }
                shareText(intent, shareTypeEnum);
            }
        });

        shareFragment.setInstanceStateChangeListener(new ShareFragment.InstanceStateChangeListener() {
            @Override
            public void onSaveInstanceState(Bundle outState) {
                if (outState != null && shareMap != null && !shareMap.isEmpty()) {
                    for (Map.Entry<ShareType, ShareModel> entry : shareMap.entrySet()) {
                        // Each model is stored under its enum constant's name, which is the key
                        // onRestoreInstanceState looks up.
                        outState.putSerializable(entry.getKey().name(), entry.getValue());
                    }
                }
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                if (savedInstanceState != null) {
                    for (ShareType shareTypeEnum: ShareType.values()) {
                        if (savedInstanceState.containsKey(shareTypeEnum.name())) {
                            Serializable savedModel = savedInstanceState.getSerializable(shareTypeEnum.name());
                            // A value under a matching key that is not a ShareModel is skipped,
                            // and the map is only created when at least one model is restored.
                            if (savedModel instanceof ShareModel) {
                                if (shareMap == null) {
                                    shareMap = new HashMap<ShareType, ShareModel>();
                                }
                                shareMap.put(shareTypeEnum, (ShareService.ShareModel) savedModel);
                            }
                        }
                    }
                }
            }
        });

        // The commit runs even when nothing was added, so the transaction may be empty.
        transaction.commit();
    }

    private void shareText(Intent intent, ShareType shareTypeEnum) {
        ShareModel msg = shareMap.get(shareTypeEnum);
        if (msg == null) {
            // For example, if Email is picked but the map holds only Other, the Other text is sent
            // and the type becomes text/plain. The listener then gets the SHARE_TYPE extra instead
            // of "Email".
            shareTypeEnum = ShareType.Other;
            msg = shareMap.get(shareTypeEnum);
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, msg.message);
        intent.putExtra(Intent.EXTRA_SUBJECT, msg.subject);
        context.startActivity(intent);

        if (shareTypeListener != null) {
            shareTypeListener.onChosenType(ShareService.getShareTypeFromIntent(intent, ShareFragment.SHARE_TYPE));
        }
        // The listener is told of this share only, so it must be set again for the next one.
        shareTypeListener = null;
    }

    private static String getShareTypeFromIntent(Intent intent, String label) {
        String value;
        // The result depends on the intent's type after any fallback in shareText, not on the
        // ShareType that was chosen.
        if (intent.getType().contains("message/rfc822")) {
            value = ShareType.Email.name();
        } else {
            value = intent.getStringExtra(label);
        }
        // A missing extra is reported as an empty string, never as null.
        return value == null ? "" : value;
    }


    public interface ShareTypeListener {
        void onChosenType(String selectedType);
    }

    private ShareTypeListener shareTypeListener;

    public void setChosenShareTypeListener(ShareTypeListener shareTypeListener) {
        this.shareTypeListener = shareTypeListener;
    }


    /**
     * @param subject subject of the shared text
     * @param text    text content to share
     */
    public void shareText(String subject, String text) {
        // Only the Other key is filled, so every target falls back to this one message.
        HashMap<ShareType, ShareModel> messages = new HashMap<>();
        messages.put(ShareType.Other, new ShareModel(subject, text));
        shareText(messages);
    }

    /**
     * @param shareMap map containing (Subject, Msg-to-share) for a specified ShareType.
     *                 If ShareType key is not specified, the message stored under ShareType.Other is used instead
     */
    public void shareText(HashMap<ShareType, ShareModel> shareMap) {
        // This replaces any earlier map, and the dialog is only shown when a fragment exists.
        this.shareMap = shareMap;
        if (shareFragment != null) {
            shareFragment.showDialog();
        }
    }


    /**
     * KV model for message-to-share and title of story
     */
    public static class ShareModel implements Serializable {

        private final String subject;
        private final String message;

        public ShareModel(String subject, String message) {
            this.subject = subject;
            this.message = message;
        }
    }
}
