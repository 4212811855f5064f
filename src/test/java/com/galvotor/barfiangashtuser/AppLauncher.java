/*
 * Runs as a Robolectric test so the app can be driven without a device. It starts a stub server
 * unless server.url already names one, builds SplashActivity, and then walks at most six screens.
 * Each screen is settled, its visible texts are printed, the login form is filled when asked, and
 * the next started activity is built from its intent. The walk ends when a screen starts nothing,
 * printing any dialog left showing. The system properties stub.port, stub.seed, stub.latest,
 * login.mobile and login.password tune the run.
 */
package com.galvotor.barfiangashtuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvotor.barfiangashtuser.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the app in Robolectric, its host here: the stand-in server (unless server.url names a
 * running one), then SplashActivity, following each screen it opens and printing its texts.
 * With login.mobile and login.password set, it logs in on the login screen.
 * Not part of the test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        StubServer server = null;
        // When server.url is set beforehand, no server is started here and server stays null, so
        // nothing is stopped at the end.
        if (System.getProperty("server.url") == null) {
            server = StubServer.start(Integer.getInteger("stub.port", 8585),
                    System.getProperty("stub.seed", "stubs/server/seed.json"), System.getProperty("stub.latest", "1.0"));
            // The property is set before SplashActivity is built, so every screen created after
            // this reaches the same server.
            System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/");
        }
        System.out.println("Stand-in server: " + System.getProperty("server.url"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 0; screen != null && step < 6; step++) {
            settle();
            print(screen);
            // Login is attempted only on the login screen and only when login.mobile is given; a
            // missing login.password is typed as an empty string.
            if (screen instanceof LoginActivity && System.getProperty("login.mobile") != null) {
                ((EditText) screen.findViewById(R.id.Et_mobile)).setText(System.getProperty("login.mobile"));
                ((EditText) screen.findViewById(R.id.Et_password)).setText(System.getProperty("login.password", ""));
                System.out.println("(login with " + System.getProperty("login.mobile") + ")");
                screen.findViewById(R.id.card_login).performClick();
                settle();
            }
            // Robolectric removes the intent from the started-activity queue when it is read, so
            // each screen's intent is followed once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent without a component, such as an implicit one, cannot be built into an
            // activity here, so it also ends the walk.
            if (next == null || next.getComponent() == null) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
                }
                break;
            }
            // Passing the intent keeps its extras, so the next screen starts with the same inputs
            // it would get on a device.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        if (server != null) server.stop();
    }

    /**
     * 150 rounds of idling the main looper with 10 ms sleeps give about 1.5 seconds for background
     * replies to be posted to the main thread and handled.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        System.out.println(texts(screen.getWindow().getDecorView(), new StringBuilder()));
    }

    /**
     * A depth-first walk that appends one indented line per visible text; a hidden view is skipped
     * together with its whole subtree. An empty field prints its hint instead, so a blank mobile
     * field prints its placeholder.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
