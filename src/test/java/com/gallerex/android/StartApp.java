/*
 * Boots the app inside Robolectric against a local TestServer and reports what the launcher screen
 * shows, both on standard output and as a PNG. Control runs from the server start to the
 * Application, then to resolving and building the launcher activity, draining the main looper,
 * walking the view tree for texts and drawing the decor view to a bitmap. The finally block stops
 * the server on every path, the early returns included.
 */
package com.gallerex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerex.android.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): plays the host. It starts the stand-in server on 127.0.0.1, points
 * the app's server setting at it, boots the app from its manifest (the Application, then the
 * MAIN/LAUNCHER activity if the manifest declares one), prints the texts on screen and writes
 * target/start-screen.png. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer server = TestServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Started " + app.getClass().getName() + "; server at " + server.url());
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // resolveActivity returns null when no manifest activity of this package matches MAIN
            // and LAUNCHER, and the run then ends after the Application.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            if (launcher == null) {
                System.out.println("The manifest declares no MAIN/LAUNCHER activity yet: only the Application was started.");
                return;
            }
            String name = launcher.activityInfo.name;
            Class<? extends Activity> screenClass;
            try {
                // Only a missing class is caught; asSubclass throws ClassCastException when the
                // named class is not an Activity.
                screenClass = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not in the build yet: only the Application was started.");
                return;
            }
            // setClassName makes the intent explicit for the resolved activity, and setup drives
            // it through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(screenClass, main.setClassName(app, name)).setup().get();
            // Runs the tasks posted to the main looper during setup, so the printed texts and the
            // drawing include their effects.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + name);
            View screen = activity.getWindow().getDecorView();
            printTexts(screen);
            // Sized from the decor view's laid-out width and height; createBitmap throws
            // IllegalArgumentException if either of them is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint instead; for example, an empty field with the hint
            // Email prints Email, and a view with neither text nor hint prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
