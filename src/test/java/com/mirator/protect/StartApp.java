/*
 * A single Robolectric run in native graphics mode that drives a first start: it saves the terms
 * dialog, accepts it, waits on stored preferences as the launcher works, then follows the launcher
 * to the next screen. It saves each screen through save, which draws the root view into a bitmap
 * and writes it as a PNG. The waits are ordered, so each screenshot is taken only after the
 * preference that marks its stage has been stored.
 */
package com.mirator.protect;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mirator.protect.localData.SetLocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

// The start command (README): the app started under Robolectric as a user starts it, first run, against the
// stand-ins of stubs/. Screenshots of each screen reached and the log go to target/start/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final File OUT = new File("target/start");

    @Test
    public void start() throws IOException {
        OUT.mkdirs();
        // The log stream is set before AppHost.start so that messages from startup also reach
        // log.txt.
        ShadowLog.stream = new PrintStream(new File(OUT, "log.txt"));
        AppHost.start();
        SetLocalPreferences prefs = new SetLocalPreferences(AppHost.service);
        Activity launcher = AppHost.launch();
        // The terms dialog has to be the latest dialog shown by the launch; if none was shown, the
        // next line throws a NullPointerException.
        Dialog terms = ShadowDialog.getLatestDialog();
        save(terms.getWindow().getDecorView(), "1-terms");
        terms.findViewById(R.id.btnReconnect).performClick();
        AppHost.until(() -> prefs.getGitEnable());
        AppHost.run(4000);
        save(launcher.getWindow().getDecorView(), "2-launcher");
        // The launcher is expected to store a non-empty user name before it moves on, and the test
        // waits for that before following it.
        AppHost.until(() -> !prefs.getUserName().isEmpty());
        AppHost.run(6000);
        Activity home = AppHost.follow(launcher);
        AppHost.run(1000);
        save(home.getWindow().getDecorView(), "3-home");
        System.out.println("Reached " + home.getClass().getSimpleName() + "; screenshots and log in " + OUT);
    }

    static void save(View view, String name) throws IOException {
        // createBitmap throws IllegalArgumentException for a width or height of zero, so the view
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
