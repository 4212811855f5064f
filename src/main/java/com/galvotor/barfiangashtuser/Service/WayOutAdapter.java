/*
 * Backs a filterable list of ServerData.way_out items, showing each name in the android.R.id.text1
 * view of the given row layout. A tapped row's item is passed to an OnItemClickListener. The
 * Filter matches names against the full copy in mListAll and then swaps the adapter's own list for
 * the matches, which is what getItem and getCount then read.
 */
package com.galvotor.barfiangashtuser.Service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galvotor.barfiangashtuser.Server.ServerData;

import java.util.ArrayList;
import java.util.List;

public class WayOutAdapter extends ArrayAdapter<ServerData.way_out> {
    private Context context;
    /**
     * This is the list given to super, so the clear() and add() calls in publishResults change it,
     * and with it getItem and getCount.
     */
    private List<ServerData.way_out> wayList;
    private List<ServerData.way_out> mListAll;
    private List<ServerData.way_out> filteredWay;
    private int viewResourceId;
    private LayoutInflater mInflater = null;
    /**
     * Stays null until setOnItemClickListener is called, and taps do nothing while it is null.
     */
    private WayOutAdapter.OnItemClickListener listener;

    public WayOutAdapter(Context context, int resource, List<ServerData.way_out> wayList) {
        super(context, resource, wayList);
        this.context = context;
        this.wayList = wayList;
        // keep a separate copy of all items, since clear() empties the adapter's backing list
        this.mListAll = new ArrayList<>(wayList);
        filteredWay = new ArrayList<>();
        viewResourceId = resource;
    }

    public void setOnItemClickListener(WayOutAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ServerData.way_out getItem(int position) {
        return wayList.get(position);
    }

    @Override
    public int getCount() {
        return wayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; unless the layout holds android.R.id.text1, the name is
            // not shown.
            view = vi.inflate(viewResourceId, null);
        }
        ServerData.way_out mWay = getItem(position);
        if (mWay != null) {
            TextView wayOutLabel = view.findViewById(android.R.id.text1);
            if (wayOutLabel != null) {
                wayOutLabel.setText(mWay.getName());
            }
        }
        // Setting the handler on each bind means a recycled row reports its current item; the
        // listener field is read only when the row is tapped.
        view.setOnClickListener((v) -> {
            if (listener != null) {
                listener.BackData(mWay);
            }
        });
        return view;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // The Filter calls this to turn a chosen result into the text it stands for, which is
            // the item's name.
            return ((ServerData.way_out) resultValue).getName();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ServerData.way_out> filteredList = (List<ServerData.way_out>) results.values;
            // Contents are replaced only when something matched; a result with count 0 keeps the
            // shown items and only invalidates the view.
            if (results != null && results.count > 0) {
                clear();
                for (ServerData.way_out c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a background thread and starts from mListAll each time, so deleting typed
            // text brings items back. contains is case-sensitive: with names East Exit and West
            // Exit, Exit matches both and East only the first.
            if (constraint != null) {
                // A new list for each pass, so a pass never clears the list that an earlier pass
                // is publishing.
                filteredWay = new ArrayList<>();
                for (ServerData.way_out way_model : mListAll) {
                    if (way_model.getName().contains(constraint)) {
                        filteredWay.add(way_model);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredWay;
                filterResults.count = filteredWay.size();
                return filterResults;
            } else {
                // A null constraint gives a result with count 0, handled in publishResults as no
                // match.
                return new FilterResults();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public interface OnItemClickListener {
        void BackData(ServerData.way_out way);
    }
}
