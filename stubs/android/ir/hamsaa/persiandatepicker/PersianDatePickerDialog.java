// Stand-in for the PersianDatePicker library (ir.hamsaa.persiandatepicker): a Jalali date dialog of three NumberPickers.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

/**
 * Builder of a year / month (1-12) / day picker. Typeface, action colour, title type, max day and
 * bottom sheet are accepted and ignored by this plain dialog.
 */
public class PersianDatePickerDialog {

    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    private final Context context;
    private String positive = "OK", negative = "Cancel", today = "Today";
    private boolean todayVisible;
    private int minYear, maxYear, initYear, initMonth, initDay;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        Calendar now = Today();
        minYear = initYear = now.get(Calendar.YEAR);
        initMonth = now.get(Calendar.MONTH) + 1;
        initDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) { positive = text; return this; }

    public PersianDatePickerDialog setNegativeButton(String text) { negative = text; return this; }

    public PersianDatePickerDialog setTodayButton(String text) { today = text; return this; }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayVisible = visible; return this; }

    public PersianDatePickerDialog setMinYear(int year) { minYear = year; return this; }

    /** A non-positive year means ten years after the min year. */
    public PersianDatePickerDialog setMaxYear(int year) { maxYear = year; return this; }

    public PersianDatePickerDialog setMaxDay(int day) { return this; }

    /** month is 1-12. */
    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) { return this; }

    public PersianDatePickerDialog setActionTextColor(int color) { return this; }

    public PersianDatePickerDialog setTitleType(int titleType) { return this; }

    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) { return this; }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) { this.listener = listener; return this; }

    public void show() {
        NumberPicker year = Picker(minYear, maxYear > 0 ? maxYear : minYear + 10, initYear);
        NumberPicker month = Picker(1, 12, initMonth);
        NumberPicker day = Picker(1, DaysOfMonth(year.getValue(), month.getValue()), initDay);
        // the day's range follows the chosen year and month; NumberPicker clamps the value
        NumberPicker.OnValueChangeListener range = (picker, oldValue, newValue) ->
                day.setMaxValue(DaysOfMonth(year.getValue(), month.getValue()));
        year.setOnValueChangedListener(range);
        month.setOnValueChangedListener(range);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(year);
        layout.addView(month);
        layout.addView(day);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(positive, (dialog, which) -> Answer(year.getValue(), month.getValue(), day.getValue()))
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    if (listener != null) listener.onDismissed();
                });
        if (todayVisible) {
            // Here the today button answers today and closes the dialog, whereas the library's
            // today button only moves the pickers to today's date.
            builder.setNeutralButton(today, (dialog, which) -> {
                Calendar now = Today();
                Answer(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            });
        }
        builder.show();
    }

    private NumberPicker Picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    private void Answer(int year, int month, int day) {
        if (listener != null) listener.onDateSelected(new PersianPickerDate(year, month, day));
    }

    /** Today by the system's clock (ICU's own reading is Robolectric's fake clock). */
    private static Calendar Today() {
        Calendar now = Calendar.getInstance(PERSIAN);
        now.setTimeInMillis(System.currentTimeMillis());
        return now;
    }

    /** 31 for months 1-6, 30 for 7-11, 29 or 30 for month 12 by the Jalali leap rule. */
    private static int DaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance(PERSIAN);
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
