/*
 * RecyclerView adapter that shows notification messages and lets the user delete each one on the
 * server. Each row shows its date and time converted by ActionClass.SetNumberFa, along with the
 * message text. Tapping a row's delete icon swaps the icon for a progress wheel and calls
 * ApiNotificationList.DeleteNotification with the item's id. On a "success" reply the item is
 * removed from the list the activity passed in, and the adapter is notified so the rows below
 * shift up.
 */
package com.galvotor.barfiangashtuser.Panel.NotificationList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.viewholder> {

    Context context;
    /**
     * This is the caller's own list reference, not a copy, so removals here change the caller's
     * list as well.
     */
    List<DataModelNotificationList> dataModelNotificationLists;

    public AdapterNotificationList(Context context, List<DataModelNotificationList> dataModelNotificationLists) {
        this.context = context;
        this.dataModelNotificationLists = dataModelNotificationLists;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_list,parent,false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int position) {
        // The item object is captured rather than the position, because a position goes stale once
        // earlier rows are removed.
        final DataModelNotificationList dataModelNotificationList = dataModelNotificationLists.get(position);

        holder.tv_date_message.setText(ActionClass.SetNumberFa(dataModelNotificationList.getDate_message()));
        holder.tv_time_message.setText(ActionClass.SetNumberFa(dataModelNotificationList.getTime_message()));
        // Every "\n" sequence in the message is shown as a line break.
        String msg = dataModelNotificationList.getMessage().replace("\\n","\n");
        holder.tv_text_message.setText(msg);
        holder.img_delete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the icon blocks repeat taps on this row until the reply arrives.
                holder.img_delete_message.setVisibility(View.GONE);
                holder.progress_del_message.setVisibility(View.VISIBLE);

                ApiNotificationList apiNotificationList = new ApiNotificationList(context);
                apiNotificationList.DeleteNotification(dataModelNotificationList.getId(), new ApiNotificationList.Deleted() {
                    @Override
                    public void backData(String result) {
                        // The icon is restored before the result is checked, so the row is usable
                        // again whatever the outcome.
                        holder.img_delete_message.setVisibility(View.VISIBLE);
                        holder.progress_del_message.setVisibility(View.GONE);
                        // Any reply other than exactly "success" counts as a failed delete, and
                        // the item stays in the list.
                        if (result.equals("success")){
                            // The item's current index: another delete may have shifted it.
                            removeAt(dataModelNotificationLists.indexOf(dataModelNotificationList));
                            ActionClass.CustomToast(context,"پیام با موفقیت پاک شد");
                        }else
                            ActionClass.CustomToast(context,"خطا در حذف پیام");
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return dataModelNotificationLists.size();
    }

    /**
     * Each position gets its own view type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds a row's views, which are looked up once when the row is created.
     */
    public class viewholder extends RecyclerView.ViewHolder{

        ImageView img_delete_message;
        TextView tv_date_message,tv_time_message,tv_text_message;
        ProgressWheel progress_del_message;
        public viewholder(@NonNull View itemView) {
            super(itemView);

            img_delete_message = itemView.findViewById(R.id.img_delete_message);
            tv_date_message = itemView.findViewById(R.id.tv_date_message);
            tv_time_message = itemView.findViewById(R.id.tv_time_message);
            tv_text_message = itemView.findViewById(R.id.tv_text_message);
            progress_del_message = itemView.findViewById(R.id.progress_del_message);
        }
    }

    /**
     * Removes the row and tells RecyclerView which positions changed. Example: with 5 items,
     * removeAt(1) leaves 4 items, animates the removal at index 1, and rebinds from position 1
     * with a count of 4, so later rows refresh their bindings.
     */
    public void removeAt(int position) {
        dataModelNotificationLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataModelNotificationLists.size());
    }
}
