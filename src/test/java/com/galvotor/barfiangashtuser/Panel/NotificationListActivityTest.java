/*
 * Tests the notification list against the stub server's seeded messages. The rows helper measures
 * and lays out the RecyclerView at a fixed size so its row views exist and can be read by child
 * index. The loaded helper waits until the adapter is set, which marks the end of the first load.
 * The tests cover opening from the main screen, Persian-digit dates and deleting one row or two
 * rows at once, with the server's list checked each time. They also cover the empty-list text and
 * retry after a failed load.
 */
package com.galvotor.barfiangashtuser.Panel;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.AppTestBase;
import com.galvotor.barfiangashtuser.MainActivity;
import com.galvotor.barfiangashtuser.Panel.NotificationList.NotificationListActivity;
import com.galvotor.barfiangashtuser.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class NotificationListActivityTest extends AppTestBase {

    /** The rows on screen, after a layout pass. */
    static RecyclerView rows(NotificationListActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview_notification_list);
        // At 4000 pixels high every seeded row fits, so child indexes match list positions;
        // without this pass the list would have no children to read.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    static NotificationListActivity loaded() {
        NotificationListActivity a = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerview_notification_list)).getAdapter() != null);
        return a;
    }

    @Test
    public void deletesTheMiddleMessageFromMainScreen() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_notifications).performClick();
        NotificationListActivity a = Robolectric.buildActivity(NotificationListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerview_notification_list)).getAdapter() != null);
        RecyclerView rv = rows(a);
        assertEquals(3, rv.getChildCount());
        // The expected date is taken from the server's second message, so the check follows the
        // seed.
        String date = server.notifications(USER).get(1).get("date_message").getAsString();
        StringBuilder fa = new StringBuilder();
        // Each ASCII digit is shifted onto the Extended Arabic-Indic digits by its offset from
        // '0', so '7' becomes '۷'; '/' is copied as is.
        for (char c : date.toCharArray()) fa.append(c == '/' ? c : (char) (c - '0' + '۰'));
        assertEquals(fa.toString(), text(rv, 1, R.id.tv_date_message));
        assertEquals("۱۸:۴۰", text(rv, 1, R.id.tv_time_message));
        assertEquals("یادآوری:\nلطفا پایان سرویس را ثبت کنید.", text(rv, 1, R.id.tv_text_message));

        // Deletes the middle row; the toast then confirms that the server's reply was handled.
        rv.getChildAt(1).findViewById(R.id.img_delete_message).performClick();
        waitFor(() -> toast() != null);
        assertEquals("پیام با موفقیت پاک شد", toast());
        // The list is laid out again because the removal changes which views are children.
        rv = rows(a);
        assertEquals(2, rv.getChildCount());
        // The former third row has moved up to index 1.
        assertEquals("ساعت سرویس شما تغییر کرد.", text(rv, 1, R.id.tv_text_message));
        assertEquals(2, server.notifications(USER).size());
        // Only the middle message is gone from the server: the remaining second entry has id n3.
        assertEquals("n3", server.notifications(USER).get(1).get("_id").getAsString());
    }

    @Test
    public void twoDeletesInFlightRemoveTheirOwnRows() {
        loggedIn();
        NotificationListActivity a = loaded();
        RecyclerView rv = rows(a);
        // Both taps happen before either reply arrives, so each reply must remove its own row, not
        // a shifted one.
        rv.getChildAt(1).findViewById(R.id.img_delete_message).performClick();
        rv.getChildAt(2).findViewById(R.id.img_delete_message).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Only the first message is left.
        assertEquals("سرویس فردای شما ثبت شد.", text(rows(a), 0, R.id.tv_text_message));
        assertEquals(1, server.notifications(USER).size());
    }

    @Test
    public void emptyListShowsNoMessageText() {
        // This stores a different token whose notification list comes back empty.
        context().getSharedPreferences("info", 0).edit().putString("token", "tok-u2-9c1d").commit();
        NotificationListActivity a = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        View none = a.findViewById(R.id.tv_no_message);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // linear_search is shown while a load runs and hidden when it ends, as the retry test
        // below also checks.
        assertEquals(View.GONE, a.findViewById(R.id.linear_search).getVisibility());
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsAgain() throws Exception {
        loggedIn();
        // The server is stopped before the screen is built, so the first load fails.
        server.stop();
        NotificationListActivity a = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        View refresh = a.findViewById(R.id.linear_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.linear_search).getVisibility());

        // Port 0 takes any free port, so server.url has to be set again; assigning the field lets
        // @After stop this new server.
        server = StubServer.start(0, "stubs/server/seed.json", "1.0");
        System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/");
        a.findViewById(R.id.btn_get_data).performClick();
        // This is checked straight after the click: the retry swaps the refresh view for the
        // loading view before any reply.
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_search).getVisibility());
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerview_notification_list)).getAdapter() != null);
        assertEquals(3, rows(a).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.linear_search).getVisibility());
    }
}
