package com.evrerel.flagship.analytics;

/**
 * This class provides a serialization layer for clients that want to provide a
 * specific mapping between tracking events and names provided by specific
 * analytics tracking vendors
 */
public enum Events {

    /**
     * Event that a viewableScreen has been seen by the user.
     */
    EVENT_SCREEN("event1"),

    /**
     * Event that a user has opened the app from a mobile push notification.
     */
    EVENT_OPEN_NOTIFICATION("event2"),

    /**
     * Event that a user has submitted a comment on an article.
     */
    EVENT_SUBMIT_COMMENT("event3"),

    /**
     * Event which donates that a user has visited a sponsored link within
     * interactive story content.
     */
    EVENT_EXTERNAL_LINK("event5"),

    /**
     * Event that a user has saved an article for later reading.
     */
    EVENT_FAVORITES("event6"),

    /**
     * Event to collect topic metrics
     */
    EVENT_TOPIC_FOLLOW("topicFollow"),

    /**
     * Event to collect topic metrics
     */
    EVENT_TOPIC_UN_FOLLOW("topicUnfollow"),

    /**
     * Event to collect topic metrics. Indicates when a user opens content of a
     * topic
     */
    EVENT_CONTENT_OPEN("contentOpen"),

    /**
     * Event which indicates that a user has shared a piece of content.
     */
    EVENT_SHARE("event4"),

    /**
     * Event that tracks a video ad starting
     */
    EVENT_VIDEO_AD_START("event7"),

    /**
     * Event that tracks when a user opens the menu control.
     */
    EVENT_MENU("event8"),

    /**
     * Event that tracks a video starting
     */
    EVENT_VIDEO_START("event9"),

    /**
     * Event that tracks when a video is 25 percent complete
     */
    EVENT_VIDEO_PLAYED_25("event10"),

    /**
     * Event that tracks when a video is 50 percent complete
     */
    EVENT_VIDEO_PLAYED_50("event11"),

    /**
     * Event that tracks when a video is 75 percent complete
     */
    EVENT_VIDEO_PLAYED_75("event12"),

    /**
     * Shares event11 with EVENT_VIDEO_PLAYED_50
     */
    EVENT_VIDEO_50_COMPLETE("event11"),

    /**
     * Event that tracks when a video has completed.
     */
    EVENT_VIDEO_COMPLETE("event13"),

    /**
     * Event that a user clicked sign in
     */
    EVENT_CLICK_SIGNIN("event16"),

    /**
     * Event that registration press sign in attempt
     */
    EVENT_CLICK_SIGNIN_ATTEMPT("event17"),

    /**
     * Event that registration sign in success
     */
    EVENT_REG_SIGN_IN_SUCCESS("event18"),

    /**
     * Event that registration sign in success of a user with non premium story access
     */
    EVENT_SIGN_IN_NON_PREMIUM("event18"),

    /**
     * Event that registration sign up success
     */
    EVENT_REG_REGISTER_SUCCESS("event19"),

    /**
     * Event that tracks when a video ad ends.
     */
    EVENT_VIDEO_AD_COMPLETE("event21"),

    /**
     * Event to collect topic/livewire metrics
     * event24 is when a user toggles a topic preference for push notifications
     */
    EVENT_TOGGLE_PUSH_TOPIC("event24"),

    /**
     * Event to collect print download metrics.
     */
    EVENT_PRINT_DOWNLOAD("event26"),

    /**
     * Event to collect how many times a banner has been displayed
     * event29 is when a user chooses to see how many subscription banners
     * have been displayed to homescreen.
     */
    EVENT_BANNER_DISPLAYED("event29"),

    /**
     * the eventRateApp final event fired when they choose yes for the second level.
     * it can also be fired when a user gives a 5 star review.
     */
    EVENT_RATE_APP("event31"),

    /**
     * Event that tracks the arrival of push messages we sent to the user.
     */
    EVENT_PUSH_RECEIVED("event32"),

    /**
     * Event that tracks the opt in to push notifications.
     */
    EVENT_OPT_IN("event33"),

    /**
     * Event that tracks the opt out to push notifications.
     */
    EVENT_OPT_OUT("event35"),

    /**
     * Event that tracks that user has turned push notifications on or off.
     */
    EVENT_TOGGLE_NOTIFICATIONS("event36"),

    /**
     * Event that tracks paywall test setup failures
     * setup failures for the close confirm overlay
     * event63
     */
    EVENT_PAY_CLOSE_CONF("event63"),

    /**
     * paywall payment successes
     * this is unique_subscription
     * event64
     */
    EVENT_PAY_PAYMENT_SUCCESS("event64"),

    /**
     * setup failures for the block overlay
     * event61
     */
    EVENT_PAY_BLOCK_OVERLAY("event61"),

    /**
     * paywall payments initiated
     * this is unique_payment
     * event62
     */
    EVENT_PAYWALL_CREATE_PAYMENT("event62"),

    /**
     * displays for the overlay
     * event66
     */
    EVENT_PAYWALL_OVERLAY("event66"),

    /**
     * paywall close overlay
     * event67
     */
    EVENT_PAY_CLOSE_OVERLAY("event67"),

    /**
     * paywall warning overlay
     * event68
     */
    EVENT_WARNING_OVERLAY("event68"),

    /**
     * gallery image viewed
     * event69
     */
    EVENT_GALLERY_IMAGE_VIEWED("event69"),

    /**
     * Used to track google indexing
     * event73
     */
    EVENT_GOOGLE_INDEXING("event73"),

    /**
     * Event is triggered - when a user views the print page
     */
    EVENT_PRINT_TUTORIAL_VIEWED("event85"),

    /**
     * Event is triggered when user lands on Section Front Screen.
     */
    EVENT_SECTION_FRONT_VIEW("SectionFrontView"),

    /**
     * Event is triggered when user lands on Section Front Screen of Join Group.
     */
    EVENT_JG_SECTION_FRONT_VIEW("JGSectionFrontView"),

    /**
     * Event is triggered when user starts scrolling the Section Front Screen.
     */
    EVENT_SECTION_STARTED_SCROLLING("ScrollOnSectionFront"),

    /**
     * Event is triggered when journey is landed on the articles screen. Which includes Web and VideoArticles.
     */
    EVENT_ARTICLE_VIEW("ArticleView"),

    /**
     * Event is triggered when user starts scrolling an article.
     */
    EVENT_ARTICLE_STARTED_SCROLLING("ScrollOnArticle"),

    /**
     * Event is triggered when user lands on Alerts Screen.
     */
    EVENT_ALERTS_VIEW("AlertsView"),

    /**
     * Event is triggered when user lands on Alerts Settings Screen.
     */
    EVENT_ALERT_SETTINGS_VIEW("AlertSettingsView"),

    /**
     * Event is triggered when user toggles any of the alert topics and the status is turned on.
     */
    EVENT_ALERTS_OPT_IN("AlertsOptIn"),

    /**
     * Event is triggered when user toggles any of the alert topics and the status is turned off.
     */
    EVENT_ALERTS_OPT_OUT("AlertsOptOut"),

    /**
     * Event is triggered when user performs the toggle action on the alerts settings screen.
     */
    EVENT_PUSH_NOTIFICATION_OPT_IN_VIEW("PushNotificationOptInView"),

    /**
     * Event is triggered when user presses settings option on the side menu.
     */
    EVENT_SETTINGS_VIEW("SettingsView"),

    /**
     * Event is triggered when user selects saved option on the side menu.
     */
    EVENT_SAVED_VIEW("SavedView"),

    /**
     * Event is triggered when user lands on Menu Screen.
     */
    EVENT_SECTIONS_VIEW("SectionsView"),

    /**
     * Event is triggered when user opens favorites on the side menu.
     */
    EVENT_JG_FAVORITES_VIEW("JGFavoritesView"),

    /**
     * Key for the Join Group map screen. Like the other Join Group screen events, it uses the "JG"
     * prefix.
     */
    EVENT_JGMAP_VIEW("JGMapView"),

    /**
     * Event is triggered when user lands on Forget Password Screen from ORG modules.
     */
    EVENT_FORGET_PASSWORD_VIEW("ForgotPasswordView"),

    /**
     * Event is triggered when user lands on Paywall Screen.
     */
    EVENT_PAYWALL_VIEW("PaywallView"),

    /**
     * Event is triggered when user lands on Registration submitted Screen from OGR modules.
     */
    EVENT_REGISTRATION_SUBMITTED_VIEW("RegistrationSubmittedView"),

    /**
     * Event is triggered when user lands to Authentication Screen from OGR modules.
     */
    EVENT_AUTHENTICATION_VIEW("AuthenticationView"),

    /**
     * Event is triggered when search query is submitted.
     */
    EVENT_SEARCH_RESULTS_VIEW("SearchResultsView"),

    /**
     * Event is triggered when user performs search.
     */
    EVENT_SEARCH_PERFORMED("SearchPerformed"),

    /**
     * Event is triggered when user signs in successfully.
     */
    EVENT_SIGNIN_SUCCESSFUL("SignInSuccessful"),

    /**
     * Event is triggered when user registration is success via OGR modules.
     */
    EVENT_REGISTRATION_SUCCESSFUL("RegistrationSuccessful"),

    /**
     * Event is triggered when user attempts registration.
     */
    EVENT_REGISTRATION_ATTEMPT("RegistrationAttempt"),

    /**
     * Event is triggered when user selects registration.
     */
    EVENT_REGISTRATION_SELECTED("RegistrationSelected"),

    /**
     * Event is triggered when user selects subscribe button in paywall.
     */
    EVENT_SUBSCRIPTION_CLICKED("SubscriptionClicked"),

    /**
     * Event is triggered user completes the subscription purchase in In-App.
     */
    EVENT_SUBSCRIPTION_PURCHASED("SubscriptionPurchased"),

    /**
     * Event is triggered when user restores the subscription purchased via In-App.
     */
    EVENT_SUBSCRIPTION_RESTORED("SubscriptionRestored"),

    /**
     * Event is triggered when user links the subscription purchased via In-App.
     */
    EVENT_IAP_SUBSCRIPTION_LINKED("IAPSubscriptionLinked"),

    /**
     * Event is triggered when user swipes onto the next article.
     */
    EVENT_ARTICLE_SWIPE("articleSwipe"),

    /**
     * Keys are matched as exact strings, so their casing matters. VideoMute and VideoUnMute are
     * separate keys, and WebArticleclick ends in a lowercase "click".
     */
    EVENT_VIDEO_MUTED("VideoMute"),

    EVENT_WEB_ARTICLE_CLICK("WebArticleclick"),

    EVENT_VIDEO_UNMUTED("VideoUnMute"),

    /**
     * Restaurant is added as Favorites from the Join group.
     */
    EVENT_FAVORITE_RESTAURANT("JGFavoritesRestaurant"),

    /**
     * User lands on the Join Group restaurant view.
     */
    EVENT_JG_RESTAURANT_VIEW("JGRestaurantDetailView"),

    /*
     * Triggered when user lands on What's Modal open page
     */
    EVENT_WHATS_NEW_MODAL_OPEN("WhatsNewModalOpen"),

    /*
     * Triggered when user clicks the submit button
     */
    EVENT_WHATS_NEW_SUBMIT_CLICK("WhatsNewSubmitClick"),

    /*
     * Triggered when user closes the modal
     */
    EVENT_WHATS_NEW_MODAL_CLOSE("WhatsNewModalClose");

    /**
     * String associated with the ENUM
     */
    private final String key;

    /**
     * Keys are not unique: EVENT_VIDEO_PLAYED_50 and EVENT_VIDEO_50_COMPLETE both use "event11",
     * and EVENT_REG_SIGN_IN_SUCCESS and EVENT_SIGN_IN_NON_PREMIUM both use "event18". A lookup
     * from key back to constant is therefore ambiguous. Enum valueOf matches constant names, not
     * keys.
     */
    private Events(String key) {
        this.key = key;
    }

    /**
     * Get the correlated key that is associated with the selected ENUM
     *
     * @return key string related to variable ENUM
     */
    public String getKey() {
        // Fixed at construction and independent of the translator, so it is the same for every
        // vendor.
        return this.key;
    }

    /**
     * Get the vendor specific event name for the selected ENUM
     *
     * @return event name provided by the translator
     */
    public String getVariable() {
        // The translator is a static field read on every call. If it is unset this throws
        // NullPointerException. If it is replaced, later calls return the new vendor's name. The
        // result may differ from getKey().
        return MeasurementBase.sTranslator.getEventName(this);
    }
}
