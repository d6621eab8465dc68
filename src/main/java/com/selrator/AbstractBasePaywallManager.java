package com.selrator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.main.paywall.PaywallHelper;
import com.main.paywall.model.ArticleMeta;
import com.main.paywall.ui.BlockingActivity;
import com.main.paywall.util.Common;

/**
 * The part of the paywall contract that every app shares: the session, the meter (through
 * PaywallHelper), the blocking screen and the web social sign-in.
 */
public abstract class AbstractBasePaywallManager implements PaywallManager {

    @Override
    public String getSessionCookie() {
        return PaywallHelper.getInstance().getSessionCookie();
    }

    @Override
    public boolean isAtLimit(PaywallArticleMeta pam) {
        return PaywallHelper.getInstance().isAtLimit(new ArticleMeta(pam.getUrl(), pam.getMeteringCode()));
    }

    /**
     * No Facebook app secret: the app signs in to Facebook on the web.
     */
    @Override
    public String getFacebookSecretForAPI(Context context) {
        return null;
    }

    @Override
    public void startWebviewLoginFlow(Activity context, boolean isFacebook) {
        context.startActivity(getWebviewSocialLoginIntent(context, isFacebook ? "FACEBOOK_WEBVIEW" : "TWITTER_WEBVIEW"));
    }

    /**
     * The metering code is the access level itself ("paidOnly" for subscribers only).
     */
    @Override
    public String getMeteringCode(String accessLevel) {
        return accessLevel;
    }

    @Override
    public Intent getBlockingActivityIntent(Context context, String meteringCode) {
        return BlockingActivity.getLauncherIntent(context, "paidOnly".equals(meteringCode)
                ? Common.BlockingViewType.SubscriberOnly : Common.BlockingViewType.LimitReached);
    }
}
