/*
 * Runs under Robolectric with native graphics so views really draw, but serves as a start-up run
 * rather than a check. It serves the stubs/data folder through backend.Backend, launches
 * MainActivity with a launcher intent, and prints its title, subtitle and visible texts before
 * saving a picture. It then calls online_vote, starts the intent that call recorded, and repeats
 * the printing and picture for the voting screen. show and texts walk the decor view tree, and
 * show also paints any dialogs shown since a given index over the screen. Finally it clicks the
 * vote button and reports which way the screen went.
 */
package com.welveno.seasone3;

import static com.welveno.seasone3.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): serves stubs/data through the backend stand-in, launches the app as its
 * launcher icon does, prints what the main screen shows and saves its picture, then opens Online
 * Vote and does the same for the voting screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        backend.Backend.serve(new File("stubs/data"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.welveno.seasone3", MainActivity.class.getName());
        // startLoaded returns only after the "Getting Data" dialog closes, so what gets printed is
        // the screen with its config already applied.
        MainActivity main = startLoaded(MainActivity.class, launch, "Getting Data");
        show(main, "main", 0);
        // online_vote only records the intent it starts, so the voting screen is built by hand
        // from the recorded intent.
        main.online_vote(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The dialog count is taken before the voting screen starts, so show skips the main
        // screen's dialogs; if two were shown so far, only index 2 onward is drawn.
        int shown = ShadowDialog.getShownDialogs().size();
        HotstarActivity vote = startLoaded(HotstarActivity.class, next, "Connecting to Hotstar Server");
        // Gives late replies a second to arrive, then runs whatever they posted to the main
        // looper, so changes made after the loading dialog closed appear in the output.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        show(vote, "vote", shown);
        vote.findViewById(R.id.vote_btn).performClick();
        // showing matches an open dialog by exact text, so a non-null result means the email
        // prompt came up instead of the vote slots.
        System.out.println("Vote now: " + (showing("Enter your email address") != null ? "asks for the email" : "opens the votes"));
    }

    /** Prints the title, the texts showing and its dialog on top, and saves target/NAME.png. */
    static void show(Activity a, String name, int firstDialog) throws Exception {
        System.out.println("== " + a.getClass().getSimpleName() + ": " + a.getTitle()
                + (a instanceof MainActivity ? " / " + ((MainActivity) a).getSupportActionBar().getSubtitle() : ""));
        StringBuilder texts = new StringBuilder();
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("Showing:" + texts);
        View decor = a.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        // Dialogs from before firstDialog are skipped, and so are dismissed ones, since
        // getShownDialogs keeps every dialog ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(firstDialog, ShadowDialog.getShownDialogs().size()))
            if (d.isShowing()) {
                StringBuilder dialog = new StringBuilder();
                texts(root(d), dialog);
                System.out.println("Dialog on top:" + dialog);
                canvas.save();
                // Centres the dialog over the screen; with a decor 480 wide and a dialog 400 wide,
                // it shifts right by 40. The translucent black fill then dims everything drawn so
                // far before the dialog is painted on top.
                canvas.translate((decor.getWidth() - root(d).getWidth()) / 2f, (decor.getHeight() - root(d).getHeight()) / 2f);
                canvas.drawARGB(150, 0, 0, 0);
                root(d).draw(canvas);
                canvas.restore();
            }
        // FileOutputStream throws if the target folder does not exist, so the picture is saved
        // only when that folder is there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/" + name + ".png");
    }

    static void texts(View v, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees drop
        // out of the printout.
        if (!v.isShown()) return;
        // Empty texts are left out, and newlines become spaces so each text stays inside one pair
        // of brackets.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(" [").append(((TextView) v).getText().toString().replace('\n', ' ')).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
