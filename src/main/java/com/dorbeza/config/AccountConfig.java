package com.dorbeza.config;

/**
 * The app config's "account" block.
 */
public class AccountConfig {

    private boolean swgEnabled;

    public boolean getSWGEnabled() {
        return swgEnabled;
    }
}
