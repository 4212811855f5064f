package com.galvotor.barfiangashtuser.Action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SetPermission {

    /**
     * True when the permission is granted. Otherwise it is requested (only from an Activity
     * context, request code 100) and the answer is false; the caller's action waits for a retry.
     */
    public static boolean CheckPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 100);
        }
        return false;
    }
}
