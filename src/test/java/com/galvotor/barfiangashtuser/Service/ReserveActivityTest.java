/*
 * Drives ReserveActivity under Robolectric for each service type and checks what reaches the
 * server object from AppTestBase. start logs in and opens the activity with a "type_service"
 * extra. The helpers then fill the form: date pickers are clicked and answered, times are picked,
 * and autocomplete fields are typed into and a suggestion tapped. submit taps the reserve card and
 * returns the record the server appended. refused taps the card and checks that validation stopped
 * it, with no request sent. Every helper reads through the field a, so start must run before any
 * of them.
 */
package com.galvotor.barfiangashtuser.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.AppTestBase;
import com.galvotor.barfiangashtuser.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Jalali;

public class ReserveActivityTest extends AppTestBase {

    /**
     * Set by start. A second start in the same test rebinds every helper to the new activity, as
     * the type loop and the validation test rely on.
     */
    private ReserveActivity a;
    /** Next Jalali year: its dates are ahead, and in the pickers' range. */
    private final int year = Jalali.of(LocalDate.now())[0] + 1;

    private void start(String type) {
        // Login state is set before the activity is built, so it is already in place when the
        // activity is created.
        loggedIn();
        // windowFocusChanged(true) after setup gives the window focus as a device would.
        a = Robolectric.buildActivity(ReserveActivity.class, new Intent(context(), ReserveActivity.class)
                .putExtra("type_service", type)).setup().windowFocusChanged(true).get();
    }

    /**
     * The generic return lets callers assign straight to AutoCompleteTextView, RecyclerView or
     * Spinner. A wrong target type fails with ClassCastException at the assignment.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static void idleFor(int ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due. idleFor(0) runs
        // only tasks already due, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Chooses y/m/d in the open Jalali picker. */
    private static void choose(int y, int m, int d) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Expects the latest dialog's custom view to hold, as its first child, a group of three
        // NumberPickers in year, month, day order.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        int[] values = {y, m, d};
        for (int i = 0; i < 3; i++) ((NumberPicker) pickers.getChildAt(i)).setValue(values[i]);
        // The date is delivered only by the positive button, and idleFor(0) then runs what that
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    private void date(int id, int y, int m, int d) {
        v(id).performClick();
        choose(y, m, d);
    }

    private void time(int id, int h, int m) {
        // pick comes from AppTestBase and sets hour and minute on the view's time picker.
        pick(v(id), h, m);
    }

    /**
     * Types text, waits the pause, taps suggestion pick and answers the names shown. Robolectric
     * never makes the window visible, which the dropdown needs; it is, for the search only.
     */
    private List<String> suggest(int id, String text, int pick) {
        AutoCompleteTextView field = v(id);
        Object root = a.getWindow().getDecorView().getParent();
        // handleAppVisibility(true) on the view root, the decor view's parent, lets the dropdown
        // show. The false call below puts it back so later dialogs behave as before.
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        field.requestFocus();
        field.setText(text);
        // 700 ms passes the typing pause, so the search fires. waitFor then polls until the answer
        // fills the popup.
        idleFor(700);
        waitFor(field::isPopupShowing);
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        List<String> names = new ArrayList<>();
        // Only rows laid out as children of the popup list are read. The pick index therefore
        // counts among these rows, e.g. 1 taps the second name shown.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        list.getChildAt(pick).performClick();
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        idleFor(0);
        return names;
    }

    /** Taps the button, waits for the answer and answers the service the stand-in added. */
    private JsonObject submit() {
        // Counted first so the new record is found by position. This assumes the server appends
        // records in order.
        int before = server.services().size();
        v(R.id.card_set_reserve).performClick();
        // The card text becomes visible again once the request has ended. The dialog title then
        // tells success from failure.
        waitFor(() -> v(R.id.tv_card_text).getVisibility() == View.VISIBLE);
        assertEquals("ثبت اطلاعات", dialogTitle());
        List<JsonObject> services = server.services();
        assertEquals(before + 1, services.size());
        return services.get(before);
    }

    /** Taps the button: the field shows error, nothing is sent and the button comes back. */
    private void refused(int id, String error) {
        // Any network call at all would raise this count, so an unchanged count proves validation
        // stopped before sending.
        int sent = server.requests().size();
        v(R.id.card_set_reserve).performClick();
        assertEquals(error, String.valueOf(((TextView) v(id)).getError()));
        assertEquals(sent, server.requests().size());
        // Card text visible and progress gone show the button never entered its loading state.
        assertEquals(View.VISIBLE, v(R.id.tv_card_text).getVisibility());
        assertEquals(View.GONE, v(R.id.progress_set_reserve).getVisibility());
    }

    @Test
    public void reservesPickedAndTypedDestinations() {
        start("2");
        // Index 1 taps the second of the three suggestions. Its stored latitude and distance are
        // then expected in the record.
        assertEquals(List.of("شهریار", "شهرکرد", "شهرضا"), suggest(R.id.Et_maghsad_out, "شهر", 1));
        time(R.id.Et_start_time, 7, 5);
        JsonObject picked = submit();
        assertEquals("شهرکرد", picked.get("destination").getAsString());
        assertEquals(32.3256, picked.get("lat_des").getAsDouble(), 1e-9);
        assertEquals(520, picked.getAsJsonObject("request").get("km").getAsInt());
        // The start date was never picked, so the field's preset value must be today's Jalali
        // date.
        assertEquals(Jalali.format(Jalali.of(LocalDate.now())), picked.get("date_service").getAsString());
        assertEquals("07:05", picked.get("time_service").getAsString());
        // Concatenating the three fields checks in one assertion that a successful send clears all
        // of them.
        assertEquals("", text(R.id.Et_maghsad_out) + text(R.id.Et_start_date) + text(R.id.Et_start_time));

        ((TextView) v(R.id.Et_maghsad_out)).setText("قزوین");
        date(R.id.Et_start_date, year, 2, 9);
        time(R.id.Et_start_time, 18, 30);
        JsonObject typed = submit();
        assertEquals("قزوین", typed.get("destination").getAsString());
        assertEquals(0, typed.get("lat_des").getAsDouble(), 0);
        assertEquals(year + "/02/09", typed.get("date_service").getAsString());
        assertEquals("18:30", typed.get("time_service").getAsString());
    }

    @Test
    public void eachTypeShowsItsTitleAndSections() {
        // Each id's entry name loses its 7-character "linear_" prefix below, e.g.
        // "linear_end_date" becomes "end_date". Visible sections are then joined in this array's
        // order.
        int[] sections = {R.id.linear_type_maghsad, R.id.linear_type_way_out, R.id.linear_multi_masir, R.id.linear_end_date,
                R.id.linear_type_ekhtiar, R.id.linear_type_tarh, R.id.linear_bargasht, R.id.linear_start_time2};
        String[] titles = {"در اختیار", "مسیردار", "برون شهری", "برون شهری-در اختیار", "چندمسیره"};
        String[] shown = {"end_date type_ekhtiar type_tarh", "type_maghsad bargasht", "type_way_out bargasht",
                "type_way_out end_date type_ekhtiar type_tarh", "multi_masir"};
        for (int type = 0; type < 5; type++) {
            start(String.valueOf(type));
            // The expected title holds two spaces before the type name.
            assertEquals("ثبت  سرویس رزرو " + titles[type], text(R.id.Tv_title));
            List<String> visible = new ArrayList<>();
            for (int id : sections)
                if (v(id).getVisibility() == View.VISIBLE) visible.add(a.getResources().getResourceEntryName(id).substring(7));
            assertEquals(shown[type], String.join(" ", visible));
        }
    }

    @Test
    public void wayIsSearchedAfterThreeLettersAndThePauseAndSendsItsPlaceAndPrice() throws Exception {
        start("1");
        ((TextView) v(R.id.Et_maghsad)).setText("می");
        idleFor(700);
        ((TextView) v(R.id.Et_maghsad)).setText("میدان");
        // One millisecond short of the 700 ms pause, so the debounced search must not have fired
        // yet.
        idleFor(699);
        // Real time lets any request already sent off the main thread reach the server before
        // requests() is checked.
        Thread.sleep(300);
        assertTrue(server.requests().isEmpty());
        assertEquals(List.of("میدان آزادی", "میدان انقلاب", "میدان ونک"), suggest(R.id.Et_maghsad, "میدان", 2));
        // The full search in suggest sends exactly one request, and the shorter text earlier sent
        // none.
        assertEquals(List.of("/list_way"), server.requests());
        v(R.id.check_bargasht).performClick();
        time(R.id.Et_start_time, 9, 0);
        JsonObject request = submit().getAsJsonObject("request");
        assertEquals("میدان ونک", request.get("destination").getAsString());
        // A picked suggestion is sent as "auto", together with its price and longitude.
        assertEquals("auto", request.get("type_des").getAsString());
        assertEquals("220000", request.get("price_des").getAsString());
        assertEquals("1", request.get("type_tarh").getAsString());
        assertEquals(51.41, request.get("lng_des").getAsDouble(), 1e-9);
        assertTrue(request.get("bargasht").getAsBoolean());

        // after a pick, another place typed by hand is sent as typed, though the search finds it
        suggest(R.id.Et_maghsad, "میدان", 2);
        ((TextView) v(R.id.Et_maghsad)).setText("میدان آزادی");
        idleFor(700);
        // The earlier success cleared the date and time, so both are set again.
        date(R.id.Et_start_date, year, 3, 1);
        time(R.id.Et_start_time, 9, 0);
        request = submit().getAsJsonObject("request");
        assertEquals("میدان آزادی", request.get("destination").getAsString());
        assertEquals("dasti", request.get("type_des").getAsString());
    }

    @Test
    public void multiRouteTicksAddNamesAndIdsAndBackClosesTheSearch() {
        start("4");
        View search = v(R.id.rel_search_multi_masir);
        // Clicking the field opens the search panel instead of typing.
        v(R.id.Et_multi_masir).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        ((TextView) v(R.id.et_search_multi_masir)).setText("میدان");
        idleFor(700);
        RecyclerView ways = v(R.id.recyclerview_multi_masir);
        waitFor(() -> ways.getChildCount() == 3);
        // Ticking rows 0 and 2 appends the first and third names. Unticking row 0 leaves only the
        // third, whose id w3 is sent.
        for (int i : new int[]{0, 2}) ways.getChildAt(i).findViewById(R.id.check_select_way).performClick();
        assertEquals("میدان آزادی میدان ونک", text(R.id.Et_multi_masir).trim());
        ways.getChildAt(0).findViewById(R.id.check_select_way).performClick();
        assertEquals("میدان ونک", text(R.id.Et_multi_masir));

        // Back with the search panel open only hides it and shows the form again; the activity
        // keeps running.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, search.getVisibility());
        assertEquals(View.VISIBLE, v(R.id.rel_set_data).getVisibility());
        assertFalse(a.isFinishing());
        time(R.id.Et_start_time, 11, 0);
        JsonObject service = submit();
        assertEquals("[w3]", service.getAsJsonObject("request").get("multi_masir").getAsString());
        assertEquals("میدان ونک", service.get("destination").getAsString());
    }

    @Test
    public void validationStopsAtTheFirstEmptyFieldAndAFailureIsShown() {
        start("1");
        ((TextView) v(R.id.Et_start_date)).setText("");
        refused(R.id.Et_start_date, "لطفا تاریخ شروع را انتخاب کنید");
        assertNull(((TextView) v(R.id.Et_start_time)).getError());
        date(R.id.Et_start_date, year, 3, 1);
        refused(R.id.Et_start_time, "لطفا ساعت شروع را انتخاب کنید");
        time(R.id.Et_start_time, 8, 0);
        refused(R.id.Et_maghsad, "لطفا مقصد را انتخاب کنید");

        // Type "0" also requires the end date, which is checked after the start time.
        start("0");
        ((TextView) v(R.id.Et_end_date)).setText("");
        time(R.id.Et_start_time, 8, 0);
        refused(R.id.Et_end_date, "لطفا تاریخ پایان را انتخاب کنید");

        date(R.id.Et_end_date, year, 3, 1);
        // With the server stopped, the request fails and the dialog shows the error title instead
        // of the success one.
        server.stop();
        v(R.id.card_set_reserve).performClick();
        waitFor(() -> v(R.id.tv_card_text).getVisibility() == View.VISIBLE);
        assertEquals("کاربر", dialogTitle());
    }

    @Test
    public void endDateBeforeTheStartIsRefusedAndAskedAgain() {
        start("0");
        // The end date is preset, to today by this test's name, and a refused pick must leave it
        // untouched.
        String today = text(R.id.Et_end_date);
        date(R.id.Et_start_date, year, 5, 10);
        v(R.id.Et_end_date).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // Day 9 falls before the start day 10. The pick is refused with a toast and a new picker
        // dialog opens at once.
        choose(year, 5, 9);
        assertEquals(today, text(R.id.Et_end_date));
        assertEquals("تاریخ پایان بزرگتر یا مساوی تاریخ شروع باید باشد",
                toast());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // An end date equal to the start date is accepted.
        choose(year, 5, 10);
        assertEquals(year + "/05/10", text(R.id.Et_end_date));
    }

    @Test
    public void partTimeAsksForAndSendsTheSecondTime() {
        start("3");
        Spinner ekhtiar = v(R.id.spi_type_ekhtiar);
        // Index 1 of the spinner adds the second-time section and makes its value required.
        ekhtiar.setSelection(1);
        idleFor(0);
        assertEquals(View.VISIBLE, v(R.id.linear_start_time2).getVisibility());
        time(R.id.Et_start_time, 8, 0);
        refused(R.id.Et_start_time_2, "لطفا ساعت دوم را انتخاب کنید");
        time(R.id.Et_start_time_2, 16, 45);
        JsonObject request = submit().getAsJsonObject("request");
        assertEquals("1", request.get("type_ekhtiar").getAsString());
        assertEquals("16:45", request.get("time_start_2").getAsString());

        // Back to index 0 the section hides and time_start_2 is left out of the request.
        ekhtiar.setSelection(0);
        idleFor(0);
        assertEquals(View.GONE, v(R.id.linear_start_time2).getVisibility());
        date(R.id.Et_start_date, year, 4, 4);
        time(R.id.Et_start_time, 8, 0);
        refused(R.id.Et_end_date, "لطفا تاریخ پایان را انتخاب کنید"); // cleared by the success
        date(R.id.Et_end_date, year, 4, 5);
        assertFalse(submit().getAsJsonObject("request").has("time_start_2"));
    }
}
