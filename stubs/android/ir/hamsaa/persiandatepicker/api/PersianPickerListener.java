// Stand-in for the PersianDatePicker library (ir.hamsaa.persiandatepicker): the picker's answers.
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
