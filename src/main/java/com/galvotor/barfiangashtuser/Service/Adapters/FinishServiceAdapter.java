/*
 * Shows each finished service as a RecyclerView row, binding one DataModelService from a list the
 * adapter holds by reference. onBindViewHolder fills dates, times, places, service type and driver
 * details, and shows a route section when routing is optimized. It also wires the taps: origin and
 * destination open a map app at stored coordinates, the driver card starts a phone call, and the
 * route button opens RoutingWebViewActivity through openWebView. Every row inflates the same
 * layout, while getItemViewType gives each item its own view type, so a holder is only rebound to
 * the item it was made for.
 */
package com.galvotor.barfiangashtuser.Service.Adapters;

import android.Manifest;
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
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.DataModelService;
import com.galvotor.barfiangashtuser.Service.RoutingWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FinishServiceAdapter extends RecyclerView.Adapter<FinishServiceAdapter.viewholder> {

    /**
     * Used to inflate rows, to load driver pictures with Glide and to start every activity this
     * adapter opens.
     */
    Context context;
    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder; the list is stored as given, not
     * copied, so removeAt removes from the caller's list as well.
     */
    List<DataModelService> dataModelListServices;

    public FinishServiceAdapter(Context context, List<DataModelService> dataModelListServices) {
        this.context = context;
        this.dataModelListServices = dataModelListServices;
    }


    @NonNull
    @Override
    public FinishServiceAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored here: although getItemViewType returns a different value per item,
        // every type inflates item_list_service, and RecyclerView attaches it to the parent later.
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_service, parent, false);
        return new FinishServiceAdapter.viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final FinishServiceAdapter.viewholder holder, final int position) {
        // The click listeners below capture this item and read its coordinates and driver mobile
        // when tapped, not when bound.
        final DataModelService dataModelListService = dataModelListServices.get(position);
        holder.linear_sign_code.setVisibility(View.VISIBLE);
        holder.tv_sign_code.setText(ActionClass.SetNumberFa(String.valueOf(dataModelListService.getSign_code())));
        holder.tv_origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final double lat = dataModelListService.getLat_origin();
                final double lng = dataModelListService.getLng_origin();

                // A latitude of exactly 0 counts as no origin set, whatever the longitude is, and
                // shows a toast saying so instead of opening a map.
                if (lat != 0) {
                    // The coordinates go both in the geo position and in the q query, so the map
                    // app puts a marker there; lat 35.7 and lng 51.4 give
                    // geo:35.7,51.4?q=35.7,51.4.
                    Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat +
                            "," + lng);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // NEW_TASK lets the map activity start from a context that is not an Activity,
                    // which Android otherwise refuses.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);

                } else {
                    ActionClass.CustomToast(context, "برای این مبدا لوکشین ست نشده است");
                }
            }
        });
        // Type codes 0 to 3 each map to one Persian label, and getType_service() must not be null.
        // Any other code leaves the label as the layout set it.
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

        // Only type 1 services get a tappable destination; for other types the destination text is
        // shown but has no listener set here.
        if (dataModelListService.getType_service().equals("1")) {
            holder.tv_destination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final double lat = dataModelListService.getLat_des();
                    final double lng = dataModelListService.getLng_des();

                    // Same zero-latitude rule as for the origin, with a toast that names the
                    // destination.
                    if (lat != 0) {
                        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mapIntent);
                    } else {
                        ActionClass.CustomToast(context, "برای این مقصد لوکشین ست نشده است");
                    }
                }
            });
        }

        holder.tv_date_service.setText(ActionClass.SetNumberFa(dataModelListService.getDate_service()));
        holder.tv_time_service.setText(ActionClass.SetNumberFa(dataModelListService.getTime_service()));
        holder.tv_day_farsi.setText(dataModelListService.getDay_farsi());
        holder.tv_origin.setText(dataModelListService.getOrigin());
        holder.tv_destination.setText(dataModelListService.getDestination());

        // A finished service offers no changes, so the status, cancel and change-time controls are
        // hidden and the status text is fixed to finished.
        holder.rel_change_status.setVisibility(View.GONE);
        holder.card_cancel_service.setVisibility(View.GONE);
        holder.card_change_time.setVisibility(View.GONE);
        holder.tv_status_service.setText("وضعیت سرویس : پایان یافته");

        // Without a driver, both driver texts read as unknown and the call card is hidden. With a
        // driver, the card's visibility is not set here and stays as the layout defines it.
        if (dataModelListService.getDriver() != null) {
            holder.tv_driver_car.setText(dataModelListService.getDriver().getCar_type() + " " +
                    dataModelListService.getDriver().getCar_color());

            holder.tv_driver_name.setText(dataModelListService.getDriver().getName());

            // The picture is only requested when the driver has one. Its path is the server base
            // plus the medium image of the picture's index array, and ic_person shows while it
            // loads.
            if (dataModelListService.getDriver().getDriverPic() != null)
                Glide.with(context).load("http://transit-app.example/" + dataModelListService.getDriver()
                        .getDriverPic().getIndexArray().getMedium()).centerCrop().placeholder(R.drawable.ic_person)
                        .into(holder.driver_pic);


            holder.card_call_driver.setOnClickListener(v -> {
                // The call is placed only when SetPermission.CheckPermission reports CALL_PHONE as
                // granted; otherwise this tap does nothing more here. ACTION_CALL dials at once
                // rather than opening the dialer.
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

        // The constant comes first so a null routing status falls to the else branch instead of
        // throwing; any status other than optimized hides the routing section.
        if ("optimized".equals(dataModelListService.getRouting_status())) {
            holder.routing_container.setVisibility(View.VISIBLE);
            holder.layout_optimized_info.setVisibility(View.VISIBLE);
            holder.layout_no_routing.setVisibility(View.GONE);
            
            // The point count is turned into text, passed through SetNumberFa and followed by a
            // Persian label for optimized destinations.
            holder.tv_routing_points.setText(ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_points_count())) + " مقصد بهینه شده");
            
            // With no summary, the summary text is left as it was.
            if (dataModelListService.getRouting_summary() != null) {
                // Distance and duration each go through String.valueOf and SetNumberFa, then are
                // joined with Persian kilometre and minute labels and a bar between them; values
                // 12.5 and 30 read as 12.5 km | 30 min.
                String summaryText = ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_summary().getDistanceKm())) + " کیلومتر | " +
                        ActionClass.SetNumberFa(String.valueOf(dataModelListService.getRouting_summary().getDurationMin())) + " دقیقه";
                holder.tv_routing_summary.setText(summaryText);
            }
            
            holder.btn_view_route.setVisibility(View.VISIBLE);
            holder.btn_view_route.setOnClickListener(v -> {
                // The service id goes into the path and the routing token into the query;
                // Uri.encode escapes characters such as & or = in the token so they cannot split
                // the query.
                String webUrl = "https://transit-app.example/service/routing/" + dataModelListService.getId() + "/result?token=" + Uri.encode(dataModelListService.getRouting_token());
                openWebView(webUrl);
            });
            
            // Finished rows only let the user view the route, never edit it.
            holder.btn_edit_route.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the space the section takes in the row's layout.
            holder.routing_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the page address to RoutingWebViewActivity under the url extra, with NEW_TASK for the
     * same non-Activity context reason as the map intents.
     */
    private void openWebView(String url) {
        Intent intent = new Intent(context, RoutingWebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count already reflects any removeAt.
        return dataModelListServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, which stays with it when rows before it are removed,
        // so a holder is only reused for the same row. This matters because binding does not
        // reset every view, for example the destination click listener or the route summary.
        return System.identityHashCode(dataModelListServices.get(position));
    }

    /**
     * position must lie within the list, or List.remove throws IndexOutOfBoundsException. After
     * the removal, notifyItemRemoved animates the row out and notifyItemRangeChanged asks the rows
     * from position on to rebind.
     */
    public void removeAt(int position) {
        dataModelListServices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelListServices.size());
    }

    // ViewHolder
    public class viewholder extends RecyclerView.ViewHolder {

        LinearLayout linear_sign_code;
        CircleImageView driver_pic;
        TextView tv_driver_name, tv_status_service, tv_driver_car;
        TextView tv_date_service, tv_day_farsi, tv_type_service;
        TextView tv_origin, tv_destination, tv_time_service, tv_sign_code;
        RelativeLayout rel_change_status;
        TextView tv_change_status;
        SpinKitView progress_change_status;
        CardView card_call_driver;
        CardView card_change_time, card_cancel_service;
        
        LinearLayout routing_container, layout_optimized_info, layout_no_routing;
        TextView tv_routing_points, tv_routing_summary;
        AppCompatButton btn_view_route, btn_add_destinations;
        ImageButton btn_edit_route;
        FrameLayout badge_icon_container;

        /**
         * Looks up each child view once per holder, so binding reads fields instead of searching
         * the view tree; every id is expected in item_list_service.
         */
        public viewholder(@NonNull View itemView) {
            super(itemView);
            linear_sign_code = itemView.findViewById(R.id.linear_sign_code);
            driver_pic = itemView.findViewById(R.id.driver_pic);
            tv_driver_name = itemView.findViewById(R.id.tv_driver_name);
            tv_status_service = itemView.findViewById(R.id.tv_status_service);
            tv_driver_car = itemView.findViewById(R.id.tv_driver_car);
            tv_date_service = itemView.findViewById(R.id.tv_date_service);
            tv_day_farsi = itemView.findViewById(R.id.tv_day_farsi);
            tv_type_service = itemView.findViewById(R.id.tv_type_service);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_destination = itemView.findViewById(R.id.tv_destination);
            tv_time_service = itemView.findViewById(R.id.tv_time_service);
            tv_sign_code = itemView.findViewById(R.id.tv_sign_code);
            rel_change_status = itemView.findViewById(R.id.rel_change_status);
            tv_change_status = itemView.findViewById(R.id.tv_change_status);
            progress_change_status = itemView.findViewById(R.id.progress_change_status);
            card_call_driver = itemView.findViewById(R.id.card_call_driver);
            card_change_time = itemView.findViewById(R.id.card_change_time);
            card_cancel_service = itemView.findViewById(R.id.card_cancel_service);
            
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
}
