package com.quasarel.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.mefragment.UserFeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The older tree's request layer (AsyncHttpClient) against the stand-in server, through the
 * feedback screen: the form post reaches the server with its (Chinese) text, and the answer comes
 * back on the main thread to the screen's handler, which closes the screen on success.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

    @Test
    public void feedbackIsPostedAsAFormAndTheScreenClosesOnTheServersSuccess() throws Exception {
        // The request layer talks to this server on port 18080.
        StubServer.start(18080);
        UserFeedBackActivity activity = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tv_feedback)).setText("排队太久，希望能提前订座");
        // The text is also stored as the screen's saved draft. The last assert checks that success
        // clears it.
        SharedPreferencesUtils.putFeedBackText(activity, "排队太久，希望能提前订座");

        activity.findViewById(R.id.tv_feedbtn).performClick();
        // The answer arrives off the main thread, so the looper is run repeatedly for up to 30 s
        // until the screen closes.
        for (long end = System.currentTimeMillis() + 30000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue("the screen did not close on the server's answer", activity.isFinishing());
        assertEquals("", SharedPreferencesUtils.getFeedBackText(activity));
    }
}
