/*
 * Builds one Retrofit service in the constructor and sends each listener call through a short
 * chain. The request comes first; a consumer reply is then checked, a subscription lookup follows
 * wherever a signed-in user is returned, and the result is mapped to a CommonUser and handed to
 * deliver. Login, profile, social finish and verify differ mainly in how they obtain the consumer
 * before the subscription lookup. The shared SessionCookieInterceptor is the only session state:
 * login writes it and logOutSession overwrites it. Provider-token, device and Google sign-in calls
 * fail at once without a request.
 */
package com.dorbeza.paywall.network;

import android.app.Activity;
import android.content.Context;

import com.dorbeza.config.AppConfig;
import com.dorbeza.paywall.Constants;
import com.dorbeza.paywall.network.response.LATSubscription;
import com.dorbeza.paywall.network.response.LATUser;
import com.dorbeza.paywall.network.response.Message;
import com.main.paywall.PaywallConfig;
import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.Subscription;
import com.main.paywall.database.model.User;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.SessionCookieInterceptor;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.network.model.GetTopics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The account API (registration, sign-in, password reset, consumers and their subscriptions, Your
 * News topics) at the paywall config's apiBaseUrl. A consumer with a returnCode other than 0 is a
 * refusal, told to the listener with its message. Sign-in keeps the session cookie the server
 * sets, and the client sends it with every request. Listeners are called on the main thread.
 */
public class LATAPIManager implements IAPIManager {

    /**
     * finishSocialSignIn reports AccountCreated when the server flags the consumer record as made
     * by the auth handler, and Success otherwise. AccountExists is not produced in this class.
     */
    public enum AuthResponse {
        Success, AccountCreated, AccountExists
    }

    /**
     * Appended with the user id to baseUrl for both reading and posting topics, for example
     * baseUrl + "topics/user/" + "42".
     */
    private static final String TOPICS_PATH = "topics/user/";

    private final String baseUrl;
    /**
     * Gets the application context rather than the caller's, and is the same instance the OkHttp
     * client runs on every request.
     */
    private final SessionCookieInterceptor sessionCookieInterceptor = new SessionCookieInterceptor();
    private final AccountService service;

    public LATAPIManager(Context context, AppConfig appConfig) {
        PaywallConfig paywallConfig = appConfig.getPaywall();
        baseUrl = paywallConfig.getApiBaseUrl();
        sessionCookieInterceptor.setContext(context.getApplicationContext());
        // Every endpoint takes a full URL through @Url, built from baseUrl by the callers.
        // createWithScheduler subscribes each call on the io scheduler.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().addInterceptor(sessionCookieInterceptor).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AccountService.class);
    }

    @Override
    public void login(String email, String password, IResponseListener listener) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        credentials.put("productCode", Constants.PRODUCT_CODE_VALUE);
        // An HTTP error status becomes an HttpException. A successful body must pass the
        // returnCode check before the session cookie is stored from that response's headers, and
        // only then does the subscription lookup tag the user as signed in by EMAIL.
        deliver(service.authenticate(Utils.getAuthenticateURL(baseUrl), credentials)
                .flatMap(response -> (response.isSuccessful() ? checked(response.body()) : Observable.<LATUser>error(new HttpException(response)))
                        .doOnNext(user -> sessionCookieInterceptor.setSessionCookie(response.headers())))
                .flatMap(user -> withSubscription(user, "EMAIL")), listener);
    }

    @Override
    public void signup(String firstName, String lastName, String email, String password, String zipCode, IResponseListener listener) {
        Map<String, String> consumer = new HashMap<>();
        consumer.put("firstName", firstName);
        consumer.put("lastName", lastName);
        consumer.put("email", email);
        consumer.put("password", password);
        consumer.put("zipCode", zipCode);
        // Signup and forgotPassword map the consumer without a subscription, so isSubscriber and
        // subscriptionProvider are computed from a null subscription.
        deliver(service.post(Utils.getCreateConsumerURL(baseUrl, Utils.getServerTime(), email), consumer)
                .flatMap(this::checked).map(user -> commonUser(user, null, null)), listener);
    }

    @Override
    public void forgotPassword(String email, IResponseListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        deliver(service.post(Utils.getForgotPasswordURL(baseUrl, Utils.getServerTime()), body)
                .flatMap(this::checked).map(user -> commonUser(user, null, null)), listener);
    }

    @Override
    public void getUserProfile(String userUuid, IResponseListener listener) {
        // Looks the consumer up by its encrypted master id, then adds its subscription, with no
        // sign-in source.
        deliver(findConsumer(userUuid).flatMap(user -> withSubscription(user, null)), listener);
    }

    /**
     * Signs in the consumer that the social sign-on redirect named: stores it as the signed-in
     * user, signed in through the provider ("FACEBOOK_WEBVIEW", "TWITTER_WEBVIEW").
     */
    public Single<AuthResponse> finishSocialSignIn(String masterId, String providerName) {
        // Unlike the listener methods, this returns a Single observed on the main thread and
        // stores the user through DataHelper before emitting. toSingle errors if the chain emits
        // nothing or more than one item.
        return findConsumer(masterId)
                .flatMap(user -> withSubscription(user, providerName).map(commonUser -> {
                    DataHelper.setPaywallUser(commonUser, providerName);
                    return user.dbRecordCreatedByAuthHandler ? AuthResponse.AccountCreated : AuthResponse.Success;
                }))
                .toSingle()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The signed-in user again, with the subscription the server now holds for accessToken, the
     * user's consumer id.
     */
    @Override
    public void verifyUserSubscription(String accessToken, String deviceId, String platform, String receipt, IResponseListener listener) {
        // Rebuilds a minimal consumer from the stored user, with accessToken as the consumer id,
        // so only the subscription is fetched again. The email is left null and the stored sign-in
        // source is kept.
        User stored = DataHelper.getLoggedInUser();
        LATUser user = new LATUser();
        user.consumerId = accessToken;
        user.displayName = stored.getDisplayName();
        deliver(withSubscription(user, stored.getSingedInThrough()), listener);
    }

    @Override
    public void linkSubscription(Subscription subscription, String builderSecretKey, String nativeAppVersionCode, String deviceType, IResponseListener listener) {
        Map<String, String> link = new HashMap<>();
        link.put("purchaseToken", subscription.getPurchaseToken());
        link.put("storeSKU", subscription.getStoreSKU());
        link.put("builderSecretKey", builderSecretKey);
        link.put("nativeAppVersionCode", nativeAppVersionCode);
        link.put("deviceType", deviceType);
        // The reply to the link request goes through the returnCode check, so a nonzero code fails
        // the listener.
        deliver(service.post(baseUrl + Constants.SUB_LINK_SUBSCRIPTION_PATH, link)
                .flatMap(this::checked).map(user -> commonUser(user, null, null)), listener);
    }

    @Override
    public void getTopic(String userId, IResponseListener listener) {
        // The topics response is passed on as it is, without the returnCode check.
        deliver(service.getTopics(baseUrl + TOPICS_PATH + userId), listener);
    }

    @Override
    public void postTopic(ArrayList<String> topicUuids, String userId, boolean isAnonymous, IResponseListener listener) {
        GetTopics topics = new GetTopics();
        // The body carries only the topic UUIDs, and isAnonymous does not change the request.
        topics.topics = topicUuids;
        deliver(service.postTopics(baseUrl + TOPICS_PATH + userId, topics), listener);
    }

    @Override
    public String getSessionCookie() {
        return sessionCookieInterceptor.retrieveSessionCookie();
    }

    /**
     * The session is the cookie: signing out forgets it.
     */
    @Override
    public void logOutSession(IResponseListener listener) {
        // Stores a cookie taken from empty headers in place of the current one. No request is
        // made, and the listener gets an empty CommonUser at once.
        sessionCookieInterceptor.setSessionCookie(new Headers.Builder().build());
        listener.onSuccess(new CommonUser());
    }

    /**
     * This API has no device verification (Constants.SUB_VERIFY_DEVICE_PATH is empty).
     */
    @Override
    public void verifyDeviceSubscription(String deviceId, String receipt, IResponseListener listener) {
        listener.onFailure("Device subscriptions are not verified by this service");
    }

    /**
     * Social sign-in goes through the web sign-on (finishSocialSignIn); this API takes no provider
     * tokens.
     */
    @Override
    public void socialLogin(String provider, String token, String secret, IResponseListener listener) {
        listener.onFailure("Sign-in with " + provider + " is not supported");
    }

    @Override
    public void socialRegistration(String provider, String token, String secret, IResponseListener listener) {
        listener.onFailure("Sign-in with " + provider + " is not supported");
    }

    @Override
    public void sWGTokenSignin(Activity activity, String receipt, IResponseListener listener) {
        listener.onFailure("Sign-in with Google is not supported");
    }

    private Observable<LATUser> findConsumer(String encryptedMasterId) {
        return service.getConsumer(Utils.getFindConsumerByEncryptedMasterIdURL(baseUrl, Utils.getServerTime(), encryptedMasterId))
                .flatMap(this::checked);
    }

    /**
     * Fetches the subscription for user.consumerId and merges it into a CommonUser tagged with
     * source. The subscription reply itself is not returnCode-checked.
     */
    private Observable<CommonUser> withSubscription(LATUser user, String source) {
        return service.getSubscription(Utils.getDSSSubscriptionURL(baseUrl, user.consumerId))
                .map(subscription -> commonUser(user, subscription, source));
    }

    private Observable<LATUser> checked(LATUser user) {
        // 0 is the only success code, and any other value becomes an error.
        if (user.returnCode == 0) {
            return Observable.just(user);
        }
        String text = "The request failed";
        // The error text is the message of the last entry the map iterates, or the default when
        // the map is empty. For example, a single entry whose message is "Email exists" yields
        // that text.
        for (Message message : user.messages.values()) {
            text = message.message;
        }
        return Observable.error(new Exception(text));
    }

    private static CommonUser commonUser(LATUser user, LATSubscription subscription, String source) {
        CommonUser commonUser = new CommonUser();
        commonUser.guid = user.consumerId;
        commonUser.email = user.email;
        commonUser.displayName = user.displayName;
        // Subscriber status and provider both derive from the subscription, which is null on the
        // signup, password reset and link paths.
        commonUser.isSubscriber = Utils.hasValidSubscriptionLevel(subscription);
        commonUser.subscriptionProvider = Utils.getSubscriptionType(subscription);
        commonUser.source = source;
        return commonUser;
    }

    private static void deliver(Observable<? extends IDefaultAPIResponse> call, IResponseListener listener) {
        // Each listener callback runs on the main thread, and an error reaches onFailure only as
        // its message.
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, error -> listener.onFailure(error.getMessage()));
    }

    /**
     * Every method here takes a full URL. authenticate keeps the raw Response so that login can
     * read the status and headers, while the others yield only the parsed body.
     */
    interface AccountService {

        @POST
        Observable<Response<LATUser>> authenticate(@Url String url, @Body Map<String, String> credentials);

        @POST
        Observable<LATUser> post(@Url String url, @Body Map<String, String> body);

        @GET
        Observable<LATUser> getConsumer(@Url String url);

        @GET
        Observable<LATSubscription> getSubscription(@Url String url);

        @GET
        Observable<GetTopics> getTopics(@Url String url);

        @POST
        Observable<GetTopics> postTopics(@Url String url, @Body GetTopics topics);
    }
}
