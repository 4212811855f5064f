/*
 * Reads the "list" extra, sets the header title and creates the matching list fragment. The
 * fragment is added to fragment_container only on a fresh start. The close icon is routed through
 * onBackPressed, so it leaves the screen the same way system back does.
 */
package com.galvotor.barfiangashtuser.Service;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Service.Fragments.FinishFragment;
import com.galvotor.barfiangashtuser.Service.Fragments.ReserveFragment;
import com.galvotor.barfiangashtuser.Service.Fragments.RunFragment;

/**
 * Hosts one service list, chosen by the "list" extra: "reserve", "run" or "finish".
 */
public class ServicesActivity extends AppCompatActivity {

    ImageView Im_close;
    TextView Tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

        String list = getIntent().getStringExtra("list");
        Fragment fragment;
        Im_close = findViewById(R.id.Im_close);
        Im_close.setOnClickListener(v -> onBackPressed());
        Tv_title = findViewById(R.id.Tv_title);
        // Comparing from the literal side keeps a missing extra (null) from throwing; null falls
        // through to the reserved list below.
        if ("run".equals(list)){
            Tv_title.setText("سرویس های در حال اجرا");
            fragment = new RunFragment();
        }else if ("finish".equals(list)){
            Tv_title.setText("سرویس های پایان یافته");
            fragment = new FinishFragment();
        }else {
            Tv_title.setText("سرویس های رزرو شده");
            fragment = new ReserveFragment();
        }

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
