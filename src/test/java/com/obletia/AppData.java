package com.obletia;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Test helpers: starts the stand-in servers on a copy of stubs/data whose app.json fields are
 * replaced, and finds the texts of the dialogs on screen.
 */
final class AppData {
    private AppData() {}

    /** Serves stubs/data with these app.json fields (key, value, ...); a null first key drops app.json. */
    static File appJson(Object... fields) throws Exception {
        Path dir = Files.createTempDirectory("standin");
        // Both data sets are copied, so tests change a temporary copy and never stubs/data.
        for (String sub : new String[]{"mhdiguo", "wmcomic"}) {
            Files.createDirectories(dir.resolve(sub));
            for (File f : new File("stubs/data/" + sub).listFiles()) {
                Files.copy(f.toPath(), dir.resolve(sub).resolve(f.getName()));
            }
        }
        File json = dir.resolve("mhdiguo/app.json").toFile();
        // Only a null first key deletes app.json, and any later pairs are then ignored.
        if (fields.length > 0 && fields[0] == null) {
            json.delete();
        } else {
            JSONObject obj = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
            // Fields go in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < fields.length; i += 2) obj.put((String) fields[i], fields[i + 1]);
            Files.write(json.toPath(), obj.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Set before start so the server serves the copy; reset() clears it.
        System.setProperty("standin.data", dir.toString());
        StandIns.start();
        return dir.toFile();
    }

    /** Back to the stand-in's own data set. */
    static void reset() {
        System.clearProperty("standin.data");
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms sleep, so about 10 s plus looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            StartApp.settle(0);
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The showing dialog whose texts contain this text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, since ShadowDialog also lists dismissed ones.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    static Dialog awaitDialog(String text) throws InterruptedException {
        waitFor(() -> dialog(text) != null);
        // Looked up again because waitFor returns nothing.
        return dialog(text);
    }

    static String texts(View view) {
        // Each TextView adds its text and a newline, so a search matches any single text in the
        // whole tree.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
