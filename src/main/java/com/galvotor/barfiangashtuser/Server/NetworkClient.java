package com.galvotor.barfiangashtuser.Server;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client. The base address is the system property "server.url" when it is set
 * (runs and tests point it at the stand-in server), else the app's server.
 */
public class NetworkClient {

    public static final String BASE_URL = "https://app-host.example/";

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("server.url", BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
