/*
 * Tests the service lists that MainActivity's cards open in ServicesActivity, and the routing page
 * in RoutingWebViewActivity. start clicks a card on a fresh MainActivity and builds
 * ServicesActivity from the intent that click started. open also logs in and waits for the list's
 * adapter, which is set when the load answers. Each test acts on rows through their buttons and
 * dialogs, then compares the visible rows with the records the server object holds. A row's state
 * after a removal is checked to show that reused row views keep no state from the service they
 * showed before.
 */
package com.galvotor.barfiangashtuser.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.AppTestBase;
import com.galvotor.barfiangashtuser.MainActivity;
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.Adapters.RunServiceAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Jalali;

/**
 * The service lists opened from the main screen's cards, and the routing page. Seed order: reserved
 * s1 s2 s3 s4 s5 s6 s7, running (today) s4 s5 s6 s7, finished s8 s9.
 */
@Config(qualifiers = "h9000dp") // tall enough for every row to be laid out and stay bound
public class ServiceListsTest extends AppTestBase {

    /**
     * Set by start. nextUrl and the started-activity checks read from the latest screen.
     */
    private ServicesActivity screen;

    private ServicesActivity start(int card) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(card).performClick();
        // getNextStartedActivity takes the intent the card click queued, so each start needs its
        // own click.
        return screen = Robolectric.buildActivity(ServicesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private RecyclerView open(int card, int list) {
        loggedIn();
        RecyclerView rv = start(card).findViewById(list);
        // The adapter is set only once the load answers, so a non-null adapter means the rows are
        // known.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Idling first runs pending layout and removal work, so findViewByPosition sees current
        // rows. It returns null for a position not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String nextUrl() {
        // Each call takes one queued intent, so two calls in a row look at two different starts.
        return shadowOf(screen).getNextStartedActivity().getStringExtra("url");
    }

    private static void gpsOn() {
        // The permission grant, the enabled GPS provider and the last known location are all
        // needed. The later show-on-map check expects exactly these coordinates, 35.7 and 51.4.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7);
        here.setLongitude(51.4);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Lets earlier removals end, which pools their rows' holders, then cancels the row at position
     * with a note.
     */
    private static void cancel(RecyclerView rv, int position, String notes) {
        // One second of looper time lets a row removed earlier finish animating, so the next row's
        // position is settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(rv, position).findViewById(R.id.card_cancel_service).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.Et_notes_cancel_service)).setText(notes);
        // The confirm only closes the dialog once the server answers, so waitFor on the dialog
        // marks the end of the cancel.
        dialog.findViewById(R.id.linear_right).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void reservedServiceChangesTimeCallsDriverAndIsCancelled() {
        RecyclerView rv = open(R.id.card_list_reserve, R.id.recyclerview_list_service_reserve);
        assertEquals("سرویس های رزرو شده", text(screen.findViewById(R.id.Tv_title)));
        // Seven reserved services, s1 to s7, make seven rows.
        assertEquals(7, rv.getAdapter().getItemCount());

        row(rv, 0).findViewById(R.id.card_change_time).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // The picked 11:45 is stored as "11:45" but shown in Persian digits on the row.
        pick(change.findViewById(R.id.tv_change_time_service), 11, 45);
        change.findViewById(R.id.linear_right).performClick();
        waitFor(() -> !change.isShowing());
        assertEquals("ساعت سرویس با موفقیت تغییر یافت", toast());
        assertEquals("11:45", server.service("s1").get("time_service").getAsString());
        assertEquals("۱۱:۴۵", text(row(rv, 0).findViewById(R.id.tv_time_service)));

        View s2 = row(rv, 1);
        s2.findViewById(R.id.card_call_driver).performClick();
        // Without CALL_PHONE the first tap only asks for the permission. After granting it and
        // clearing the queue, the second tap starts the tel: intent.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(screen).clearNextStartedActivities();
        s2.findViewById(R.id.card_call_driver).performClick();
        assertEquals("tel:09121111111", shadowOf(screen).getNextStartedActivity().getDataString());

        s2.findViewById(R.id.card_cancel_service).performLongClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        // Confirming with empty notes is refused with a toast and the dialog stays open.
        cancel.findViewById(R.id.linear_right).performClick();
        assertEquals("وارد کردن توضیحات اجباری میباشد", toast());
        ((TextView) cancel.findViewById(R.id.Et_notes_cancel_service)).setText("جلسه لغو شد");
        cancel.findViewById(R.id.linear_right).performClick();
        waitFor(() -> !cancel.isShowing());
        assertEquals("cancel", server.service("s2").get("state").getAsString());
        assertEquals("جلسه لغو شد", server.service("s2").get("notes").getAsString());
        // A confirmed cancel sets state and notes on the record and removes the row, leaving 6.
        assertEquals(6, rv.getAdapter().getItemCount());

        row(rv, 0).findViewById(R.id.tv_destination).performClick();
        // The destination opens a geo URI built from the service's destination coordinates.
        assertEquals("geo:35.6997,51.338?q=35.6997,51.338", shadowOf(screen).getNextStartedActivity().getDataString());

        // the type "1" s1 and then s3 are cancelled: the type "0" s4 moves up without s1's change-time card
        cancel(rv, 0, "لغو");
        cancel(rv, 0, "لغو");
        assertEquals("دراختیار", text(row(rv, 0).findViewById(R.id.tv_type_service)));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.card_change_time).getVisibility());
    }

    @Test
    public void runningServiceIsStartedAndFinishedThenListedAsFinished() {
        RecyclerView rv = open(R.id.card_list_run, R.id.recyclerview_list_service_run);
        View s4 = row(rv, 0);
        View status = s4.findViewById(R.id.rel_change_status);
        // Without location permission a long click only asks for it and sends nothing to
        // /set_time_service.
        status.performLongClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(server.requests().contains("/set_time_service"));

        gpsOn();
        status.performLongClick();
        // With GPS on, the long click records time_start_personel. It also changes the label and
        // hides the cancel card.
        waitFor(() -> text(s4.findViewById(R.id.tv_change_status)).equals("پایان سرویس"));
        assertTrue(server.service("s4").get("time_start_personel").isJsonPrimitive());
        assertEquals(View.GONE, s4.findViewById(R.id.card_cancel_service).getVisibility());
        shadowOf(screen).clearNextStartedActivities();
        s4.findViewById(R.id.card_show_on_map).performClick();
        assertEquals("geo:35.7,51.4?q=35.7,51.4", shadowOf(screen).getNextStartedActivity().getDataString());

        status.performLongClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        // The second long click opens the notes dialog. Picking 1:00 as finish time is stored as
        // f_koler "01:00:00".
        assertEquals("00:00", text(notes.findViewById(R.id.Et_start_time_service)));
        pick(notes.findViewById(R.id.Et_finish_time_koler), 1, 0);
        ((TextView) notes.findViewById(R.id.Et_notes_personel)).setText("بدون مشکل");
        notes.findViewById(R.id.linear_right).performClick();
        RecyclerView running = rv;
        // The finished s4 leaves the running list, so four rows become three.
        waitFor(() -> running.getAdapter().getItemCount() == 3);
        assertEquals("سرویس شمابا موفقیت به پایان رسید", toast());
        cancel(running, 0, "لغو"); // s5: s6 moves up, not started, without s4's state
        assertEquals("شروع برون شهری", text(row(running, 0).findViewById(R.id.tv_change_status)));
        assertEquals(View.VISIBLE, row(running, 0).findViewById(R.id.card_cancel_service).getVisibility());
        assertEquals(View.GONE, row(running, 0).findViewById(R.id.card_show_on_map).getVisibility());
        JsonObject done = server.service("s4");
        assertEquals("finish", done.get("state").getAsString());
        assertEquals("بدون مشکل", done.get("notes").getAsString());
        assertEquals("01:00:00", done.get("f_koler").getAsString());

        // the stand-in still lists it for today; the running list leaves it out
        rv = open(R.id.card_list_run, R.id.recyclerview_list_service_run);
        // s5 was cancelled and s4 finished, so only s6 and s7 remain.
        assertEquals(2, rv.getAdapter().getItemCount());
        // with the rest of the day cancelled, the stand-in lists only the finished s4: no rows, the no-data panel
        cancel(rv, 0, "لغو");
        cancel(rv, 0, "لغو");
        // Once both are cancelled a fresh screen finds no running rows and shows the no-data
        // panel.
        start(R.id.card_list_run);
        waitFor(() -> screen.findViewById(R.id.linear_no_data).getVisibility() == View.VISIBLE);
        rv = open(R.id.card_list_finish, R.id.recyclerview_list_service_finish);
        // The finished list now holds s4 ahead of s8 and s9.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("۲۰۴۸", text(row(rv, 0).findViewById(R.id.tv_sign_code)));
        // The total adds s8's 45.5 and s9's 30 to s4's dis_time_personel and truncates to whole
        // minutes. It is then formatted and shown in Persian digits with the unit.
        String total = ActionClass.GetformatInteger("" + (int) (45.5 + 30 + done.get("dis_time_personel").getAsDouble()));
        assertEquals(ActionClass.SetNumberFa(total) + " دقیقه ", text(screen.findViewById(R.id.tv_total_dis_time)));
    }

    private static void assertStep(View row, String label, int colour) {
        assertEquals(label, text(row.findViewById(R.id.tv_change_status)));
        // Expects the status background to be a ColorDrawable; any other drawable fails with
        // ClassCastException.
        assertEquals(context().getColor(colour), ((ColorDrawable) row.findViewById(R.id.rel_change_status).getBackground()).getColor());
    }

    @Test
    public void typeThreeGoesThroughFourStepsAndRunsUntilTheLast() {
        gpsOn();
        RecyclerView rv = open(R.id.card_list_run, R.id.recyclerview_list_service_run);
        // s6, at position 2, is the type with four steps.
        View s6 = row(rv, 2);
        String[] labels = {"شروع برون شهری", "شروع دراختیار", "پایان در اختیار", "پایان برون شهری"};
        int[] colours = {R.color.red, R.color.blue_carbon, R.color.blue_carbon, R.color.red};
        String[] stamps = {"time_start_out_personel", "time_start_personel", "time_end_personel"};
        // Each of the first three long clicks stores the matching timestamp and moves the label
        // and colour on one step.
        for (int step = 0; step < 3; step++) {
            assertStep(s6, labels[step], colours[step]);
            s6.findViewById(R.id.rel_change_status).performLongClick();
            String next = labels[step + 1];
            waitFor(() -> text(s6.findViewById(R.id.tv_change_status)).equals(next));
            assertTrue(server.service("s6").get(stamps[step]).isJsonPrimitive());
        }
        assertEquals(View.VISIBLE, s6.findViewById(R.id.card_show_on_map).getVisibility());

        // reopened after three steps it is still running, at its last step
        rv = open(R.id.card_list_run, R.id.recyclerview_list_service_run);
        // After three steps s6 is not finished, so all four rows still load.
        assertEquals(4, rv.getAdapter().getItemCount());
        View again = row(rv, 2);
        assertStep(again, labels[3], colours[3]);
        again.findViewById(R.id.rel_change_status).performLongClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        // The koler section starts hidden for s6 and shows when its check box is ticked. Its start
        // preset is "00:00".
        assertEquals(View.GONE, notes.findViewById(R.id.linear_koler).getVisibility()); // s6 has no koler
        notes.findViewById(R.id.check_koler).performClick();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.linear_koler).getVisibility());
        assertEquals("00:00", text(notes.findViewById(R.id.Et_start_time_koler)));
        // Picking 2:00 is stored as "02:00:00", and the fourth step also stamps
        // time_finish_out_personel and marks the service finished.
        pick(notes.findViewById(R.id.Et_finish_time_koler), 2, 0);
        notes.findViewById(R.id.linear_right).performClick();
        RecyclerView running = rv;
        waitFor(() -> running.getAdapter().getItemCount() == 3);
        assertTrue(server.service("s6").get("time_finish_out_personel").isJsonPrimitive());
        assertEquals("finish", server.service("s6").get("state").getAsString());
        assertEquals("02:00:00", server.service("s6").get("f_koler").getAsString());
        assertEquals(3, open(R.id.card_list_run, R.id.recyclerview_list_service_run).getAdapter().getItemCount());
    }

    @Test
    public void serviceStillAheadIsRefusedAndCanBeCancelledBeforeStart() {
        gpsOn();
        RecyclerView rv = open(R.id.card_list_run, R.id.recyclerview_list_service_run);
        // Long-clicking a service set for 23:59 today is refused with a toast before any request
        // is sent.
        View s7 = row(rv, 3); // today 23:59
        s7.findViewById(R.id.rel_change_status).performLongClick();
        assertEquals("زمان سرویس از زمان حال بزرگتر میباشد", toast());
        // Cancelling is still allowed before the start, and the list drops to three rows.
        cancel(rv, 3, "تاخیر");
        assertFalse(server.requests().contains("/set_time_service"));
        assertEquals("cancel", server.service("s7").get("state").getAsString());
        assertEquals(3, rv.getAdapter().getItemCount());

        // started yesterday at 23:59, it is finished today: its date has passed, whatever the hour
        JsonObject late = server.service("s4");
        // The record is changed in the server object directly and fed to a new adapter through
        // Gson. No load is needed, and the row reflects only these fields.
        late.addProperty("date_service", Jalali.format(Jalali.of(LocalDate.now().minusDays(1))));
        late.addProperty("time_service", "23:59");
        late.addProperty("time_start_personel", "23:59:30");
        rv.setAdapter(new RunServiceAdapter(screen, new ArrayList<>(List.of(new Gson().fromJson(late, DataModelService.class)))));
        row(rv, 0).findViewById(R.id.rel_change_status).performLongClick();
        // The notes dialog opening shows the finish step was reached rather than the time refusal.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.Et_notes_personel));
    }

    @Test
    public void finishedListShowsSignCodesAndTheMinutesSumInWholeMinutes() {
        RecyclerView rv = open(R.id.card_list_finish, R.id.recyclerview_list_service_finish);
        assertEquals("سرویس های پایان یافته", text(screen.findViewById(R.id.Tv_title)));
        // The finished services s8 and s9 each show their own sign code in Persian digits.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("۸۴۱۰", text(row(rv, 0).findViewById(R.id.tv_sign_code)));
        assertEquals("۹۰۲۷", text(row(rv, 1).findViewById(R.id.tv_sign_code)));
        assertEquals("۷۵ دقیقه ", text(screen.findViewById(R.id.tv_total_dis_time))); // 45.5 + 30
    }

    @Test
    public void refusedLoadOffersRetryAndAnEmptyListSaysSo() {
        start(R.id.card_list_finish); // no token stored: the stand-in refuses
        View retry = screen.findViewById(R.id.linear_refresh), search = screen.findViewById(R.id.linear_search);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.getVisibility());
        // Storing a token under "info" lets the retry load succeed, with an empty result.
        context().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("token", "tok-u2-9c1d").commit();
        screen.findViewById(R.id.btn_get_data).performClick();
        // The search bar shows as soon as the retry starts and hides again once the empty answer
        // arrives.
        assertEquals(View.VISIBLE, search.getVisibility());
        waitFor(() -> screen.findViewById(R.id.linear_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        // With no rows there is no total to show, so its card stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.card_total_dis_time).getVisibility());
    }

    @Test
    public void routingButtonsCloseOnceTheServiceTimeHasPassed() {
        RecyclerView rv = open(R.id.card_list_reserve, R.id.recyclerview_list_service_reserve);
        TextView open = row(rv, 0).findViewById(R.id.btn_add_destinations); // s1, tomorrow
        assertEquals("افزودن مقاصد", text(open));
        // An open button keeps full alpha and its click starts the routing link for that service.
        assertEquals(1f, open.getAlpha(), 0);
        open.performClick();
        assertEquals("https://app-host.example/service/routing-link/s1", nextUrl());

        // s4's time has passed, so the button text changes, alpha drops to 0.5 and a click gives
        // only a toast.
        TextView closed = row(rv, 3).findViewById(R.id.btn_add_destinations); // s4, today 00:00
        assertEquals("ثبت مقصد بسته شد", text(closed));
        assertEquals(0.5f, closed.getAlpha(), 0);
        closed.performClick();
        assertEquals("فرصت ثبت مقصد به پایان رسیده است", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        View edit = row(rv, 2).findViewById(R.id.btn_edit_route); // s3, tomorrow, optimized
        assertEquals(1f, edit.getAlpha(), 0);
        edit.performClick();
        assertEquals("https://app-host.example/service/routing-link/s3", nextUrl());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // Every method called on this proxy returns mainFrame. It stands in where the client only
        // asks whether the request is for the main frame.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void routingPageLoadsTheAddressWithTitleProgressErrorAndBack() {
        RecyclerView rv = open(R.id.card_list_reserve, R.id.recyclerview_list_service_reserve);
        row(rv, 2).findViewById(R.id.btn_view_route).performClick();
        RoutingWebViewActivity page = Robolectric.buildActivity(RoutingWebViewActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webViewRouting);
        ShadowWebView shadow = shadowOf(web);
        String url = "https://app-host.example/service/routing/s3/result?token=rt-s3-51b2";
        assertEquals(url, shadow.getLastLoadedUrl());
        View progress = page.findViewById(R.id.progressBarRouting), error = page.findViewById(R.id.tvErrorRouting);
        TextView title = page.findViewById(R.id.tvTitleRouting);
        assertEquals("مسیریابی", text(title));

        // The client callbacks are called by hand to play the page's start, title and finish
        // events.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "مسیر بهینه");
        assertEquals("مسیر بهینه", text(title));
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
        // An error for a non-main-frame request is ignored. A main-frame error hides the web view
        // and shows the error text.
        shadow.getWebViewClient().onReceivedError(web, request(false), null);
        assertEquals(View.GONE, error.getVisibility());
        shadow.getWebViewClient().onReceivedError(web, request(true), null);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("خطا در بارگذاری صفحه", text(error));

        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "&step=2");
        // With a history entry to go back to, back navigates within the web view instead of
        // finishing.
        page.findViewById(R.id.btnBackRouting).performClick();
        assertFalse(page.isFinishing());
        // A new page start hides the error and shows the web view again.
        shadow.getWebViewClient().onPageStarted(web, url, null); // the earlier page loads again
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // With no earlier entry left, back finishes the activity.
        page.findViewById(R.id.btnBackRouting).performClick();
        assertTrue(page.isFinishing());
    }
}
