/*
 * Stand-in of the OSRM route server that the radar asks for routes (not part of the app; the real one is on the
 * internet). It answers GET /route/v1/{profile}/{lon,lat;lon,lat} with one route that it computes: a straight line
 * between the two points cut into segments, its great-circle length, and a duration from the profile's speed.
 * Start: `RouteServer.start(port)` (default port 8090, R.string of the radar's route host points here).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class RouteServer {

    private static HttpServer running;

    public static synchronized void start(int port) throws IOException {
        if (running != null) return;
        running = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        running.createContext("/route/v1/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String body;
            int code = 200;
            try {
                body = route(parts[3], parts[4]);
            } catch (RuntimeException e) {
                code = 400;
                body = "{\"code\":\"InvalidQuery\",\"message\":\"" + e.getClass().getSimpleName() + "\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        running.start();
    }

    /** The profile's speed in metres per second: driving, cycling or walking. */
    static double speed(String profile) {
        if (profile.startsWith("bik") || profile.startsWith("cycl")) return 15 / 3.6;
        if (profile.startsWith("foot") || profile.startsWith("walk")) return 5 / 3.6;
        return 50 / 3.6;
    }

    static String route(String profile, String coordinates) {
        String[] ends = coordinates.split(";");
        // Only the first two coordinates are used, while OSRM routes through every coordinate
        // given and answers one leg per pair.
        String[] from = ends[0].split(","), to = ends[1].split(",");
        double lon1 = Double.parseDouble(from[0]), lat1 = Double.parseDouble(from[1]);
        double lon2 = Double.parseDouble(to[0]), lat2 = Double.parseDouble(to[1]);
        StringBuilder line = new StringBuilder();
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            line.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "[%.6f,%.6f]",
                    lon1 + (lon2 - lon1) * t, lat1 + (lat2 - lat1) * t));
        }
        double distance = haversine(lat1, lon1, lat2, lon2);
        double duration = distance / speed(profile);
        // The reply always has GeoJSON geometry, no legs and an empty waypoints array, whatever
        // the query string asks. Real OSRM returns an encoded polyline by default, a legs array in
        // each route, and one waypoint per input coordinate.
        return String.format(Locale.ROOT, "{\"code\":\"Ok\",\"routes\":[{\"geometry\":{\"type\":\"LineString\",\"coordinates\":[%s]},"
                + "\"distance\":%.1f,\"duration\":%.1f}],\"waypoints\":[]}", line, distance, duration);
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
