/*
 * Runs the app once under Robolectric on a fixed 360x640 dp xhdpi screen with native graphics. It
 * builds the manifest's launcher activity. Then, up to five times, it lets the looper run for a
 * while and builds whatever activity the app started. Finally it prints the visible texts and
 * hints of the top screen, any showing dialog and the latest toast, and writes a PNG of the top
 * screen's decor view.
 */
package com.allanix.jtwx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host as a phone would (README: "Start the app"): Robolectric builds
 * JtwxApplication from the manifest and launches the manifest's launcher activity, lets the main
 * looper run for a few seconds, then prints the texts on screen and saves a screenshot. The server
 * is the one the system property jtwx.server names (utils.Constant). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity top = Robolectric.buildActivity(launcher, launch).setup().get();
        // The system property jtwx.start.seconds sets how long each screen runs; the default is 5.
        long seconds = Long.getLong("jtwx.start.seconds", 5);
        // as the phone would, a screen that the app starts comes to the front
        for (int hop = 0; hop < 5; hop++) {
            // Runs seconds * 10 slices of 100 ms; 5 s gives 50 slices. Each slice sleeps in real
            // time and advances the looper clock by the same amount, so both background work and
            // posted tasks progress.
            for (long i = 0; i < seconds * 10; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            Intent next = Shadows.shadowOf((Application) context).getNextStartedActivity();
            // Stops when nothing new was started or the intent names no component, since a class
            // is needed to build it. After five hops it stops anyway.
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> started = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The previous activity is neither paused nor destroyed; only the newest one is read
            // below.
            top = Robolectric.buildActivity(started, next).setup().get();
        }
        System.out.println("== screen: " + top.getClass().getName());
        printTexts(top.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = top.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from throwing on a zero size when the decor view was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property jtwx.screenshot sets the output path; the default,
        // target/screenshot.png, is relative to the working directory.
        File png = new File(System.getProperty("jtwx.screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    private static void printTexts(View view, String indent) {
        // Hidden views are skipped, INVISIBLE and GONE alike, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text prints its text. An empty one prints its hint if it has one, and
        // prints nothing otherwise.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " (hint): " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent, so the output mirrors the view tree.
                printTexts(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
