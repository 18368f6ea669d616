/*
 * Keeps app settings in one private SharedPreferences file named tinytours. Objects are stored as
 * Gson JSON text, and the signed-in user and push token each have a fixed key. Writes use apply,
 * so they return at once and reach disk in the background. Reads give null, or false for booleans,
 * when a key was never set.
 */
package com.tallevia.tinytours.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tallevia.tinytours.model.LoginResponse;

public class SettingsPreferences {
    private static final String PREFS_NAME = "tinytours";
    private static final String KEY_USER = "user";
    private static final String KEY_GCM_REG_ID = "gcm_reg_id";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * For example, saving a LoginResponse stores its fields as one JSON object text, which
     * getObject later turns into a new instance.
     */
    public static void saveObject(Context ctx, String key, Object value) {
        saveString(ctx, key, new Gson().toJson(value));
    }

    public static <T> T getObject(Context ctx, String key, Class<T> type) {
        String json = getString(ctx, key);
        // A missing key gives null; stored text that is not valid JSON makes Gson throw.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void saveString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key) {
        return prefs(ctx).getBoolean(key, false);
    }

    public static void saveUser(Context ctx, LoginResponse user) {
        saveObject(ctx, KEY_USER, user);
    }

    public static LoginResponse getUser(Context ctx) {
        return getObject(ctx, KEY_USER, LoginResponse.class);
    }

    public static void setGCMRegID(Context ctx, String regId) {
        saveString(ctx, KEY_GCM_REG_ID, regId);
    }

    public static String getGCMRegID(Context ctx) {
        return getString(ctx, KEY_GCM_REG_ID);
    }
}
