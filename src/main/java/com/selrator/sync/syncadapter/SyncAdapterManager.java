/*
 * Sets up the sync account from the given name and the account type and authority in resources,
 * marks it syncable with automatic sync on, then adds or removes a periodic sync with no extras.
 */
package com.selrator.sync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.selrator.maincontroller.R;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the sync adapter's periodic offline sync on the app's sync account.
 */
public class SyncAdapterManager {

    private final Account account;
    private final String authority;

    public SyncAdapterManager(Context context, String accountName) {
        account = new Account(accountName, context.getString(R.string.sync_account_type));
        authority = context.getString(R.string.sync_authority);
        // Returns false when the account already exists; the result is ignored.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
    }

    public void setPeriodic(long millis) {
        // The period is given in milliseconds and truncated to whole seconds, e.g. 90500 ms
        // becomes 90 s; adding again with the same empty extras replaces the period.
        ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, TimeUnit.MILLISECONDS.toSeconds(millis));
    }

    public void cancel() {
        // The sync to remove is matched by the same empty extras that setPeriodic uses.
        ContentResolver.removePeriodicSync(account, authority, Bundle.EMPTY);
    }
}
