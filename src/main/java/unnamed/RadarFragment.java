/*
 * Shows an osmdroid map with markers for the products and stores passed in through arguments, a
 * layer for the user's location, and a driving or walking route built from an OSRM-style endpoint.
 * newInstance packs the two lists into a bundle. onCreate sets up the shared osmdroid
 * Configuration from the default shared preferences, or fills those preferences the first time,
 * limits the tile cache to the disk space available, and reads the lists back. onCreateView builds
 * the map and controls, then turns on location or asks for permission. requestRoute sends a route
 * request through ApiClient, drawRoute and showRouteSummary display a route, and clearRoute
 * removes it. The map view is shared by all of these and must exist before they draw.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.StorageUtils;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * A fragment that displays a map with interactive markers for products and stores.
 * Users can navigate to a marked location by tapping on it.
 * The route is calculated and drawn from the user's current location.
 */
public class RadarFragment extends BaseFragment {
    /**
     * Set in onCreateView. addMarker and drawRoute use it without a null check, while
     * enableLocation, onPause and onResume check it first.
     */
    public MapView mapView = null;
    public FusedLocationProviderClient locationClient;
    public MyLocationNewOverlay myLocationOverlay;
    /**
     * onCreate replaces both lists with the argument lists, or with empty lists when a key is
     * missing, so they are never null after onCreate.
     */
    public ArrayList markedProducts = new ArrayList();
    public ArrayList markedStores = new ArrayList();
    /**
     * Holds each marker that addMarker places, in addition to the map's own overlay list.
     */
    public final ArrayList markers = new ArrayList();
    /**
     * The single drawn route. drawRoute replaces it by calling clearRoute first, and null means no
     * route is on the map.
     */
    public Polyline routeOverlay = null;
    public ApiClient routeFetcher;
    public View routeDetailsCard;
    public TextView routeDetailsText;
    public MaterialButton stopNavigationButton;
    /**
     * Only "foot" picks the foot profile in requestRoute; any other value, including this default
     * "car", is sent as "driving".
     */
    public String travelMode = "car";
    /**
     * requestRoute sets it to the requested destination. clearRoute resets it to null, and so does
     * drawRoute, because it calls clearRoute first.
     */
    public GeoPoint destination = null;

    /**
     * Creates a new instance of the RadarFragment with the specified products and stores to mark on the map.
     *
     * @param productsToMark  The products to mark.
     * @param storesToMark    The stores to mark.
     * @return A new instance of the RadarFragment with the provided data.
     */
    public static RadarFragment newInstance(ArrayList productsToMark, ArrayList storesToMark) {
        RadarFragment fragment = new RadarFragment();
        Bundle args = new Bundle();
        // Copies each list into a new ArrayList and stores it as a parcelable list under the key
        // that onCreate reads back.
        args.putParcelableArrayList("products_to_mark", new ArrayList(productsToMark));
        args.putParcelableArrayList("stores_to_mark", new ArrayList(storesToMark));
        fragment.putArguments(args);
        return fragment;
    }

    /** Override method of BaseFragment. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireHostActivity().getApplicationContext();
        IConfigurationProvider config = Configuration.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> requestHeaders = config.getAdditionalHttpRequestProperties();
        // Builds a tag of the package name plus "/" and the version code, for example "pkg/42". If
        // the package lookup fails, the tag stays the bare package name.
        String packageName = null;
        if (context != null) {
            packageName = context.getPackageName();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 128);
                packageName = packageName + "/" + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) { }
        }
        // osmdroid keeps its normalized user agent private, so the tag is set as the user agent
        // value; both branches below replace it.
        config.setUserAgentValue(packageName);

        // A stored base path that still exists on disk means the preferences were filled earlier,
        // so every setting is loaded from them. Otherwise the else branch picks a storage location
        // and writes the current configuration out as preferences.
        String basePath = prefs.getString("osmdroid.basePath", null);
        if (basePath != null && new File(basePath).exists()) {
            // Reads the key again with the current base path as the fallback, although the check
            // above already found the key set.
            config.setOsmdroidBasePath(new File(prefs.getString("osmdroid.basePath", config.getOsmdroidBasePath(context).getAbsolutePath())));
            config.setOsmdroidTileCache(new File(prefs.getString("osmdroid.cachePath", config.getOsmdroidTileCache(context).getAbsolutePath())));
            config.setDebugMode(prefs.getBoolean("osmdroid.DebugMode", config.isDebugMode()));
            config.setDebugMapTileDownloader(prefs.getBoolean("osmdroid.DebugDownloading", config.isDebugMapTileDownloader()));
            config.setDebugMapView(prefs.getBoolean("osmdroid.DebugMapView", config.isDebugMapView()));
            config.setDebugTileProviders(prefs.getBoolean("osmdroid.DebugTileProvider", config.isDebugTileProviders()));
            config.setMapViewHardwareAccelerated(prefs.getBoolean("osmdroid.HardwareAcceleration", config.isMapViewHardwareAccelerated()));
            // Replaces the user agent with the stored value, or with the bare package name when
            // none is stored.
            config.setUserAgentValue(prefs.getString("osmdroid.userAgentValue", context.getPackageName()));
            if (requestHeaders != null) {
                // Empties the header map before loading, so only headers still stored in
                // preferences remain.
                requestHeaders.clear();
                for (String key : prefs.getAll().keySet()) {
                    if (key != null && key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                        // substring(39) removes the 39-character
                        // "osmdroid.additionalHttpRequestProperty." prefix, so the key
                        // "osmdroid.additionalHttpRequestProperty.Referer" becomes the header
                        // "Referer".
                        requestHeaders.put(key.substring(39), prefs.getString(key, null));
                    }
                }
            }
            config.setGpsWaitTime(prefs.getLong("osmdroid.gpsWaitTime", config.getGpsWaitTime()));
            // The stored ints are cast to short, so any value outside the short range wraps
            // around.
            config.setTileDownloadThreads((short) prefs.getInt("osmdroid.tileDownloadThreads", config.getTileDownloadThreads()));
            config.setTileFileSystemThreads((short) prefs.getInt("osmdroid.tileFileSystemThreads", config.getTileFileSystemThreads()));
            config.setTileDownloadMaxQueueSize((short) prefs.getInt("osmdroid.tileDownloadMaxQueueSize", config.getTileDownloadMaxQueueSize()));
            config.setTileFileSystemMaxQueueSize((short) prefs.getInt("osmdroid.tileFileSystemMaxQueueSize", config.getTileFileSystemMaxQueueSize()));
            long expiration = prefs.getLong("osmdroid.ExpirationExtendedDuration", config.getExpirationExtendedDuration());
            // A negative stored extension is clamped to zero, so -5000 becomes 0.
            if (expiration < 0L) {
                config.setExpirationExtendedDuration(0L);
            } else {
                config.setExpirationExtendedDuration(expiration);
            }
            config.setMapViewRecyclerFriendly(prefs.getBoolean("osmdroid.mapViewRecycler", config.isMapViewRecyclerFriendly()));
            config.setAnimationSpeedDefault(prefs.getInt("osmdroid.ZoomSpeedDefault", config.getAnimationSpeedDefault()));
            config.setAnimationSpeedShort(prefs.getInt("osmdroid.animationSpeedShort", config.getAnimationSpeedShort()));
            config.setCacheMapTileOvershoot((short) prefs.getInt("osmdroid.cacheTileOvershoot", config.getCacheMapTileOvershoot()));
            config.setMapTileDownloaderFollowRedirects(prefs.getBoolean("osmdroid.TileDownloaderFollowRedirects", config.isMapTileDownloaderFollowRedirects()));
            config.setEnforceTileSystemBounds(prefs.getBoolean("osmdroid.enforceTileSystemBounds", false));
            // The override changes only when the key is present. A stored -1 clears the override
            // back to null, and any other value becomes the override duration.
            if (prefs.contains("osmdroid.ExpirationOverride")) {
                long overrideExpiration = prefs.getLong("osmdroid.ExpirationOverride", -1L);
                config.setExpirationOverrideDuration(overrideExpiration);
                if (overrideExpiration == -1L) {
                    config.setExpirationOverrideDuration(null);
                }
            }
        } else {
            // Starts from osmdroid's default paths. If the default base is missing or not
            // writable, it falls back to an "osmdroid" folder in app-private files with a "tiles"
            // subfolder.
            File basePathFile = config.getOsmdroidBasePath(context);
            File cachePath = config.getOsmdroidTileCache(context);
            if (!basePathFile.exists() || !StorageUtils.isWritable(basePathFile)) {
                basePathFile = new File(context.getFilesDir(), "osmdroid");
                cachePath = new File(basePathFile, "tiles");
                // mkdirs on the tiles folder also creates its parent "osmdroid" folder.
                cachePath.mkdirs();
            }
            // configEditor below writes these same two keys again, taking them from the
            // configuration set just after.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("osmdroid.basePath", basePathFile.getAbsolutePath());
            editor.putString("osmdroid.cachePath", cachePath.getAbsolutePath());
            editor.apply();
            config.setOsmdroidBasePath(basePathFile);
            config.setOsmdroidTileCache(cachePath);
            config.setUserAgentValue(context.getPackageName());
            SharedPreferences.Editor configEditor = prefs.edit();
            configEditor.putString("osmdroid.basePath", config.getOsmdroidBasePath(null).getAbsolutePath());
            configEditor.putString("osmdroid.cachePath", config.getOsmdroidTileCache(null).getAbsolutePath());
            configEditor.putBoolean("osmdroid.DebugMode", config.isDebugMode());
            configEditor.putBoolean("osmdroid.DebugDownloading", config.isDebugMapTileDownloader());
            configEditor.putBoolean("osmdroid.DebugMapView", config.isDebugMapView());
            configEditor.putBoolean("osmdroid.DebugTileProvider", config.isDebugTileProviders());
            configEditor.putBoolean("osmdroid.HardwareAcceleration", config.isMapViewHardwareAccelerated());
            configEditor.putBoolean("osmdroid.TileDownloaderFollowRedirects", config.isMapTileDownloaderFollowRedirects());
            configEditor.putString("osmdroid.userAgentValue", config.getUserAgentValue());
            // Removes every stored header key before writing the current map, so the stored
            // headers match requestHeaders.
            for (String prefKey : prefs.getAll().keySet()) {
                if (prefKey.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                    configEditor.remove(prefKey);
                }
            }
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                configEditor.putString("osmdroid.additionalHttpRequestProperty." + entry.getKey(), entry.getValue());
            }
            configEditor.putLong("osmdroid.gpsWaitTime", config.getGpsWaitTime());
            configEditor.putInt("osmdroid.cacheMapTileCount", config.getCacheMapTileCount());
            configEditor.putInt("osmdroid.tileDownloadThreads", config.getTileDownloadThreads());
            configEditor.putInt("osmdroid.tileFileSystemThreads", config.getTileFileSystemThreads());
            configEditor.putInt("osmdroid.tileDownloadMaxQueueSize", config.getTileDownloadMaxQueueSize());
            configEditor.putInt("osmdroid.tileFileSystemMaxQueueSize", config.getTileFileSystemMaxQueueSize());
            configEditor.putLong("osmdroid.ExpirationExtendedDuration", config.getExpirationExtendedDuration());
            // The override is written only when one is set, so a missing key on a later start
            // means no override.
            Long expirationOverrideDuration = config.getExpirationOverrideDuration();
            if (expirationOverrideDuration != null) {
                configEditor.putLong("osmdroid.ExpirationOverride", expirationOverrideDuration);
            }
            configEditor.putInt("osmdroid.ZoomSpeedDefault", config.getAnimationSpeedDefault());
            configEditor.putInt("osmdroid.animationSpeedShort", config.getAnimationSpeedShort());
            configEditor.putBoolean("osmdroid.mapViewRecycler", config.isMapViewRecyclerFriendly());
            configEditor.putInt("osmdroid.cacheTileOvershoot", config.getCacheMapTileOvershoot());
            configEditor.putBoolean("osmdroid.enforceTileSystemBounds", config.isEnforceTileSystemBounds());
            configEditor.apply();
        }
        // The size of the existing cache.db is counted as available, because those bytes already
        // belong to the cache.
        File cacheDbFile = new File(new StringBuilder().append(config.getOsmdroidTileCache(null).getAbsolutePath()).append(File.separator).append("cache.db").toString());
        long cacheDbSize = cacheDbFile.exists() ? cacheDbFile.length() : 0L;
        long freeSpace = config.getOsmdroidTileCache(null).getFreeSpace();
        long requiredSpace = config.getTileFileSystemCacheMaxBytes();
        long totalAvailableSpace = freeSpace + cacheDbSize;
        // If the configured maximum is more than free space plus cache size, the maximum becomes
        // 95% and the trim size 90% of that total. For example, 800 MB free plus a 200 MB cache
        // gives a 950 MB maximum and a 900 MB trim.
        if (requiredSpace > totalAvailableSpace) {
            config.setTileFileSystemCacheMaxBytes((long) (((double) totalAvailableSpace) * 0.95d));
            config.setTileFileSystemCacheTrimBytes((long) (((double) totalAvailableSpace) * 0.9d));
        }

        // Sets the user agent once more on the same singleton the config variable holds. This
        // replaces whatever value either branch chose.
        Configuration.getInstance().setUserAgentValue("com.pelvalix.app");

        this.locationClient = LocationServices.getFusedLocationProviderClient(requireHostActivity());
        // requestRoute uses this client to fetch routes.
        this.routeFetcher = new ApiClient(requireHostContext());

        // Without arguments the lists keep their empty starting values. A missing key is also
        // replaced by an empty list.
        if (getArguments() != null) {
            this.markedProducts = getArguments().getParcelableArrayList("products_to_mark");
            if (this.markedProducts == null) {
                this.markedProducts = new ArrayList();
            }
            this.markedStores = getArguments().getParcelableArrayList("stores_to_mark");
            if (this.markedStores == null) {
                this.markedStores = new ArrayList();
            }
        }
    }

    /**
     * Inflates the radar layout, connects its controls to listeners that hold this fragment, and
     * sets up location. It relies on onCreate having already filled the lists.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_radar, container, false);

        this.mapView = (MapView) view.findViewById(R.id.map);
        this.mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        this.mapView.setMultiTouchControls(true);
        IMapController mapController = this.mapView.getController();
        mapController.setZoom(15.0d);

        MaterialButton clearMarkerBtn = (MaterialButton) view.findViewById(R.id.button_clear_marks);
        // One listener class serves both buttons, told apart by the second argument: 0 for the
        // clear-marks button and 1 for the stop button.
        clearMarkerBtn.setOnClickListener(new RadarClickListener(this, 0));
        this.stopNavigationButton = (MaterialButton) view.findViewById(R.id.button_stop_navigation);
        this.stopNavigationButton.setOnClickListener(new RadarClickListener(this, 1));

        this.routeDetailsCard = view.findViewById(R.id.card_route_details);
        this.routeDetailsText = (TextView) view.findViewById(R.id.text_route_details);

        ChipGroup modeChipGroup = (ChipGroup) view.findViewById(R.id.chip_group_navigation_mode);
        modeChipGroup.setOnCheckedStateChangeListener(new RadarCallbacks(this));

        // Only when there is something to mark does the clear button become visible (0 is
        // View.VISIBLE) and marker placement wait for the map's first layout.
        if ((this.markedProducts != null && !this.markedProducts.isEmpty()) || (this.markedStores != null && !this.markedStores.isEmpty())) {
            clearMarkerBtn.setVisibility(0);
            MapView mapView = this.mapView;
            MapLayoutListener listener = new MapLayoutListener(this);
            // If layout has already happened, the listener is never attached, so this path places
            // markers only before the first layout.
            if (!mapView.isLayoutOccurred()) {
                mapView.addOnFirstLayoutListener(listener);
            }
        }

        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, location waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(requireHostContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
            enableLocation();
        } else {
            askPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"});
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.mapView != null) {
            // Pauses every overlay, walking the overlay list from last to first.
            OverlayManager overlayManager = this.mapView.getOverlayManager();
            while (true) {
                ListIterator iterator;
                try {
                    // The iterator of a CopyOnWriteArrayList works on a snapshot, so overlays
                    // added or removed during the walk do not disturb it.
                    CopyOnWriteArrayList layers = (CopyOnWriteArrayList) overlayManager.overlays();
                    iterator = layers.listIterator(layers.size());
                } catch (IndexOutOfBoundsException e) {
                    // The list may shrink between size() and listIterator(); try again.
                    continue;
                }
                while (iterator.hasPrevious()) {
                    ((Overlay) iterator.previous()).onPause();
                }
                // Leaves the retry loop after one complete pass.
                break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantedResults) {
        // Only request code 1001 with the first result granted enables location. A denial or an
        // empty result leaves the map without the location layer.
        if (requestCode == 1001 && grantedResults.length > 0 && grantedResults[0] == 0) {
            enableLocation();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.mapView != null) {
            // Resumes the overlays in the same last-to-first order that onPause uses.
            OverlayManager overlayManager = this.mapView.getOverlayManager();
            while (true) {
                ListIterator iterator;
                try {
                    CopyOnWriteArrayList layers = (CopyOnWriteArrayList) overlayManager.overlays();
                    iterator = layers.listIterator(layers.size());
                } catch (IndexOutOfBoundsException e) {
                    // The list may shrink between size() and listIterator(); try again.
                    continue;
                }
                while (iterator.hasPrevious()) {
                    ((Overlay) iterator.previous()).onResume();
                }
                break;
            }
        }
        // The toolbar title is set only when the host is a MainActivity.
        if (hostActivity() instanceof MainActivity) {
            ((MainActivity) hostActivity()).configureToolbar(stringFor(R.string.radar), false);
        }
    }

    /**
     * Adds a tappable marker at a "latitude,longitude" string.
     *
     * @return false if the coordinates are missing or cannot be parsed.
     */
    public final boolean addMarker(String coordinateStr, String title, String description) {
        // Rejects null and comma-free strings such as "48.1" early. A string such as "1,2,3" uses
        // only its first two parts.
        if (coordinateStr == null || !coordinateStr.contains(",")) {
            return false;
        }
        // A parse error such as in "abc,2", or a null description reaching concat, is caught below
        // and returns false.
        try {
            String[] parts = coordinateStr.split(",");
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            GeoPoint point = new GeoPoint(lat, lon);
            // Needs mapView, so this works only after onCreateView.
            Marker marker = new Marker(this.mapView);
            marker.setPosition(new GeoPoint(point.getLatitude(), point.getLongitude(), point.getAltitude()));
            if (marker.isInfoWindowShown()) {
                InfoWindow popup = marker.getInfoWindow();
                if (popup != null) {
                    popup.close();
                }
                marker.showInfoWindow();
            }
            new BoundingBox(point.getLatitude(), point.getLongitude(), point.getLatitude(), point.getLongitude());
            // An anchor of (0.5, 1.0) puts the bottom centre of the icon on the point.
            marker.setAnchor(0.5f, 1.0f);
            marker.setTitle(title);
            marker.setSnippet(description.concat("\nTap to navigate"));
            // The tap handler receives this fragment, 7 and the parsed point.
            marker.setOnMarkerClickListener(new MarkerTapHandler(this, 7, point));
            // The marker goes into the map overlays, which draw it, and into markers, the
            // fragment's own record.
            this.mapView.getOverlays().add(marker);
            this.markers.add(marker);
            return true;
        } catch (Exception e) {
            Log.e("RadarFragment", "Error adding marker", e);
            return false;
        }
    }

    /**
     * Distances of 1000 m or more are shown in km with one decimal, others as whole metres
     * truncated: 1534 gives "1.5 km" and 999.9 gives "999 m". Locale.US keeps the decimal point.
     */
    public final void showRouteSummary(double distanceMeters, double durationSeconds) {
        String distanceStr;
        if (distanceMeters >= 1000.0) {
            distanceStr = String.format(Locale.US, "%.1f km", distanceMeters / 1000.0);
        } else {
            distanceStr = ((int) distanceMeters) + " m";
        }

        // The duration is truncated to whole seconds and split up. 3725 s gives 1 h, 2 m and 5 s
        // and shows "1h 2m", dropping the seconds. 125 s shows "2 min 5 s", and 42 s shows "42 s".
        long secondsTotal = (long) durationSeconds;
        int hours = (int) (secondsTotal / 3600);
        int minutes = (int) ((secondsTotal % 3600) / 60);
        int seconds = (int) (secondsTotal % 60);

        String durationStr;
        if (hours > 0) {
            durationStr = hours + "h " + minutes + "m";
        } else {
            if (minutes > 0) {
                durationStr = minutes + " min " + seconds + " s";
            } else {
                durationStr = seconds + " s";
            }
        }

        // Text is set only when both views exist. Before onCreateView they are null and the call
        // has no visible effect.
        if (this.routeDetailsText != null && this.routeDetailsCard != null) {
            this.routeDetailsText.setText(String.format(Locale.US, "Distance: %s\nTravel Time: %s", distanceStr, durationStr));
            this.routeDetailsCard.setVisibility(0);
        }
    }

    /**
     * Draws the route from [longitude, latitude] pairs and zooms the map to fit it.
     */
    public final void drawRoute(JSONArray coords) throws JSONException {
        // Clearing first keeps at most one route overlay. It also hides the details card and the
        // stop button and resets destination.
        clearRoute();
        this.routeOverlay = new Polyline(this.mapView);
        this.routeOverlay.getOutlinePaint().setColor(-16776961);
        this.routeOverlay.getOutlinePaint().setStrokeWidth(12.0f);
        ArrayList geoPoints = new ArrayList();
        // A malformed element throws JSONException to the caller, leaving routeOverlay set but not
        // yet added to the map.
        for (int i = 0; i < coords.length(); i++) {
            JSONArray point = coords.getJSONArray(i);
            // Each pair is [longitude, latitude], so the values are swapped into GeoPoint(lat,
            // lon).
            double lon = point.getDouble(0);
            double lat = point.getDouble(1);
            geoPoints.add(new GeoPoint(lat, lon));
        }
        this.routeOverlay.setPoints(geoPoints);
        this.mapView.getOverlays().add(this.routeOverlay);
        this.mapView.invalidate();
        MapView mapView = this.mapView;
        int pointCount = geoPoints.size();
        // The bounds start at extreme values, so the first point sets all four. With no points
        // they stay at those extremes.
        double minLat = Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        // This is the negative of Double.MAX_VALUE.
        double maxLat = -1.7976931348623157E308d;
        double maxLon = -1.7976931348623157E308d;
        for (int i = 0; i < pointCount; i++) {
            GeoPoint geoPoint = (GeoPoint) geoPoints.get(i);
            double latitude = geoPoint.getLatitude();
            double longitude = geoPoint.getLongitude();
            minLat = Math.min(minLat, latitude);
            minLon = Math.min(minLon, longitude);
            maxLat = Math.max(maxLat, latitude);
            maxLon = Math.max(maxLon, longitude);
        }
        // BoundingBox takes north, east, south and west, here max lat, max lon, min lat and min
        // lon. Points (10, 20) and (12, 25) give 12, 25, 10, 20. false means no animation and 100
        // is the border in pixels.
        mapView.zoomToBoundingBox(new BoundingBox(maxLat, maxLon, minLat, minLon), false, 100);
    }

    /**
     * Adds the user's location layer to the map and requests the device location.
     */
    public final void enableLocation() {
        // Does nothing until onCreateView has set the map.
        if (this.mapView == null) {
            return;
        }
        // Each call adds a new location overlay without removing an earlier one.
        this.myLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(requireHostContext()), this.mapView);
        this.myLocationOverlay.enableMyLocation();
        this.mapView.getOverlays().add(this.myLocationOverlay);
        // The last known location goes to a RadarCallbacks bound to this fragment, with the
        // listener tied to the host activity.
        locationClient.getLastLocation().addOnSuccessListener(requireHostActivity(), new RadarCallbacks(this));
    }

    /**
     * Request a route from the current user location to the specified destination using OSRM.
     *
     * @param dest The destination point to route to.
     */
    public final void requestRoute(GeoPoint dest) {
        // Without a location fix, it only shows a short toast (0 is Toast.LENGTH_SHORT) and keeps
        // the previous destination.
        if (this.myLocationOverlay == null || this.myLocationOverlay.getLastFix() == null) {
            Toast.makeText(hostContext(), "Waiting for GPS location...", 0).show();
            return;
        }
        this.destination = dest;
        Location loc = this.myLocationOverlay.getLastFix();
        // loc cannot be null after the check above, so start is always built.
        GeoPoint start = loc != null ? new GeoPoint(loc.getLatitude(), loc.getLongitude(), loc.getAltitude()) : null;
        String profile = this.travelMode.equals("foot") ? "foot" : "driving";
        // OSRM expects longitude first. A start at 52.5, 13.4 and a destination at 48.1, 11.6 give
        // ".../route/v1/driving/13.4,52.5;11.6,48.1?overview=full&geometries=geojson", which asks
        // for the full geometry as GeoJSON.
        String url = stringFor(R.string.osrm_base_url) + "route/v1/" + profile + "/" + start.getLongitude() + "," + start.getLatitude() + ";" + dest.getLongitude() + "," + dest.getLatitude() + "?overview=full&geometries=geojson";
        Log.i("RadarFragment", "OSRM REQUEST [" + profile + "]: " + url);
        // Passes two RadarCallbacks instances, each bound to this fragment.
        this.routeFetcher.getData(url, new RadarCallbacks(this), new RadarCallbacks(this));
    }

    /**
     * Removes the drawn route and hides the route details and the stop button.
     */
    public final void clearRoute() {
        // When no route is drawn, only the reset steps below run.
        if (this.routeOverlay != null) {
            this.mapView.getOverlays().remove(this.routeOverlay);
            this.routeOverlay = null;
            this.mapView.invalidate();
        }
        this.destination = null;
        if (this.routeDetailsCard != null) {
            // 8 is View.GONE.
            this.routeDetailsCard.setVisibility(8);
        }
        // The stop button is used without a null check, so this needs onCreateView to have run.
        this.stopNavigationButton.setVisibility(8);
    }
}
