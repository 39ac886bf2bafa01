/*
 * Gathers four listener roles of the radar screen into one object that writes directly into
 * RadarFragment's fields. A chip change sets travelMode and requests the route again. A route
 * reply draws the route and restores the destination. A location fix moves the camera only while
 * no markers exist. Both network callbacks first check isAdded, because a reply can arrive after
 * the fragment is gone.
 */
package unnamed;

import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.chip.ChipGroup;
import com.pelvalix.app.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * One object serves a RadarFragment as travel-mode listener, device-location listener and as
 * success and error listener of the OSRM route request.
 */
public final class RadarCallbacks implements ChipGroup.OnCheckedStateChangeListener, OnSuccessListener<Location>, Response.Listener, Response.ErrorListener {
    public final RadarFragment fragment;

    public RadarCallbacks(RadarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The walking chip selects the "foot" profile, anything else "car". A route on screen is asked
     * for again with the new mode.
     */
    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        RadarFragment radarFragment = this.fragment;
        // For example, checkedIds [chip_mode_foot] gives foot. An empty list, as when no chip is
        // checked, gives car.
        radarFragment.travelMode = checkedIds.contains(R.id.chip_mode_foot) ? "foot" : "car";
        // Without a destination there is no route to redo, so the new mode applies only to the
        // next request.
        if (radarFragment.destination != null) {
            radarFragment.requestRoute(radarFragment.destination);
        }
    }

    /**
     * Last known device location: with nothing marked, the map is centred on it.
     */
    @Override
    public void onSuccess(Location location) {
        RadarFragment radarFragment = this.fragment;
        // Any existing marker keeps the camera where it is, so a late location fix cannot pull the
        // map away from marked items.
        if (location == null || radarFragment.mapView == null || !radarFragment.markers.isEmpty()) {
            return;
        }
        radarFragment.mapView.getController().animateTo(new GeoPoint(location));
    }

    /**
     * OSRM reply: the first route's geojson coordinates are drawn, with its distance (m) and
     * duration (s) in the summary card.
     */
    @Override
    public void onResponse(Object response) {
        RadarFragment radarFragment = this.fragment;
        if (!radarFragment.isAdded() || radarFragment.mapView == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) response);
            JSONArray routes = json.optJSONArray("routes");
            // code must be exactly "Ok". Any other code, a missing routes array or an empty one is
            // reported as no route.
            if (!"Ok".equals(json.optString("code")) || routes == null || routes.length() == 0) {
                Toast.makeText(radarFragment.getContext(), "No route found.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject route = routes.getJSONObject(0);
            // GeoJSON coordinates arrive as [longitude, latitude] pairs and are passed to
            // drawRoute unconverted.
            JSONArray coordinates = route.getJSONObject("geometry").getJSONArray("coordinates");
            // drawRoute clears the old route and with it the destination, which the travel mode
            // chips still need.
            GeoPoint destination = radarFragment.destination;
            radarFragment.drawRoute(coordinates);
            radarFragment.destination = destination;
            // A missing distance or duration shows as 0 instead of failing the parse.
            radarFragment.showRouteSummary(route.optDouble("distance", 0.0d), route.optDouble("duration", 0.0d));
            // The stop button appears only once a route has been drawn, never after a failed
            // reply.
            radarFragment.stopNavigationButton.setVisibility(View.VISIBLE);
        } catch (JSONException | ClassCastException e) {
            Log.e("RadarFragment", "Error parsing OSRM route", e);
            Toast.makeText(radarFragment.getContext(), "Could not read the route.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        RadarFragment radarFragment = this.fragment;
        // A detached fragment has no context for the toast, so the error goes unreported.
        if (!radarFragment.isAdded()) {
            return;
        }
        Log.e("RadarFragment", "OSRM request failed", error);
        Toast.makeText(radarFragment.getContext(), "Route error: " + NetworkErrors.describe(error), Toast.LENGTH_SHORT).show();
    }
}
