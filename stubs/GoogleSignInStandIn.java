/*
 * Stand-in of Google's sign-in service (not part of the app). The real sign-in activity of Play services
 * cannot run here; this class gives what it would return to the app: the result Intent of the sign-in
 * activity, carrying a GoogleSignInAccount under the "googleSignInAccount" extra, which the app reads with the
 * real GoogleSignIn.getSignedInAccountFromIntent. The account is built by the library's own JSON restore
 * (GoogleSignInAccount.zaa(String), public, the form Play services stores a signed-in account in), and its ID
 * token is an unsigned JWT whose payload holds the e-mail and name (the stub server's RegisterGoogle.php reads
 * them from it; the real server verifies Google's signature instead). A test answers the sign-in intent with
 * it: shadowOf(activity).receiveResult(startedIntent, Activity.RESULT_OK, GoogleSignInStandIn.signInResult(...)).
 */
package stubs;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleSignInStandIn {

    private GoogleSignInStandIn() {
    }

    /** An unsigned ID token (JWT) for the account. */
    public static String idToken(String email, String name) throws JSONException {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = new JSONObject().put("alg", "none").put("typ", "JWT").toString();
        // The payload has no aud, iat or exp claims, which a real Google ID token always carries,
        // so code that checks them would reject this token.
        String payload = new JSONObject().put("iss", "https://accounts.google.com").put("sub", Integer.toHexString(email.hashCode()))
                .put("email", email).put("email_verified", true).put("name", name).toString();
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** The result Intent of a successful sign-in with this account. */
    public static Intent signInResult(String email, String name) throws JSONException {
        JSONObject account = new JSONObject()
                .put("id", Integer.toHexString(email.hashCode()))
                .put("tokenId", idToken(email, name))
                .put("email", email)
                .put("displayName", name)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", Integer.toHexString(email.hashCode()))
                .put("grantedScopes", new JSONArray().put("email").put("openid").put("profile"));
        GoogleSignInAccount signedIn = GoogleSignInAccount.zaa(account.toString());
        return new Intent().putExtra("googleSignInAccount", signedIn);
    }
}
