/*
 * RecyclerView adapter that lists ServerData.way entries, each with a name and a checkbox.
 * Toggling a box adds or removes that entry's id in selectedCodes, then reports the change, the
 * whole list and the entry's name through CheckedCheckbox. The list is shared with the caller
 * rather than copied, so the caller sees every change. updateData refills the same backing list in
 * place.
 */
package com.galvotor.barfiangashtuser.Service.Ways;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Server.ServerData;
import com.galvotor.barfiangashtuser.Service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class MultiMasirAdatper extends RecyclerView.Adapter<MultiMasirAdatper.viewholder> {
    Context context;
    List<ServerData.way> dataModelWays;
    ApiService apiService;
    CheckedCheckbox checkedCheckbox;
    /**
     * This is the caller's own list instance. Every add and remove made here changes it directly.
     */
    private ArrayList<String> selectedCodes;

    public interface CheckedCheckbox {
        void Check(boolean check, ArrayList<String> ways, String last) ;
    }

    public MultiMasirAdatper(Context context, List<ServerData.way> dataModelWays, ArrayList<String> selectedCodes , CheckedCheckbox checkedCheckbox) {
        this.context = context;
        this.dataModelWays = dataModelWays;
        this.selectedCodes = selectedCodes;
        this.checkedCheckbox = checkedCheckbox;
    }

    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_multi_masir, parent, false);
        return new MultiMasirAdatper.viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        ServerData.way dataModelWay = dataModelWays.get(position);
        holder.tv_name_way.setText(dataModelWay.getName());

        // The old listener is cleared before setChecked, so restoring state on a recycled row
        // cannot fire the previous binding's listener and alter selectedCodes.
        holder.check_select_way.setOnCheckedChangeListener(null);

        if (selectedCodes != null) {
            holder.check_select_way.setChecked(selectedCodes.contains(dataModelWay.getId_des()));
        }

        holder.check_select_way.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The contains check keeps ids unique, so the single-occurrence remove below is
                // enough to unselect.
                if (!selectedCodes.contains(dataModelWay.getId_des()))
                    selectedCodes.add(dataModelWay.getId_des());
            } else {
                selectedCodes.remove(dataModelWay.getId_des());

            }
            checkedCheckbox.Check(isChecked, selectedCodes, dataModelWay.getName());
        });
    }

    /**
     * The constructor's list is cleared and refilled in place, so a caller holding it sees the new
     * contents too.
     */
    public void updateData(List<ServerData.way> newData) {
        dataModelWays.clear();
        dataModelWays.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataModelWays.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        TextView tv_name_way;
        CheckBox check_select_way;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            tv_name_way = itemView.findViewById(R.id.tv_name_way);
            check_select_way = itemView.findViewById(R.id.check_select_way);
        }
    }

    /**
     * Returning the position gives every row its own view type. A holder is therefore reused only
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
