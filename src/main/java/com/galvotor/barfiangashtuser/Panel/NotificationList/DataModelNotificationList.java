/*
 * Holds one notification as Gson fills it from the list_notification reply; each field takes the
 * JSON key named in its annotation, and a key missing from the reply leaves its getter returning
 * null.
 */
package com.galvotor.barfiangashtuser.Panel.NotificationList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one message from the center.
 */
public class DataModelNotificationList {

    @SerializedName("_id")
    String id;
    @SerializedName("date_message")
    String date_message;
    @SerializedName("time_message")
    String time_message;
    @SerializedName("message")
    String message;

    public String getId() {
        return id;
    }

    public String getDate_message() {
        return date_message;
    }

    public String getTime_message() {
        return time_message;
    }

    public String getMessage() {
        return message;
    }
}
