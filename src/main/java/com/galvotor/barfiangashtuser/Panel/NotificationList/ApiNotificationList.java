package com.galvotor.barfiangashtuser.Panel.NotificationList;

import android.content.Context;

import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Server.ApiInterface;
import com.galvotor.barfiangashtuser.Server.NetworkClient;

import java.util.List;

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
        ApiInterface apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
        NetworkClient.EnqueueData(apiInterface.list_notification(infoAction.GetInfo("token")),
                responseList::List, reason -> responseList.error());
    }

    /** Answers "success" when the server deleted the message, else "error". */
    public void DeleteNotification(String id, final Deleted deleted) {
        ApiInterface apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
        NetworkClient.EnqueueString(apiInterface.delete_notification(infoAction.GetInfo("token"), id),
                () -> deleted.backData("success"), reason -> deleted.backData("error"));
    }

    public interface ResponseList {
        void List(List<DataModelNotificationList> dataModelNotificationLists);

        void error();
    }

    public interface Deleted {
        void backData(String result);
    }
}
