package com.selrator.content;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Keeps the tags of the background work that has started and not yet finished, and tells whether
 * any is running.
 */
public class TrackingOperator {

    /**
     * Told when a piece of background work starts and when it finishes.
     */
    public interface TrackListener {
        void onStart(String tag);

        void onFinish(String tag);
    }

    private final Set<String> running = new HashSet<>();
    private final BehaviorSubject<Boolean> runningStatus = BehaviorSubject.create(false);

    private final TrackListener trackListener = new TrackListener() {
        @Override
        public void onStart(String tag) {
            synchronized (running) {
                running.add(tag);
                runningStatus.onNext(true);
            }
        }

        @Override
        public void onFinish(String tag) {
            synchronized (running) {
                running.remove(tag);
                runningStatus.onNext(!running.isEmpty());
            }
        }
    };

    public TrackListener getTrackListener() {
        return trackListener;
    }

    /**
     * Whether any work is running: now, then on every change.
     */
    public Observable<Boolean> getRunningStatus() {
        return runningStatus.distinctUntilChanged();
    }
}
