// Stand-in for the PersianDatePicker library (ir.hamsaa.persiandatepicker): the chosen Jalali date.
package ir.hamsaa.persiandatepicker.api;

public class PersianPickerDate {

    private final int year, month, day;

    public PersianPickerDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    /** 1-12 */
    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
