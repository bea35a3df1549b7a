package com.welveno.seasone3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Test helpers: the backend stand-in with the test's own files, waiting, and views by their text. */
final class Screens {

    private static final File ROOT = new File("target/served");

    /** Serves only the given path and body pairs from now on. */
    static void serve(String... pathsAndBodies) throws Exception {
        for (File f : Files.walk(ROOT.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new))
            if (f.isFile()) f.delete();
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            File f = new File(ROOT, pathsAndBodies[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), pathsAndBodies[i + 1].getBytes("UTF-8"));
        }
        backend.Backend.serve(ROOT);
    }

    /** Serves only a file at this path that the backend fails to read, so it drops the connection. */
    static void cutOff(String path) throws Exception {
        serve();
        File f = new File(ROOT, path);
        f.getParentFile().mkdirs();
        Files.createSymbolicLink(f.toPath(), new File("/proc/self/mem").toPath());
    }

    static {
        ROOT.mkdirs();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!done.call()) throw new AssertionError("timed out");
    }

    /** Starts the screen and waits until the loading dialog it shows first, with this text, closes. */
    static <T extends Activity> T startLoaded(Class<T> screen, Intent intent, String loading) throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        Dialog dialog = ShadowDialog.getShownDialogs().get(shown);
        if (find(root(dialog), loading) == null) throw new AssertionError("no " + loading);
        await(() -> !dialog.isShowing());
        return started;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog now showing this text, or null. */
    static Dialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && find(root(d), text) != null) return d;
        return null;
    }

    /** Presses the button of the dialog now showing this text. */
    static void press(String text, String button) {
        Dialog d = showing(text);
        if (d == null) throw new AssertionError("no dialog " + text);
        click(root(d), button);
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The visible view under v showing exactly this text, or null. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static void click(View root, String text) {
        TextView t = find(root, text);
        if (t == null) throw new AssertionError("no " + text);
        t.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
