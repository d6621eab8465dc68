/*
 * Runs the account API manager against a StubServer on a free port. The server's URL goes into an
 * AppConfig parsed with Gson, which is used both to build LATAPIManager and to init the
 * PaywallHelper singleton. Calls are asynchronous: each one takes a Result listener, and its await
 * spins the main looper until a callback has run. The first test registers, signs in, stores the
 * user through DataHelper, checks what PaywallHelper then reports, and posts and reads back
 * topics. The second test checks the failure message for an unknown address.
 */
package com.dorbeza.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorbeza.LatApp;
import com.dorbeza.config.AppConfig;
import com.dorbeza.paywall.network.LATAPIManager;
import com.google.gson.Gson;
import com.main.paywall.PaywallHelper;
import com.main.paywall.database.DataHelper;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.network.model.GetTopics;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorbeza.AppTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Registration, sign-in and password reset through the account API manager and PaywallHelper,
 * against the stub server's sign-in stand-in.
 */
@RunWith(AppTestRunner.class)
@Config(application = LatApp.class)
public class SignInTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    private LATAPIManager api;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; getUrl then reports the address actually bound.
        server = new StubServer(0, Paths.get("stubs/data"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only paywall.apiBaseUrl is set; the server URL is joined into the JSON text, so every
        // account call goes to this test's server.
        AppConfig config = new Gson().fromJson("{\"paywall\": {\"apiBaseUrl\": \"" + server.getUrl() + "\"}}", AppConfig.class);
        api = new LATAPIManager(app, config);
        // The singleton is initialized again in each setUp, so it points at the current test's
        // server and API manager.
        PaywallHelper.getInstance().init(app, config.getPaywall(), "key", api);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits on the main thread for the listener, as a screen does.
     */
    private static class Result implements IResponseListener {
        IDefaultAPIResponse response;
        String failure;
        /**
         * Either callback sets done, so await stops on success and failure alike; whichever of
         * response and failure was not delivered stays null.
         */
        boolean done;

        public void onSuccess(IDefaultAPIResponse response) {
            this.response = response;
            done = true;
        }

        public void onFailure(String message) {
            failure = message;
            done = true;
        }

        Result await() {
            // The wait is about ten seconds of wall-clock time. Callbacks arrive through the main
            // looper, so it is idled in a loop until one of them runs; if neither does, the test
            // fails with "no answer".
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void registerThenSignInWithThatPassword() {
        Result registered = new Result();
        api.signup("Ada", "Reader", "ada@example.com", "secret1", "90012", registered);
        assertNull(registered.await().failure);
        // A fresh registration does not sign the user in directly, so a separate login follows.
        assertFalse(((CommonUser) registered.response).shouldSignInDirectly);

        Result signedIn = new Result();
        api.login("ada@example.com", "secret1", signedIn);
        CommonUser user = (CommonUser) signedIn.await().response;
        // Login only returns the user. Storing it through DataHelper with the EMAIL type is what
        // lets PaywallHelper report a logged-in user below.
        DataHelper.setPaywallUser(user, "EMAIL");
        assertTrue(PaywallHelper.getInstance().isUserLoggedIn());
        assertEquals("Ada Reader", PaywallHelper.getInstance().getLoggedInUser().getDisplayName());
        assertEquals("no_access", PaywallHelper.getInstance().getLoggedInUser().getAccessLevel());
        assertFalse(PaywallHelper.getInstance().isPremiumUser());
        assertTrue(PaywallHelper.getInstance().getSessionCookie().startsWith("session="));

        Result posted = new Result();
        // Topics are posted for the user's guid and then read back with getTopic. The post's own
        // result is not checked, so a failed post shows up only as a mismatch in the list read
        // back.
        api.postTopic(new ArrayList<>(Arrays.asList("business", "sports")), user.guid, false, posted);
        posted.await();
        Result topics = new Result();
        api.getTopic(user.guid, topics);
        assertEquals(Arrays.asList("business", "sports"), ((GetTopics) topics.await().response).topics);
    }

    @Test
    public void passwordResetForAnUnknownEmailReportsTheError() {
        Result reset = new Result();
        api.forgotPassword("nobody@example.com", reset);
        assertEquals("No account was found for this e-mail", reset.await().failure);
    }
}
