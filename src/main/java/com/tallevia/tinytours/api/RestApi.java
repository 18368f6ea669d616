/*
 * Holds the app's single Retrofit client together with a map from Vimeo id to a resolved video
 * address. getInstance creates the client on its first call. addUrls fills the map,
 * getCachedVimeoUrl reads it and clear empties it, and getVimeoUrl builds the config address for
 * an id.
 */
package com.tallevia.tinytours.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApi {
    private static final String BASE_URL = "http://cms.example/";
    private static RestApi instance;
    private final ApiService service;
    private final Map<String, String> vimeoUrls = new HashMap<>();

    private RestApi() {
        // Callbacks run on the main thread, as Retrofit does on a device.
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(ApiService.class);
    }

    /**
     * Because the method is synchronized, concurrent first calls share one instance instead of
     * each building a client.
     */
    public static synchronized RestApi getInstance() {
        if (instance == null) {
            instance = new RestApi();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    public void clear() {
        vimeoUrls.clear();
    }

    public void addUrls(String vimeoId, String url) {
        vimeoUrls.put(vimeoId, url);
    }

    /**
     * Returns null for an id that was never added or was added before the last clear.
     */
    public String getCachedVimeoUrl(String vimeoId) {
        return vimeoUrls.get(vimeoId);
    }

    public static String getVimeoUrl(String vimeoId) {
        return "https://player.vimeo.com/video/" + vimeoId + "/config";
    }
}
