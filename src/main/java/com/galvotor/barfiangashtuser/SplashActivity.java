/*
 * Startup screen that asks the server whether the installed version needs an update, then routes
 * the user onward. The version name read in onCreate is sent by CheckVersion; a "no_update" reply
 * leads to LoginActivity when no token is stored, or to CheckToken, which opens MainActivity once
 * the server accepts the token. Every network failure, unsuccessful response or offline state
 * hides the spinner and shows the refresh button, and tapping it restarts the chain from
 * CheckVersion. The dialogs all come from the shared ShowAlert instance, so it must exist before
 * any callback fires.
 */
package com.galvotor.barfiangashtuser;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Action.ShowAlert;
import com.galvotor.barfiangashtuser.Login.LoginActivity;
import com.galvotor.barfiangashtuser.Server.ApiInterface;
import com.galvotor.barfiangashtuser.Server.NetworkClient;
import com.galvotor.barfiangashtuser.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    TextView tv_versionApp;
    /**
     * Holds the installed versionName once onCreate has read it; stays empty until then and is
     * sent as-is to the version check.
     */
    String version="";
    ShowAlert showAlert;
    LinearLayout linear_refresh;
    SpinKitView progress_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_splash);
        // Pads the root view by the system bar insets so edge-to-edge content is not drawn under
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The app's own package always exists, so a lookup failure is rethrown unchecked and ends
        // startup rather than continuing with an empty version.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        // Order matters: Cast shows the version text, so version must be read first, and
        // CheckVersion's callbacks use showAlert, so it is created before the request goes out.
        Cast();
        showAlert=new ShowAlert(this);
        CheckVersion();

    }

    void Cast(){
        tv_versionApp=findViewById(R.id.tv_versionApp);
        linear_refresh=findViewById(R.id.linear_refresh);
        progress_splash=findViewById(R.id.progress_splash);
        tv_versionApp.setText("ورژن برنامه : "+ActionClass.SetNumberFa(version));
        // A retry swaps the refresh button back for the spinner and always restarts from the
        // version check, even if the earlier failure was in CheckToken.
        linear_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_refresh.setVisibility(View.GONE);
                progress_splash.setVisibility(View.VISIBLE);
                CheckVersion();
            }
        });
    }

    /**
     * Sends the current version name and branches on the reply text, either continuing toward
     * login or main, or offering an update.
     */
    void CheckVersion() {

        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<ServerData.Update> call=apiInterface.checkVersion(version);
        Callback<ServerData.Update> callback=new Callback<ServerData.Update>() {
            @Override
            public void onResponse(Call<ServerData.Update> call, Response<ServerData.Update> response) {
                if (response.isSuccessful() && response.body() != null){
                    // Any reply other than "no_update" is taken as an update, and its text is then
                    // used as the download address.
                    if(response.body().getText().equals("no_update")){
                        // A stored token equal to the text "null" is treated as not logged in, so
                        // the user goes to the login screen; connectivity is checked first in both
                        // branches.
                        if(new InfoAction(SplashActivity.this).GetInfo("token").equals("null")){
                            if(ActionClass.internetConnection(SplashActivity.this)){
                                Intent intent=new Intent(SplashActivity.this, LoginActivity.class);
                                // Opening the next screen and calling finish removes the splash
                                // from the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }else {
                                linear_refresh.setVisibility(View.VISIBLE);
                                progress_splash.setVisibility(View.GONE);
                                AlertInternet();
                            }
                        }else {
                            if(!ActionClass.internetConnection(SplashActivity.this)){
                                linear_refresh.setVisibility(View.VISIBLE);
                                progress_splash.setVisibility(View.GONE);
                                AlertInternet();
                            }else {
                                CheckToken();
                            }
                        }
                    }else {
                        // The right button opens the reply text as a URL in a browser; the left
                        // one backs out of the splash, so the app cannot be used without updating.
                        showAlert.AlertDialog("update", null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getText()));
                                startActivity(browserIntent);
                            }

                            @Override
                            public void linear_left(Dialog dialog) {
                                onBackPressed();
                            }
                        });
                    }
                } else {
                    // An unsuccessful HTTP status or an empty body is recovered like a network
                    // failure.
                    linear_refresh.setVisibility(View.VISIBLE);
                    progress_splash.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ServerData.Update> call, Throwable t) {
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }
        };
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // the views can be changed directly.
        call.enqueue(callback);

    }
    /**
     * Validates the stored token with the server; only the exact bodies "failed" and "catch" count
     * as rejection, so any other string, an empty one included, opens MainActivity.
     */
    void CheckToken() {

        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<String> call=apiInterface.checkToken(
                new InfoAction(this).GetInfo("token")
        );
        Callback<String> callback=new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null){
                    if(!response.body().equals("failed") && !response.body().equals("catch")){
                        Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter,R.anim.exit);
                    }else {
                        linear_refresh.setVisibility(View.VISIBLE);
                        progress_splash.setVisibility(View.GONE);
                        // On rejection the right button calls ExitApp, and the left one dismisses
                        // the dialog and sends the same stored token again.
                        showAlert.AlertDialog("auth", null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                new InfoAction(SplashActivity.this).ExitApp();
                            }

                            @Override
                            public void linear_left(Dialog dialog) {
                                dialog.dismiss();
                                CheckToken();
                            }
                        });

                    }
                } else {
                    // Non-success HTTP codes and empty bodies fall back to the refresh button, the
                    // same as a transport failure.
                    linear_refresh.setVisibility(View.VISIBLE);
                    progress_splash.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                linear_refresh.setVisibility(View.VISIBLE);
                progress_splash.setVisibility(View.GONE);
            }
        };
        call.enqueue(callback);

    }

    /**
     * Offers wifi settings on the right button and data usage settings on the left; both actions
     * close the dialog afterwards.
     */
    void AlertInternet(){
        showAlert.AlertDialog("wifi", null, new ShowAlert.ClickOfLinear() {
            @Override
            public void linear_right(Dialog dialog) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }

            @Override
            public void linear_left(Dialog dialog) {
                Intent intent=null;
                // On older devices the intent stays null, so the left button only dismisses the
                // dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    intent=new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                }
                // the data usage settings screen only exists from Android P on
                if (intent != null) {
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });

    }
}
