package com.quasarel.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.nearfragment.NearFragment;

import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tests share: the stand-in server and plain requests to it, accounts made with its SMS
 * code, the device's position, surfaces and gestures, and waiting for answers.
 */
public final class TestSupport {

    /**
     * Each run starts from a base derived from the clock. For example, 1700000123456 ms gives
     * 13500000000 + 123456 * 100 = 13512345600, so the first number is 13512345601. The offset is
     * at most 99999900, so numbers stay 11 digits starting with 135.
     */
    private static final AtomicLong PHONE = new AtomicLong(13500000000L + System.currentTimeMillis() % 1000000 * 100);

    private TestSupport() {
    }

    /** Starts the stand-in server on this machine (the app's base URL points at it). */
    public static void startServer() {
        stubserver.StubServer.start(18080);
    }

    /**
     * A request to the stand-in server, as the token's account when one is given (setting up or
     * checking state, not a job). A body that starts with "{" goes as JSON, another as a form.
     */
    public static String call(String method, String path, String body, String token) throws IOException {
        // Paths are relative to the server's root on port 18080, the same server startServer
        // starts.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            // A body starting with "{" goes as JSON. Anything else goes as a form, so form bodies
            // must not start with "{".
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8"
                    : "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream for codes of 400 and up. Reading the error
        // stream returns the server's error body to the caller instead.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A phone number no account has yet. */
    public static String newCell() {
        return "" + PHONE.incrementAndGet();
    }

    /** Runs the action and returns the SMS code that the stand-in prints for the cell in place of a text. */
    public static String smsCode(String cell, Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The server runs in this JVM and prints the code to System.out, so the console is
        // captured for the duration of the action.
        System.setOut(new PrintStream(console, true));
        try {
            action.run();
            // The wait's result is not checked here. A code not printed within 15 s ends in the
            // AssertionError below.
            idleUntil(() -> console.toString().contains("SMS code for " + cell + ":"), 15000);
        } finally {
            // System.out is restored even if the action throws, so later output isn't swallowed.
            System.setOut(out);
        }
        // The code is the run of digits after the cell's own prefix, so output for other cells is
        // ignored.
        Matcher m = Pattern.compile("SMS code for " + cell + ": (\\d+)").matcher(console.toString());
        if (!m.find()) {
            throw new AssertionError("no SMS code for " + cell);
        }
        return m.group(1);
    }

    /** A new account on the stand-in, made with its SMS code; returns its token. */
    public static String signUp(String cell, String password) throws IOException {
        String code = smsCode(cell, () -> {
            try {
                call("POST", "v1/auth/request-sms-code", "{\"cell\":\"" + cell + "\"}", null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        String answer = call("POST", "v1/auth/signup", "{\"cell\":\"" + cell + "\",\"code\":\"" + code
                + "\",\"password\":\"" + password + "\"}", null);
        return JsonParser.parseString(answer).getAsJsonObject().get("access_token").getAsString();
    }

    /** A new account, signed in as the app keeps it (token and login flag); returns its token. */
    public static String signedIn(String cell, String password) throws IOException {
        // The app treats an account as signed in only when both the token and the login flag are
        // stored.
        String token = signUp(cell, password);
        SharedPreferencesUtils.putAccessToken(RuntimeEnvironment.getApplication(), token);
        SharedPreferencesUtils.putLoginFlag(RuntimeEnvironment.getApplication(), true);
        return token;
    }

    /** The stand-in server, the device near its merchants, and the older tree's state as a newly started app has it. */
    public static void startOlderApp() {
        startServer();
        // Both providers report this fix, so either one the app asks gives this position.
        locateAt(31.2304, 121.4737);
        // no filter, a party of 2, the list from its first page
        ContantUtils.GREENNOW = "";
        ContantUtils.BIZAREAID = "";
        ContantUtils.PEOPLECOUNTS = 1;
        NearFragment.page = null;
    }

    /** The texts that the view and those in it show, a line each, top down. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            // Output is depth-first with a view's own text first, so a row's first line is its
            // first TextView.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The newer tree's main screen, as the launcher opens it. */
    public static MenuActivity openMenu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** A finger pulling the list down from its top. */
    public static void pullDown(View view) {
        // Pulling down starts 5 px below the top and moves 400 px down.
        drag(view, 5, 400);
    }

    /** A finger pulling the list up from its bottom. */
    public static void pullUp(View view) {
        // Pulling up starts 5 px above the bottom, so the view must already be laid out with a
        // height.
        drag(view, view.getHeight() - 5, -400);
    }

    private static void drag(View view, int from, int by) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int step = 1; step <= 20; step++) {
            // Twenty steps of by/20 each. For example, pullDown goes 25, 45, … 405. Multiplying
            // before dividing keeps the last step exactly at from + by.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + by * step / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, from + by, 0));
    }

    /** The device's position, as the location providers report it. */
    public static void locateAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            // A 10 m accuracy with the current time makes this a fresh, precise fix.
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            // A disabled provider would not report the fix, so each one is enabled first.
            Shadows.shadowOf(manager).setProviderEnabled(provider, true);
            Shadows.shadowOf(manager).simulateLocation(fix);
        }
    }

    /** What a device's window does for each SurfaceView shown (Robolectric's doesn't): creates its surface. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // The callbacks are copied first, so a callback that adds or removes callbacks during
            // surfaceCreated doesn't disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Waits until no request of the app is on its way and the answers have been handled, so that
     * none lands in the next test (whose request singletons it would bind to this test's screens).
     */
    public static void settle() {
        // A request thread in TIMED_WAITING is taken as idle. Any other state counts as a request
        // still in flight.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AsyncHttpClient")
                && t.getState() != Thread.State.TIMED_WAITING), 15000);
        // One last pass runs the answers that were posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (requests answer off the main thread). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The looper is idled before each check, so a condition that already holds returns at
            // once without sleeping.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            // False on timeout. Callers must assert the result themselves.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The sleep gives background threads time to answer between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait stops as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
