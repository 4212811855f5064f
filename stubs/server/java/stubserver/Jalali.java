// Part of the stand-in for the app's real server (for local runs and tests): Jalali dates.
package stubserver;

import java.time.LocalDate;

/** Gregorian to Jalali and back (the usual arithmetic algorithm) and Persian weekday names. */
public class Jalali {

    static final String[] DAYS = {"دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه"};
    static final int[] G_DAYS = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /** {year, month, day} of the Jalali date of g. */
    public static int[] of(LocalDate g) {
        int gy = g.getYear(), gm = g.getMonthValue(), gd = g.getDayOfMonth();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + G_DAYS[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) days / 31 : 7 + (int) (days - 186) / 30;
        int jd = days < 186 ? 1 + (int) days % 31 : 1 + (int) (days - 186) % 30;
        return new int[]{(int) jy, jm, jd};
    }

    /** The Gregorian date of a Jalali date. */
    public static LocalDate toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668 + 365L * jy + (jy / 33) * 8L + ((jy % 33) + 3) / 4 + jd + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        return LocalDate.ofYearDay((int) gy, (int) days + 1);
    }

    /** "yyyy/MM/dd", zero padded. */
    public static String format(int[] j) {
        return String.format("%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    /** Parses "y/m/d" (padded or not) into {y, m, d}. */
    public static int[] parse(String s) {
        String[] p = s.trim().split("/");
        return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
    }

    public static String dayName(LocalDate g) {
        return DAYS[g.getDayOfWeek().getValue() - 1];
    }
}
