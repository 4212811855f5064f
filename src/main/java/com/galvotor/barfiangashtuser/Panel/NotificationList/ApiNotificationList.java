package com.galvotor.barfiangashtuser.Panel.NotificationList;

import android.content.Context;

import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Server.ApiInterface;
import com.galvotor.barfiangashtuser.Server.NetworkClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps the notification calls. Each call sends the stored "token" and answers once through the
 * caller's callback.
 */
public class ApiNotificationList {

    Context context;
    InfoAction infoAction;

    public ApiNotificationList(Context context) {
        this.context = context;
        infoAction = new InfoAction(context);
    }

    /** List() runs on a 2xx reply with a non-null body; every other outcome calls error(). */
    public void GetListNotification(final ResponseList responseList) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Call<List<DataModelNotificationList>> call = apiInterface.list_notification(infoAction.GetInfo("token"));
        call.enqueue(new Callback<List<DataModelNotificationList>>() {
            @Override
            public void onResponse(Call<List<DataModelNotificationList>> call, Response<List<DataModelNotificationList>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    responseList.List(response.body());
                } else {
                    responseList.error();
                }
            }

            @Override
            public void onFailure(Call<List<DataModelNotificationList>> call, Throwable t) {
                responseList.error();
            }
        });
    }

    /** Answers "success" when the server deleted the message, else "error". */
    public void DeleteNotification(String id, final Deleted deleted) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Call<String> call = apiInterface.delete_notification(infoAction.GetInfo("token"), id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && "success".equals(response.body())) {
                    deleted.backData("success");
                } else {
                    deleted.backData("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                deleted.backData("error");
            }
        });
    }

    public interface ResponseList {
        void List(List<DataModelNotificationList> dataModelNotificationLists);

        void error();
    }

    public interface Deleted {
        void backData(String result);
    }
}
