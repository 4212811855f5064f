/*
 * Binds a list of in-progress service records to cards and lets the user move each service through
 * its timestamp stages. Binding fills date, time, type label, origin, destination, driver details
 * and a routing section. A long press on the status button picks the next stage from which stamp
 * fields are already set. It sends that stage through SetTimeService to ApiService, then writes
 * the same time into the row's model so a later bind shows the new stage. Finishing or cancelling
 * a service deletes the row through removeAt, which mutates the list the caller passed in.
 */
package com.galvotor.barfiangashtuser.Service.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Action.SetPermission;
import com.galvotor.barfiangashtuser.Action.ShowAlert;
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.ApiService;
import com.galvotor.barfiangashtuser.Service.DataModelService;
import com.galvotor.barfiangashtuser.Service.RoutingWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RunServiceAdapter extends RecyclerView.Adapter<RunServiceAdapter.viewholder> {


    /**
     * The caller's list object itself, not a copy, so removeAt shrinks it for the caller too; it
     * must therefore support remove().
     */
    List<DataModelService> dataModelListServices;
    /**
     * Used for inflation, Glide, toasts and starting activities, and cast to Activity when
     * location permissions are requested, so a non-Activity context makes that cast throw
     * ClassCastException.
     */
    Context context;
    /**
     * One ApiService per adapter, shared by every row for both the cancel call and the time-stamp
     * call.
     */
    ApiService apiService;

    public RunServiceAdapter(Context context, List<DataModelService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
        apiService = new ApiService(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself; inflating
        // with true would add the row to the parent twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {

        // The listeners below capture this object and later write stamp times into it, so each
        // stage change survives a rebind of the same row.
        final DataModelService dataModelListService = dataModelListServices.get(position);

        // Origin tap opens a map pin. Latitude exactly 0 is taken as "no location" and shows a
        // toast instead; longitude is not checked. Example: lat 35.7, lng 51.4 gives
        // geo:35.7,51.4?q=35.7,51.4, where the q part asks the map app to mark that point.
        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat_origin = dataModelListService.getLat_origin();
                double lng_origin = dataModelListService.getLng_origin();
                if (lat_origin != 0) {
                    Uri location = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    // NEW_TASK lets startActivity work even when the stored context is not an
                    // Activity.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } else {
                    ActionClass.CustomToast(context, "برای این مبدا لوکشین ست نشده است");
                }
            }
        });

        // Once a personnel start time exists the service can no longer be cancelled from the card,
        // so cancel is hidden and the map card is shown.
        if (dataModelListService.getTime_start_personel() != null) {
            holder.card_cancel_service.setVisibility(View.GONE);
            holder.card_show_on_map.setVisibility(View.VISIBLE);
        }

        // Type codes "0" to "3" each map to one label, and each check is independent; any other
        // code leaves the label as inflated, and a null type throws NullPointerException here.
        if (dataModelListService.getType_service().equals("0")) {
            holder.tv_type_service.setText("دراختیار");
        }

        if (dataModelListService.getType_service().equals("1")) {
            holder.tv_type_service.setText("مقصدی");
        }

        if (dataModelListService.getType_service().equals("2")) {
            holder.tv_type_service.setText("برون شهری");
        }

        if (dataModelListService.getType_service().equals("3")) {
            holder.tv_type_service.setText("برون شهری-دراختیار");
        }


        // Only type "1" gets a tap handler on the destination; for other types the destination is
        // display-only text. A latitude of 0 again means no location is stored.
        if (dataModelListService.getType_service().equals("1")) {
            holder.tv_destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double lat_destination = dataModelListService.getLat_des();
                    double lng_destination = dataModelListService.getLng_des();
                    if (lat_destination != 0) {
                        Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mapIntent);
                    } else {
                        ActionClass.CustomToast(context, "برای این مقصد لوکشین ست نشده است");
                    }
                }
            });
        }


        // Date and time go through ActionClass.SetNumberFa before display; day name, origin and
        // destination are shown exactly as received.
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_time_service.setText(ActionClass.SetNumberFa(dataModelListService.getTime_service()));
        holder.tv_day_farsi.setText(dataModelListService.getDay_farsi());
        holder.tv_origin.setText(dataModelListService.getOrigin());
        holder.tv_destination.setText(dataModelListService.getDestination());
        holder.tv_status_service.setText("وضعیت سرویس : درحال اجرا");

        // A null driver shows a placeholder for car and name and hides the call card, so no
        // listener can dereference the missing driver.
        if (dataModelListService.getDriver() != null) {
            holder.tv_driver_car.setText(dataModelListService.getDriver().getCar_type() + " " + dataModelListService.getDriver().getCar_color());
            holder.tv_driver_name.setText(dataModelListService.getDriver().getName());
            // The picture URL is the host plus the medium-size path of the driver picture; Glide
            // shows ic_person until the load completes, and no load is started when the picture is
            // null.
            if (dataModelListService.getDriver().getDriverPic() != null) {
                Glide.with(context).load("http://ride-portal.example/" + dataModelListService.getDriver().getDriverPic().getIndexArray().getMedium())
                        .centerCrop().placeholder(R.drawable.ic_person)
                        .into(holder.driver_pic);
            }

            // ACTION_CALL dials straight away and needs CALL_PHONE; when
            // SetPermission.CheckPermission returns false the tap does nothing in this adapter.
            holder.card_call_driver.setOnClickListener((v) -> {
                if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + dataModelListService.getDriver().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


        } else {
            holder.tv_driver_car.setText("نامشخص");
            holder.card_call_driver.setVisibility(View.GONE);
            holder.tv_driver_name.setText("نامشخص");
        }

        // Sets the status button's label to match the next stamp. For type "3" there are four
        // stages, read from the fields. Out-of-town start unset gives a red start label;
        // out-of-town start set gives a blue start-in-hand label. Personnel start set with end
        // unset gives a blue end-in-hand label; start and end both set give a red final label. The
        // last two checks run after the first pair and override it.
        if (!dataModelListService.getType_service().equals("3")) {
            if (dataModelListService.getTime_start_personel() != null) {
                holder.tv_change_status.setText("پایان سرویس");
            }
        } else {
            if (dataModelListService.getTime_start_out_personel() != null) {
                holder.tv_change_status.setText("شروع در اختیار");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
            } else {
                holder.tv_change_status.setText("شروع برون شهری");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            }

            if ((dataModelListService.getTime_start_personel() != null && dataModelListService.getTime_end_personel() == null)) {
                holder.tv_change_status.setText("پایان در اختیار");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
            }
            if ((dataModelListService.getTime_start_personel() != null && dataModelListService.getTime_end_personel() != null)) {
                holder.tv_change_status.setText("پایان برون شهری");
                holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
        }


        // The long press is the only way to record a stamp. Its stage choice below mirrors the
        // labels set during binding, so the label and the request stay in step.
        holder.rel_change_status.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!dataModelListService.getType_service().equals("3")) {
                    // For types other than "3", the stamp is refused while the scheduled date and
                    // time are still ahead, so a late-evening service can be finished after
                    // midnight.
                    boolean is_time_ahead = ActionClass.isTimeAllowed(dataModelListService.getDate_service(), dataModelListService.getTime_service());
                    if (is_time_ahead) {
                        ActionClass.CustomToast(context,"زمان سرویس از زمان حال بزرگتر میباشد");
                        return false;
                    }
                }

                // Captured now so the async callbacks send the id of the row that was pressed.
                String id_service = dataModelListService.getId();

                // Swaps the label for a spinner while the request runs. Error handlers and the
                // dialog's left button swap back; a successful final stamp removes the row
                // instead.
                holder.tv_change_status.setVisibility(View.GONE);
                holder.progress_change_status.setVisibility(View.VISIBLE);

                // Only type ("start" or "finish") is sent to the server; type_time chooses the
                // local follow-up. For type "3", checks run in order and later ones win.
                // Out-of-town start unset gives start_out, then personnel start unset gives
                // start_ekhtiar. Personnel start set with end unset gives finish_ekhtiar, and end
                // set with out-of-town finish unset gives finish. If every stamp is set, none
                // match and the start and start_normal defaults remain.
                String type = "start";
                String type_time = "start_normal";
                if (!dataModelListService.getType_service().equals("3")) {
                    if (dataModelListService.getTime_start_personel() != null) {
                        type = "finish";
                        type_time = "finish";
                    }
                } else {

                    if (dataModelListService.getTime_start_out_personel() == null) {
                        type_time = "start_out";
                        type = "start";
                    } else if ((dataModelListService.getTime_start_out_personel() != null && dataModelListService.getTime_start_personel() == null)) {
                        type = "start";
                        type_time = "start_ekhtiar";
                    }

                    if ((dataModelListService.getTime_start_personel() != null && dataModelListService.getTime_end_personel() == null)) {
                        type_time = "finish_ekhtiar";
                        type = "finish";
                    }

                    if ((dataModelListService.getTime_end_personel() != null && dataModelListService.getTime_finish_out_personel() == null)) {
                        type_time = "finish";
                        type = "finish";
                    }
                }

                // Copies are needed because type and type_time are reassigned above, and anonymous
                // classes may only capture effectively final locals.
                final String finalType = type;
                String finalType_time = type_time;
                // Only the final stage opens the notes dialog. It supplies notes, a koler flag
                // with its two times, and the service start and finish times, all of which are
                // passed on to SetTimeService.
                if (type_time.equals("finish")) {
                    new ShowAlert(context).AlertNotesService(dataModelListService.getType_service(), dataModelListService.isKoler(), dataModelListService.getTime_service(), new ShowAlert.ClickOfNotes() {
                        @Override
                        public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String notes, boolean koler, String s_koler, String f_koler, String time_start_service, String time_finish_service) {
                            dialog.dismiss();
                            // The stage is captured as finalType ("finish" here); the row is
                            // removed on success rather than relabelled.
                            SetTimeService(finalType, id_service, notes, koler, s_koler, f_koler, time_start_service, time_finish_service, new BackSetTime() {
                                @Override
                                public void Success(String type, String time) {
                                    // The position is read at callback time, not from the bind
                                    // argument. Rows above may have been removed since binding,
                                    // which shifts this row's index. A holder no longer in the list
                                    // has no position.
                                    removeAt(holder.getBindingAdapterPosition());
                                    ActionClass.CustomToast(context, "سرویس شمابا موفقیت به پایان رسید");
                                }

                                @Override
                                public void Error(String type) {
                                    holder.progress_change_status.setVisibility(View.GONE);
                                    holder.tv_change_status.setVisibility(View.VISIBLE);
                                    // Error type "gps" comes from SetTimeService after it has
                                    // already shown its own permission request or settings prompt,
                                    // so only "server" errors get a toast.
                                    if (type.equals("server")) {
                                        ActionClass.CustomToast(context, "خطا در ثبت زمان لطفا دوراره تلاش فرمایید");
                                    }
                                }
                            });
                        }

                        @Override
                        public void linear_left(Dialog dialog) {
                            dialog.dismiss();
                            holder.progress_change_status.setVisibility(View.GONE);
                            holder.tv_change_status.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Non-final stages need no dialog, so notes and all koler and service times
                    // are sent empty and koler is false.
                    SetTimeService(type, id_service, "", false, "", "", "", "", new BackSetTime() {
                        @Override
                        public void Success(String type, String time) {

                            holder.progress_change_status.setVisibility(View.GONE);
                            holder.tv_change_status.setVisibility(View.VISIBLE);
                            // For types other than "3", this branch only ever sees type "start",
                            // because their finish always goes through the dialog path above.
                            if (!dataModelListService.getType_service().equals("3")) {
                                if (type.equals("start")) {
                                    holder.tv_change_status.setText("پایان سرویس");
                                    // post defers the resize until after layout, when
                                    // itemView.getWidth() is measured. The button becomes half the
                                    // row wide and sits at the start side; run earlier, the width
                                    // could still be 0.
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                holder.rel_change_status.getLayoutParams();
                                        params.width = holder.itemView.getWidth() / 2;
                                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    // Stores the exact time sent to the server, so a rebind of
                                    // this row takes the started branch: finish label, map card
                                    // shown.
                                    dataModelListService.setTime_start_personel(time);
                                    holder.card_cancel_service.setVisibility(View.GONE);
                                    holder.card_show_on_map.setVisibility(View.VISIBLE);
                                }
                            } else {

                                holder.card_cancel_service.setVisibility(View.GONE);
                                holder.card_show_on_map.setVisibility(View.VISIBLE);

                                // After out-of-town start the next stage is start-in-hand: blue
                                // button, start side, out-of-town start time stored.
                                if (finalType_time.equals("start_out")) {
                                    holder.tv_change_status.setText("شروع دراختیار");
                                    holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                holder.rel_change_status.getLayoutParams();
                                        params.width = holder.itemView.getWidth() / 2;
                                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    dataModelListService.setTime_start_out_personel(time);
                                }

                                // After the in-hand start the button moves to the end side.
                                // removeRule comes first so only one parent-side alignment remains
                                // on the params.
                                if (finalType_time.equals("start_ekhtiar")) {
                                    holder.tv_change_status.setText("پایان در اختیار");
                                    holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.blue_carbon));
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                holder.rel_change_status.getLayoutParams();
                                        params.width = holder.itemView.getWidth() / 2;
                                        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    dataModelListService.setTime_start_personel(time);
                                }

                                // After the in-hand end the button returns to the start side and
                                // turns red, and the end time is stored; the next press selects
                                // the final "finish" stage.
                                if (finalType_time.equals("finish_ekhtiar")) {
                                    holder.tv_change_status.setText("پایان برون شهری");
                                    holder.rel_change_status.post(() -> {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                holder.rel_change_status.getLayoutParams();
                                        params.width = holder.itemView.getWidth() / 2;
                                        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_START);
                                        holder.rel_change_status.setLayoutParams(params);
                                    });
                                    holder.rel_change_status.setBackgroundColor(context.getResources().getColor(R.color.red));
                                    dataModelListService.setTime_end_personel(time);
                                }

                            }


                        }

                        @Override
                        public void Error(String type) {
                            holder.progress_change_status.setVisibility(View.GONE);
                            holder.tv_change_status.setVisibility(View.VISIBLE);
                            if (type.equals("server")) {
                                ActionClass.CustomToast(context, "خطا در ثبت زمان لطفا دوراره تلاش فرمایید");
                            }
                        }
                    });
                }


                // Returns false after starting the request or dialog; all later UI changes happen
                // in the callbacks.
                return false;
            }
        });

        // Cancelling asks for notes in a dialog. On success the dialog closes and the row is
        // removed. On failure the dialog stays open with its buttons shown again, so the user can
        // retry.
        holder.card_cancel_service.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ShowAlert(context).AlertCancelService(new ShowAlert.ClickOfAlert() {
                    @Override
                    public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String notes) {
                        apiService.CancelService(dataModelListService.getId(), notes, new ApiService.ResponseStringService() {
                            @Override
                            public void Success() {
                                dialog.dismiss();
                                ActionClass.CustomToast(context, "سرویس با موفقیت کنسل شد!");
                                // Position is read at callback time, for the same reason as in the
                                // finish callback.
                                removeAt(holder.getBindingAdapterPosition());
                            }

                            @Override
                            public void Error() {
                                linear_show_progress.setVisibility(View.GONE);
                                linear_show_btn.setVisibility(View.VISIBLE);
                                ActionClass.CustomToast(context, "خطا در کنسل کردن سرویس مجدد تلاش فرمایید");
                            }
                        });
                    }

                    @Override
                    public void linear_left(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        });

        // When ActionClass.Check_GPS returns true, the stored "lat" and "lng" strings from
        // InfoAction are opened as a map pin. Double.parseDouble throws on a null or non-numeric
        // value.
        holder.card_show_on_map.setOnClickListener((v) -> {
            if (ActionClass.Check_GPS(context)) {
                InfoAction infoAction = new InfoAction(context);
                double lat_destination = Double.parseDouble(infoAction.GetInfo("lat"));
                double lng_destination = Double.parseDouble(infoAction.GetInfo("lng"));
                Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mapIntent);
            } else {
                // Otherwise, with neither location permission granted, both are requested with
                // code 101, and the result goes to the Activity's onRequestPermissionsResult. With
                // at least one granted, a dialog offers the system location settings.
                boolean is_location_fine = true;
                boolean is_location_coarse = true;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    is_location_fine = false;
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    is_location_coarse = false;
                }

                if (!is_location_fine && !is_location_coarse) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                } else {
                    String question = "برای عملیات نمایش نقشه و سرویس نیازمند موقعیت مکانی شماست آیا مایلید آن را روشن کنید؟";
                    new ShowAlert(context).AlertDialog("location", question, new ShowAlert.ClickOfLinear() {
                        @Override
                        public void linear_right(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }

                        @Override
                        public void linear_left(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });



        // ========== نمایش اطلاعات مسیریابی ==========
        boolean isTimeValid = ActionClass.isTimeAllowed(
                dataModelListService.getDate_service(),
                dataModelListService.getTime_service()
        );

        // isTimeValid comes from the same ActionClass.isTimeAllowed call the long press uses to
        // refuse a stamp. Here true keeps the edit and add buttons at full alpha and opening the
        // routing page; false dims them and shows a toast.
        holder.routing_container.setVisibility(View.VISIBLE);

        // The constant is on the left so a null routing status falls into the not-optimized branch
        // instead of throwing.
        if ("optimized".equals(dataModelListService.getRouting_status())) {
            // حالت بهینه شده
            holder.layout_optimized_info.setVisibility(View.VISIBLE);
            holder.layout_no_routing.setVisibility(View.GONE);

            // نمایش تعداد مقاصد
            int pointsCount = dataModelListService.getRouting_points_count();
            // The points count is converted to a string before SetNumberFa, the same as the date
            // and time.
            holder.tv_routing_points.setText(ActionClass.SetNumberFa(String.valueOf(pointsCount)) + " مقصد بهینه شده");

            // خلاصه مسیریابی
            if (dataModelListService.getRouting_summary() != null) {
                // Shows distance in kilometres and duration in minutes, each passed through
                // SetNumberFa; a null summary leaves the text view untouched.
                String summary = ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_summary().getDistanceKm()))
                        + " کیلومتر | " +
                        ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_summary().getDurationMin()))
                        + " دقیقه";
                holder.tv_routing_summary.setText(summary);
            }

            // دکمه مشاهده مسیر
            holder.btn_view_route.setVisibility(View.VISIBLE);
            holder.btn_view_route.setOnClickListener(v -> {
                // The result page URL combines the service id with the routing token as a query
                // parameter, appended as-is with no encoding.
                String viewUrl = "https://ride-portal.example/service/routing/"
                        + dataModelListService.getId()
                        + "/result?token="
                        + dataModelListService.getRouting_token();
                openWebView(viewUrl);
            });

            // دکمه ویرایش
            holder.btn_edit_route.setVisibility(View.VISIBLE);
            // Both branches replace the click listener, so a rebind never keeps the listener of
            // the other state.
            if (isTimeValid) {
                holder.btn_edit_route.setAlpha(1.0f);
                holder.btn_edit_route.setOnClickListener(v -> {
                    String editUrl = "https://ride-portal.example/service/routing-link/" + dataModelListService.getId();
                    openWebView(editUrl);
                });
            } else {
                // Dimmed but still clickable, so the tap explains why editing is closed instead of
                // doing nothing.
                holder.btn_edit_route.setAlpha(0.3f);
                holder.btn_edit_route.setOnClickListener(v -> {
                    ActionClass.CustomToast(context, "مهلت ویرایش به پایان رسیده است");
                });
            }

        } else {
            // حالت بهینه نشده
            holder.layout_optimized_info.setVisibility(View.GONE);
            holder.layout_no_routing.setVisibility(View.VISIBLE);

            // With no optimized route, the same routing-link page that the edit button opens is
            // used to add destinations.
            if (isTimeValid) {
                holder.btn_add_destinations.setAlpha(1.0f);
                holder.btn_add_destinations.setText("افزودن مقاصد");
                holder.btn_add_destinations.setOnClickListener(v -> {
                    String addUrl = "https://ride-portal.example/service/routing-link/" + dataModelListService.getId();
                    openWebView(addUrl);
                });
            } else {
                // Text and alpha change together with the listener, so a dimmed button always
                // shows the closed message and toast.
                holder.btn_add_destinations.setAlpha(0.5f);
                holder.btn_add_destinations.setText("ثبت مقصد بسته شد");
                holder.btn_add_destinations.setOnClickListener(v -> {
                    ActionClass.CustomToast(context, "فرصت ثبت مقصد به پایان رسیده است");
                });
            }
        }
    }

    /**
     * Every routing page opens in RoutingWebViewActivity, with the full URL passed as the "url"
     * extra; NEW_TASK allows a non-Activity context.
     */
    private void openWebView(String url) {
        Intent intent = new Intent(context, RoutingWebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Records one stamp. The time comes from ActionClass.TimeNow on the device when the request is
     * made. That same string is handed back to Success, so the caller stores exactly what was
     * sent. Without GPS nothing is sent: the user is prompted for permission or settings, then
     * Error("gps") is reported at once, so the caller restores its button.
     */
    void SetTimeService(final String type, String id_service, String notes, boolean koler, String s_time_koler, String f_time_koler, String time_start_service, String time_finish_service, final BackSetTime backSetTime) {
        if (ActionClass.Check_GPS(context)) {
            // final so the anonymous callback can capture it and return it with Success.
            final String time_now = ActionClass.TimeNow();
            apiService.SetTimeService(id_service, type, time_now, notes, koler, s_time_koler, f_time_koler, time_start_service, time_finish_service, new ApiService.ResponseSetTime() {
                @Override
                public void Success() {
                    backSetTime.Success(type, time_now);
                }

                @Override
                public void Error(String type) {
                    // This parameter shadows the outer type; the server's error detail is dropped
                    // and callers see only "server".
                    backSetTime.Error("server");
                }
            });
        } else {

            boolean is_location_fine = true;
            boolean is_location_coarse = true;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                is_location_fine = false;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                is_location_coarse = false;
            }

            if (!is_location_fine && !is_location_coarse) {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                String question = "برای شروع سرویس و همچنین پایان سرویس نیاز به روشن بود موقعیت یاب شماست آیا مایلید آن را فعال کنید";
                new ShowAlert(context).AlertDialog("location", question, new ShowAlert.ClickOfLinear() {
                    @Override
                    public void linear_right(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }

                    @Override
                    public void linear_left(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            // Runs on both permission branches, synchronously, before the user answers any dialog,
            // so the caller's spinner is cleared straight away.
            backSetTime.Error("gps");
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, which removeAt shrinks before it notifies the
        // RecyclerView.
        return dataModelListServices.size();
    }

    /**
     * Success receives the stage sent ("start" or "finish") and the time string sent with it;
     * Error receives "server" or "gps".
     */
    interface BackSetTime {
        void Success(String type, String time);

        void Error(String type);
    }

    /**
     * identityHashCode uses the model's identity, not equals, so two rows with equal data still
     * get separate view types.
     */
    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, which stays with it when rows before it are removed.
        // The RecyclerView pools holders by type, so a holder is only reused for the same row.
        // This is why the conditional visibility calls in binding leave no state from another row.
        return System.identityHashCode(dataModelListServices.get(position));
    }

    /**
     * Finds every view once when the holder is created, so each bind reuses these references
     * instead of searching the layout again.
     */
    public class viewholder extends RecyclerView.ViewHolder {

        TextView tv_status_service, tv_date_service, tv_day_farsi, tv_driver_car, tv_type_service, tv_time_service, tv_origin, tv_destination, tv_change_status, tv_driver_name;
        RelativeLayout rel_change_status;
        CardView card_call_driver, card_change_time, card_cancel_service, card_show_on_map;
        SpinKitView progress_change_status;
        CircleImageView driver_pic;

        // View های مسیریابی
        LinearLayout routing_container;
        LinearLayout layout_optimized_info;
        LinearLayout layout_no_routing;
        TextView tv_routing_points;
        TextView tv_routing_summary;
        AppCompatButton btn_view_route;
        AppCompatButton btn_add_destinations;
        ImageButton btn_edit_route;
        FrameLayout badge_icon_container;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            driver_pic = itemView.findViewById(R.id.driver_pic);
            tv_driver_name = itemView.findViewById(R.id.tv_driver_name);
            tv_status_service = itemView.findViewById(R.id.tv_status_service);
            tv_driver_car = itemView.findViewById(R.id.tv_driver_car);
            tv_date_service = itemView.findViewById(R.id.tv_date_service);
            tv_day_farsi = itemView.findViewById(R.id.tv_day_farsi);
            tv_type_service = itemView.findViewById(R.id.tv_type_service);
            tv_time_service = itemView.findViewById(R.id.tv_time_service);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_destination = itemView.findViewById(R.id.tv_destination);
            rel_change_status = itemView.findViewById(R.id.rel_change_status);
            tv_change_status = itemView.findViewById(R.id.tv_change_status);
            progress_change_status = itemView.findViewById(R.id.progress_change_status);
            card_call_driver = itemView.findViewById(R.id.card_call_driver);
            card_change_time = itemView.findViewById(R.id.card_change_time);
            card_cancel_service = itemView.findViewById(R.id.card_cancel_service);
            card_show_on_map = itemView.findViewById(R.id.card_show_on_map);

            // مقداردهی View های مسیریابی
            routing_container = itemView.findViewById(R.id.routing_container);
            layout_optimized_info = itemView.findViewById(R.id.layout_optimized_info);
            layout_no_routing = itemView.findViewById(R.id.layout_no_routing);
            tv_routing_points = itemView.findViewById(R.id.tv_routing_points);
            tv_routing_summary = itemView.findViewById(R.id.tv_routing_summary);
            btn_view_route = itemView.findViewById(R.id.btn_view_route);
            btn_add_destinations = itemView.findViewById(R.id.btn_add_destinations);
            btn_edit_route = itemView.findViewById(R.id.btn_edit_route);
            badge_icon_container = itemView.findViewById(R.id.badge_icon_container);
        }
    }

    /**
     * Rows after the removed one are rebound, so positions captured in their listeners match the
     * shortened list. NO_POSITION, from a holder no longer in the list, removes nothing.
     */
    public void removeAt(int position) {
        // Guard first, since remove(-1) on the list would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The list is changed before the notify calls because the RecyclerView reads the new size
        // and items when it handles them.
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        // The count is the new list size, which covers every row from position to the end.
        // Example: 5 rows, remove index 1, list now 4, and rows 1 to 3 are rebound.
        notifyItemRangeChanged(position, dataModelListServices.size());
    }
}
