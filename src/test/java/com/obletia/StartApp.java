package com.obletia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: starts the comic API and update server stand-ins, launches the app under Robolectric as the launcher would, lets it settle, prints the
 * texts of the visible views and writes target/start.png. Run it as README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    /** Resolves the launcher intent of the app and starts the activity it names. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is read from the manifest's launcher entry, so renaming the launcher
        // activity needs no change here.
        String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper, its clock going on with the real one, while answers from the network come in. */
    public static void settle(long millis) throws InterruptedException {
        // Sleeps in real time so network threads can answer, then moves the looper clock on by the
        // same 50 ms. With 0 the loop never runs.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Runs what the last answers posted and whatever is already due.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void start() throws Exception {
        standin.StandIns.start();
        Activity activity = launch();
        // Settle time comes from the system property "settle", 5000 ms if unset.
        settle(Long.getLong("settle", 5000));
        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        texts(root, screen);
        // Only the latest dialog is printed, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        System.out.println("=== " + activity.getClass().getName() + "\n" + screen);
        // Sized to the decor view, which the 360x720 dp qualifier fixes.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the covers' cross-fades, the second shows them done.
        root.draw(new Canvas(bitmap));
        settle(500);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void texts(View view, StringBuilder out) {
        // isShown also checks ancestors, so a hidden layout drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty text views are left out so the printout holds only readable lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
