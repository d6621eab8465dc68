/*
 * Turns view callbacks into RxJava 1 Observables: textChanges emits an EditText's text, and
 * focusChanges emits a View's focus state. Each subscription installs its own listener and
 * registers a teardown that undoes it on unsubscribe. MainThreadAction runs that teardown on the
 * main thread even when unsubscribe happens elsewhere.
 */
package com.selrator.utils;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxBindings {


    public static Observable<CharSequence> textChanges(final EditText editText) {
        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
            @Override public void call(final Subscriber<? super CharSequence> subscriber) {
                final TextWatcher watcher = new SimpleTextWatcher() {
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The guard stops emissions that arrive after unsubscribe but before the
                        // teardown, which may be posted and run later, has removed the watcher.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(s);
                        }
                    }
                };

                editText.addTextChangedListener(watcher);

                // Every subscriber gets its own watcher, so one unsubscribe removes only that
                // subscriber's watcher.
                subscriber.add(Subscriptions.create(new MainThreadAction(editText) {
                    @Override void mainThreadCall() {
                        editText.removeTextChangedListener(watcher);
                    }
                }));

                // The current text is emitted after the watcher is attached. A subscriber
                // therefore starts with the present value, and no edit between attaching and this
                // call is missed.
                subscriber.onNext(editText.getText());
            }
        });
    }

    public static Observable<Boolean> focusChanges(final View view) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(final Subscriber<? super Boolean> subscriber) {
                // The listener already on the view is captured and still called first, so
                // subscribing does not cut it off.
                final FocusChangesWrapper focusListener = new FocusChangesWrapper(view.getOnFocusChangeListener()) {
                    @Override public void onFocusChange(View v, boolean hasFocus) {
                        super.onFocusChange(v, hasFocus);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(hasFocus);
                        }
                    }
                };

                subscriber.add(Subscriptions.create(new MainThreadAction(view) {
                    @Override void mainThreadCall() {
                        // Teardown puts back the listener captured at subscribe time, replacing
                        // whatever listener is on the view then.
                        view.setOnFocusChangeListener(focusListener.origin);
                    }
                }));

                // Unlike textChanges, nothing is emitted at subscribe time; the first item arrives
                // with the first focus change.
                view.setOnFocusChangeListener(focusListener);
            }
        });
    }

    private static abstract class MainThreadAction implements Action0 {

        private final View view;

        public MainThreadAction(View view) {
            this.view = view;
        }

        @Override
        public void call() {
            // On the main looper the action runs at once; from any other thread it is posted to
            // the view's queue and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainThreadCall();
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mainThreadCall();
                    }
                });
            }
        }

        abstract void mainThreadCall();
    }

    private static class FocusChangesWrapper implements View.OnFocusChangeListener {
        private final View.OnFocusChangeListener origin;

        public FocusChangesWrapper(View.OnFocusChangeListener origin) {
            this.origin = origin;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (origin != null) {
                origin.onFocusChange(v, hasFocus);
            }
        }
    }

    /**
     * No-op TextWatcher, so textChanges overrides only onTextChanged.
     */
    private static class SimpleTextWatcher implements TextWatcher {

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override public void afterTextChanged(Editable s) { }
    }
}
