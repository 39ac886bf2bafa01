/*
 * Tests the radar map screen under Robolectric, with the app's API stub on port 8089 and a route
 * stub on 8090. Products and stores are handed to RadarFragment.newInstance and shown through
 * MainActivity, the way other screens open the radar. The tests then read the fragment's markers,
 * overlays and detail views. tap draws the map once so its projection is valid, then sends a touch
 * on a mark's icon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radar map with handed-over marks; a route to a mark, the travel mode, stop and clear. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    @Before
    public void setUp() throws Exception {
        stubs.StubServer.start(8089);
        stubs.RouteServer.start(8090);
        resetStatics();
        startDevice();
    }

    /**
     * The Radar tab opens the map centred on the device's location; a product and a store handed over show at
     * their positions, all in view.
     */
    @Test
    public void radarShowsHandedOverMarksAndFitsThem() throws Exception {
        // The fix is set before launch, so the radar can centre on it when it opens.
        gpsFix(36.47, 2.83);
        MainActivity activity = launchWithOfflineMaps();
        activity.findViewById(R.id.menu_radar).performClick();
        RadarFragment empty = waitForResumedScreen(activity, RadarFragment.class);
        assertTrue(empty.mapView.isLayoutOccurred());
        // Opened from the tab, nothing has been handed over, so there are no marks and the clear
        // button stays hidden.
        assertTrue(empty.markers.isEmpty());
        // Centring is asynchronous, so the check polls with a tolerance of 0.001 degrees.
        waitFor(() -> Math.abs(empty.mapView.getMapCenter().getLatitude() - 36.47) < 0.001
                && Math.abs(empty.mapView.getMapCenter().getLongitude() - 2.83) < 0.001);
        assertEquals(View.GONE, empty.requireView().findViewById(R.id.button_clear_marks).getVisibility());

        Product shoes = new Product(104, "Running shoes", "", 7000, 8, false, null);
        // Positions are given as a "lat,lon" string, parsed into the mark's GeoPoint checked
        // below.
        shoes.setPosition("36.3650,6.6147");
        Store karim = new Store("Karim Electro", "store_2.png", 2);
        karim.position = "36.7538,3.0588";
        RadarFragment radar = showOnRadar(activity, shoes, karim);

        assertEquals(2, radar.markers.size());
        Marker productMark = (Marker) radar.markers.get(0);
        Marker storeMark = (Marker) radar.markers.get(1);
        assertEquals("Running shoes", productMark.getTitle());
        // The price 7000 is a double and is shown as "7000.0".
        assertEquals("7000.0 DZD\nTap to navigate", productMark.getSnippet());
        assertEquals(new GeoPoint(36.3650, 6.6147), productMark.getPosition());
        assertEquals("Karim Electro", storeMark.getTitle());
        assertEquals(new GeoPoint(36.7538, 3.0588), storeMark.getPosition());
        assertTrue(radar.mapView.getOverlays().contains(productMark) && radar.mapView.getOverlays().contains(storeMark));
        // The map is zoomed out from its first zoom to fit both marks.
        BoundingBox shown = radar.mapView.getBoundingBox();
        assertTrue(shown.contains(productMark.getPosition()) && shown.contains(storeMark.getPosition()));
        // Both marks are in view, and the zoom is below 15, so the map zoomed out to fit them.
        assertTrue(radar.mapView.getZoomLevelDouble() < 15);
        assertEquals(View.VISIBLE, radar.requireView().findViewById(R.id.button_clear_marks).getVisibility());
    }

    /** With the device at a known place, tapping a mark asks the route stand-in, the mode chips ask again,
     * stop clears the route and clear removes the marks. */
    @Test
    public void tappingAMarkDrawsTheRouteThenModeStopAndClear() throws Exception {
        // Fine location is granted, so the fragment's my-location overlay can receive the
        // simulated GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launchWithOfflineMaps();
        Store karim = new Store("Karim Electro", "store_2.png", 2);
        karim.position = "36.7538,3.0588";
        // With no product handed over, the only mark, at index 0, is the store's.
        RadarFragment radar = showOnRadar(activity, null, karim);
        Marker mark = (Marker) radar.markers.get(0);

        // The device's GPS gives a fix a few kilometres from the store.
        Location here = location(36.7000, 3.1000);
        here.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(here);
        // A route needs a start point, so the test waits until the overlay holds the fix before
        // tapping.
        waitFor(() -> radar.myLocationOverlay.getLastFix() != null);

        // The first tap only opens the mark's info window. The second tap, on the already-open
        // mark, asks for the route.
        tap(radar.mapView, mark);
        assertTrue(mark.isInfoWindowShown());
        tap(radar.mapView, mark);
        waitFor(() -> radar.routeDetailsCard.getVisibility() == View.VISIBLE);
        assertEquals("Distance: 7.0 km\nTravel Time: 8 min 25 s", radar.routeDetailsText.getText().toString());
        assertTrue(radar.mapView.getOverlays().contains(radar.routeOverlay));
        // The route overlay holds the 11 points that the route stub answers with.
        assertEquals(11, radar.routeOverlay.getActualPoints().size());
        assertEquals(View.VISIBLE, radar.stopNavigationButton.getVisibility());

        // Walking: the same route is asked for again with the foot profile.
        radar.requireView().findViewById(R.id.chip_mode_foot).performClick();
        // The foot reply's longer time is shown in hours and minutes, so the text's ending tells
        // that the new reply arrived.
        waitFor(() -> radar.routeDetailsText.getText().toString().endsWith("1h 24m"));
        assertEquals("foot", radar.travelMode);

        radar.stopNavigationButton.performClick();
        // Stop drops the route overlay but keeps the mark.
        assertNull(radar.routeOverlay);
        assertEquals(View.GONE, radar.routeDetailsCard.getVisibility());
        assertEquals(View.GONE, radar.stopNavigationButton.getVisibility());
        assertEquals(1, radar.markers.size());

        View clear = radar.requireView().findViewById(R.id.button_clear_marks);
        clear.performClick();
        assertTrue(radar.markers.isEmpty());
        assertFalse(radar.mapView.getOverlays().contains(mark));
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** Hands the marks over the way the app's store list and store profile do. */
    private static RadarFragment showOnRadar(MainActivity activity, Product product, Store store) throws Exception {
        ArrayList<Product> products = new ArrayList<>();
        if (product != null) products.add(product);
        ArrayList<Store> stores = new ArrayList<>();
        if (store != null) stores.add(store);
        // The lists are handed to newInstance, then shown through MainActivity. The Radar tab is
        // selected by hand, because showFragment does not select it.
        RadarFragment radar = RadarFragment.newInstance(products, stores);
        activity.showFragment(radar, true);
        activity.selectBottomNavItem(R.id.menu_radar);
        waitFor(() -> radar.isResumed());
        // Waits until every handed-over item has a mark. A null product or store adds none.
        waitFor(() -> radar.markers.size() == products.size() + stores.size());
        // Gives the map real time to settle its centre and zoom before callers check them.
        idleFor(1000);
        return radar;
    }

    /** A finger tap on the mark's icon: the map is drawn once so that it knows where its marks are. */
    private static void tap(MapView map, Marker mark) throws Exception {
        // Drawing one frame into a bitmap lets the map compute its projection and where each mark
        // sits on screen.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point point = map.getProjection().toPixels(mark.getPosition(), null);
        float x = point.x;
        // The touch is moved up by half the icon's height, so it lands in the middle of the icon,
        // which is drawn above its point.
        float y = point.y - mark.getIcon().getIntrinsicHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 50 ms later at the same spot is read as a single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the map finish handling the tap before the caller checks the result or taps again.
        idleFor(600);
    }
}
