/*
 * Connects the platform sync framework to the app's Syncer. The framework calls onPerformSync on a
 * background thread; the method gets a Syncer from the Application and runs it with the request's
 * extras. The Application must implement SyncerProvider. If it doesn't, each sync request ends
 * without work and without a reported error. Security exceptions and cancellation go to the
 * framework's default handling.
 */
package com.selrator.sync.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.selrator.sync.Syncer;
import com.selrator.sync.SyncerProvider;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = SyncAdapter.class.getSimpleName();

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        // The Application object, not the adapter's context, is the one tested for SyncerProvider.
        Context appContext = getContext().getApplicationContext();
        if (appContext instanceof SyncerProvider) {
            SyncerProvider syncerProvider = (SyncerProvider) appContext;

            Syncer syncer = syncerProvider.getSyncer();
            // Every Throwable, Errors included, is logged and counted in syncResult as a soft
            // error, so the framework retries the sync later.
            try {
                // This runs synchronously: the framework treats the sync as finished only once
                // onPerformSync returns, after sync() completes or throws.
                syncer.sync(getContext(), extras);
            } catch (Throwable e) {
                Log.e(TAG, "onPerformSync failed with exception", e);
                syncResult.stats.numIoExceptions++;
            }
        }
    }

    @Override
    public void onSecurityException(Account account, Bundle extras, String authority,
                                    SyncResult syncResult) {
        super.onSecurityException(account, extras, authority, syncResult);
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
    }
}
