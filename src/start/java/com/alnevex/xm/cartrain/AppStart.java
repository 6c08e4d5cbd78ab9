/*
 * Starts StubBackend and launches whichever activity the manifest marks as launcher. It then pumps
 * the main looper for a fixed time and prints the text of every visible TextView in the activity
 * window and in the latest dialog if it is showing. Output is a header line with the request
 * count, then one text per line.
 */
package com.alnevex.xm.cartrain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (run by `mvn -q -Pstart test`): starts the stub backend, starts the
 * launcher activity that the manifest names, lets the first requests return and prints the visible screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launch intent's component, so changing the launcher needs
        // no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The wait defaults to 3000 ms and can be changed with the start.wait system property.
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 3000);
        while (System.currentTimeMillis() < end) {
            // Idling runs the main-thread tasks queued so far, and the sleep gives background work
            // time to post its results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle handles anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("==== " + launcher.getSimpleName() + " (server calls: " + StubBackend.requests() + ")");
        for (String line : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(line);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("==== dialog");
            for (String line : visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println(line);
            }
        }
    }

    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree, so texts nested under
        // it are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Button extends TextView, so buttons are caught here and put in brackets to tell
                // them apart from labels.
                texts.add((view instanceof android.widget.Button ? "[" + text + "]" : text.toString()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
