/*
 * Runs once the osmdroid map has its first layout and places markers for the fragment's marked
 * products and then its marked stores. Each position string is read as "lat,lon". Only entries
 * whose addMarker call returns true widen the running latitude and longitude bounds. After both
 * loops, the view is chosen from the size of the fragment's markers list: a padded bounding box
 * for several markers, a zoom-16 centre for one, and a toast when nothing was added.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import unnamed.Product;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class MapLayoutListener implements MapView.OnFirstLayoutListener {
    public final RadarFragment fragment;

    public MapLayoutListener(RadarFragment radarFragment) {
        this.fragment = radarFragment;
    }

    /**
     * Runs on the map's first layout, so the map has real dimensions when zoomToBoundingBox is
     * called.
     */
    @Override // org.osmdroid.views.MapView.OnFirstLayoutListener
    public final void onFirstLayout(View v, int left, int top, int right, int bottom) {
        Log.d("RadarFragment", "Map layout complete, adding markers.");
        RadarFragment radarFragment = this.fragment;
        // This list is only read after both loops, so the zoom choice counts whatever it holds at
        // that point.
        ArrayList markers = radarFragment.markers;
        // Without a map view nothing happens: no markers and no toast.
        if (radarFragment.mapView == null) {
            return;
        }
        ArrayList products = radarFragment.markedProducts;
        // The bounds start at opposite extremes so the first point sets both ends. For one point
        // at 36.7, 3.05, minLat and maxLat both become 36.7.
        double maxLat = -90.0d;
        double minLon = 180.0d;
        double maxLon = -180.0d;
        double minLat = 90.0d;
        boolean found = false;
        if (products != null) {
            int size = products.size();
            int index = 0;
            while (index < size) {
                Product product = (Product) products.get(index);
                index++;
                String position = product.getPosition();
                String priceLabel = product.getPrice() + " " + product.getCurrency();
                // Coordinates are parsed again only after addMarker accepts the position; trim
                // allows a space after the comma, as in "36.7, 3.05".
                if (radarFragment.addMarker(position, product.getProductName(), priceLabel)) {
                    found = true;
                    String[] parts = product.getPosition().split(",");
                    double lat = Double.parseDouble(parts[0].trim());
                    double lon = Double.parseDouble(parts[1].trim());
                    minLat = Math.min(minLat, lat);
                    maxLat = Math.max(maxLat, lat);
                    minLon = Math.min(minLon, lon);
                    maxLon = Math.max(maxLon, lon);
                }
            }
        }
        ArrayList stores = radarFragment.markedStores;
        if (stores != null) {
            int size = stores.size();
            int index = 0;
            while (index < size) {
                Store storefront = (Store) stores.get(index);
                index++;
                // Stores use the fixed snippet "Storefront" instead of a price.
                if (radarFragment.addMarker(storefront.position, storefront.name, "Storefront")) {
                    found = true;
                    String[] parts = storefront.position.split(",");
                    double lat = Double.parseDouble(parts[0].trim());
                    double lon = Double.parseDouble(parts[1].trim());
                    minLat = Math.min(minLat, lat);
                    maxLat = Math.max(maxLat, lat);
                    minLon = Math.min(minLon, lon);
                    maxLon = Math.max(maxLon, lon);
                }
            }
        }
        if (found) {
            // Example: latitudes 36.70 and 36.75 with longitudes 3.00 and 3.10 give north 36.80,
            // east 3.15, south 36.65 and west 2.95. That is a 0.05-degree margin on each side,
            // applied without animation.
            if (markers.size() > 1) {
                // BoundingBox takes its values in the order north, east, south, west.
                radarFragment.mapView.zoomToBoundingBox(new BoundingBox(maxLat + 0.05d, maxLon + 0.05d, minLat - 0.05d, minLon - 0.05d), false);
            } else if (markers.size() == 1) {
                // A single marker has no extent to fit, so the map animates to it and uses a fixed
                // zoom of 16.
                radarFragment.mapView.getController().animateTo(((Marker) markers.get(0)).getPosition(), null, null);
                radarFragment.mapView.getController().setZoom(16.0d);
            }
        } else {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(radarFragment.getContext(), "None of the found results have a location set.", 1).show();
        }
        // Forces a redraw so the new markers appear.
        radarFragment.mapView.invalidate();
    }
}
