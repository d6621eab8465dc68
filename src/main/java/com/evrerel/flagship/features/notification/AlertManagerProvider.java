/*
 * Supplies an AlertManager through an Observable instead of returning it directly.
 */
package com.evrerel.flagship.features.notification;

import rx.Observable;

public interface AlertManagerProvider {
    Observable<? extends AlertManager> getAlertManager();
}
