/*
 * Builds the main screen from stored state and routes to the other screens. Cast shows the stored
 * name and wires five reserve cards to ReserveActivity with type_service "0" to "4", three list
 * cards to ServicesActivity with list "reserve", "run" or "finish", plus the notification and
 * account icons. GetPic then asks ApiPanel for the picture path and, if the activity still exists
 * when the answer comes, loads the image with Glide into the round view. No state is shared beyond
 * the views and the stored name.
 */
package com.galvotor.barfiangashtuser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Panel.ApiPanel;
import com.galvotor.barfiangashtuser.Panel.EditUserActivity;
import com.galvotor.barfiangashtuser.Panel.NotificationList.NotificationListActivity;
import com.galvotor.barfiangashtuser.Server.NetworkClient;
import com.galvotor.barfiangashtuser.Server.ServerData.PersonelPic;
import com.galvotor.barfiangashtuser.Service.ReserveActivity;
import com.galvotor.barfiangashtuser.Service.ServicesActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Main screen: the user's name and picture, a card per service type to reserve, the three service
 * lists, the notifications and the account screen.
 */
public class MainActivity extends AppCompatActivity {

    TextView tv_user_name;
    CircleImageView img_account_2;
    ImageView img_notifications, img_account_manger;
    CardView card_add_reserve_ekhtiar, card_add_reserve_way, card_add_reserve_way_out, card_add_reserve_way_ekhtiar, card_add_reserve_multi_masir;
    CardView card_list_reserve, card_list_run, card_list_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Cast runs before GetPic because the picture callback writes into img_account_2, which
        // Cast finds.
        Cast();
        GetPic();
    }

    void Cast(){
        tv_user_name = findViewById(R.id.tv_user_name);
        // Before any login has stored a name, GetInfo returns the text "null", and that text is
        // what appears here.
        tv_user_name.setText(new InfoAction(this).GetInfo("name"));
        img_account_2 = findViewById(R.id.img_account_2);
        img_notifications = findViewById(R.id.img_notifications);
        img_account_manger = findViewById(R.id.img_account_manger);

        // type_service codes read by ReserveActivity.
        card_add_reserve_ekhtiar = findViewById(R.id.card_add_reserve_ekhtiar);
        card_add_reserve_ekhtiar.setOnClickListener(v -> OpenReserve("0"));
        card_add_reserve_way = findViewById(R.id.card_add_reserve_way);
        card_add_reserve_way.setOnClickListener(v -> OpenReserve("1"));
        card_add_reserve_way_out = findViewById(R.id.card_add_reserve_way_out);
        card_add_reserve_way_out.setOnClickListener(v -> OpenReserve("2"));
        card_add_reserve_way_ekhtiar = findViewById(R.id.card_add_reserve_way_ekhtiar);
        card_add_reserve_way_ekhtiar.setOnClickListener(v -> OpenReserve("3"));
        card_add_reserve_multi_masir = findViewById(R.id.card_add_reserve_multi_masir);
        card_add_reserve_multi_masir.setOnClickListener(v -> OpenReserve("4"));

        // The list extra carries one of the same three words that ApiService.GetListService takes
        // as type.
        card_list_reserve = findViewById(R.id.card_list_reserve);
        card_list_reserve.setOnClickListener(v -> OpenList("reserve"));
        card_list_run = findViewById(R.id.card_list_run);
        card_list_run.setOnClickListener(v -> OpenList("run"));
        card_list_finish = findViewById(R.id.card_list_finish);
        card_list_finish.setOnClickListener(v -> OpenList("finish"));

        // Inside these lambdas this is the activity itself, unlike in the anonymous callback in
        // GetPic, which needs MainActivity.this.
        img_notifications.setOnClickListener(v -> startActivity(new Intent(this, NotificationListActivity.class)));
        img_account_manger.setOnClickListener(v -> startActivity(new Intent(this, EditUserActivity.class)));
    }

    /**
     * Each tap starts a new ReserveActivity; the code travels as a String extra, so it must be
     * read back as a string, not an int.
     */
    void OpenReserve(String type_service){
        Intent intent = new Intent(this, ReserveActivity.class);
        intent.putExtra("type_service", type_service);
        startActivity(intent);
    }

    void OpenList(String list){
        Intent intent = new Intent(this, ServicesActivity.class);
        intent.putExtra("list", list);
        startActivity(intent);
    }

    /**
     * The picture path is relative to the server's address. On Error the placeholder stays.
     */
    void GetPic(){
        // The request is asynchronous: onCreate returns at once and img_account_2 keeps its layout
        // image until pic runs.
        new ApiPanel(this).GetPersonelPic(new ApiPanel.PicPersonel() {
            // The address is baseUrl() joined directly with the returned path, with no separator
            // added, so the path must fit onto an address that ends in a slash.
            @Override
            public void pic(PersonelPic personelPic) {
                // Glide refuses to load for a destroyed activity (the answer can come after leaving).
                if (isDestroyed()){
                    return;
                }
                // dontAnimate: CircleImageView cannot draw Glide's transition drawables.
                Glide.with(MainActivity.this)
                        .load(NetworkClient.baseUrl() + personelPic.getPic())
                        .placeholder(R.drawable.ic_person)
                        .dontAnimate()
                        .into(img_account_2);
            }

            // An empty Error means a failed fetch brings no message and no retry.
            @Override
            public void Error() {
            }
        });
    }
}
