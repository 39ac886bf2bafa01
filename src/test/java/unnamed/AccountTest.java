/*
 * Drives MainActivity under Robolectric against a StubServer on a local port, clicking through the
 * real screens. It checks three places: the views, MainActivity's static login fields together
 * with the "MyPrefs" preferences, and the server's own JSON records. Each test starts from a fresh
 * server, cleared statics and a started device. Helpers open the Profile tab, log in, add users
 * and wait for screens. Waits poll on conditions, because server replies arrive asynchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GoogleSignInStandIn;
import stubs.StubServer;

/** Log in and out, register, edit the profile, change and reset the password, keep the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started anew in setUp; tests read and change its users list and sentLinks map directly.
     */
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
        ctx = RuntimeEnvironment.getApplication();
        // resetStatics runs before the device start. restartKeepsTheSession calls it again, so its
        // second activity can learn the session only from storage.
        resetStatics();
        startDevice();
    }

    /**
     * Wrong and empty logins are refused; a login shows the user and arms polling on the WorkManager that the
     * device's start set up; log out undoes it.
     */
    @Test
    public void logInFromProfileThenLogOut() throws Exception {
        // setup() takes the activity through create, start and resume, so the tabs can be clicked
        // at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFragment profile = openProfileTab(activity);
        // At first the user is logged out: the logged-out layout is visible and the profile icon
        // is the logged-off one.
        assertEquals(View.VISIBLE, profile.loggedOutLayout.getVisibility());
        assertEquals(R.drawable.ic_profile_loggedoff, profileIcon(activity));

        profile.requireView().findViewById(R.id.profileLoginButton).performClick();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        login.loginButton.performClick();
        // Asserted right after the click with no wait, so empty fields are refused on the device
        // without a request.
        assertEquals(ctx.getString(R.string.login_fill_fields), login.statusText.getText().toString());

        login.usernameField.setText("karim");
        login.passwordField.setText("wrong-password");
        login.loginButton.performClick();
        // The button coming back enabled marks the end of the request; only then is the status
        // text final.
        waitFor(() -> login.loginButton.isEnabled());
        assertEquals("Wrong user name or password.", login.statusText.getText().toString());
        // Boolean.TRUE.equals copes with a null isLoggedIn; after log-out the plain assertFalse
        // unboxes it.
        assertFalse(Boolean.TRUE.equals(MainActivity.isLoggedIn));

        login.passwordField.setText("karim123");
        login.loginButton.performClick();
        ProfileFragment loggedIn = waitForScreen(activity, ProfileFragment.class);
        waitFor(() -> loggedIn.getView() != null);
        assertEquals("karim", loggedIn.usernameView.getText().toString());
        assertEquals(View.VISIBLE, loggedIn.loggedInLayout.getVisibility());
        // The id of the seeded account on the server.
        assertEquals(2, MainActivity.userId);
        // The session is also written to "MyPrefs" as isLoggedIn true and User_ID.
        SharedPreferences prefs = ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertEquals(2, prefs.getInt("User_ID", 0));
        assertEquals(R.drawable.ic_profile_loggedin, profileIcon(activity));
        // workerState waits out the worker's first run, so ENQUEUED means the polling work is
        // waiting for its next run.
        assertEquals(WorkInfo.State.ENQUEUED, workerState());

        loggedIn.requireView().findViewById(R.id.logoutButton).performClick();
        // idle lets the work posted by the log-out run before the checks.
        idle();
        assertEquals(View.VISIBLE, loggedIn.loggedOutLayout.getVisibility());
        assertFalse(MainActivity.isLoggedIn);
        assertFalse(prefs.getBoolean("isLoggedIn", true));
        assertEquals(0, prefs.getInt("User_ID", 0));
        assertEquals(R.drawable.ic_profile_loggedoff, profileIcon(activity));
        // Log-out cancels the unique work "message_worker".
        assertEquals(WorkInfo.State.CANCELLED, workerState());
    }

    /** The Profile's Google sign-up; the sign-in service's answer logs the user in through RegisterGoogle.php. */
    @Test
    public void googleSignInFromProfile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFragment profile = openProfileTab(activity);
        profile.requireView().findViewById(R.id.profileRegisterButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The sign-in was started for a result, and the test answers it through receiveResult.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignInStandIn.signInResult("samir.google@gmail.com", "Samir G"));
        // The log-in ends only after the app's request to the server, hence the wait.
        waitFor(() -> Boolean.TRUE.equals(MainActivity.isLoggedIn));
        idle();
        // The server created this user; its id must be the one the app now holds and stores.
        JSONObject user = server.userByName("samir.google@gmail.com");
        assertEquals(user.getInt("id"), MainActivity.userId);
        // The shown user name is the part of the e-mail before the @.
        assertEquals("samir.google", profile.usernameView.getText().toString());
        assertEquals(View.VISIBLE, profile.loggedInLayout.getVisibility());
        assertEquals(user.getInt("id"), ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("User_ID", 0));
    }

    /** Register by e-mail; the account can log in only after the confirmation link was opened. */
    @Test
    public void registerConfirmThenLogIn() throws Exception {
        // nanoTime modulo 100000 gives a suffix of up to five digits, so the new name is unlikely
        // to match an existing one.
        String username = "newuser" + System.nanoTime() % 100000;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFragment profile = openProfileTab(activity);
        profile.requireView().findViewById(R.id.profileRegisterButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RegisterFragment register = waitForScreen(activity, RegisterFragment.class);

        register.submitButton.performClick();
        // Empty required fields are refused at once, without a request.
        assertEquals(ctx.getString(R.string.register_fill_required), register.statusText.getText().toString());

        register.usernameField.setText(username);
        register.passwordField.setText("secret99");
        register.emailField.setText(username + "@example.com");
        register.nameField.setText("New User");
        register.wilayaField.setText("25");
        register.submitButton.performClick();
        // The status text becomes visible when the registration reply is shown.
        waitFor(() -> register.statusText.getVisibility() == View.VISIBLE);
        assertEquals(ctx.getString(R.string.registration_successful_please_check_your_email_to_confirm_your_registration),
                register.statusText.getText().toString());
        // After success the register button is hidden, so the form cannot be sent twice.
        assertEquals(View.GONE, register.requireView().findViewById(R.id.registerButton).getVisibility());
        JSONObject user = server.userByName(username);
        // The server keeps the account unconfirmed and records the confirmation link in sentLinks.
        assertFalse(user.getBoolean("confirmed"));
        String link = server.sentLinks.get(username);
        assertTrue(link, link.startsWith("https://app-server.example/app_v1.0.24_php/confirm.php?token="));

        // Not confirmed yet: refused.
        activity.showFragment(new LoginFragment(), false);
        LoginFragment early = waitForScreen(activity, LoginFragment.class);
        early.usernameField.setText(username);
        early.passwordField.setText("secret99");
        early.loginButton.performClick();
        waitFor(() -> early.loginButton.isEnabled());
        assertTrue(early.statusText.getText().toString().startsWith("Please confirm your e-mail address"));

        // The link is opened: the server confirms, and the link brings the app to its log-in screen.
        String token = Uri.parse(link).getQueryParameter("token");
        try (InputStream page = new URL(server.baseUrl + "app_v1.0.24_php/confirm.php?token=" + token).openStream()) {
            assertTrue(new String(page.readAllBytes()).contains("confirmed"));
        }
        // A second activity, started with ACTION_VIEW of the same link, must land on the log-in
        // screen.
        MainActivity linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        LoginFragment login = waitForScreen(linked, LoginFragment.class);
        login.usernameField.setText(username);
        login.passwordField.setText("secret99");
        login.loginButton.performClick();
        ProfileFragment shown = waitForScreen(linked, ProfileFragment.class);
        waitFor(() -> shown.getView() != null);
        assertEquals(username, shown.usernameView.getText().toString());
        // The account keeps the id it got at registration.
        assertEquals(user.getInt("id"), MainActivity.userId);
    }

    /** The profile loads with its wilaya and commune lists; the changes are saved and shown again. */
    @Test
    public void editProfileChangesAreKept() throws Exception {
        // A user added for this test, so the saves below change only this user.
        JSONObject user = addUser("editor", "editor123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFragment profile = logIn(activity, "editor", "editor123");
        profile.requireView().findViewById(R.id.editProfileButton).performClick();
        EditProfileFragment edit = waitForScreen(activity, EditProfileFragment.class);
        // The commune list arrives after the profile and its wilaya list; two entries means the
        // saved wilaya's communes are loaded.
        waitFor(() -> edit.communeSpinner.getAdapter() != null && edit.communeSpinner.getAdapter().getCount() == 2);
        assertEquals("Editor Person", edit.nameEditText.getText().toString());
        assertEquals(3, edit.wilayaSpinner.getAdapter().getCount());
        // The saved wilaya and commune ids are preselected; the commune is selected only once its
        // list is in, hence the wait.
        assertEquals(16, ((CategoryItem) edit.wilayaSpinner.getSelectedItem()).id);
        waitFor(() -> ((BrandItem) edit.communeSpinner.getSelectedItem()).id == 1602);

        edit.emailEditText.setText("not-an-address");
        edit.updateProfileButton.performClick();
        // A bad e-mail is refused on the device with a toast, before any request.
        assertEquals(ctx.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());

        edit.emailEditText.setText("editor@example.com");
        edit.nameEditText.setText("Editor Renamed");
        edit.phoneMainEditText.setText("0555000111");
        edit.checkBoxPhoneMainShared.setChecked(true);
        // Changing the wilaya reloads the commune list; the wait below checks its new entries and
        // selection.
        edit.wilayaSpinner.setSelection(2); // Oran
        // Oran's communes: Oran (3101) and Bir El Djir.
        waitFor(() -> edit.communeSpinner.getAdapter().getCount() == 2
                && ((BrandItem) edit.communeSpinner.getSelectedItem()).id == 3101);
        edit.updateProfileButton.performClick();
        waitForScreen(activity, ProfileFragment.class);
        assertEquals("Profile saved.", ShadowToast.getTextOfLatestToast());
        // The saved values are read from the server's record of the user, which is the same object
        // addUser returned.
        assertEquals("Editor Renamed", user.getString("Name"));
        assertEquals(31, user.getInt("Wilaya_Number"));
        assertEquals(3101, user.getInt("Commune_ID"));
        // The shared flags live in a nested "shared" object, where a checked box is stored as 1.
        assertEquals(1, user.getJSONObject("shared").getInt("phone_main_shared"));

        // Opened again, the screen shows what was saved.
        activity.showFragment(new EditProfileFragment(), false);
        EditProfileFragment again = waitForScreen(activity, EditProfileFragment.class);
        waitFor(() -> "Editor Renamed".equals(again.nameEditText.getText().toString())
                && again.communeSpinner.getAdapter() != null && again.communeSpinner.getSelectedItem() != null
                && ((BrandItem) again.communeSpinner.getSelectedItem()).id == 3101);
        assertEquals("0555000111", again.phoneMainEditText.getText().toString());
        assertTrue(again.checkBoxPhoneMainShared.isChecked());
        assertEquals(31, ((CategoryItem) again.wilayaSpinner.getSelectedItem()).id);

        // A save whose answer, or failure, comes after the user has left the screen shows nothing and does not crash.
        saveThenLeave(activity, "Left Early", null);
        waitFor(() -> "Left Early".equals(user.optString("Name")));
        // Gives any late callback time to run against the detached screen.
        idleFor(300);
        saveThenLeave(activity, "Left Again", req -> {
            throw new IllegalStateException("database down");
        });
        idleFor(300);
        // The failing save changed nothing on the server.
        assertEquals("Left Early", user.getString("Name"));
    }

    /** Wrong inputs are refused; a change makes the old password stop working. */
    @Test
    public void changePasswordReplacesTheOldOne() throws Exception {
        JSONObject user = addUser("changer", "first-pass");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFragment profile = logIn(activity, "changer", "first-pass");
        profile.requireView().findViewById(R.id.changePasswordButton).performClick();
        ChangePasswordFragment change = waitForScreen(activity, ChangePasswordFragment.class);
        // Every attempt below clicks the same button view.
        View button = change.requireView().findViewById(R.id.ChangePasswordButton);

        button.performClick();
        // Empty fields are caught on the device and shown as a toast.
        assertEquals(ctx.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        change.oldPasswordField.setText("first-pass");
        change.newPasswordField.setText("second-pass");
        change.confirmPasswordField.setText("other-pass");
        button.performClick();
        // A confirmation that differs from the new password is also caught on the device.
        assertEquals(ctx.getString(R.string.error_passwords_dont_match), ShadowToast.getTextOfLatestToast());

        change.oldPasswordField.setText("not-the-password");
        change.confirmPasswordField.setText("second-pass");
        button.performClick();
        // A wrong old password is known only from the server's reply, hence the wait.
        waitFor(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));

        change.oldPasswordField.setText("first-pass");
        button.performClick();
        waitForScreen(activity, ProfileFragment.class);
        assertEquals("Password changed.", ShadowToast.getTextOfLatestToast());
        // The server's record now holds the new password.
        assertEquals("second-pass", user.getString("password"));

        ProfileFragment shown = waitForScreen(activity, ProfileFragment.class);
        waitFor(() -> shown.getView() != null);
        shown.requireView().findViewById(R.id.logoutButton).performClick();
        // After log-out the Profile shows its log-in button again, which leads to the log-in
        // screen.
        shown.requireView().findViewById(R.id.profileLoginButton).performClick();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        login.usernameField.setText("changer");
        login.passwordField.setText("first-pass");
        login.loginButton.performClick();
        waitFor(() -> login.loginButton.isEnabled());
        // The old password is refused after the change.
        assertEquals("Wrong user name or password.", login.statusText.getText().toString());
        login.passwordField.setText("second-pass");
        login.loginButton.performClick();
        waitFor(() -> Boolean.TRUE.equals(MainActivity.isLoggedIn));
    }

    /** The reset link is asked for from the log-in screen; the server records it for the e-mail. */
    @Test
    public void passwordResetLinkIsRecorded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openProfileTab(activity).requireView().findViewById(R.id.profileLoginButton).performClick();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        login.requireView().findViewById(R.id.forgotPasswordLink).performClick();
        PasswordResetFragment reset = waitForScreen(activity, PasswordResetFragment.class);

        // An empty e-mail is refused at once with a message.
        reset.resetButton.performClick();
        assertEquals(ctx.getString(R.string.error_enter_email), reset.messageView.getText().toString());
        reset.emailField.setText("nobody@example.com");
        reset.resetButton.performClick();
        waitFor(() -> reset.resetButton.isEnabled());
        // An unknown address gets the server's refusal in the message view.
        assertEquals("No account uses this e-mail address.", reset.messageView.getText().toString());

        reset.emailField.setText("amina@example.com");
        reset.resetButton.performClick();
        waitFor(() -> reset.resetButton.isEnabled());
        assertEquals("A link to reset your password was sent to amina@example.com.", reset.messageView.getText().toString());
        // The recorded link carries the reset token the server stored on the user, so the two must
        // match.
        String link = server.sentLinks.get("amina@example.com");
        assertEquals("https://app-server.example/app_v1.0.24_php/reset_password.php?token="
                + server.userByName("amina").getString("reset_token"), link);
    }

    /** After a log-in, a new start of the app is still logged in as the same user. */
    @Test
    public void restartKeepsTheSession() throws Exception {
        // The controller is kept so the first activity can be taken down through pause, stop and
        // destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        logIn(controller.get(), "nadia", "nadia123");
        controller.pause().stop().destroy();

        // Static login fields are cleared, so only stored data can bring the session back.
        resetStatics();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.isLoggedIn);
        // The id of that seeded account.
        assertEquals(4, MainActivity.userId);
        assertEquals("nadia", MainActivity.userName);
        assertEquals(R.drawable.ic_profile_loggedin, profileIcon(activity));
        ProfileFragment profile = openProfileTab(activity);
        assertEquals("nadia", profile.usernameView.getText().toString());
        // The restarted app arms polling again.
        assertEquals(WorkInfo.State.ENQUEUED, workerState());
    }

    // ==================== Helpers ====================

    /** A confirmed user of the stub server, so that tests which change a user leave the seeded ones alone. */
    private JSONObject addUser(String prefix, String password) throws Exception {
        // Same fields as a seeded user: confirmed, with wilaya 16 and commune 1602 so the edit
        // screen has a selection, and an empty shared object.
        JSONObject user = new JSONObject().put("id", server.newId()).put("username", prefix).put("password", password)
                .put("role", 0).put("email", prefix + "@example.com").put("confirmed", true)
                .put("Name", "Editor Person").put("Company_Name", "").put("Address_Main", "").put("Address_Secondary", "")
                .put("Phone_Main", "").put("Phone_Secondary", "").put("Wilaya_Number", 16).put("Commune_ID", 1602)
                .put("preferred_language", 2).put("shared", new JSONObject());
        // Locks the server while the list changes. Any earlier user with this name is removed
        // first, so each name is listed once.
        synchronized (server) {
            server.users.removeIf(u -> u.optString("username").equals(prefix));
            server.users.add(user);
        }
        return user;
    }

    /**
     * Logs in from the Profile tab and returns once the logged-in layout is shown.
     */
    private ProfileFragment logIn(MainActivity activity, String username, String password) throws Exception {
        openProfileTab(activity).requireView().findViewById(R.id.profileLoginButton).performClick();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        login.usernameField.setText(username);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        ProfileFragment profile = waitForScreen(activity, ProfileFragment.class);
        waitFor(() -> profile.getView() != null && profile.loggedInLayout.getVisibility() == View.VISIBLE);
        return profile;
    }

    /** Edit profile from the Profile tab: a new name, save, then the Home tab before the server answers. */
    private void saveThenLeave(MainActivity activity, String name, StubServer.Handler answer) throws Exception {
        openProfileTab(activity).requireView().findViewById(R.id.editProfileButton).performClick();
        EditProfileFragment edit = waitForScreen(activity, EditProfileFragment.class);
        // Waits for the commune selection before the name is changed.
        waitFor(() -> edit.communeSpinner.getAdapter() != null && edit.communeSpinner.getSelectedItem() != null);
        edit.nameEditText.setText(name);
        // HeldScript holds the answer to save_profile_data.php until release; try-with-resources
        // closes it even if an assertion fails.
        try (HeldScript save = new HeldScript(server, "save_profile_data.php", req -> true, answer)) {
            edit.updateProfileButton.performClick();
            // Leaving through the Home tab while the request is held makes the reply arrive after
            // the edit screen is gone.
            activity.findViewById(R.id.menu_home).performClick();
            waitForResumedScreen(activity, HomeFragment.class);
            // A null context shows the screen is detached before the reply is let through.
            assertNull(edit.getContext());
            save.release();
            // The helper returns only after the held script has answered at least once.
            waitFor(() -> save.answered > 0);
        }
    }

    private ProfileFragment openProfileTab(MainActivity activity) throws Exception {
        activity.findViewById(R.id.menu_profile).performClick();
        ProfileFragment profile = waitForScreen(activity, ProfileFragment.class);
        waitFor(() -> profile.getView() != null);
        return profile;
    }

    private static int profileIcon(MainActivity activity) {
        ImageView icon = activity.findViewById(R.id.icon_profile);
        // Reads which drawable resource the icon was created from, as Robolectric records it.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The state of "message_worker" once a run of the worker, which WorkManager starts at once, has ended. */
    private WorkInfo.State workerState() throws Exception {
        // Gives the worker up to ten seconds to leave RUNNING.
        long end = System.currentTimeMillis() + 10000;
        WorkInfo.State state;
        do {
            idle();
            List<WorkInfo> infos = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("message_worker").get();
            // The last WorkInfo under the unique name, or null when no work was ever enqueued.
            state = infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
        } while (state == WorkInfo.State.RUNNING && System.currentTimeMillis() < end);
        return state;
    }
}
