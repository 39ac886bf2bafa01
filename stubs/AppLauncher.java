/*
 * The host's part of starting the app (not part of the app): Robolectric stands in for the device. It starts the
 * stub servers, does what the device does before the app's code runs (startDevice), launches MainActivity as the
 * launcher would (its MAIN/LAUNCHER intent, or a VIEW intent for the URI given in -Dlaunch.uri), idles the main
 * looper while the app's requests are answered, then prints the visible texts of the screen and writes a PNG of the
 * window to target/screenshots/launch.png. Play services' fused location is FusedLocationStandIn (robolectric.properties).
 * Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.uri=pelvalix://login]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.pelvalix.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer.start(Integer.getInteger("stub.port", 8089));
        RouteServer.start(8090);
        startDevice();
        String uri = System.getProperty("launch.uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The explicit component starts MainActivity even for a URI that no manifest filter
        // matches, unlike a device, where a VIEW intent reaches the app only through its intent
        // filters.
        intent.setComponent(new ComponentName("com.pelvalix.app", MainActivity.class.getName()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== Visible texts");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The device's part before the app's code runs: the system creates the content providers of the manifest, and
     * androidx-startup's InitializationProvider sets WorkManager up from its meta-data. Robolectric creates a
     * declared provider only when something queries it.
     */
    public static void startDevice() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.pelvalix.app.androidx-startup");
    }

    /** Runs the main looper for a while, so that replies from the stub server are delivered. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
