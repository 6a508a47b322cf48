/*
 * Launches the landing activity, optionally after storing credentials, under Robolectric. It then
 * keeps running the main looper and builds each activity the app starts, so it ends on the app's
 * last screen. Once five seconds pass with no new activity, it draws the last activity's decor
 * view into a bitmap and saves it as a PNG. NATIVE graphics mode is what makes that drawing
 * produce real pixels.
 */
package com.dralenix.android.apps.deca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dralenix.android.apps.deca.activity.LandingPageActivity;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does, under Robolectric, against the API stand-in already
 * running on this machine, and writes a picture of the screen it comes to. With
 * -Dlogin=ID:PASSWORD it signs in first and follows the screens the app opens by itself.
 * Not part of the test suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Empty by default, so without the property no credentials are stored.
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            // Splits at the first colon, so the password may contain colons: 123:a:b gives ID 123
            // and password a:b.
            CommissaryRewardsApplication.getInstance().setCredentials(login.substring(0, login.indexOf(':')),
                    login.substring(login.indexOf(':') + 1));
        }
        // setup() drives the activity to a resumed, visible state.
        Activity activity = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        // Follows the screens the app opens until none opens for 5 s.
        long settled = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < settled) {
            // Also runs what the app posts for later, such as the image loader's batched results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Consumes the recorded intent, so each started activity is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity.finish();
                // The intent is passed along so the new activity sees its extras, and the quiet
                // period starts over.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settled = System.currentTimeMillis() + 5000;
            }
            // Real time also passes for work off the main thread, such as network calls.
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + file);
    }
}
