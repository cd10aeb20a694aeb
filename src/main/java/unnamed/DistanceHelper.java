/*
 * Computes the great-circle distance in meters between two coordinates and formats it as text.
 * formatDistance uses localized unit strings that loadStrings must load first; until then those
 * fields are null.
 */
package unnamed;

import android.content.res.Resources;

import com.dormeto.atrium.R;

import java.text.DecimalFormat;

public class DistanceHelper {

    // in km
    private final static DecimalFormat distanceFormat = new DecimalFormat("#.#");

    private static String youAreHereText;

    private static String kmUnit;

    private static String meterUnit;

    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {

        // Each factor is π/180, which turns degrees into radians.
        double dLat = 0.017453292500000002 * lat1 - 0.017453292500000002 * lat2;

        double dLon = 0.017453292500000002 * lon1 - 0.017453292500000002 * lon2;

        lat1 = 0.017453292500000002 * lat1;

        lat2 = 0.017453292500000002 * lat2;

        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        // The central angle times an Earth radius of 6372795 m gives the distance in meters.
        double result = 6372795 * c;

        if (result < 0) {
            result = 0d;
        }

        return result;
    }

    public static String formatDistance(double distanceMeters) {

        if (distanceMeters < 20) {
            return youAreHereText;
        }
        else if (distanceMeters < 100) {
            // Integer division rounds down to whole tens, for example 57.9 m → 5 → "50 m".
            return ((int) distanceMeters / 10) * 10 + " " + meterUnit;
        }
        else {
            // For example, 1234 m becomes 1.234 km, which formats as "1.2 km".
            return distanceFormat.format(distanceMeters / 1000d) + " " + kmUnit;
        }
    }

    public static void loadStrings(Resources res) {
        kmUnit = res.getString(R.string.km);
        meterUnit = res.getString(R.string.m);
        youAreHereText = res.getString(R.string.you_are_here);
    }
}
