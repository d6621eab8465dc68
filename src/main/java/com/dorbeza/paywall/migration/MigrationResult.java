package com.dorbeza.paywall.migration;

import java.util.ArrayList;

/**
 * The signed-in user that an earlier version of the app left in files/subscription.json.
 */
public class MigrationResult {

    public User user;

    public static class User {
        public String display_name;
        public String email;
        public String ssor_id;
        public Subscription subscription;
    }

    public static class Subscription {
        public ArrayList<String> subscription_levels;
        public Long expiration_date;
    }
}
