/*
 * Screen that lists messages from the center. onCreate binds the views through Cast and then
 * requests the list at once with GetData. Three panels share the screen: linear_search while a
 * reload is running, linear_refresh with its retry button after a failure, and the RecyclerView or
 * the empty-state text after a successful load. The retry button switches back to the loading
 * panel and calls GetData again. Each successful load with items builds a new
 * AdapterNotificationList over the returned list.
 */
package com.galvotor.barfiangashtuser.Panel.NotificationList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.barfiangashtuser.R;

import java.util.List;

public class NotificationListActivity extends AppCompatActivity {

    ImageView Im_close;
    TextView Tv_title;
    ApiNotificationList apiNotificationList;
    RecyclerView recyclerview_notification_list;
    AdapterNotificationList  adapterNotificationList;
    TextView tv_no_message;
    LinearLayout linear_search,linear_refresh;
    Button btn_get_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        // Cast must come before GetData, because GetData's callbacks use the panels and
        // RecyclerView that Cast looks up.
        Cast();
        GetData();
    }

    void Cast(){
        Tv_title = findViewById(R.id.Tv_title);
        Tv_title.setText("لیست پیغام مرکز");

        Im_close = findViewById(R.id.Im_close);
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        apiNotificationList = new ApiNotificationList(this);
        recyclerview_notification_list = findViewById(R.id.recyclerview_notification_list);

        linear_search = findViewById(R.id.linear_search);
        linear_refresh = findViewById(R.id.linear_refresh);

        btn_get_data = findViewById(R.id.btn_get_data);
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading panel and hides the retry panel before the new request;
                // GetData's callbacks later hide the loading panel again.
                linear_search.setVisibility(View.VISIBLE);
                linear_refresh.setVisibility(View.GONE);
                GetData();
            }
        });
    }

    void GetData(){
        apiNotificationList.GetListNotification(new ApiNotificationList.ResponseList() {
            @Override
            public void List(List<DataModelNotificationList> dataModelNotificationLists) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                recyclerview_notification_list.setVisibility(View.VISIBLE);

                // An empty list leaves the RecyclerView without a new adapter and shows
                // tv_no_message instead.
                if (dataModelNotificationLists.size() > 0){
                    // The layout manager and adapter are set anew on each successful load,
                    // replacing any from an earlier load.
                    recyclerview_notification_list.setLayoutManager(new LinearLayoutManager(NotificationListActivity.this));
                    adapterNotificationList = new AdapterNotificationList(NotificationListActivity.this,dataModelNotificationLists);
                    recyclerview_notification_list.setAdapter(adapterNotificationList);
                }else {
                    // tv_no_message is looked up only here, so the field stays null until an empty
                    // result arrives.
                    tv_no_message = findViewById(R.id.tv_no_message);
                    tv_no_message.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void error() {
                // On failure only the panels change; the RecyclerView keeps whatever visibility an
                // earlier load gave it.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
            }
        });
    }

}
