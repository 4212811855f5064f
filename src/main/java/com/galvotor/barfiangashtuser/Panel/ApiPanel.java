/*
 * Wraps two authenticated Retrofit calls: a password update and a personnel picture fetch. Each
 * reads the stored "token" through InfoAction and reports its outcome later to a listener the
 * caller supplies. Both methods build an ApiInterface from NetworkClient's Retrofit instance and
 * enqueue the call, so they return before any result arrives. HTTP error codes and transport
 * exceptions collapse into one error signal per listener: the string "error" for updates, and
 * Error() for pictures.
 */
package com.galvotor.barfiangashtuser.Panel;

import android.content.Context;

import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Server.ApiInterface;
import com.galvotor.barfiangashtuser.Server.NetworkClient;
import com.galvotor.barfiangashtuser.Server.ServerData.PersonelPic;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiPanel {

    Context context;
    /**
     * Reads stored values such as the auth token; it is built from the same context in the
     * constructor.
     */
    InfoAction infoAction;
    public ApiPanel(Context context) {
        this.context = context;
        infoAction = new InfoAction(context);
    }

    public void UpdateUser(String password, final UpdateCallBack updateCallBack){
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // The token is read when the call is made, so a token stored after this object was built
        // is still used.
        Call<String> call = apiInterface.update_user(infoAction.GetInfo("token"),password);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    // A successful response with no content passes null to the listener.
                    updateCallBack.CallBack(response.body());
                }else {
                    updateCallBack.CallBack("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                updateCallBack.CallBack("error");
            }
        };
        // enqueue returns at once; updateCallBack is reached later through either onResponse or
        // onFailure.
        call.enqueue(callback);
    }

    public void GetPersonelPic(final PicPersonel picPersonel){

        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Call<PersonelPic> call = apiInterface.personel_pic(infoAction.GetInfo("token"));
        Callback<PersonelPic> callback = new Callback<PersonelPic>() {
            @Override
            public void onResponse(Call<PersonelPic> call, Response<PersonelPic> response) {
                if (response.isSuccessful()){
                    // A null body on a successful response goes to Error(), so pic() is never
                    // handed null.
                    if (response.body() != null && !response.body().equals("error")){
                        picPersonel.pic(response.body());
                    }else {
                        picPersonel.Error();
                    }
                }else {
                    picPersonel.Error();
                }
            }

            @Override
            public void onFailure(Call<PersonelPic> call, Throwable t) {
                picPersonel.Error();
            }
        };
        call.enqueue(callback);
    }

    /**
     * Listener for GetPersonelPic: for each request, either pic or Error is called.
     */
    public interface PicPersonel{
        void pic(PersonelPic personelPic);
        void Error();
    }

    /**
     * Receives the body text of a successful update reply, or "error" on an HTTP failure or a
     * transport exception.
     */
    public interface UpdateCallBack{
        void CallBack(String s);
    }
}
