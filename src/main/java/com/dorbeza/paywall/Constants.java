/*
 * Holds the paywall's string constants: relative endpoint paths, product values, store SKUs,
 * subscription type codes, social login providers as name and id pairs, request parameter keys,
 * and two fixed maps from subscription type to display text. Several values are read from string
 * resources through LatApp's global context during class initialization. That context must
 * therefore exist before any member of this class is first used.
 */
package com.dorbeza.paywall;

import com.dorbeza.LatApp;
import com.dorbeza.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Constants {

	/**
	 * The trailing ampersand lets callers append more query parameters directly.
	 */
	public static final String SUB_SOCIAL_LOGIN_PATH = "registration/trbsecurity/social_signon_redirect?returnMasterId=true&";
	public static final String SUB_REGISTRATION_PATH = "registration/trbsecurity/consumerprofileimport";
	public static final String SUB_LOGIN_PATH = "registration/trbsecurity/authconsumer/partner";
	public static final String SUB_FORGOT_PASSWORD_PATH = "registration/trbsecurity/isoemailresetinstructions/partner";
	public static final String SUB_FIND_CUSTOMER_PATH = "registration/trbsecurity/findconsumer";
	/**
	 * The product domain abbreviation is appended as the last path segment; it comes from the same
	 * resource that MARKET_CODE holds.
	 */
	public static final String SUB_LINK_SUBSCRIPTION_PATH = "subscriptions/registration/create/"+ LatApp.getGlobalContext().getString(R.string.product_domain_abbreviation);
	public static final String SUB_LINK_CEP_SUBSCRIPTION_PATH = "subscriptions/registration/cep_create/"+ LatApp.getGlobalContext().getString(R.string.product_domain_abbreviation);
	/**
	 * Ends with the query key, so the caller appends the user's id straight after it, giving
	 * subscriptions/user/<abbreviation>?ssor_id=<id>.
	 */
	public static final String SUB_GET_SUBSCRIPTION_FOR_USER_PATH = "subscriptions/user/"+LatApp.getGlobalContext().getString(R.string.product_domain_abbreviation)+"?ssor_id=";
	public static final String SUB_VERIFY_DEVICE_PATH = "";
	// Product constants
	public static final String LAT_OFFER_PLAN_ID = "2467|3904";
	public static final String PRODUCT_CODE_VALUE = LatApp.getGlobalContext().getString(R.string.product_code);
	public static final String PASS_PHRASE_VALUE = LatApp.getGlobalContext().getString(R.string.product_phrase);

	// Store SKUs
	public static final String STORE_CURRENT_SKU = "470197098";
	public static final String STORE_APP_ONLY_SKU = "471197198";



	/**
	 * These three codes are the keys of the two message maps below.
	 */
	public static final String APPSTORE_ALL = "APPSTORE-ALL";
	public static final String APPSTORE_APP_ONLY = "APPSTORE-APPONLY";
	public static final String DIGITAL = "DIGITAL";
	public final static String LINKED = "linked";
	public final static String CALLBACK_URL = "callbackUrl";
	public final static String PROVIDER_ID = "providerId";
	public final static String PROVIDER_MYSPACE = "Myspace";
	/**
	 * Each provider has a display name and a numeric id kept as a string; the ids do not follow
	 * the listing order.
	 */
	public final static String PROVIDER_ID_MYSPACE = "4";

	public final static String MARKET_CODE = LatApp.getGlobalContext().getString(R.string.product_domain_abbreviation);

	public final static String PROVIDER_FACEBOOK = "Facebook";
	public final static String PROVIDER_ID_FACEBOOK = "5";
	public final static String PROVIDER_NONE = "NONE";
	public final static String PROVIDER_ID_NONE = "6";
	public final static String PROVIDER_ID_TWITTER = "7";
	public final static String PROVIDER_TWITTER = "Twitter";
	public final static String PROVIDER_ID_AOL = "8";
	public final static String PROVIDER_AOL = "Aol";
	public final static String PROVIDER_ID_GOOGLE = "2";
	public final static String PROVIDER_GOOGLE = "Google";
	public final static String PROVIDER_ID_YAHOO = "3";
	public final static String PROVIDER_YAHOO = "Yahoo";
	public final static String SWG_ID_TOKEN = "id_token";
	public static final String PRODUCT_CODE = "product_code";
	public final static String DATE_TIME = "date_time";
	public final static String PARTNER_TOKEN = "partner_token";
	public final static String EMAIL = "email";
	/**
	 * Double-brace initialization fills an anonymous HashMap subclass. The unmodifiable wrapper
	 * then makes any later put throw UnsupportedOperationException. APPSTORE_ALL and DIGITAL share
	 * the same text, so the text alone cannot tell them apart.
	 */
	public final static Map<String, String> PROVIDER_MESSAGES = Collections.unmodifiableMap(new HashMap<String, String>() {{
		put(APPSTORE_ALL, "Unlimited Digital Access");
		put(APPSTORE_APP_ONLY, "App-Only Access");
		put(DIGITAL, "Unlimited Digital Access");
	}});
	/**
	 * Both store codes give the same summary, while DIGITAL has its own billing line. A code
	 * missing from the map yields null from get.
	 */
	public final static Map<String, String> SUMMARY_MESSAGES = Collections.unmodifiableMap(new HashMap<String, String>() {{
		put(APPSTORE_ALL, "Paid via AppStore");
		put(APPSTORE_APP_ONLY, "Paid via AppStore");
		put(DIGITAL, "Billed by Example News");
	}});
}
