/*
 * Fetches the running-services list from ApiService when the view is created and on each retry
 * press. Entries that already carry a finish time are removed, and what remains goes to a new
 * RunServiceAdapter. The no-data panel is shown when nothing survives, and the refresh panel on
 * error. Cast must run before GetData because the callbacks use the fields it sets.
 */
package com.galvotor.barfiangashtuser.Service.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.Adapters.RunServiceAdapter;
import com.galvotor.barfiangashtuser.Service.ApiService;
import com.galvotor.barfiangashtuser.Service.DataModelService;

import java.util.Iterator;
import java.util.List;

public class RunFragment extends Fragment {
    View view;
    RecyclerView recyclerview_list_service_run;
    RunServiceAdapter adapter;
    LinearLayout linear_search,linear_no_data,linear_refresh;
    Button btn_get_data;
    TextView tv_no_message;
    public RunFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root is stored so Cast can look up children. Cast runs before GetData since the
        // callbacks touch those fields.
        view=inflater.inflate(R.layout.fragment_run, container, false);
        Cast();
        GetData();
        return view;
    }

    void Cast(){
        recyclerview_list_service_run=view.findViewById(R.id.recyclerview_list_service_run);
        linear_search=view.findViewById(R.id.linear_search);
        linear_refresh=view.findViewById(R.id.linear_refresh);
        linear_no_data=view.findViewById(R.id.linear_no_data);
        btn_get_data=view.findViewById(R.id.btn_get_data);
        // Retry swaps the refresh panel for the search panel and then repeats the request.
        btn_get_data.setOnClickListener(view -> {
            linear_search.setVisibility(View.VISIBLE);
            linear_refresh.setVisibility(View.GONE);
            GetData();
        });
    }

    void GetData(){
        // "run" selects the list ApiService fetches. A new ApiService is built on the current
        // context per call.
        new ApiService(getContext()).GetListService("run", new ApiService.ResponseListService() {
            @Override
            public void Data(List<DataModelService> dataModelServices) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service_run.setVisibility(View.VISIBLE);
                // Drop services that are already finished, then check for emptiness, so that a
                // list emptied by the filter shows the no-data panel.
                for (Iterator<DataModelService> iterator = dataModelServices.iterator(); iterator.hasNext(); ) {
                    DataModelService item = iterator.next();
                    // With && binding tighter than ||, an item is dropped when its type is not "3"
                    // and time_end_personel is set, or when its type is "3" and
                    // time_finish_out_personel is set. For example, type "3" with only
                    // time_end_personel set stays in the list.
                    if (!item.getType_service().equals("3") && item.getTime_end_personel() != null || item.getType_service().equals("3") && item.getTime_finish_out_personel() != null) {
                        // Removing through the iterator avoids ConcurrentModificationException,
                        // and it edits the list that ApiService passed in.
                        iterator.remove();
                    }
                }
                if (!dataModelServices.isEmpty()) {
                    // Each successful load sets a fresh layout manager and adapter over the
                    // filtered list.
                    recyclerview_list_service_run.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter=new RunServiceAdapter(getActivity(), dataModelServices);
                    recyclerview_list_service_run.setAdapter(adapter);
                } else {
                    linear_no_data.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void Error() {
                // Failure shows the retry panel and hides search and no-data, leaving the list
                // view's visibility unchanged.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });
    }
}
