/*
 * Builds server script URLs from the base_url string resource plus a fixed folder name, and sends
 * Volley GET, form POST, JSON POST and multipart upload requests through one RequestQueue, each
 * with a 30000 ms timeout. The five Object fields change role with the constructor. The Context
 * constructor stores the application Context, the queue and the URL strings. The Map constructor
 * stores saved-state maps that publishValue updates, and the no-arg constructor stores an HTTP
 * method and an OkHttp Headers.Builder for setRequestMethod and putHeader. Each method casts the
 * fields to the types it expects, so a method called on an instance from a different constructor
 * finds fields of the wrong type. Endpoint helpers such as getUserProducts resolve a path resource
 * with buildUrl and pass the result to getData or postData.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.os.BundleKt;
import androidx.lifecycle.MutableLiveData;
import androidx.savedstate.SavedStateRegistry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvalix.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Provider;

import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public final class ApiClient implements Provider {
    /**
     * Under the Context constructor this holds the folder URL, base plus folder with one slash
     * after each, or an empty string when no base was read. Under the Map constructor it holds the
     * SavedStateProvider, and under the no-arg constructor a LinkedHashMap; get() reads it as a
     * Provider.
     */
    public Object fullPhpUrl;
    /**
     * Holds the base URL String under the Context constructor and the LiveData map under the Map
     * constructor. Under the no-arg constructor it holds the HTTP method, which starts as "GET"
     * and is replaced by setRequestMethod.
     */
    public Object baseUrl;
    /**
     * Holds the application Context, the Map constructor's first map or the no-arg constructor's
     * Headers.Builder. buildShareIntents reads it as the list of preferred package names.
     */
    public Object context;
    /**
     * Holds the Volley RequestQueue under the Context constructor and a copy of the saved values
     * under the Map constructor; normalizeUrl overwrites it with the parsed HttpUrl.
     */
    public Object requestQueue;
    /**
     * Holds the folder name String, the StateFlow map of the Map constructor, or the RequestBody
     * stored by setRequestMethod.
     */
    public Object phpFolder;

    public ApiClient(Context context) {
        // The application Context is kept, not the one passed in, so the client and its queue do
        // not hold on to a short-lived component such as an Activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.requestQueue = RequestQueueProvider.newRequestQueue(applicationContext);
        String baseStr;
        try {
            // A missing resource makes getString throw; the catch logs it and rethrows as a
            // RuntimeException, so construction fails instead of leaving a half-built client.
            baseStr = context.getString(R.string.base_url);
            this.baseUrl = baseStr;
            this.phpFolder = "app_v1.0.24_php";
        } catch (Exception ex) {
            Log.e("ApiClient", "Critical Error: Missing R.string.base_url or R.string.php_folder in strings.xml", ex);
            throw new RuntimeException("Missing base_url or php_folder in strings.xml. App cannot function.", ex);
        }
        // With no base string, fullPhpUrl stays empty, which makes buildUrl return "" and getData
        // report an invalid URL to its error listener.
        if (baseStr == null) {
            Log.e("ApiClient", "Base URL or PHP Folder is null after trying to read from strings.xml.");
            this.fullPhpUrl = "";
            return;
        }
        String phpStr = "app_v1.0.24_php";
        // Slashes are normalised at the join: a base "srv" or "srv/" and folder "f" or "/f" both
        // give "srv/f/".
        String baseWithSlash = baseStr.endsWith("/") ? baseStr : baseStr + "/";
        String folder = phpStr.startsWith("/") ? phpStr.substring(1) : phpStr;
        String folderWithSlash = folder.endsWith("/") ? folder : folder + "/";
        String fullUrl = baseWithSlash + folderWithSlash;
        this.fullPhpUrl = fullUrl;
        Log.d("ApiClient", "ApiClient initialized. Base URL: " + baseStr + ", PHP Folder: " + phpStr + ", Constructed Full PHP URL: " + fullUrl);
    }

    /**
     * Removes at most one leading prefix before appending the name to fullPhpUrl. The prefix is
     * the folder name, else "PHP/", else "/", each checked case-sensitively, so "/get.php" and
     * "PHP/get.php" both become fullPhpUrl + "get.php".
     */
    public String buildUrl(String str) {
        String phpFolder = (String) this.phpFolder;
        String fullPhpUrl = (String) this.fullPhpUrl;
        if (fullPhpUrl.isEmpty()) {
            Log.e("ApiClient", "Cannot build URL: fullPhpUrl is not initialized correctly.");
            return "";
        }
        // Only the first matching prefix is removed; a name starting with the folder name keeps
        // whatever follows it, including a slash.
        if (str.startsWith(phpFolder)) {
            str = str.substring(phpFolder.length());
        } else if (str.startsWith("PHP/")) {
            str = str.substring(4);
        } else if (str.startsWith("/")) {
            str = str.substring(1);
        }
        return fullPhpUrl + str;
    }

    /**
     * Decides whether the folder is already part of the script name. A blank name or an unset base
     * gives "" so that getData or postData reject the request.
     */
    public String buildScriptUrl(String scriptNameFromResource) {
        String baseUrl = (String) this.baseUrl;
        String phpFolder = (String) this.phpFolder;
        if (scriptNameFromResource.trim().isEmpty()) {
            Log.e("ApiClient", "scriptNameFromResource is null or empty. Cannot build URL.");
            return "";
        }
        if (baseUrl == null || baseUrl.isEmpty()) {
            Log.e("ApiClient", "Base URL is not initialized. Cannot build URL for script: " + scriptNameFromResource);
            return "";
        }
        String trimmedScriptName = scriptNameFromResource.trim();
        String correctBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        String upperPhpFolder = phpFolder.toUpperCase();
        // The prefix tests here ignore case. A name that already starts with the folder name is
        // appended to the base as is, while a "PHP/" name goes through buildUrl.
        if (trimmedScriptName.toUpperCase().startsWith(upperPhpFolder) || trimmedScriptName.toUpperCase().startsWith("PHP/")) {
            if (!trimmedScriptName.toUpperCase().startsWith(upperPhpFolder)) {
                return buildUrl(trimmedScriptName);
            }
            return correctBaseUrl + trimmedScriptName;
        }
        // A name without a leading slash is handled like any relative path by buildUrl. A name
        // with one, such as "/a.php", becomes base/ + folder/ + "a.php".
        if (!trimmedScriptName.startsWith("/")) {
            return buildUrl(trimmedScriptName);
        }
        String phpFolderWithoutLeadingSlash = phpFolder.startsWith("/") ? phpFolder.substring(1) : phpFolder;
        return correctBaseUrl + (phpFolderWithoutLeadingSlash.endsWith("/") ? phpFolderWithoutLeadingSlash : phpFolderWithoutLeadingSlash + "/") + trimmedScriptName.substring(1);
    }

    /**
     * An invalid URL is reported through errorListener.onErrorResponse, not listener. Requests time
     * out after 30000 ms.
     */
    public void getData(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        if (url == null || url.trim().isEmpty()) {
            Log.e("ApiClient", "getData: URL is null or empty.");
            errorListener.onErrorResponse(new VolleyError("URL for GET request is invalid."));
            return;
        }
        Log.d("ApiClient", "GET request to URL: " + url);
        // Failures reach the caller through a ResponseForwarder built with this client, the URL
        // and 0; postData passes 1 in the same position.
        Request request = new StringRequest(Request.Method.GET, url, listener, new ResponseForwarder(this, url, errorListener, 0));
        // The retry policy takes the initial timeout of 30000 ms and Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((RequestQueue) this.requestQueue).add(request);
    }

    /**
     * Returns one explicit Intent per activity that can handle the given image action, with
     * intents from preferred packages moved to the front. GET_CONTENT gets no data Uri; any other
     * action targets the MediaStore external images Uri.
     */
    public ArrayList buildShareIntents(PackageManager packageManager, String str) {
        List<ResolveInfo> queryIntentActivities;
        Intent intent;
        ArrayList arrayList = new ArrayList();
        if (str.equals("android.intent.action.GET_CONTENT")) {
            intent = new Intent(str);
        } else {
            intent = new Intent(str, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");
        // From API 33 the ResolveInfoFlags overload of queryIntentActivities is used, and older
        // levels use the int-flags overload.
        if (Build.VERSION.SDK_INT >= 33) {
            queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0));
        } else {
            queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        }
        // getClass() throws NullPointerException if the query returned null, before the loop runs.
        queryIntentActivities.getClass();
        for (ResolveInfo info : queryIntentActivities) {
            Intent intent3 = new Intent(intent);
            ActivityInfo activityInfo = info.activityInfo;
            // Setting both the component and the package pins each copy to exactly that activity,
            // and the package is what the reordering below matches on.
            intent3.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            intent3.setPackage(info.activityInfo.packageName);
            arrayList.add(intent3);
        }
        // Intents of the preferred packages move to the front, in the preferred order
        ArrayList arrayList2 = new ArrayList();
        for (String packageName : (List<String>) this.context) {
            Intent match = null;
            // Only the first intent of a package is moved per entry in the preference list; a
            // later repeat of the same name can move that package's next intent.
            for (Object candidate : arrayList) {
                if (Objects.equals(((Intent) candidate).getPackage(), packageName)) {
                    match = (Intent) candidate;
                    break;
                }
            }
            if (match != null) {
                arrayList.remove(match);
                arrayList2.add(match);
            }
        }
        // With intents [A, B, C] and preferred packages [C, X, A], arrayList2 is [C, A], the rest
        // is [B], and the result is [C, A, B]; X matches nothing and is skipped.
        arrayList.addAll(0, arrayList2);
        return arrayList;
    }

    public void getUserProducts(int ownerId, Response.Listener listener, Response.ErrorListener errorListener) {
        // The owner id is appended as a query string, so owner 7 gives buildUrl(path) +
        // "?owner_id=7".
        getData(buildUrl(((Context) this.context).getString(R.string.api_path_get_user_products)) + "?owner_id=" + ownerId, listener, errorListener);
    }

    public void postProductInteraction(int userId, int productId, String interactionType, VoteCallback listener) {
        String url = buildUrl(((Context) this.context).getString(R.string.api_path_handle_product_interaction));
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", String.valueOf(userId));
        hashMap.put("product_id", String.valueOf(productId));
        hashMap.put("interaction_type", interactionType);
        Log.d("ApiClient", "POST request to URL: " + url + " with param keys: " + hashMap.keySet().toString());
        // The same VoteCallback is wrapped twice: the one-argument InteractionCallback is the
        // success listener and the two-argument one, which also gets this client, is the error
        // listener.
        postData(url, hashMap, new InteractionCallback(listener), new InteractionCallback(this, listener));
    }

    /**
     * Replaces every value of a header with a single new value in the no-arg constructor's
     * Headers.Builder. The two Headers.of calls only check the name and value and discard the
     * result; OkHttp's Headers.of throws on illegal characters, so a bad header fails before the
     * builder changes.
     */
    public void putHeader(String str, String str2) {
        str2.getClass();
        Headers.Builder headers = (Headers.Builder) this.context;
        headers.getClass();
        Headers.of(str, "");
        Headers.of(str, str2);
        // removeAll before add makes this a replace: setting "Accept" twice leaves one "Accept"
        // entry, not two.
        headers.removeAll(str);
        headers.add(str, str2);
    }

    @Override
    public Object get() {
        // Resolves the five fields as Providers in this fixed order, each a blocking get on
        // whatever provider is stored there, and then returns a new SchedulerImpl.
        Executor executor = (Executor) ((Provider) this.requestQueue).get();
        BackendLookup backendLookup = (BackendLookup) ((Provider) this.context).get();
        WorkProvider workProvider = (WorkProvider) ((WorkProvider) this.baseUrl).get();
        StoreHandle store = (StoreHandle) ((Provider) this.phpFolder).get();
        StoreHandle guard = (StoreHandle) ((Provider) this.fullPhpUrl).get();
        return new SchedulerImpl();
    }

    /**
     * Checks the method against its body before storing either one. An empty method, a
     * body-requiring method such as POST with a null body, or a body with a method OkHttp's
     * HttpMethod.permitsRequestBody rejects (for example GET) is reported through Logger2, and the
     * method returns without changing state.
     */
    public void setRequestMethod(String str, RequestBody body) {
        str.getClass();
        if (str.length() <= 0) {
            Logger2.failArgument("method.isEmpty() == true");
            return;
        }
        if (body == null) {
            if (str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("QUERY") || str.equals("REPORT")) {
                Logger2.fail("method " + str + " must have a request body.");
                return;
            }
        } else if (!HttpMethod.permitsRequestBody(str)) {
            Logger2.fail("method " + str + " must not have a request body.");
            return;
        }
        // The method and body share the fields that other constructors use for the base URL and
        // folder.
        this.baseUrl = str;
        this.phpFolder = body;
    }

    /**
     * A blank URL is reported through errorListener.onErrorResponse. Same 30000 ms timeout as GET.
     */
    public void postData(String url, HashMap params, Response.Listener listener, Response.ErrorListener errorListener) {
        // A blank URL, such as the "" that buildUrl returns when uninitialised, is sent to
        // errorListener instead of the queue.
        if (url.trim().isEmpty()) {
            Log.e("ApiClient", "postData: URL is null or empty.");
            errorListener.onErrorResponse(new VolleyError("URL for POST request is invalid."));
            return;
        }
        Log.d("ApiClient", "POST request to URL: " + url + " with param keys: " + params.keySet().toString());
        // PostRequest carries the params as the form body, and the error path goes through
        // ResponseForwarder with 1 where getData uses 0.
        Request request = new PostRequest(url, listener, new ResponseForwarder(this, url, errorListener, 1), params);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((RequestQueue) this.requestQueue).add(request);
    }

    /**
     * Stores the value under its key in the saved-values map, then pushes it to any LiveData and
     * any StateFlow registered for that key; keys with neither are only stored. Writing an
     * existing key keeps its original position in the LinkedHashMap.
     */
    public void publishValue(Object value, String key) {
        key.getClass();
        ((LinkedHashMap) this.requestQueue).put(key, value);
        MutableLiveData liveValue = (MutableLiveData) ((LinkedHashMap) this.baseUrl).get(key);
        if (liveValue != null) {
            liveValue.setValue(value);
        }
        MutableStateFlow flowValue = (MutableStateFlow) ((LinkedHashMap) this.phpFolder).get(key);
        if (flowValue != null) {
            flowValue.setValue(value);
        }
    }

    public void normalizeUrl(String str) {
        str.getClass();
        if (StringsKt.startsWith(str, "ws:", true)) {
            str = "http:".concat(str.substring(3));
        } else if (StringsKt.startsWith(str, "wss:", true)) {
            str = "https:".concat(str.substring(4));
        }
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder = HttpUrl.get(str).newBuilder();
        this.requestQueue = urlBuilder.build();
    }

    /**
     * Backs publishValue. requestQueue takes a copy of the initial values, while context, baseUrl
     * and phpFolder start as empty LinkedHashMaps.
     */
    public ApiClient(Map map) {
        map.getClass();
        this.requestQueue = new LinkedHashMap<>(map);
        this.context = new LinkedHashMap<>();
        this.baseUrl = new LinkedHashMap<>();
        this.phpFolder = new LinkedHashMap<>();
        // Bundles the keys and values as two lists read from the same LinkedHashMap, so index i of
        // "keys" always pairs with index i of "values".
        this.fullPhpUrl = (SavedStateRegistry.SavedStateProvider) () -> BundleKt.bundleOf(new kotlin.Pair<>("keys", new ArrayList<>(((Map) this.requestQueue).keySet())), new kotlin.Pair<>("values", new ArrayList<>(((Map) this.requestQueue).values())));
    }

    /**
     * Sets up the state for setRequestMethod and putHeader, with "GET" as the method until
     * setRequestMethod replaces it.
     */
    public ApiClient() {
        this.fullPhpUrl = new LinkedHashMap<>();
        this.baseUrl = "GET";
        this.context = new Headers.Builder();
    }

    public ApiClient(int i) {}

    /**
     * Form-encoded POST whose reply is read as a JSON object. A reply that is not a JSON object
     * goes to errorListener as a ParseError. Same 30000 ms timeout as postData.
     */
    public void post(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Log.d("ApiClient", "POST request to URL: " + url + " with param keys: " + params.keySet().toString());
        // The raw reply is parsed here, so a JSON array such as "[1]" or plain text fails the
        // JSONObject constructor. In that case only errorListener runs and listener is never
        // called.
        Response.Listener<String> jsonReader = response -> {
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                Log.e("ApiClient", "POST reply from " + url + " is not a JSON object: " + response, e);
                errorListener.onErrorResponse(new ParseError(e));
                return;
            }
            listener.onResponse(json);
        };
        // Unlike postData, this path has no blank-URL check and passes errorListener straight to
        // PostRequest without a ResponseForwarder.
        Request request = new PostRequest(url, jsonReader, errorListener, params);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((RequestQueue) this.requestQueue).add(request);
    }

    /**
     * Multipart POST of the text fields in params plus the content at imageUri, sent as the file
     * fileName in the form field fileField. The reply body goes to listener as a String. The image
     * is read here, so an unreadable Uri throws before anything is sent.
     */
    public void uploadImage(String url, Map<String, String> params, String fileField, Uri imageUri, String fileName, Response.Listener<String> listener, Response.ErrorListener errorListener) throws IOException {
        Context appContext = (Context) this.context;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole file is buffered in memory in 8192-byte chunks before the request is built.
        // try-with-resources closes the stream even when reading throws, and a null stream from
        // the resolver becomes an IOException.
        try (InputStream in = appContext.getContentResolver().openInputStream(imageUri)) {
            if (in == null) {
                throw new IOException("Cannot open " + imageUri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        // Falls back to image/jpeg when the ContentResolver reports no type for the Uri.
        String mimeType = appContext.getContentResolver().getType(imageUri);
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }
        Log.d("ApiClient", "Multipart upload to URL: " + url + " (" + bytes.size() + " bytes in field " + fileField + ")");
        Request request = new MultipartRequest(url, params, fileField, fileName, mimeType, bytes.toByteArray(), listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((RequestQueue) this.requestQueue).add(request);
    }

    // datatransport-runtime (its DefaultScheduler and the types that factory takes) is not on the
    // class path; these names only let the merged scheduler-factory kind above compile.
    interface BackendLookup {}

    interface StoreHandle {}

    interface WorkProvider extends Provider {}

    static final class SchedulerImpl {}
}
