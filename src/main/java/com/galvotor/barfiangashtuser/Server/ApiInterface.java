/*
 * Declares the server endpoints for Retrofit; NetworkClient.getRetrofit supplies the
 * implementation, and the Api wrapper classes and LoginActivity call it. Each method is a
 * form-encoded POST to a path relative to the base address, and all but check_version and login
 * carry the stored token as a field. Calls returning String are read by the scalars converter,
 * added first in getRetrofit; objects and lists go on to Gson.
 */
package com.galvotor.barfiangashtuser.Server;

import com.galvotor.barfiangashtuser.Panel.NotificationList.DataModelNotificationList;
import com.galvotor.barfiangashtuser.Service.DataModelService;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's calls. Every call is a form post; calls answered with Call&lt;String&gt; get a
 * plain text body such as "success".
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("check_version")
    Call<ServerData.Update> checkVersion(@Field("version") String version);

    @FormUrlEncoded
    @POST("check_token")
    Call<String> checkToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("login")
    Call<ServerData.Login> login(@Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("update_user")
    Call<String> update_user(@Field("token") String token, @Field("password") String password);

    @FormUrlEncoded
    @POST("personel_pic")
    Call<ServerData.PersonelPic> personel_pic(@Field("token") String token);

    /**
     * The JSON array decodes into DataModelService objects; an empty array gives an empty list,
     * which EnqueueData still passes on as data.
     */
    @FormUrlEncoded
    @POST("list_service")
    Call<List<DataModelService>> list_service(@Field("token") String token, @Field("type") String type);

    @FormUrlEncoded
    @POST("change_time_service")
    Call<String> change_time_service(@Field("token") String token, @Field("id") String id, @Field("time") String time);

    @FormUrlEncoded
    @POST("cancel_service")
    Call<String> cancel_service(@Field("token") String token, @Field("id") String id, @Field("notes") String notes);

    /**
     * koler is a boolean and goes into the form as the text "true" or "false"; every other field
     * is sent as text.
     */
    @FormUrlEncoded
    @POST("set_time_service")
    Call<String> set_time_service(@Field("token") String token, @Field("id") String id, @Field("type") String type,
                                  @Field("time") String time, @Field("notes") String notes, @Field("koler") boolean koler,
                                  @Field("s_koler") String s_koler, @Field("f_koler") String f_koler,
                                  @Field("s_service") String s_service, @Field("f_service") String f_service);

    @FormUrlEncoded
    @POST("list_way")
    Call<List<ServerData.way>> list_way(@Field("token") String token, @Field("query") String query);

    @FormUrlEncoded
    @POST("list_way_out")
    Call<List<ServerData.way_out>> list_way_out(@Field("token") String token, @Field("query") String query);

    /**
     * The whole reservation travels as JSON text inside the single form field data, not as a JSON
     * request body.
     */
    @FormUrlEncoded
    @POST("set_service_reserve")
    Call<String> set_service_reserve(@Field("token") String token, @Field("data") String data);

    @FormUrlEncoded
    @POST("list_notification")
    Call<List<DataModelNotificationList>> list_notification(@Field("token") String token);

    @FormUrlEncoded
    @POST("delete_notification")
    Call<String> delete_notification(@Field("token") String token, @Field("id") String id);
}
