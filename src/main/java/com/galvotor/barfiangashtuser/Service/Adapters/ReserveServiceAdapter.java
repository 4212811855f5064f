/*
 * Binds a list of reserved services to RecyclerView rows, one row per DataModelService, and wires
 * each row's controls to map intents, phone calls, ShowAlert dialogs, ApiService requests and a
 * routing web view. onCreateViewHolder inflates item_list_service and viewholder looks up its
 * views once. onBindViewHolder then fills the row from the model at that position and attaches
 * listeners that capture that model object rather than the position. A successful time change
 * updates the model and the row in place, while a successful cancel drops the row through
 * removeAt. The list given to the constructor is shared state: removeAt edits it, and getItemCount
 * and getItemViewType read it.
 */
package com.galvotor.barfiangashtuser.Service.Adapters;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.Action.SetPermission;
import com.galvotor.barfiangashtuser.Action.ShowAlert;
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.ApiService;
import com.galvotor.barfiangashtuser.Service.DataModelService;
import com.galvotor.barfiangashtuser.Service.RoutingWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter whose rows each show one reserved service, with driver details, routing state and
 * actions to change the time or cancel.
 */
public class ReserveServiceAdapter extends RecyclerView.Adapter<ReserveServiceAdapter.viewholder> {
    /**
     * Used for inflating, Glide loads, toasts and every startActivity call; it may not be an
     * Activity, which is why each intent started here carries FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    /**
     * Held by reference, not copied, so removals in removeAt also change the caller's list.
     */
    List<DataModelService> dataModelListServices;
    /**
     * One ApiService, built from the same context, serves every row's time-change and cancel
     * requests.
     */
    ApiService apiService;

    public ReserveServiceAdapter(Context context, List<DataModelService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
        this.apiService = new ApiService(context);
    }


    /**
     * Passes attachToRoot as false because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {

        // Each listener below closes over this model object, so it keeps acting on the same
        // service even after earlier rows are removed and positions shift.
        DataModelService dataModelListService = dataModelListServices.get(position);
        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the latitude is tested: a latitude of 0.0 counts as unset even if the
                // longitude is not zero. With 35.7 and 51.4 the URI is geo:35.7,51.4?q=35.7,51.4,
                // which any installed map app can open.
                double lat_origin = dataModelListService.getLat_origin();
                double lng_origin = dataModelListService.getLng_origin();
                 if (lat_origin !=0.0){
                     Uri location = Uri.parse("geo:" + lat_origin + "," + lng_origin + "?q=" + lat_origin + "," + lng_origin);
                     Intent map = new Intent(Intent.ACTION_VIEW, location);
                     map.setFlags(FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(map);
                 }else{
                     ActionClass.CustomToast(context,"برای این مبدا لوکشین ست نشده است");
                 }
            }
        });
        // Codes "0" to "3" each set one label; any other code leaves whatever text the view
        // already had.
        if (dataModelListService.getType_service().equals("0") ){
            holder.tv_type_service.setText("دراختیار");
        }
        if (dataModelListService.getType_service().equals("1") ){
            holder.tv_type_service.setText("مقصدی");
        }
        if (dataModelListService.getType_service().equals("2") ){
            holder.tv_type_service.setText("برون شهری");
        }
        if (dataModelListService.getType_service().equals("3") ){
            holder.tv_type_service.setText("برون شهری-دراختیار");
        }
        // Only code "1" makes the change-time card visible and gives the destination a map
        // listener; for other codes neither is set here.
        if (dataModelListService.getType_service().equals("1")){
            holder.card_change_time.setVisibility(View.VISIBLE);
            holder.tv_destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double lat_destination = dataModelListService.getLat_des();
                    double lng_destination = dataModelListService.getLng_des();
                    // Same zero-latitude rule as the origin: 0.0 means no destination location, so
                    // a toast is shown instead of a map.
                    if (lat_destination !=0.0){
                        Uri location = Uri.parse("geo:" + lat_destination + "," + lng_destination + "?q=" + lat_destination + "," + lng_destination);
                        Intent map = new Intent(Intent.ACTION_VIEW, location);
                        map.setFlags(FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(map);
                    }else{
                        ActionClass.CustomToast(context,"برای این مقصد لوکشین ست نشده است");
                    }
                }
            });
            holder.card_change_time.setOnClickListener(v -> {
                // The dialog starts from the current time; linear_right receives the chosen time
                // in data, and linear_left just closes the dialog.
                new ShowAlert(context).AlertChangeTime(dataModelListService.getTime_service(), new ShowAlert.ClickOfAlert() {
                    @Override
                    public void linear_right(Dialog dialog, LinearLayout linear_show_btn, LinearLayout linear_show_progress, String data) {

                        // The request is keyed by the service id, so the server change applies to
                        // this row's service whatever its position is now.
                        apiService.ChangeTimeService(dataModelListService.getId(), data, new ApiService.ResponseStringService() {
                            @Override
                            public void Success() {
                                dialog.dismiss();
                                linear_show_progress.setVisibility(View.GONE);
                                linear_show_btn.setVisibility(View.VISIBLE);
                                // The model and the row both take the new time, written as
                                // onBindViewHolder writes it.
                                dataModelListService.setTime_service(data);
                                holder.tv_time_service.setText(ActionClass.SetNumberFa(data));
                                ActionClass.CustomToast(context,"ساعت سرویس با موفقیت تغییر یافت");
                            }

                            // The dialog stays open with its button layout restored, so the user
                            // can retry without reopening it.
                            @Override
                            public void Error() {
                                linear_show_progress.setVisibility(View.GONE);
                                linear_show_btn.setVisibility(View.VISIBLE);
                                ActionClass.CustomToast(context,"خطا در ثبت تغییرات مجدد تلاش فرمایید");
                            }
                        });
                    }

                    @Override
                    public void linear_left(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            });
        }

        // Date, time, day and places are rewritten on every bind, so a recycled holder never keeps
        // text from an earlier bind.
        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_time_service.setText(ActionClass.SetNumberFa(dataModelListService.getTime_service()));
        holder.tv_day_farsi.setText(dataModelListService.getDay_farsi());
        holder.tv_origin.setText(dataModelListService.getOrigin());
        holder.tv_destination.setText(dataModelListService.getDestination());
        // Every row here shows the same reserved status, and the change-status area is always
        // hidden.
        holder.rel_change_status.setVisibility(View.GONE);
        holder.tv_status_service.setText("وضعیت سرویس : رزرو شده");
        // With no driver, both texts get a placeholder label and the call card is hidden, so no
        // call listener exists.
        if (dataModelListService.getDriver() != null) {
            holder.tv_driver_car.setText(dataModelListService.getDriver().getCar_type() + " " + dataModelListService.getDriver().getCar_color());
            holder.tv_driver_name.setText(dataModelListService.getDriver().getName());
            if (dataModelListService.getDriver().getDriverPic() != null) {
                // The image is loaded only when a picture object exists; ic_person shows while it
                // loads.
                Glide.with(context).load("https://app-host.example/"+dataModelListService.getDriver().getDriverPic().getIndexArray().getMedium()).centerCrop().placeholder(R.drawable.ic_person)
                        .into(holder.driver_pic);
            }

            holder.card_call_driver.setOnClickListener(v -> {
                // ACTION_CALL needs CALL_PHONE; when SetPermission.CheckPermission returns false
                // the tap does nothing here.
                if (SetPermission.CheckPermission(context, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + dataModelListService.getDriver().getMobile()));
                    intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tv_driver_car.setText("نامشخص");
            holder.card_call_driver.setVisibility(View.GONE);
            holder.tv_driver_name.setText("نامشخص");
        }

        // Cancelling needs a long press, not a tap; the dialog collects the notes that are sent
        // with the cancel request.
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
                                // The holder's current position is read when the server answers,
                                // not the bound position. Rows removed in the meantime may have
                                // shifted it, and a holder no longer in the list has none.
                                removeAt(holder.getBindingAdapterPosition());
                            }

                            // On failure the dialog stays open with its buttons back, and the row
                            // is not removed.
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

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // آیا هنوز زمان ثبت یا ویرایش مقاصد باقی است
        boolean isTimeValid = ActionClass.isTimeAllowed(dataModelListService.getDate_service(), dataModelListService.getTime_service());

        // نمایش کانتینر اصلی
        holder.routing_container.setVisibility(View.VISIBLE);

        // Written with the literal first so a null routing status falls through to the no-routing
        // branch instead of throwing.
        if ("optimized".equals(dataModelListService.getRouting_status())) {
            // --- حالت ۱: دارای مقصد بهینه شده ---

            holder.layout_optimized_info.setVisibility(View.VISIBLE);
            holder.layout_no_routing.setVisibility(View.GONE);

            // تنظیم اطلاعات مقاصد
            holder.tv_routing_points.setText(ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_points_count())) + " مقصد بهینه شده");

            // With no summary object the summary text is left as it was; with 12.5 km and 30 min
            // it reads the two numbers through SetNumberFa, joined by the unit labels.
            if (dataModelListService.getRouting_summary() != null) {
                String summary = ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_summary().getDistanceKm())) + " کیلومتر | " +
                        ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_summary().getDurationMin())) + " دقیقه";
                holder.tv_routing_summary.setText(summary);
            }

            // دکمه مشاهده نقشه
            holder.btn_view_route.setVisibility(View.VISIBLE);
            holder.btn_view_route.setOnClickListener(v -> {
                // Uri.encode escapes the token so characters such as & or = in it cannot break the
                // query string.
                String viewUrl = "https://app-host.example/" + "service/routing/" + dataModelListService.getId() + "/result?token=" + Uri.encode(dataModelListService.getRouting_token());
                openWebView(viewUrl);
            });

            // دکمه مداد (ویرایش)
            holder.btn_edit_route.setVisibility(View.VISIBLE);
            // The edit button is shown either way; isTimeValid only picks its opacity and which
            // listener replaces the previous one.
            if (isTimeValid) {
                holder.btn_edit_route.setAlpha(1.0f); // فعال و تمام رنگ
                holder.btn_edit_route.setOnClickListener(v -> {
                    // Edit uses the same routing-link URL as adding destinations; only the entry
                    // point differs.
                    String editUrl = "https://app-host.example/" + "service/routing-link/" + dataModelListService.getId();
                    openWebView(editUrl);
                });
            } else {
                holder.btn_edit_route.setAlpha(0.3f); // کمرنگ و غیرقابل ویرایش چون زمان سرویس گذشته
                holder.btn_edit_route.setOnClickListener(v -> {
                    ActionClass.CustomToast(context, "مهلت ویرایش به پایان رسیده است");
                });
            }

        } else {
            // --- حالت ۲: بدون مقصد بهینه ---

            holder.layout_optimized_info.setVisibility(View.GONE);
            holder.layout_no_routing.setVisibility(View.VISIBLE);

            // Both branches set text, opacity and a listener, so a rebound holder never keeps the
            // other state's settings.
            if (isTimeValid) {
                // هنوز فرصت افزودن مقاصد باقی است
                holder.btn_add_destinations.setAlpha(1.0f);
                holder.btn_add_destinations.setText("افزودن مقاصد");
                holder.btn_add_destinations.setOnClickListener(v -> {
                    String addUrl = "https://app-host.example/" + "service/routing-link/" + dataModelListService.getId();
                    openWebView(addUrl);
                });
            } else {
                // فرصت ثبت مقصد گذشته
                holder.btn_add_destinations.setAlpha(0.5f);
                holder.btn_add_destinations.setText("ثبت مقصد بسته شد");
                holder.btn_add_destinations.setOnClickListener(v -> {
                    ActionClass.CustomToast(context, "فرصت ثبت مقصد به پایان رسیده است");
                });
            }
        }

    }

    // --- تابع کمکی مخصوص باز کردن WebView ---
    private void openWebView(String url) {
        // The target activity reads the page to load from the "url" extra.
        Intent intent = new Intent(context, RoutingWebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        // Reads the shared list live, so it already reflects any removal made in removeAt.
        return dataModelListServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets a view type of its own, which stays with it when rows before it are
        // removed, so the recycled pool never hands one row's holder to another.
        return System.identityHashCode(dataModelListServices.get(position));
    }

    /**
     * Rows after the removed one are rebound so their listeners and positions match the shorter
     * list. NO_POSITION, from a holder no longer in the list, removes nothing.
     */
    public void removeAt(int position) {
        // Guard first, before touching the list: NO_POSITION is negative, so passing it to remove
        // would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The list is shortened before the notify calls so the adapter's count already matches
        // what RecyclerView is told.
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelListServices.size());
    }

    /**
     * Inner class so its instances belong to this adapter; all view lookups happen once here,
     * never during binding.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        CircleImageView driver_pic;
        TextView tv_driver_name, tv_status_service, tv_driver_car, tv_date_service, tv_day_farsi, tv_type_service, tv_origin, tv_time_service, tv_destination;
        RelativeLayout rel_change_status;
        TextView tv_change_status;
        SpinKitView progress_change_status;
        CardView card_call_driver, card_change_time, card_cancel_service;

        // --- ویوهای مربوط به مقصد بهینه ---
        LinearLayout routing_container;
        LinearLayout layout_optimized_info;
        LinearLayout layout_no_routing;
        TextView tv_routing_points;
        TextView tv_routing_summary;
        AppCompatButton btn_view_route;
        AppCompatButton btn_add_destinations;
        ImageButton btn_edit_route;
        /**
         * Looked up with the other views though onBindViewHolder never reads it, nor
         * tv_change_status or progress_change_status.
         */
        FrameLayout badge_icon_container;

        /**
         * Every id must exist in item_list_service; a missing one leaves its field null and the
         * first bind that uses it throws.
         */
        public viewholder(@NonNull View view) {
            super(view);

            // --- bind ویوهای اصلی ---
            driver_pic = view.findViewById(R.id.driver_pic);
            tv_driver_name = view.findViewById(R.id.tv_driver_name);
            tv_status_service = view.findViewById(R.id.tv_status_service);
            tv_driver_car = view.findViewById(R.id.tv_driver_car);
            tv_date_service = view.findViewById(R.id.tv_date_service);
            tv_day_farsi = view.findViewById(R.id.tv_day_farsi);
            tv_type_service = view.findViewById(R.id.tv_type_service);
            tv_origin = view.findViewById(R.id.tv_origin);
            tv_time_service = view.findViewById(R.id.tv_time_service);
            tv_destination = view.findViewById(R.id.tv_destination);
            rel_change_status = view.findViewById(R.id.rel_change_status);
            tv_change_status = view.findViewById(R.id.tv_change_status);
            progress_change_status = view.findViewById(R.id.progress_change_status);
            card_call_driver = view.findViewById(R.id.card_call_driver);
            card_change_time = view.findViewById(R.id.card_change_time);
            card_cancel_service = view.findViewById(R.id.card_cancel_service);

            // --- bind ویوهای مربوط به مقصد بهینه ---
            routing_container = view.findViewById(R.id.routing_container);
            layout_optimized_info = view.findViewById(R.id.layout_optimized_info);
            layout_no_routing = view.findViewById(R.id.layout_no_routing);

            tv_routing_points = view.findViewById(R.id.tv_routing_points);
            tv_routing_summary = view.findViewById(R.id.tv_routing_summary);

            btn_view_route = view.findViewById(R.id.btn_view_route);
            btn_add_destinations = view.findViewById(R.id.btn_add_destinations);
            btn_edit_route = view.findViewById(R.id.btn_edit_route);

            badge_icon_container = view.findViewById(R.id.badge_icon_container);
        }

    }
}
