/*
 * Hands out the Syncer that runs one offline sync.
 */
package com.selrator.sync;

public interface SyncerProvider {
    Syncer getSyncer();
}
