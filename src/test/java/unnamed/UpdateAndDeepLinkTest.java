/*
 * Checks with Robolectric how MainActivity starts: which links the manifest sends to it, which
 * screen each link shows at launch or by a new intent, and how the update check at start behaves.
 * That check either offers, downloads and installs a newer APK, or sends the user to the
 * unknown-sources setting when installs are not allowed, or shows nothing when the server's
 * version is not newer. Each update test sets the version_code the StubServer on port 8089
 * advertises. launchAndCheck then starts the activity and idles until that request's reply is
 * handled, and the test drives the dialogs and the download manager's shadow by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.StubServer;

/** The deep link to the log-in screen and the app's self-update, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndDeepLinkTest {
    private StubServer server;
    /**
     * The server's version_code as read in setUp; tearDown writes it back, so the 24 or 25 a test
     * sets does not stay in the server's data for the next test.
     */
    private int heldVersion;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
        heldVersion = server.latestVersion.getInt("version_code");
        clearFileProviderCache();
        ctx = RuntimeEnvironment.getApplication();
        resetStatics();
    }

    @After
    public void tearDown() throws Exception {
        server.latestVersion.put("version_code", heldVersion);
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /**
     * Idles the main looper first, so fragment transactions the activity posted have run before
     * shownFragment reads what is displayed.
     */
    private static Object screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shownFragment(activity);
    }

    @Test
    public void deepLinksOpenLoginAndOtherLinksShowHome() {
        Intent confirm = view("https://app-server.example/app_v1.0.24_php/confirm.php?token=abc123");
        Intent login = view("pelvalix://login");
        Intent other = view("https://app-server.example/shop.php");
        // The manifest's VIEW filters send both links (and not the other one) to MainActivity.
        assertEquals(MainActivity.class.getName(), ctx.getPackageManager().resolveActivity(confirm, 0).activityInfo.name);
        assertEquals(MainActivity.class.getName(), ctx.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        // The shop link matches no VIEW filter, so nothing resolves it and the result is null
        // instead of MainActivity.
        assertNull(ctx.getPackageManager().resolveActivity(other, 0));

        MainActivity started = Robolectric.buildActivity(MainActivity.class, confirm).setup().get();
        assertTrue(screen(started) instanceof LoginFragment);

        // buildActivity starts MainActivity with the unmatched link regardless of the filters, and
        // for a link it does not handle the activity shows HomeFragment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, other).setup();
        assertTrue(screen(controller.get()) instanceof HomeFragment);
        // A link that arrives while the app runs (singleTop) opens the log-in screen too.
        controller.newIntent(login);
        assertTrue(screen(controller.get()) instanceof LoginFragment);
    }

    /** Launches MainActivity and waits until the update check's reply has been handled. */
    private MainActivity launchAndCheck() throws InterruptedException {
        // A one-element array, because the listener lambda can only capture effectively final
        // locals but must still flip the flag.
        boolean[] answered = {false};
        // Registered before the activity is built, so the update request the start sends through
        // this queue cannot finish before anyone listens; the URL test ignores every other request
        // that finishes.
        RequestQueueProvider.newRequestQueue(ctx).addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("get_latest_version.php")) answered[0] = true;
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reply comes over a real socket on another thread and is posted to the main looper,
        // so the loop idles the looper every 20 ms until the flag is set or 10 seconds pass; the
        // assert then fails here instead of a later check failing on a missing dialog.
        long end = System.currentTimeMillis() + 10000;
        while (!answered[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("update check answered", answered[0]);
        return activity;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // 25 is above 24, the version for which sameVersionShowsNothing expects no prompt, so the
        // check must offer the update.
        server.latestVersion.put("version_code", 25);
        // Installs are allowed here, so Download goes straight to the download manager instead of
        // the settings dialog that the next test expects.
        shadowOf(ctx.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity activity = launchAndCheck();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.update_available_title), shadowOf(prompt).getTitle().toString());
        // The positive button starts the download; idling then runs what its click posted.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The download manager got the APK's URL; it fetches the file into the request's destination.
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps every enqueued request; the first row of an unfiltered query is the
        // app's download, and its id finds the request's shadow below.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        cursor.close();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(server.baseUrl + "uploads/pelvalix-update.apk", request.getUri().toString());
        // ShadowDownloadManager fetches nothing, so the test does the download itself: it reads
        // the APK from the stub server into the path the request names and then marks the row
        // successful.
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The stub's APK is a placeholder, so the archive's package info is the one a real build would give.
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.pelvalix.app";
        archive.versionCode = 25;
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The system's completion broadcast, carrying the id so the app can match it to its own
        // download.
        ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // Other activities may have been started before the installer, so the queue is read until
        // the first ACTION_VIEW intent, or until null when none is left.
        Intent install = shadowOf((Application) ctx).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf((Application) ctx).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must go out as a content URI of the com.pelvalix.app.provider FileProvider with
        // a read grant, so the installer can open it through the grant.
        assertEquals(FileProvider.getUriForFile(ctx, "com.pelvalix.app.provider", apk), install.getData());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** While installs from the app are not allowed, Download explains why and offers the setting that allows them. */
    @Test
    public void downloadWithoutInstallPermissionOffersItsSetting() throws Exception {
        server.latestVersion.put("version_code", 25);
        // Installs from the app are not allowed, so Download must stop before anything is
        // enqueued.
        shadowOf(ctx.getPackageManager()).setCanRequestPackageInstalls(false);
        MainActivity activity = launchAndCheck();
        // Clicks Download on the update prompt; the dialog that follows becomes the latest one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertTrue(shadowOf(settings).getMessage().toString().contains("install"));
        assertEquals("Cancel", settings.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf((Application) ctx).getNextStartedActivity();
        // As in the install test, earlier started activities are skipped until the settings action
        // appears.
        while (opened != null && !Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(opened.getAction())) {
            opened = shadowOf((Application) ctx).getNextStartedActivity();
        }
        assertNotNull(opened);
        // The setting is opened for this package only, through a package: URI.
        assertEquals("package:com.pelvalix.app", opened.getDataString());
        Cursor downloads = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        // moveToFirst is false on an empty result, which shows that nothing was enqueued without
        // the permission.
        assertFalse(downloads.moveToFirst());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // 24 is not newer than the app's own version, so no prompt may appear; Robolectric resets
        // ShadowAlertDialog between tests, so null means no dialog was shown in this test at all.
        server.latestVersion.put("version_code", 24);
        launchAndCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
