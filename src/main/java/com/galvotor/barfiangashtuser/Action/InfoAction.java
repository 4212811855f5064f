package com.galvotor.barfiangashtuser.Action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvotor.barfiangashtuser.Login.LoginActivity;

/**
 * The stored user info (token, name, lat, lng) in the SharedPreferences "info".
 */
public class InfoAction {

    Context context;
    SharedPreferences preferences;

    public InfoAction(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    /** The stored value, or the string "null" when the key was never set. */
    public String GetInfo(String key) {
        return preferences.getString(key, "null");
    }

    public void SetInfo(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Forgets everything stored and opens login on a new task. */
    public void ExitApp() {
        preferences.edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
