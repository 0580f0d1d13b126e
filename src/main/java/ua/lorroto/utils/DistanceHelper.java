/*
 * Computes the distance between coordinates and orders gas stations by a distance they already
 * hold.
 */
package ua.lorroto.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.lorroto.database.entity.GasStation;

public class DistanceHelper {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Great-circle (haversine) distance in km. Note the order: both latitudes first, then both
     * longitudes.
     */
    public static double distance(double lat1, double lat2, double lon1, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // a is the squared half-chord between the points.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // For example, points one degree of latitude apart on the same longitude come out at about
        // 111.19 km.
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Nearest first, by getDistanceTo(), in place.
     */
    public static void sortByDistance(List<GasStation> gasStations) {
        Collections.sort(gasStations, new Comparator<GasStation>() {
            @Override
            public int compare(GasStation lhs, GasStation rhs) {
                // Collections.sort is stable, so stations at equal distance keep their list order.
                return Double.compare(lhs.getDistanceTo(), rhs.getDistanceTo());
            }
        });
    }
}
