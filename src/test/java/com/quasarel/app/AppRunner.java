package com.quasarel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (not one of the suite's *Test classes): the launcher, or the
 * activity named by -Dapp.activity, at the position -Dapp.location (lat,lng), clicking the views
 * whose id names -Dapp.clicks lists (in order, each once it shows, on the screen or its dialog); follows the activities it opens, lets the main looper run,
 * saves a PNG of the last screen under target/screenshots and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        TestSupport.startServer();
        String name = System.getProperty("app.activity", "cn.quasarel.MainActivity");
        // The position is given as "lat,lng", with no spaces.
        String[] at = System.getProperty("app.location", "31.2304,121.4737").split(",");
        TestSupport.locateAt(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        // Native graphics set themselves up on first use; image-loading threads doing that at once
        // can hang the run, so one picture is decoded here first.
        File warm = File.createTempFile("warm", ".png");
        try (FileOutputStream fos = new FileOutputStream(warm)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        try {
            android.graphics.BitmapFactory.decodeFile(warm.getPath());
        } catch (RuntimeException e) {
            // without --add-opens java.base/java.io the decode succeeds but closing the file fails
        }
        // Throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        TestSupport.createSurfaces(activity.getWindow().getDecorView());
        // The run time in seconds, 5 unless app.seconds is given.
        long seconds = Long.getLong("app.seconds", 5);
        java.util.Deque<String> clicks = new java.util.ArrayDeque<>(
                java.util.Arrays.asList(System.getProperty("app.clicks", "").split(",")));
        // Splitting an empty property gives one empty name, which this drops so that no click is
        // made.
        clicks.remove("");
        // The run is bounded by wall-clock time, not looper time.
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (!clicks.isEmpty()) {
                // A click stays at the head of the queue until its view shows, so every later
                // click waits for it.
                int id = activity.getResources().getIdentifier(clicks.peek(), "id", activity.getPackageName());
                View target = activity.findViewById(id);
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog is searched only when the screen has no shown view with that id.
                if ((target == null || !target.isShown()) && dialog != null && dialog.isShowing()) {
                    target = dialog.findViewById(id);     // a button of the dialog on the screen
                }
                if (target != null && target.isShown()) {
                    System.out.println("click " + clicks.pop());
                    target.performClick();
                    // Skips the sleep and the activity check, so the click's effects run on the
                    // next pass.
                    continue;
                }
            }
            // At most one started activity is followed per pass. Later clicks are looked up on the
            // new screen.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("opened " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                TestSupport.createSurfaces(activity.getWindow().getDecorView());
            }
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out root, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        // The path is made absolute so that a bare file name still has a parent directory.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + activity.getClass().getName() + ", screenshot " + out.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped along with all their children, and empty texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
