package com.selrator.sync;

import android.content.Context;
import android.os.Bundle;

/**
 * Runs one offline sync; it returns when the sync has finished.
 */
public interface Syncer {
    void sync(Context context, Bundle extras);
}
