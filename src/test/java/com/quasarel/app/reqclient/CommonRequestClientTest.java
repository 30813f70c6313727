package com.quasarel.app.reqclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import cn.quasarel.MainActivity;
import cn.quasarel.showay.model.user.UserMessageRequest;
import cn.quasarel.showay.request.authlogin.AuthLoginRequest;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The v1 request layer (CommonRequestClient) against the stand-in server, through the app's own
 * request classes: a reply comes back on the main thread to onSuccess or onFailure of the request
 * that kept its URL, and the stored token goes with each request.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRequestClientTest {

    @Test
    public void profileFailsWithAnUnknownTokenAndSucceedsWithTheGuestToken() throws Exception {
        StubServer.start(18080);
        final Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
        // the profile request keeps the context of its first use; start it on this test's app
        Field instance = UserMessageRequest.class.getDeclaredField("messageRequest");
        instance.setAccessible(true);
        instance.set(null, null);
        String caller = MainActivity.class.getSimpleName();

        // a token the server does not know: onFailure of the profile request drops it
        SharedPreferencesUtils.putAccessToken(app, "no-such-token");
        // The reply comes back on another thread and is posted to the main looper, so nothing
        // changes until waitUntil idles that looper.
        UserMessageRequest.getInstanse(app).getUserMessage(caller);
        waitUntil(() -> SharedPreferencesUtils.getAccessToken(app) == null);

        // guest sign-in: onSuccess stores the new token
        AuthLoginRequest.getIntance(app).authLogIn();
        waitUntil(() -> SharedPreferencesUtils.getAccessToken(app) != null);
        String token = SharedPreferencesUtils.getAccessToken(app);

        // the profile now answers for that token: a guest has no cell, so onSuccess marks the
        // account as not logged in, and the token stays
        SharedPreferencesUtils.putLoginFlag(app, true);
        UserMessageRequest.getInstanse(app).getUserMessage(caller);
        waitUntil(() -> !SharedPreferencesUtils.getLoginFlag(app));
        // The profile reply must leave the token stored by the sign-in unchanged.
        assertEquals(token, SharedPreferencesUtils.getAccessToken(app));
    }

    /** Lets the main looper run (the replies are posted to it) until the condition holds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // Runs the posted replies before each check, since the conditions change only inside
            // onSuccess or onFailure.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // Gives the server and the client threads time to answer between checks.
            Thread.sleep(20);
        }
        // One last check after the 30 s deadline, so a condition that became true at the very end
        // still passes.
        assertTrue("no reply within 30 s", condition.call());
    }
}
