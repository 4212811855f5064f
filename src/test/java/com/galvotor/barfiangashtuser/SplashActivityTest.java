/*
 * Drives SplashActivity under Robolectric against the StubServer and checks where it leads. It
 * covers the version label, the retry row after a failed or unreachable server, the update dialog
 * when the server reports a newer version, and which activity starts for the stored token. Each
 * test builds the activity through start. It then polls with waitFor until a server answer has
 * changed the views, finished the activity or shown a dialog. next reads the intent the activity
 * launched. Failures are armed with failNext before the request they target, since each one
 * applies only to the next call of that name.
 */
package com.galvotor.barfiangashtuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvotor.barfiangashtuser.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class SplashActivityTest extends AppTestBase {

    private SplashActivity start() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // server check is already under way when start returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private static Intent next(SplashActivity splash) {
        // Robolectric consumes the intent it returns and gives null when none is queued, so each
        // started activity can be read only once.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndRetriesWhenServerIsUnreachable() {
        // Stopping the stub before the activity exists makes the first check fail to connect, and
        // every retry in this test as well.
        server.stop();
        SplashActivity splash = start();
        assertEquals("ورژن برنامه : ۱.۰", ((TextView) splash.findViewById(R.id.tv_versionApp)).getText().toString());
        View refresh = splash.findViewById(R.id.linear_refresh);
        // The retry row appears only once the failed request has come back, hence the polling.
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress_splash).getVisibility());

        // A click swaps the row for the progress bar at once, as the next two asserts check
        // without waiting; the server is still down, so the row returns.
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress_splash).getVisibility());
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unsuccessfulVersionOrTokenAnswerOffersRetry() {
        loggedIn();
        // The stub answers the next check_version with 500 and no body, then forgets the failure,
        // so only the first attempt fails.
        server.failNext("check_version", 500);
        SplashActivity splash = start();
        View refresh = splash.findViewById(R.id.linear_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress_splash).getVisibility());

        // Armed before the click: the retried version check now succeeds and the token check gets
        // the 500, as the request log then shows.
        server.failNext("check_token", 500);
        refresh.performClick();
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertTrue(server.requests().contains("/check_token"));
        server.failNext("check_token", 204); // a success status with no body
        refresh.performClick();
        // An empty 2xx answer must still end at the retry row rather than in another activity.
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        // Nothing is armed for this third retry, so the stub accepts the token and the splash
        // finishes into MainActivity.
        refresh.performClick();
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheServersLink() throws Exception {
        server.stop();
        // This stub reports 2.0 as latest, so check_version answers with the seed's download link
        // instead of no_update; port 0 takes any free port, hence the URL built from port().
        server = StubServer.start(0, "stubs/server/seed.json", "2.0");
        System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/");
        SplashActivity splash = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("بروزرسانی برنامه", dialogTitle());
        // The expected URL is the download link the stub read from the seed file.
        dialog.findViewById(R.id.linear_right).performClick();
        Intent intent = next(splash);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/app-latest.apk", intent.getDataString());
    }

    @Test
    public void withoutTokenOpensLogin() {
        SplashActivity splash = start();
        waitFor(() -> splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void acceptedTokenOpensMain() {
        loggedIn();
        SplashActivity splash = start();
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void refusedTokenAsksToLogInAgain() {
        // The stub answers check_token with the text failed when no user holds the sent token.
        context().getSharedPreferences("info", 0).edit().putString("token", "expired").commit();
        SplashActivity splash = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("اعتبار سنجی", dialogTitle());
        // No activity may start while the dialog waits for the user.
        assertNull(next(splash));

        dialog.findViewById(R.id.linear_right).performClick();
        Intent login = next(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("null", new com.galvotor.barfiangashtuser.Action.InfoAction(context()).GetInfo("token"));
    }
}
