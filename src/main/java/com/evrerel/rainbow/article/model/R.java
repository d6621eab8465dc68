package com.evrerel.rainbow.article.model;

@SuppressWarnings("PMD")
public final class R {

    /**
     * Private ctor.
     */
    private R() {
        // intentionally empty
    }

    /**
     * Generic String.
     */
    public static final class string {

        /**
         * Private ctor.
         */
        private string() {
            // nothing
        }

        /**
         * The value: <b>app_name</b>.
         */
        public static final int app_name = 2131820746;

    }

    /**
     * Generic Drawable.
     */
    public static final class drawable {

        /**
         * Private ctor.
         */
        private drawable() {
            // nothing
        }

        /**
         * The value: <b>ic_launcher</b>.
         */
        public static final int ic_launcher = 2131230986;

    }

}
