package com.galvotor.barfiangashtuser.Server;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client and runs its calls. The base address is the system property
 * "server.url" when it is set (runs and tests point it at the stand-in server), else the app's
 * server.
 */
public class NetworkClient {

    public static final String BASE_URL = "https://app-host.example/";

    public static String baseUrl() {
        return System.getProperty("server.url", BASE_URL);
    }

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * success runs only on a 2xx reply whose body is "success". Anything else gets error with a
     * short reason: the server's body, "http CODE", or "network".
     */
    public static void EnqueueString(Call<String> call, final Runnable success, final Consumer<String> error) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && "success".equals(response.body())) {
                    success.run();
                } else {
                    error.accept(response.isSuccessful() ? String.valueOf(response.body()) : "http " + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                error.accept("network");
            }
        });
    }

    /** data runs only on a 2xx reply with a non-null body; anything else gets error as above. */
    public static <T> void EnqueueData(Call<T> call, final Consumer<T> data, final Consumer<String> error) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    data.accept(response.body());
                } else {
                    error.accept(response.isSuccessful() ? "empty" : "http " + response.code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                error.accept("network");
            }
        });
    }
}
