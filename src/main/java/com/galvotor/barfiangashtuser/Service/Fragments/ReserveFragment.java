/*
 * Fetches the reserved-services list from ApiService when the view is created and on each retry
 * press. It shows the list through a new ReserveServiceAdapter, or the no-data panel if the result
 * is empty, or the refresh panel on error. Cast fills the view fields first, since GetData's
 * callbacks depend on them.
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
import com.galvotor.barfiangashtuser.Service.Adapters.ReserveServiceAdapter;
import com.galvotor.barfiangashtuser.Service.ApiService;
import com.galvotor.barfiangashtuser.Service.DataModelService;

import java.util.List;

public class ReserveFragment extends Fragment {
    View view;
    RecyclerView recyclerview_list_service_reserve;
    ReserveServiceAdapter adapter;
    LinearLayout linear_search,linear_no_data,linear_refresh;
    Button btn_get_data;
    TextView tv_no_message;
    public ReserveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeping the inflated root in a field lets Cast find the child views. GetData must come
        // after Cast so the callbacks see non-null fields.
        view=inflater.inflate(R.layout.fragment_reserve, container, false);
        Cast();
        GetData();
        return view;
    }

    void Cast(){
        recyclerview_list_service_reserve=view.findViewById(R.id.recyclerview_list_service_reserve);
        linear_search=view.findViewById(R.id.linear_search);
        linear_refresh=view.findViewById(R.id.linear_refresh);
        linear_no_data=view.findViewById(R.id.linear_no_data);
        btn_get_data=view.findViewById(R.id.btn_get_data);
        // Retry shows the search panel and hides refresh before requesting again, so the user sees
        // loading instead of the error state.
        btn_get_data.setOnClickListener(view -> {
            linear_search.setVisibility(View.VISIBLE);
            linear_refresh.setVisibility(View.GONE);
            GetData();
        });
    }

    /**
     * The "reserve" key picks which list ApiService returns. Each call creates its own ApiService
     * on the current context.
     */
    void GetData(){
        new ApiService(getContext()).GetListService("reserve", new ApiService.ResponseListService() {
            @Override
            public void Data(List<DataModelService> dataModelServices) {
                // All status panels are cleared and the list shown first. An empty result then
                // brings back only the no-data panel.
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service_reserve.setVisibility(View.VISIBLE);
                if (!dataModelServices.isEmpty()) {
                    // A new layout manager and adapter are set on every successful load, replacing
                    // any earlier list.
                    recyclerview_list_service_reserve.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter=new ReserveServiceAdapter(getActivity(), dataModelServices);
                    recyclerview_list_service_reserve.setAdapter(adapter);
                } else {
                    linear_no_data.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void Error() {
                // Error shows the retry panel and hides search and no-data, without changing the
                // list view's visibility.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });
    }
}
