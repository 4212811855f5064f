/*
 * Loads the finished-services list from ApiService when the view is created, and again each time
 * the retry button is pressed. Visibility flips between a search panel, a refresh panel, a no-data
 * panel, the list and a total card. On a non-empty result, the positive per-item time values are
 * summed into the total card, and the list is handed to a fresh FinishServiceAdapter. Cast must
 * run before GetData, because both callbacks use the view fields that Cast fills.
 */
package com.galvotor.barfiangashtuser.Service.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.Adapters.FinishServiceAdapter;
import com.galvotor.barfiangashtuser.Service.ApiService;
import com.galvotor.barfiangashtuser.Service.DataModelService;

import java.util.List;

public class FinishFragment extends Fragment {
    View view;
    RecyclerView recyclerview_list_service_finish;
    FinishServiceAdapter adapter;
    LinearLayout linear_search,linear_no_data,linear_refresh;
    Button btn_get_data;
    TextView tv_no_message,tv_total_dis_time;
    CardView card_total_dis_time;
    public FinishFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated root is kept in a field so that Cast can look up its children. The order
        // Cast then GetData matters, because GetData's callbacks read those fields.
        view=inflater.inflate(R.layout.fragment_finish, container, false);
        Cast();
        GetData();
        return view;
    }

    void Cast(){
        recyclerview_list_service_finish=view.findViewById(R.id.recyclerview_list_service_finish);
        linear_search=view.findViewById(R.id.linear_search);
        linear_refresh=view.findViewById(R.id.linear_refresh);
        linear_no_data=view.findViewById(R.id.linear_no_data);
        btn_get_data=view.findViewById(R.id.btn_get_data);
        card_total_dis_time=view.findViewById(R.id.card_total_dis_time);
        tv_total_dis_time=view.findViewById(R.id.tv_total_dis_time);
        // The retry button shows the search panel and hides the refresh panel and total card while
        // a new request runs. The lambda parameter hides the view field but is unused.
        btn_get_data.setOnClickListener(view -> {
            linear_search.setVisibility(View.VISIBLE);
            linear_refresh.setVisibility(View.GONE);
            card_total_dis_time.setVisibility(View.GONE);
            GetData();
        });
    }

    /**
     * Each call builds a new ApiService on the current context and asks for the "finish" list. The
     * result arrives only through Data or Error.
     */
    void GetData(){
        new ApiService(getContext()).GetListService("finish", new ApiService.ResponseListService() {
            @Override
            public void Data(List<DataModelService> dataModelServices) {
                // Success first resets every status panel and shows both the list and the total
                // card. The empty branch below then re-shows no-data and hides the card again.
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service_finish.setVisibility(View.VISIBLE);
                card_total_dis_time.setVisibility(View.VISIBLE);
                if (!dataModelServices.isEmpty()) {
                    // Only values above zero are added. For example, times 30, -5 and 12.7 give
                    // 42.7, which the int cast cuts to 42 before the ActionClass helpers format it
                    // and append a fixed unit label.
                    double total_dis=0f;
                    for (DataModelService item : dataModelServices){
                        if (item.getDis_time_personel()>0){
                            total_dis=total_dis+item.getDis_time_personel();
                        }
                    }
                    tv_total_dis_time.setText(ActionClass.SetNumberFa(ActionClass.GetformatInteger(String.valueOf((int) total_dis)))+" دقیقه ");
                    // Every successful load installs a new layout manager and adapter, replacing
                    // whatever list was shown before.
                    recyclerview_list_service_finish.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter=new FinishServiceAdapter(getActivity(), dataModelServices);
                    recyclerview_list_service_finish.setAdapter(adapter);
                } else {
                    linear_no_data.setVisibility(View.VISIBLE);
                    card_total_dis_time.setVisibility(View.GONE);
                }
            }
            // On failure the refresh panel offers retry and the total card is hidden. The list
            // view's visibility is left as it was.
            @Override
            public void Error() {
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                card_total_dis_time.setVisibility(View.GONE);
            }
        });
    }
}
