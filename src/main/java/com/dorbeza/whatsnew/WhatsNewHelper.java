/*
 * Decides when to show two in-app "what's new" dialogs, the remotely configured additional dialog
 * and the resource-configured original one, and acts on the user's choice in each. checkShowPopup
 * is the entry point. It tries the additional dialog first and falls through to the original one
 * only when the additional dialog is not shown. All show and close state lives in the default
 * SharedPreferences: counters and timestamps for the additional dialog, and flags plus a timestamp
 * for the original. Closing the additional dialog re-runs the original-dialog check, so the two
 * dialogs can appear one after the other. The two fragment fields let dismiss close whichever
 * dialog is currently held.
 */
package com.dorbeza.whatsnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentTransaction;

import com.meldelio.tracking.MeldelioMeasurement;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.config.AppConfig;
import com.dorbeza.config.WhatsNewConfig;
import com.selrator.BaseMainActivity;
import com.selrator.IMainApp;
import com.selrator.articles.ArticlesActivity;
import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertSettingsFragment;
import com.selrator.notifications.AlertsManager;
import com.selrator.webview.WebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhatsNewHelper {
    private static final String KEY_WHATS_NEW_SHOWN = "key_whats_new_shown";
    private static final String KEY_WHATS_NEW_SHOWN_VERSION = "key_whats_new_shown_version";
    private static final String KEY_WHATS_NEW_SHOWN_DATE = "key_whats_new_shown_date";
    private static final String KEY_ADDITIONAL_WHATS_NEW_SHOWN_DATE = "key_additional_whats_new_shown_date";
    private static final String KEY_ADDITIONAL_WHATS_NEW_TIMES_SHOWN = "key_additional_whats_new_times_shown";

    /**
     * Host activity; it supplies resources, the fragment manager for adding dialogs, and the
     * context for starting follow-up activities.
     */
    private BaseMainActivity mContext;
    private SharedPreferences mSharedPreferences;

    private WhatsNewFragment whatsNewFragment;
    private AdditionalWhatsNewFragment additionalWhatsNewFragment;

    public WhatsNewHelper(BaseMainActivity context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * A NullPointerException thrown anywhere in the remote-config chain is swallowed here, so the
     * original dialog check still runs when that config is unavailable.
     */
    public void checkShowPopup() {
        try {
            if (checkAdditionalShowPopup()) {
                // if additional pop is show then we do not show original pop up.
                return;
            }
        } catch (NullPointerException e) {
            // somethings went wrong, we dont want to crashed/block user
        }
        checkShowOriginalPopup();
    }

    /**
     * The original dialog is shown when either test passes. The first is that the configured date
     * lies after the last close time and is not in the future. The second is that the dialog has
     * not yet been closed for the current version.
     */
    private void checkShowOriginalPopup() {
        if (mContext.getResources().getBoolean(R.bool.whats_new_dialog_enabled)) {

            Date today = Calendar.getInstance().getTime();
            Date configDate = getDialogShowDate();

            // A saved value of 0 means the dialog was never closed, so any configured date that
            // has already passed makes isCorrectPeriod true.
            long savedSharedDate = mSharedPreferences.getLong(KEY_WHATS_NEW_SHOWN_DATE, 0);
            boolean isCorrectPeriod = false;
            if (configDate.getTime() > savedSharedDate && configDate.getTime() <= today.getTime()) {
                isCorrectPeriod = true;
            }
            boolean wasShow = true;
            // Version 0 uses the single unversioned flag. Any other version gets its own key, for
            // example version 3 reads "key_whats_new_shown_version3", so raising the version shows
            // the dialog again.
            if (mContext.getResources().getInteger(R.integer.whats_new_version) == 0) {
                wasShow = mSharedPreferences.getBoolean(KEY_WHATS_NEW_SHOWN, false);
            } else {
                wasShow = mSharedPreferences.getBoolean(KEY_WHATS_NEW_SHOWN_VERSION + mContext.getResources().getInteger(R.integer.whats_new_version), false);
            }

            if (isCorrectPeriod || !wasShow) {
                showPopup();
            }
        }
    }

    /**
     * Returns true only when it actually shows the dialog. Both the show counter and the timestamp
     * are written only when the dialog is closed, so opening it alone does not count.
     */
    public boolean checkAdditionalShowPopup() {
        AppConfig appConfig = (AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig();
        WhatsNewConfig config = appConfig.getWhatsNew();
        boolean isShowAvailable = config.getShow();
        if (isShowAvailable) {
            int currVersion = config.getVersion();
            // The counter key includes the config version, so each new version starts again at 0.
            int timesShown = mSharedPreferences.getInt(KEY_ADDITIONAL_WHATS_NEW_TIMES_SHOWN + (String.valueOf(currVersion)), 0);
            boolean isLimitOk = false;
            // Example: with maxLimit 2 and timesShown 2 the limit test fails, while maxLimit 0
            // always passes.
            if (config.getMaxLimit() == 0 || timesShown < config.getMaxLimit()) { // 0 is an infinity value
                isLimitOk = true;
            }
            boolean isPeriodOk = false;
            Date today = new Date();
            long savedSharedDate = mSharedPreferences.getLong(KEY_ADDITIONAL_WHATS_NEW_SHOWN_DATE, 0);
            // Frequency is taken as seconds and converted to milliseconds. For example, 3600
            // requires more than an hour since the last close; a never-saved timestamp of 0 always
            // passes.
            if (today.getTime() - savedSharedDate > config.getFrequency() * 1000) {
                isPeriodOk = true;
            }

            if (isPeriodOk && isLimitOk) {
                showAdditionalPopup();
                return true;
            }
        }
        return false;
    }

    /**
     * Records one more show for the current version and stamps the close time, which together feed
     * the limit and period tests in checkAdditionalShowPopup.
     */
    private void saveAdditonalPopUpStateAfterClose() {
        AppConfig appConfig = (AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig();
        WhatsNewConfig config = appConfig.getWhatsNew();
        int currVersion = config.getVersion();
        int timesShown = mSharedPreferences.getInt(KEY_ADDITIONAL_WHATS_NEW_TIMES_SHOWN + (String.valueOf(currVersion)), 0);
        mSharedPreferences.edit().putInt(KEY_ADDITIONAL_WHATS_NEW_TIMES_SHOWN + String.valueOf(currVersion), timesShown + 1).apply();
        mSharedPreferences.edit().putLong(KEY_ADDITIONAL_WHATS_NEW_SHOWN_DATE, new Date().getTime()).apply();

        if (additionalWhatsNewFragment != null) {
            additionalWhatsNewFragment.dismiss();
        }
    }

    /**
     * Clears any open dialog first, then adds the new one with commitNow so it is attached
     * synchronously. The open event is tracked one second later on the main-thread handler.
     */
    private void showAdditionalPopup() {
        dismiss();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MeldelioMeasurement.getInstance().trackWhatsNewActionModalOpen();
            }
        }, 1000);
        additionalWhatsNewFragment = new AdditionalWhatsNewFragment();
        additionalWhatsNewFragment.setListener(new AdditionalWhatsNewFragment.WhatsNewDialogCallbacks() {
            @Override
            public void onCancel() {
                // The field is nulled before saveAdditonalPopUpStateAfterClose runs, so that
                // method skips its own dismiss on the cancel path.
                WhatsNewHelper.this.dismiss();
                additionalWhatsNewFragment = null;
                MeldelioMeasurement.getInstance().trackWhatsNewModalClose();
                // This runs before the close state is saved, so the original dialog may open
                // immediately after the additional one is cancelled.
                checkShowOriginalPopup();
                saveAdditonalPopUpStateAfterClose();
            }

            @Override
            public void onContinue() {
                WhatsNewHelper.this.dismiss();
                MeldelioMeasurement.getInstance().trackWhatsNewSubmitClick();
                // State is saved before the configured action runs, so the show is counted even if
                // the action starts another activity.
                saveAdditonalPopUpStateAfterClose();
                handleAdditionalPopupContinue();
                checkShowOriginalPopup();
            }
        });


        FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
        transaction.add(additionalWhatsNewFragment, "additional_whatsnew_dialog");
        transaction.commitNow();
    }

    /**
     * Interprets the configured primary action string. A value containing "url" opens a link, and
     * a value containing "dialog" opens a named in-app dialog. Other values do nothing.
     */
    private void handleAdditionalPopupContinue() {
        AppConfig appConfig = (AppConfig) ((DefaultConfigManager) ((IMainApp) mContext.getApplicationContext()).getConfigManager()).getAppConfig();
        WhatsNewConfig dialogConfig = appConfig.getWhatsNew();
        String primaryAction = dialogConfig.getPrimaryButtonAction();
        if (primaryAction.toLowerCase().contains("url")) {
            // Removes the "url:" prefix case-insensitively, leaving the bare address to validate.
            String primaryActionUrl = primaryAction.replaceAll("(?i)url:", "");
            if (URLUtil.isValidUrl(primaryActionUrl)) {
                boolean isSameHost = false;
                try {
                    // Hosts are compared in lower case. If either URL fails to parse, isSameHost
                    // stays false and the link falls through to the web view branch.
                    URL actionUrl = new URL(primaryActionUrl.toLowerCase());
                    URL articleUrl = new URL(((LatApp) mContext.getApplicationContext()).getConfigManager().getAppConfig().getArticles().getArticleUrl().toLowerCase());
                    isSameHost = actionUrl.getHost().equals(articleUrl.getHost());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Play Store links are checked before the host match and are always handed to an
                // external viewer through ACTION_VIEW.
                if (primaryActionUrl.toLowerCase().contains("play.google.com")) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(primaryActionUrl)));
                } else if (isSameHost) {
                    List<String> whatsNewUrls = new ArrayList<>(1);
                    whatsNewUrls.add(primaryActionUrl);
                    Intent intent = ArticlesActivity.createIntent(mContext, LatArticlesActivity.class, LatGalleryActivity.class,
                            primaryActionUrl, whatsNewUrls, mContext.getResources().
                                    getString(R.string.whats_new), null);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_url_param", primaryActionUrl);
                    mContext.startActivity(intent);
                }
            }
        } else if (primaryAction.toLowerCase().contains("dialog")) {
            // Only "alerts" is handled. Any other dialog name falls through the switch without
            // effect.
            String dialogName = primaryAction.toLowerCase().replace("dialog:", "");
            switch (dialogName) {
                case "alerts":
                    // If alerts are already on, the alerts list opens; otherwise the alert
                    // settings dialog is shown so the user can turn them on.
                    if (AlertsManager.getInstance().isAlertsEnabled()) {
                        mContext.openAlertsList();
                    } else {
                        AlertSettingsFragment alertsDialog = new AlertSettingsFragment();
                        FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
                        transaction.add(alertsDialog, "alerts_dialog");
                        transaction.commitAllowingStateLoss();
                    }
                    break;
            }
        }
    }

    /**
     * Both callbacks mark the dialog as seen in three ways: the generic flag, the per-version flag
     * and the close timestamp. checkShowOriginalPopup then treats it as shown until the version or
     * the configured date changes.
     */
    private void showPopup() {
        dismiss();

        whatsNewFragment = new WhatsNewFragment();
        whatsNewFragment.setListener(new WhatsNewFragment.WhatsNewDialogCallbacks() {

            @Override
            public void onCancel() {
                mSharedPreferences.edit().putBoolean(KEY_WHATS_NEW_SHOWN, true).apply();
                mSharedPreferences.edit().putBoolean(KEY_WHATS_NEW_SHOWN_VERSION + mContext.getResources().getInteger(R.integer.whats_new_version), true).apply();
                mSharedPreferences.edit().putLong(KEY_WHATS_NEW_SHOWN_DATE, new Date().getTime()).apply();
                WhatsNewHelper.this.dismiss();
            }

            @Override
            public void onContinue() {
                mSharedPreferences.edit().putBoolean(KEY_WHATS_NEW_SHOWN, true).apply();
                mSharedPreferences.edit().putBoolean(KEY_WHATS_NEW_SHOWN_VERSION + mContext.getResources().getInteger(R.integer.whats_new_version), true).apply();
                mSharedPreferences.edit().putLong(KEY_WHATS_NEW_SHOWN_DATE, new Date().getTime()).apply();
                List<String> whatsNewUrls = new ArrayList<>(1);
                // Continue opens the configured feature URL in the in-app article viewer, passing
                // it as both the start URL and the one-item list.
                whatsNewUrls.add(((AppConfig) ((IMainApp) mContext.getApplicationContext()).getConfigManager().getAppConfig()).getWhatsNewFeatureUrl());
                Intent intent = ArticlesActivity.createIntent(mContext, LatArticlesActivity.class, LatGalleryActivity.class,
                        ((AppConfig) ((IMainApp) mContext.getApplicationContext()).getConfigManager().getAppConfig()).getWhatsNewFeatureUrl(),
                        whatsNewUrls, mContext.getResources().getString(R.string.whats_new), null);
                mContext.startActivity(intent);
                WhatsNewHelper.this.dismiss();
            }
        });

        FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
        transaction.add(whatsNewFragment, "whatsnew_dialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes each held dialog that is not hidden. The fields are left set, so a later call may
     * target an already-dismissed fragment.
     */
    public void dismiss() {
        if (whatsNewFragment != null && !whatsNewFragment.isHidden()) {
            whatsNewFragment.dismiss();
        }
        if (additionalWhatsNewFragment != null && !additionalWhatsNewFragment.isHidden()) {
            additionalWhatsNewFragment.dismiss();
        }
    }

    /**
     * Parses the configured date as a day, an English three-letter month and a four-digit year. If
     * parsing fails, the current time is returned instead.
     */
    private Date getDialogShowDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            return formatter.parse(mContext.getString(R.string.whats_new_dialog_delay_show_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }
}
