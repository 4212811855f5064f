/*
 * Signs a user in and hands off to the main screen. A tap on the card validates the two fields,
 * swaps the card's label for a spinner and posts mobile and password to the login call. A
 * "success" status stores token and name through InfoAction and replaces this screen with
 * MainActivity. "password" or "no_user" opens the matching ShowAlert dialog; any other status, a
 * non-2xx reply, an empty body or a network failure puts the label back and shows a toast. The
 * info icon opens the same dialog helper with the key "alert".
 */
package com.galvotor.barfiangashtuser.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Action.ShowAlert;
import com.galvotor.barfiangashtuser.MainActivity;
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Server.ApiInterface;
import com.galvotor.barfiangashtuser.Server.NetworkClient;
import com.galvotor.barfiangashtuser.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with mobile and password. Success stores the token and name and opens the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    TextInputEditText Et_mobile, Et_password;
    CardView card_login;
    TextView tv_card_text;
    SpinKitView progress_login;
    ImageView img_info;
    ShowAlert showAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Cast must follow setContentView, because every findViewById in it reads the inflated
        // layout.
        Cast();
    }

    void Cast(){
        // One ShowAlert serves both the info icon and the login reply handler.
        showAlert = new ShowAlert(this);
        Et_mobile = findViewById(R.id.Et_mobile);
        Et_password = findViewById(R.id.Et_password);
        card_login = findViewById(R.id.card_login);
        tv_card_text = findViewById(R.id.tv_card_text);
        progress_login = findViewById(R.id.progress_login);
        img_info = findViewById(R.id.img_info);

        card_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login validates first, so a tap with an empty field sends no request.
                Login();
            }
        });
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert.DialogSupport("alert");
            }
        });
    }

    /**
     * Only one field shows an error at a time, mobile first.
     */
    boolean Validate(){
        // Only an empty string fails, so a field holding just spaces passes and is sent as is.
        if (Et_mobile.getText().toString().isEmpty()){
            Et_mobile.setError("لطفا شماره موبایل را وارد کنید");
            return false;
        }
        if (Et_password.getText().toString().isEmpty()){
            Et_password.setError("لطفا کلمه عبور را وارد کنید");
            return false;
        }
        return true;
    }

    /**
     * Undoes the label-to-spinner swap that Login makes; it runs on every outcome that keeps this
     * screen open.
     */
    void ShowButton(){
        progress_login.setVisibility(View.GONE);
        tv_card_text.setVisibility(View.VISIBLE);
    }

    void Login(){
        if (!Validate()){
            return;
        }
        // The spinner stays until a reply or failure arrives; on success the activity finishes, so
        // no restore is needed.
        tv_card_text.setVisibility(View.GONE);
        progress_login.setVisibility(View.VISIBLE);

        // A new Retrofit instance is built for each login, so the base address is read at the
        // moment of the tap.
        ApiInterface apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
        Call<ServerData.Login> call = apiInterface.login(Et_mobile.getText().toString(), Et_password.getText().toString());
        call.enqueue(new Callback<ServerData.Login>() {
            @Override
            public void onResponse(Call<ServerData.Login> call, Response<ServerData.Login> response) {
                // status stays null for a non-2xx reply or an empty body; equals called on the
                // literal is null-safe, so null falls through to the toast branch. Example: an
                // HTTP 500 gives null, which matches neither "success" nor the two dialog keys.
                String status = response.isSuccessful() && response.body() != null ? response.body().getStatus() : null;
                if ("success".equals(status)){
                    InfoAction infoAction = new InfoAction(LoginActivity.this);
                    infoAction.SetInfo("token", response.body().getToken());
                    infoAction.SetInfo("name", response.body().getName());
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // finish takes the login screen off the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                    return;
                }
                ShowButton();
                if ("password".equals(status) || "no_user".equals(status)){
                    // The server's status string is passed unchanged as the dialog key.
                    showAlert.DialogSupport(status);
                }else {
                    ActionClass.CustomToast(LoginActivity.this, "مشکل در ارتباط با سرور");
                }
            }

            @Override
            public void onFailure(Call<ServerData.Login> call, Throwable t) {
                // Transport errors such as no connection land here and get the same restore and
                // toast as an unknown status.
                ShowButton();
                ActionClass.CustomToast(LoginActivity.this, "مشکل در ارتباط با سرور");
            }
        });
    }
}
