/*
 * Screen for changing the signed-in user's password. It shows the stored name, checks the two
 * password fields locally, and then sends the new password through ApiPanel.UpdateUser. Cast must
 * run from onCreate before any click, because it binds every view and creates the ApiPanel used
 * later. While a request is in flight the update button is hidden and a progress wheel is shown;
 * the reply callback swaps them back and then shows a toast.
 */
package com.galvotor.barfiangashtuser.Panel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class EditUserActivity extends AppCompatActivity {

    ApiPanel apiPanel;
    ImageView Im_close;
    TextView Tv_title;
    TextInputEditText user_name,password,re_password;
    Button Btn_update_user;
    ProgressWheel progress_update_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);

        // Binds the views before any listener can fire; UpdateUser relies on every field set here.
        Cast();
    }

    /**
     * Binds views and listeners. The name field is only prefilled from the stored "name" value,
     * and nothing here sends it to the server.
     */
    void Cast(){
        apiPanel = new ApiPanel(this);
        Im_close = findViewById(R.id.Im_close);
        Tv_title = findViewById(R.id.Tv_title);
        Tv_title.setText("ویرایش حساب کاربری");
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        re_password = findViewById(R.id.re_password);
        Btn_update_user = findViewById(R.id.Btn_update_user);
        progress_update_user = findViewById(R.id.progress_update_user);

        InfoAction infoAction = new InfoAction(EditUserActivity.this);
        user_name.setText(infoAction.GetInfo("name"));

        Btn_update_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUser();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so each tap marks at most one field:
     * empty password, then empty confirmation, then a mismatch. Example: "abc" and "abd" pass both
     * empty checks and fail the equality check, which marks re_password.
     */
    boolean Validate(){
        if (password.getText().toString().isEmpty()){
            password.setError("لطفا کلمه عبور مد نظر را وارد کنید");
            return false;
        }

        if (re_password.getText().toString().isEmpty()){
            re_password.setError("لطفا کلمه عبور مد نظر را وارد کنید");
            return false;
        }

        if (!re_password.getText().toString().equals(password.getText().toString())){
            re_password.setError("تکرار کلمه عبور با اصل برابر نیست !");
            return false;
        }

        return true;
    }

    void UpdateUser(){
        // The button is hidden before validation so it cannot be tapped again during a request;
        // every path below restores it.
        Btn_update_user.setVisibility(View.GONE);
        progress_update_user.setVisibility(View.VISIBLE);

        if (Validate()){
            // Sending re_password is the same as sending password, because Validate has just
            // required the two to be equal.
            apiPanel.UpdateUser(re_password.getText().toString(), new ApiPanel.UpdateCallBack() {
                @Override
                public void CallBack(String s) {
                    progress_update_user.setVisibility(View.GONE);
                    Btn_update_user.setVisibility(View.VISIBLE);
                    // Only the exact reply "success" counts. Any other reply, including the
                    // "error" from ApiPanel and an empty (null) body, shows the server-connection
                    // message.
                    if ("success".equals(s)){
                        ActionClass.CustomToast(EditUserActivity.this,"تغییر کلمه عبور با موفقیت انجام شد");
                    }else {
                        ActionClass.CustomToast(EditUserActivity.this,"مشکل در ارتباط با سرور");
                    }
                }
            });
        }else {
            // Validation failed and no request was made, so the loading state is undone at once.
            progress_update_user.setVisibility(View.GONE);
            Btn_update_user.setVisibility(View.VISIBLE);
        }
    }
}
