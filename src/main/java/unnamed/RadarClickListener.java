/*
 * One listener serves two radar buttons. action chooses between wiping all marks together with the
 * route and clearing the route alone. Both paths do nothing while there is no map view.
 */
package unnamed;

import android.view.View;

import org.osmdroid.views.overlay.Overlay;

/**
 * Buttons of the radar. action 0 clears the marks (and the route), any other value stops the
 * navigation by clearing the route only.
 */
public final class RadarClickListener implements View.OnClickListener {
    public final RadarFragment fragment;
    public final int action;

    public RadarClickListener(RadarFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        RadarFragment radarFragment = this.fragment;
        if (radarFragment.mapView == null) {
            return;
        }
        if (this.action == 0) {
            // Each marker overlay is taken off the map before the list is cleared. Otherwise it
            // would stay drawn with no entry left to track it.
            for (Object marker : radarFragment.markers) {
                radarFragment.mapView.getOverlays().remove((Overlay) marker);
            }
            radarFragment.markers.clear();
            // markedProducts and markedStores are emptied together with markers so that the three
            // collections stay in step.
            radarFragment.markedProducts.clear();
            radarFragment.markedStores.clear();
            radarFragment.clearRoute();
            // v is the clicked clear button itself, so it hides once nothing is marked.
            v.setVisibility(View.GONE);
            // invalidate redraws the map without the removed overlays.
            radarFragment.mapView.invalidate();
        } else {
            // The marks stay; only the route is removed.
            radarFragment.clearRoute();
        }
    }
}
