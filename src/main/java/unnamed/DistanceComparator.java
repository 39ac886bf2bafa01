/*
 * Each compare recomputes both distances from the position strings with Location.distanceBetween.
 * With a null userLocation the call throws inside the try, so every store counts as having no
 * position and compare returns 0 for all pairs. A stable sort then keeps the original order.
 */
package unnamed;

import android.location.Location;

import java.util.Comparator;

/**
 * Orders stores by their distance from the user's location, nearest or farthest first. Stores
 * without a readable "lat,lon" position go to the end in both orders.
 */
public final class DistanceComparator implements Comparator<Store> {
    public final Location userLocation;
    public final boolean nearestFirst;

    public DistanceComparator(Location userLocation, boolean nearestFirst) {
        this.userLocation = userLocation;
        this.nearestFirst = nearestFirst;
    }

    @Override
    public int compare(Store first, Store second) {
        float d1 = distanceTo(first);
        float d2 = distanceTo(second);
        // -1 marks a store without a position.
        if (d1 < 0 || d2 < 0) {
            if (d1 < 0 && d2 < 0) return 0;
            // For example, A without a position and B at 300 m gives d1 = -1, so the result is 1
            // and B sorts first in either direction.
            return d1 < 0 ? 1 : -1;
        }
        // Swapping the arguments reverses the order only among measured stores, so unplaced ones
        // stay last.
        return nearestFirst ? Float.compare(d1, d2) : Float.compare(d2, d1);
    }

    /** Distance in meters, or -1 when the store has no usable position. */
    private float distanceTo(Store store) {
        if (store == null || store.position == null || !store.position.contains(",")) {
            return -1f;
        }
        try {
            // Only the first two parts are read, so "10.5, 20.25" works despite the space. "10.5,"
            // splits into a single part, throws at parts[1] and gives -1.
            String[] parts = store.position.split(",");
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            float[] results = new float[1];
            Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), lat, lon, results);
            return results[0];
        } catch (RuntimeException e) {
            return -1f;
        }
    }
}
