/*
 * Builds and shows full-screen Android dialogs for alerts, support messages, service cancellation,
 * service notes with time ranges, and changing a service time. Each method inflates its own layout
 * into a new Dialog from the stored context, fills its texts and images according to a type string
 * or parameters, and wires button clicks to a caller-supplied callback interface. The support
 * dialog handles its own button; every other dialog passes its outcome out through a callback. The
 * input dialogs check their fields, swap their buttons for a progress view, and then leave
 * dismissal and restoring the buttons to the callback.
 */
package com.galvotor.barfiangashtuser.Action;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.barfiangashtuser.R;

public class ShowAlert {

    /**
     * Context used to build every dialog, to show toasts and to start the phone-call activity, so
     * it must stay valid while any dialog is open.
     */
    Context context;

    public ShowAlert(Context context) {
        this.context = context;
    }

    /**
     * Shows a two-button alert whose image, title, body and button labels are chosen by type; a
     * non-null description replaces the default body, except for "state_off". Each button
     * dismisses the dialog and then calls the matching ClickOfLinear method.
     */
    public void AlertDialog(String type, String description, final ClickOfLinear clickOfLinear) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_message);
        // A transparent window background lets the layout's own shape and margins show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //init
        ImageView image_alert = dialog.findViewById(R.id.image_alert);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView tv_right = dialog.findViewById(R.id.tv_right);
        TextView tv_left = dialog.findViewById(R.id.tv_left);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);

        // The checks are independent ifs, but only one can match since each compares against a
        // different literal. An unknown type keeps whatever the layout defines, and a null type
        // throws NullPointerException here.
        if (type.equals("wifi")) {

            image_alert.setImageResource(R.drawable.ic_wifi_off);
            tv_title.setText("عدم اتصال به اینترنت");

            // Only null selects the built-in text; an empty string is non-null, so it is shown as
            // an empty body.
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("اتصال شما به اینترنت بر قرار نیست. برای استفاده از اپ به اینترنت متصل شوید");
            }

            tv_right.setText("اینترنت وای فای");
            tv_left.setText("اینترنت موبایل");

        }

        if (type.equals("location")) {

            image_alert.setImageResource(R.drawable.ic_location_off);
            tv_title.setText("سیستم موقعیت یاب");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("موقعیت مکانی شما غیر فعال است برای استفاده از امکانات اپ نیاز به موقعیت شماست آیا مایلید آن را فعال کنید ؟");
            }

            tv_right.setText("بله");
            tv_left.setText("خیر");

        }

        if (type.equals("auth")) {

            image_alert.setImageResource(R.drawable.ic_account_auth);
            tv_title.setText("اعتبار سنجی");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("کاربر گرامی مشخصات شما یا مرکز منقضی شده است در صورت مشکل با بخش پشتیبانی تماس بگیرید");
            }

            tv_right.setText("ورود دوباره");
            tv_left.setText("تلاش دوباره");

        }

        if (type.equals("update")) {

            image_alert.setImageResource(R.drawable.ic_version_update);
            tv_title.setText("بروزرسانی برنامه");
            if (description != null) {
                tv_description.setText(description);
            } else {
                tv_description.setText("نسخه جدید برنامه موجود است. لطفا برای استفاده از برنامه آن را حتما بروزرسانی کنید");
            }

            tv_right.setText("حتما");
            tv_left.setText("بعدا");

        }

        // This type cannot be dismissed by back or outside taps, so the user must choose a button,
        // and it always uses its fixed body and ignores description.
        if (type.equals("state_off")) {

            image_alert.setImageResource(R.drawable.ic_alert_message);
            dialog.setCancelable(false);
            tv_title.setText("اخطار");
            tv_description.setText("با خاموش کردن وضعیت ارسال لوکشین قطع میشود و دیگر نمیتوانید از امکانات برنامه استفاده کنید.آیا مطمئن هستید؟");

            tv_right.setText("بله");
            tv_left.setText("انصراف");
        }


        // dismiss runs before the callback, so the callback gets an already closed dialog and
        // should not expect to update its views.
        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickOfLinear.linear_right(dialog);
            }
        });

        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickOfLinear.linear_left(dialog);
            }
        });

        dialog.show();
        // After show, the current window attributes are copied so that only width and height
        // change to MATCH_PARENT, which makes the dialog fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a one-button support or information dialog chosen by type. For "password" and
     * "no_user" the button places a phone call; for any other type it just closes the dialog.
     */
    public void DialogSupport(final String type) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_support);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //init
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        LinearLayout linear_call = dialog.findViewById(R.id.linear_call);
        ImageView image_alert = dialog.findViewById(R.id.image_alert);

        // "password" and "no_user" change only the texts and keep the layout's default image and
        // button label, while "success" and "alert" also set an image and a button label.
        if (type.equals("password")) {
            tv_title.setText("رمز عبور");
            tv_description.setText("رمز عبور شما اشتباه میباشد لطفا با پشتیبانی تماس بگیرید ...");
        }
        if (type.equals("success")) {
            tv_title.setText("ثبت اطلاعات");
            tv_description.setText("اطلاعات شما با موفقیت در سامانه نمونه ثبت شد");
            image_alert.setImageResource(R.drawable.ic_check_green);
            tv_btn.setText("متوجه شدم !");
        }
        if (type.equals("no_user")) {
            tv_title.setText("کاربر");
            tv_description.setText("هیچ کاربری ای با این مشخصات  پیدا نشد در صورت مشکل با پشتیبانی تماس بگیرید ...");
        }

        if (type.equals("alert")) {
            image_alert.setImageResource(R.drawable.ic_alert_message);
            tv_title.setText("توجه");
            tv_description.setText("حتما برای وارد کردن شماره موبایل اعداد رو به صورت انگلیسی وارد کنید و اگر رمز شما عددی است آن را نیز انگلیسی وارد کنید .");
            tv_btn.setText("متوجه شدم !");
        }

        // The call branch is chosen again from type, so the button's action always matches the
        // message shown.
        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("password") || type.equals("no_user")) {
                    // When SetPermission.CheckPermission returns false, nothing is started and the
                    // dialog stays open, so the user can tap again.
                    if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                        // ACTION_CALL dials at once rather than opening the dialer, which is why
                        // the CALL_PHONE permission is checked first.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:09000000000"));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }

                } else {
                    dialog.dismiss();
                }

            }
        });

        // The fade animation is set on the window attributes before show so that it applies when
        // the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFade;

        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Asks for a required reason before a cancel is submitted. Neither button dismisses the
     * dialog; the callback decides when to close it.
     */
    public void AlertCancelService(final ClickOfAlert clickOfAlert) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_cancel_service);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //init
        TextInputEditText Et_notes_cancel_service = dialog.findViewById(R.id.Et_notes_cancel_service);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);
        LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);

        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a completely empty field is rejected, so text made only of spaces or
                // newlines passes and is sent as typed.
                if (Et_notes_cancel_service.getText().toString().isEmpty()) {
                    ActionClass.CustomToast(context, "وارد کردن توضیحات اجباری میباشد");

                } else {
                    // Hiding the buttons and showing progress blocks a second submit; the callback
                    // receives both views so it can restore them if the request fails.
                    linear_show_btn.setVisibility(View.GONE);
                    linear_show_progress.setVisibility(View.VISIBLE);
                    final String notes = Et_notes_cancel_service.getText().toString();
                    clickOfAlert.linear_right(dialog, linear_show_btn, linear_show_progress, notes);
                }

            }
        });

        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOfAlert.linear_left(dialog);
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Collects personal notes, an optional koler time range and, for type "0", the service start
     * and finish times, then passes all of them to ClickOfNotes. Type "0" shows both time groups,
     * "3" shows only the koler group, and other types show just the notes and checkbox.
     */
    public void AlertNotesService(final String type_service, final boolean koler, final String time_before, final ClickOfNotes clickOfNotes) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_notes_service);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //init
        final TextInputEditText Et_notes_personel = dialog.findViewById(R.id.Et_notes_personel);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);
        LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);
        final LinearLayout linear_time_service = dialog.findViewById(R.id.linear_time_service);
        final LinearLayout linear_koler = dialog.findViewById(R.id.linear_koler);
        final CheckBox check_koler = dialog.findViewById(R.id.check_koler);
        final EditText Et_start_time_koler = dialog.findViewById(R.id.Et_start_time_koler);
        final EditText Et_finish_time_koler = dialog.findViewById(R.id.Et_finish_time_koler);
        final EditText Et_start_time_service = dialog.findViewById(R.id.Et_start_time_service);
        final EditText Et_finish_time_service = dialog.findViewById(R.id.Et_finish_time_service);

        // The checkbox starts from the caller's koler flag, and for types "0" and "3" this also
        // decides whether the koler times are visible at first.
        if (koler) {
            check_koler.setChecked(true);
        } else {
            check_koler.setChecked(false);
        }

        // The service time row is made visible only for type "0"; for other types its fields stay
        // empty and are never validated.
        if (type_service.equals("0")) {
            linear_time_service.setVisibility(View.VISIBLE);
            Et_start_time_service.setText(time_before);
            // The finish time starts as the current time without seconds, so a user who picks
            // nothing submits the current time.
            Et_finish_time_service.setText(ActionClass.TimeNowNoSecond());
            Et_start_time_service.setOnClickListener(v -> ActionClass.CreateTimeDialog(context, time_before, new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_start_time_service.setText(selectedTime);
                }
            }));

            // The finish picker always opens at the current time, not at the value already in the
            // field.
            Et_finish_time_service.setOnClickListener(v -> ActionClass.CreateTimeDialog(context, ActionClass.TimeNow(), new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_finish_time_service.setText(selectedTime);
                }
            }));
        }

        // Types "0" and "3" both use the koler times, so the visibility here and in the checkbox
        // listener must use the same two types.
        if (type_service.equals("0") || type_service.equals("3")) {

            if (koler) {
                linear_koler.setVisibility(View.VISIBLE);
            } else {
                linear_koler.setVisibility(View.GONE);
            }

            // The fields are prefilled and wired either way, so ticking the box later shows working
            // fields. Only the koler start time is prefilled. The finish time stays empty until it
            // is picked, so the submit check below requires choosing it.
            Et_start_time_koler.setText(time_before);
            Et_start_time_koler.setOnClickListener(v -> ActionClass.CreateTimeDialog(context, time_before, new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_start_time_koler.setText(selectedTime);
                }
            }));

            Et_finish_time_koler.setOnClickListener(v -> ActionClass.CreateTimeDialog(context, ActionClass.TimeNow(), new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_finish_time_koler.setText(selectedTime);
                }
            }));
        }

        // Toggling the box shows or hides the koler times only for types "0" and "3"; for other
        // types it only changes the flag that is submitted.
        check_koler.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                if (type_service.equals("0") || type_service.equals("3")) {
                    linear_koler.setVisibility(View.VISIBLE);
                }
            } else {
                if (type_service.equals("0") || type_service.equals("3")) {
                    linear_koler.setVisibility(View.GONE);
                }
            }
        });

        linear_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in a fixed order: service start, service finish, koler start,
                // koler finish. The first empty one gets an error and the click returns, so at
                // most one error appears per tap.
                if (type_service.equals("0")) {
                    if (Et_start_time_service.getText().toString().isEmpty()) {
                        Et_start_time_service.setError("لطفا ساعت شروع سرویس را وارد کنید");
                        return;
                    } else if (Et_finish_time_service.getText().toString().isEmpty()) {
                        Et_finish_time_service.setError("لطفا ساعت پایان سرویس را وارد کنید");
                        return;
                    }
                }

                // Koler times are required only when the box is checked, so an unchecked box lets
                // empty koler fields through.
                if (check_koler.isChecked() && (type_service.equals("0") || type_service.equals("3"))) {

                    if (Et_start_time_koler.getText().toString().isEmpty()) {
                        Et_start_time_koler.setError("لطفا ساعت شروع کولر را وارد کنید");
                        return;
                    } else if (Et_finish_time_koler.getText().toString().isEmpty()) {
                        Et_finish_time_koler.setError("لطفا ساعت پایان کولر را وارد کنید");
                        return;
                    }

                }


                // Past validation, the buttons are swapped for progress; as in the cancel dialog,
                // restoring them or dismissing is left to the callback.
                linear_show_btn.setVisibility(View.GONE);
                linear_show_progress.setVisibility(View.VISIBLE);

                String notes = Et_notes_personel.getText().toString();
                // Seconds are appended to each time field, so "14:30" becomes "14:30:00"; an empty
                // field becomes just ":00", which happens for koler fields when the box is
                // unchecked and for service fields when type is not "0".
                String s_time_koler = Et_start_time_koler.getText().toString() + ":00";
                String f_time_koler = Et_finish_time_koler.getText().toString() + ":00";
                String time_start_service = Et_start_time_service.getText().toString() + ":00";
                String time_finish_service = Et_finish_time_service.getText().toString() + ":00";

                // Newlines become spaces, so "late\ntraffic" is sent as "late traffic" on a single
                // line.
                if (!notes.isEmpty()) {
                    notes = notes.replace("\n", " ");
                }


                // The checkbox state is passed with the times so that the receiver can ignore the
                // koler values when it is false.
                clickOfNotes.linear_right(dialog, linear_show_btn, linear_show_progress, notes, check_koler.isChecked(), s_time_koler, f_time_koler, time_start_service, time_finish_service);

            }
        });

        linear_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOfNotes.linear_left(dialog);
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Lets the user pick a new service time starting from time_before and submit it through
     * ClickOfAlert, leaving dismissal to the callback.
     */
    public void AlertChangeTime(final String time_before, final ClickOfAlert clickOfAlert) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_change_time);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //init
        final TextView tv_change_time = dialog.findViewById(R.id.tv_change_time_service);
        tv_change_time.setText(time_before);
        LinearLayout linear_right = dialog.findViewById(R.id.linear_right);
        LinearLayout linear_left = dialog.findViewById(R.id.linear_left);
        LinearLayout linear_show_btn = dialog.findViewById(R.id.linear_show_btn);
        LinearLayout linear_show_progress = dialog.findViewById(R.id.linear_show_progress);

        // The picker always opens at time_before, even after a different time has already been
        // chosen.
        tv_change_time.setOnClickListener(v -> ActionClass.CreateTimeDialog(context, time_before, new ActionClass.TimePickerCallback() {
            @Override
            public void onTimeSelected(String selectedTime) {
                tv_change_time.setText(selectedTime);
            }
        }));

        linear_right.setOnClickListener(view -> {
            // The label starts as time_before, so the check can fail only when time_before was
            // empty or null and nothing has been picked since.
            if (tv_change_time.getText().toString().isEmpty()) {
                ActionClass.CustomToast(context, "ساعت سرویس نمیتواند خالی باشد");
            } else {
                linear_show_btn.setVisibility(View.GONE);
                linear_show_progress.setVisibility(View.VISIBLE);
                final String new_time = tv_change_time.getText().toString();
                // The chosen time goes in the notes slot of ClickOfAlert unchanged, without the
                // ":00" suffix added by the notes dialog.
                clickOfAlert.linear_right(dialog, linear_show_btn, linear_show_progress, new_time);
            }
        });

        linear_left.setOnClickListener(view -> clickOfAlert.linear_left(dialog));

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

//////////////////////////onclick       //////////////////////////////

    public interface ClickOfLinear {
        /**
         * Both methods are called only after AlertDialog has already dismissed the dialog it
         * passes.
         */
        void linear_right(Dialog dialog);

        void linear_left(Dialog dialog);
    }

    /**
     * Callback that receives a single string result.
     */
    public interface NobatResponse {
        void responseBack(String data);
    }

    /**
     * Shared by AlertCancelService and AlertChangeTime: the fourth argument holds the cancel
     * reason in one and the chosen time in the other. linear_left is called with the dialog still
     * showing.
     */
    public interface ClickOfAlert {
        void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String notes);

        void linear_left(Dialog dialog);
    }

    public interface ClickOfNotes {
        /**
         * Times arrive with ":00" appended; the koler times are meaningful only when Check_koler
         * is true, and the service times only for type "0".
         */
        void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String notes, boolean Check_koler, String s_time_koler, String f_time_koler, String s_time_service, String f_time_service);

        void linear_left(Dialog dialog);
    }


}
