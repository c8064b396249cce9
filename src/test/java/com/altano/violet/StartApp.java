/*
 * Follows the chain of started activities: each step builds the activity the previous intent
 * names, drains its main looper and takes the next started intent from its shadow. visibleTexts
 * gathers the strings of shown TextViews in tree order for printing.
 */
package com.altano.violet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import weather.server.WeatherServer;

/**
 * The app's start under Robolectric, as Android does it: the manifest's Application, the LAUNCHER
 * activity, then each activity that it starts in turn. Prints each screen's activity and visible
 * texts and writes a PNG of the last screen to target/start-screen.png. Run with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VioletApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity last = null;
        // At most ten steps, so activities that keep starting one another cannot loop forever; a
        // null next intent ends the chain early.
        for (int step = 0; intent != null && step < 10; step++) {
            Activity activity = Robolectric.buildActivity(launchable(intent), intent).setup().get();
            // Runs work posted during setup, so anything the activity starts or finishes from a
            // posted task is seen below.
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            // A finishing activity is reported but neither read for texts nor kept as the screen
            // to draw.
            if (!activity.isFinishing()) {
                System.out.println("  texts: " + visibleTexts(activity.getWindow().getDecorView()));
                last = activity;
            }
            // Returns null when the activity started nothing, which ends the loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        if (last != null) {
            View root = last.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a view that was never laid out still
            // yields a 1 x 1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; the target directory must already
            // exist or the stream fails to open.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Last screen drawn to " + png.getPath());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchable(Intent intent) throws ClassNotFoundException {
        // Expects an explicit intent; the component's class name is loaded and cast to an Activity
        // class.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return texts;
        }
        // Empty TextViews are left out; a Button, being a TextView, contributes its label too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
