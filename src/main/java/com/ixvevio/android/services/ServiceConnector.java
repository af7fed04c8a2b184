package com.ixvevio.android.services;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Builds the Retrofit client that API makes every call on. BASE_URL is a setting: the system
 * property coverme.base_url, or the server on this machine.
 */
public class ServiceConnector {

    public static String BASE_URL = System.getProperty("coverme.base_url", "http://localhost:8080");

    public static IApi IApi;

    /**
     * Every request goes through CovermeInterceptor, which adds the auth and language headers.
     */
    public static void init() {
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new CovermeInterceptor());
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setClient(new OkClient(client))
                .build();
        IApi = restAdapter.create(IApi.class);
    }
}
