package com.selrator;

/**
 * Reports caught exceptions to the crash service.
 */
public interface MainCrashWrapper {

    void sendException(Throwable ex);
}
