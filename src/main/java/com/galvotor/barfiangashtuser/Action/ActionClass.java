package com.galvotor.barfiangashtuser.Action;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvotor.barfiangashtuser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: Persian digits, times, Jalali dates, the toast, and the
 * network and GPS checks.
 */
public class ActionClass {

    static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    /** "12:05" becomes "۱۲:۰۵"; other characters stay. */
    public static String SetNumberFa(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('\u06F0' + chars[i] - '0');
            }
        }
        return new String(chars);
    }

    /** "1234567" becomes "1,234,567". */
    public static String GetformatInteger(String number) {
        return String.format(Locale.US, "%,d", Long.parseLong(number));
    }

    public static boolean internetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void CustomToast(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView Tv_title_toast = view.findViewById(R.id.Tv_title_toast);
        Tv_title_toast.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static String TimeNow() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    public static String TimeNowNoSecond() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * Opens a 24-hour picker at time ("HH:mm" or "HH:mm:ss"; null or empty opens at now) and
     * answers the choice as "HH:mm".
     */
    public static void CreateTimeDialog(Context context, String time, final TimePickerCallback callback) {
        int[] start = (time == null || time.isEmpty()) ? Seconds(TimeNow()) : Seconds(time);
        new TimePickerDialog(context, (view, hour, minute) ->
                callback.onTimeSelected(String.format(Locale.US, "%02d:%02d", hour, minute)),
                start[0], start[1], true).show();
    }

    public interface TimePickerCallback {
        void onTimeSelected(String time);
    }

    /** True when time1 ("HH:mm:ss") is strictly later in the day than time2. */
    public static boolean isTime1AfterTime2(String time1, String time2) {
        return Seconds(time1)[3] > Seconds(time2)[3];
    }

    /** {hour, minute, second, seconds of the day} of "HH:mm" or "HH:mm:ss". */
    static int[] Seconds(String time) {
        String[] parts = time.trim().split(":");
        int hour = Integer.parseInt(parts[0].trim());
        int minute = Integer.parseInt(parts[1].trim());
        int second = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
        return new int[]{hour, minute, second, hour * 3600 + minute * 60 + second};
    }

    /** True while the moment jalaliDate ("yyyy/MM/dd") at time ("HH:mm") is still ahead of now. */
    public static boolean isTimeAllowed(String jalaliDate, String time) {
        try {
            String[] date = jalaliDate.trim().split("/");
            int[] clock = Seconds(time);
            Calendar calendar = Calendar.getInstance(PERSIAN);
            calendar.clear();
            calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]), clock[0], clock[1], clock[2]);
            return calendar.getTimeInMillis() > System.currentTimeMillis();
        } catch (RuntimeException e) {
            // a missing or malformed date or time counts as past
            return false;
        }
    }

    /**
     * True when the GPS provider is on and a location is known. With a location permission, the
     * last known location (GPS, then network) is stored as "lat" and "lng".
     */
    public static boolean Check_GPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        InfoAction infoAction = new InfoAction(context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    infoAction.SetInfo("lat", String.valueOf(location.getLatitude()));
                    infoAction.SetInfo("lng", String.valueOf(location.getLongitude()));
                }
            } catch (SecurityException e) {
                // coarse permission only: the GPS provider may refuse, the stored location stays
            }
        }
        return !infoAction.GetInfo("lat").equals("null") && !infoAction.GetInfo("lng").equals("null");
    }

    /** Today in Jalali, "yyyy/MM/dd", e.g. "1403/01/05". */
    public static String DayDateWitZero() {
        int[] date = jalaliDayDate();
        return String.format(Locale.US, "%04d/%02d/%02d", date[0], date[1], date[2]);
    }

    /** Today in Jalali as {year, month 1-12, day}. */
    public static int[] jalaliDayDate() {
        Calendar calendar = Calendar.getInstance(PERSIAN);
        // the system's clock, as TimeNow: ICU's own reading is Robolectric's fake clock (1970)
        calendar.setTimeInMillis(System.currentTimeMillis());
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
