/*
 * Each tap is decided by the marker's own info-window state. A closed bubble is opened; an open
 * one is closed and the stored point is handed to RadarFragment.requestRoute.
 */
package unnamed;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Tap on a radar marker: the first tap opens its bubble ("... Tap to navigate"), a tap while the
 * bubble is open asks for the route to the marker. kind 7 is the only one the app builds.
 */
public final class MarkerTapHandler implements Marker.OnMarkerClickListener {
    public final RadarFragment fragment;
    public final int kind;
    public final GeoPoint point;

    public MarkerTapHandler(RadarFragment fragment, int kind, GeoPoint point) {
        this.fragment = fragment;
        this.kind = kind;
        this.point = point;
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
            // Returning true consumes the tap, so osmdroid's default marker handling does not run
            // as well.
            return true;
        }
        // The bubble is closed before routing so it does not stay over the map; the next tap
        // starts the cycle again.
        marker.closeInfoWindow();
        this.fragment.requestRoute(this.point);
        return true;
    }
}
