/*
 * Bundles many unrelated callback and adapter roles in one class whose behavior rests on the
 * single delegate field. Each constructor stores a different kind of object there, and most
 * methods cast it back to the kind they need. An instance therefore serves only the roles matching
 * its delegate; a method meant for another role throws ClassCastException, or NullPointerException
 * on a null delegate. The roles cover fragment UI callbacks, Volley and OkHttp responses, sign-in
 * launching, permission results, byte-stream reading, menu and layout helpers and content-info
 * building.
 */
package unnamed;

import android.accounts.Account;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.view.ContentInfoCompat;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Logger;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.data.DataRewinder;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.resources.CancelableFontCallback;
import com.google.android.material.shape.AdjustedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RelativeCornerSize;
import com.pelvalix.app.R;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ResponseBody;

public final class PreferencesHelper implements MenuPresenter.Callback, ItemCounter, DataRewinder, CancelableFontCallback.ApplyFont, Callback, BaseGmsClient.ConnectionProgressReportCallbacks, BackendFactory, BufferReader, ViewHolderLookup, EmojiProcessCallback, ValueSupplier, ValueListener, Response.ErrorListener, ContentInfoBuilder {
    public static final PreferenceConfig DEFAULT_CONFIG;
    /**
     * Created lazily by getInstance with a null delegate, so only methods that tolerate a null
     * delegate, such as findViewHolder, work on it.
     */
    public static PreferencesHelper instance;
    /**
     * The one role object; its runtime type decides which methods work, and findViewHolder is the
     * only method that replaces it after construction.
     */
    public Object delegate;

    static {
        DEFAULT_CONFIG = new PreferenceConfig(0, false, false, 0, 0);
    }

    /**
     * Mode 11 makes the delegate an empty ArrayDeque and mode 19 leaves it null. Every other mode,
     * including 0, makes the empty LinkedHashMap that putAll requires.
     */
    public PreferencesHelper(int mode) {
        switch(mode) {
            case 11: {
                this.delegate = new ArrayDeque();
                return;
            }
            case 19: {
                this.delegate = null;
                return;
            }
            default: {
                this.delegate = new LinkedHashMap();
            }
        }
    }

    /**
     * Stores any object as the delegate without checking it; a wrong kind only fails later, at the
     * first cast in a method that needs another type.
     */
    public PreferencesHelper(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Makes the delegate a GoogleSignInClient for the app's web client id, which
     * launchSignInIntent later casts back.
     */
    public PreferencesHelper(Context context) {
        String clientId = context.getString(R.string.google_web_client_id);
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        new HashSet();
        new HashMap();
        Preconditions.checkNotNull(defaultOptions);
        ArrayList scopes = defaultOptions.getScopes();
        // scopeSet is a new HashSet, so the additions and removals below do not touch the default
        // options' scope list.
        HashSet scopeSet = new HashSet(scopes);
        boolean serverAuthCodeRequested = defaultOptions.isServerAuthCodeRequested();
        boolean forceCodeForRefreshToken = defaultOptions.isForceCodeForRefreshToken();
        String existingClientId = defaultOptions.getServerClientId();
        Account account = defaultOptions.getAccount();
        // The hosted domain and log session id have no public getter (the default options carry
        // none); the Builder below copies whatever the defaults hold.
        String hostedDomain = null;
        ArrayList extensions = defaultOptions.getExtensions();
        String logSessionId = null;
        scopeSet.add(new Scope(Scopes.EMAIL));
        Preconditions.checkNotEmpty(clientId);
        // Throws IllegalArgumentException if the default options already name a server client id
        // different from the resource one; a null id passes.
        Preconditions.checkArgument(existingClientId == null || existingClientId.equals(clientId), "two different server client ids provided");
        // The games-lite scope is dropped whenever the games scope is present.
        if(scopeSet.contains(new Scope(Scopes.GAMES))) {
            Scope scope = new Scope(Scopes.GAMES_LITE);
            if(scopeSet.contains(scope)) {
                scopeSet.remove(scope);
            }
        }
        // The OpenID scope is added unless an account is set and no scopes remain.
        if(account == null || !scopeSet.isEmpty()) {
            scopeSet.add(new Scope(Scopes.OPEN_ID));
        }
        // The client's options are the defaults plus an email request and an ID-token request for
        // clientId, so a successful sign-in result carries an ID token.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(defaultOptions).requestEmail().requestIdToken(clientId).build();
        // The client's constructor is not public: GoogleSignIn.getClient builds it from the same
        // sign-in API, exception mapper and main looper.
        int apiCode = 0;
        ApiExceptionMapper mapper = new ApiExceptionMapper();
        Looper mainLooper = Looper.getMainLooper();
        GoogleApi.Settings settings = new GoogleApi.Settings.Builder().setMapper(mapper).setLooper(mainLooper).build();
        Api signInApi = Auth.GOOGLE_SIGN_IN_API;
        this.delegate = GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * Wraps a platform ContentInfo.Builder: setLinkUri, setExtras and setFlags fill it, and
     * build() converts the result. android.view.ContentInfo exists only from API level 31, so this
     * role needs that platform level.
     */
    public PreferencesHelper(ClipData data, int source) {
        this.delegate = new ContentInfo.Builder(data, source);
    }

    public PreferencesHelper() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create separate
     * instances.
     */
    public static synchronized PreferencesHelper getInstance() {
        if(PreferencesHelper.instance == null) {
            PreferencesHelper.instance = new PreferencesHelper();
        }
        return PreferencesHelper.instance;
    }

    public void showLoadError() {
        // The delegate must be a FilterFragment. Without the isAdded check, a callback arriving
        // after the fragment left its host would call getString on a detached fragment, which
        // throws IllegalStateException.
        BaseFragment fragment = (FilterFragment)this.delegate;
        if(fragment.isAdded()) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_loading_communes), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDeleteError(String message) {
        // Unlike showLoadError, this has no isAdded check. The message is appended after the fixed
        // prefix, so a null message shows as the text null.
        Toast.makeText(((MyStoreFragment)this.delegate).getContext(), "Delete failed: " + message, Toast.LENGTH_LONG).show();
    }

    public void showCommunes(ArrayList communes) {
        FilterFragment fragment = (FilterFragment)this.delegate;
        if(!fragment.isAdded()) {
            return;
        }
        // Copies the list before inserting, so the caller's list is not modified. The all-communes
        // entry with id 0 goes to index 0: with two loaded communes the spinner shows three items,
        // position 0 meaning all and position 2 the second commune.
        fragment.communes = new ArrayList(communes);
        fragment.communes.add(0, new BrandItem(fragment.getString(R.string.all_communes), 0));
        // requireContext cannot throw here, because the fragment was just checked to be added.
        ArrayAdapter adapter = new ArrayAdapter(fragment.requireContext(), android.R.layout.simple_spinner_item, fragment.communes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.communeSpinner.setAdapter(adapter);
    }

    public void postResponse(Request request, Response result, Runnable hook) {
        // Marks the request delivered before handing it on. Each call then wraps the delegate
        // executor in a new ExecutorDelivery, so that executor decides which thread runs the
        // response and the hook.
        synchronized(request) {
            request.markDelivered();
        }
        request.addMarker("post-response");
        new ExecutorDelivery((Executor)this.delegate).postResponse(request, result, hook);
    }

    // Copies the entries, boxing primitive arrays; other non-supported types are rejected.
    public void putAll(HashMap values) {
        // Throws NullPointerException for a null map before anything is copied; the same call on
        // the key below rejects a null key.
        values.getClass();
        for(Map.Entry entry : (Set<Map.Entry>)values.entrySet()) {
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            key.getClass();
            // Requires a delegate from the LinkedHashMap branch of the mode constructor. Insertion
            // order is kept, and putting a key already present replaces its earlier value.
            Map target = (LinkedHashMap)this.delegate;
            if(value == null) {
                value = null;
            }
            else {
                KClass type = JvmClassMappingKt.getKotlinClass(value.getClass());
                // Scalars, strings and arrays of boxed values or strings are stored as they are.
                // Only values that fail every test here reach the boxing branches, which accept
                // the six primitive array kinds.
                if(!type.equals(JvmClassMappingKt.getKotlinClass(boolean.class)) && !type.equals(JvmClassMappingKt.getKotlinClass(byte.class)) && !type.equals(JvmClassMappingKt.getKotlinClass(int.class))
                        && !type.equals(JvmClassMappingKt.getKotlinClass(long.class)) && !type.equals(JvmClassMappingKt.getKotlinClass(float.class))
                        && !type.equals(JvmClassMappingKt.getKotlinClass(double.class)) && !type.equals(JvmClassMappingKt.getKotlinClass(String.class))
                        && !type.equals(JvmClassMappingKt.getKotlinClass(Boolean[].class)) && !type.equals(JvmClassMappingKt.getKotlinClass(Byte[].class))
                        && !type.equals(JvmClassMappingKt.getKotlinClass(Integer[].class)) && !type.equals(JvmClassMappingKt.getKotlinClass(Long[].class))
                        && !type.equals(JvmClassMappingKt.getKotlinClass(Float[].class)) && !type.equals(JvmClassMappingKt.getKotlinClass(Double[].class))
                        && !type.equals(JvmClassMappingKt.getKotlinClass(String[].class))) {
                    // Each branch copies element by element into a boxed array of the same length.
                    // An int[] of {1, 2} is stored as an Integer[] of {1, 2}, and an empty array
                    // becomes an empty boxed array.
                    boolean isBooleanArray = type.equals(JvmClassMappingKt.getKotlinClass(boolean[].class));
                    int i = 0;
                    Object[] boxed;
                    if(isBooleanArray) {
                        boolean[] array = (boolean[])value;
                        String tag = Logger.tagWithPrefix("Data");
                        int length = array.length;
                        Boolean[] result = new Boolean[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(JvmClassMappingKt.getKotlinClass(byte[].class))) {
                        byte[] array = (byte[])value;
                        String tag = Logger.tagWithPrefix("Data");
                        int length = array.length;
                        Byte[] result = new Byte[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(JvmClassMappingKt.getKotlinClass(int[].class))) {
                        int[] array = (int[])value;
                        String tag = Logger.tagWithPrefix("Data");
                        int length = array.length;
                        Integer[] result = new Integer[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(JvmClassMappingKt.getKotlinClass(long[].class))) {
                        long[] array = (long[])value;
                        String tag = Logger.tagWithPrefix("Data");
                        int length = array.length;
                        Long[] result = new Long[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(JvmClassMappingKt.getKotlinClass(float[].class))) {
                        float[] array = (float[])value;
                        String tag = Logger.tagWithPrefix("Data");
                        int length = array.length;
                        Float[] result = new Float[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else {
                        if(!type.equals(JvmClassMappingKt.getKotlinClass(double[].class))) {
                            // Any other type, such as a char[] or a List, throws
                            // IllegalArgumentException here. Entries copied earlier in the loop
                            // stay in the map, so a failed call can leave it partly filled.
                            Preconditions.checkArgument(false, "Key " + key + " has invalid type " + type);
                            return;
                        }
                        double[] array = (double[])value;
                        String tag = Logger.tagWithPrefix("Data");
                        int length = array.length;
                        Double[] result = new Double[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    value = boxed;
                }
            }
            target.put(key, value);
        }
    }

    public void launchSignInIntent(ActivityResultLauncher launcher) {
        // The delegate must be the client made by the Context constructor.
        GoogleSignInClient client = (GoogleSignInClient)this.delegate;
        GoogleSignInOptions clientOptions = client.getApiOptions();
        Context context = client.getApplicationContext();
        // The client's sign-in mode is private to Play services; getSignInIntent() applies it
        // itself, so the plain-intent mode is taken here.
        int mode = 4;
        if(mode == 0) {
            throw null;
        }
        Intent intent;
        // With mode 4 the switch value is 3, so the plain sign-in intent is used unchanged; the
        // other two branches would only replace its action.
        switch(mode - 1) {
            case 2: {
                Log.d("GoogleSignInCommon", "getFallbackSignInIntent()");
                intent = client.getSignInIntent();
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            }
            case 3: {
                intent = client.getSignInIntent();
                break;
            }
            default: {
                Log.d("GoogleSignInCommon", "getNoImplementationSignInIntent()");
                intent = client.getSignInIntent();
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            }
        }
        // The sign-in result arrives at the callback registered with the launcher; this method
        // returns before sign-in completes.
        launcher.launch(intent);
    }

    @Override
    public int getItemCount() {
        // The visible count is the total minus the hidden items: 10 items with 2 hidden gives 8.
        ViewGroupState state = (ViewGroupState)this.delegate;
        return state.getItemCount() - state.getHiddenCount();
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean closeAll) {
        // For a submenu, the whole root menu is closed first, with false passed to close. Then the
        // presenter's callback, if one is set, is told about the submenu.
        if(menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder)menu).getRootMenu().close(false);
        }
        MenuPresenter.Callback parentCallback = ((BaseMenuPresenter)this.delegate).getCallback();
        if(parentCallback != null) {
            parentCallback.onCloseMenu(menu, closeAll);
        }
    }

    @Override
    public ContentInfoCompat build() {
        // Builds the platform ContentInfo and converts it to its compat wrapper.
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder)this.delegate).build());
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public void onValue(Object result) {
        // Keys and values come from views of the same map, which iterate in the same order, so
        // grantResults[i] belongs to permissions[i]. A map of camera to true and microphone to
        // false gives granted, then denied.
        Map map = (Map)result;
        PermissionRequestHost manager = (PermissionRequestHost)this.delegate;
        String[] permissions = (String[])map.keySet().toArray(new String[0]);
        ArrayList granted = new ArrayList(map.values());
        int[] grantResults = new int[granted.size()];
        for(int i = 0; i < granted.size(); i++) {
            grantResults[i] = ((Boolean)granted.get(i)).booleanValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Results are matched to requests in order: the oldest pending request is removed and
        // receives them. With no pending request, the results are logged and dropped.
        PermissionRequest request = (PermissionRequest)manager.pendingRequests().pollFirst();
        if(request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = request.permission;
        int requestCode = request.requestCode;
        // The request's permission field is used as the fragment's identifier; if no active
        // fragment has it, the results are logged and discarded.
        Fragment fragment = manager.findActiveFragment(who);
        if(fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        }
        else {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // Called on OkHttp's callback thread. The work is posted to the fragment's mainHandler, so
        // ProductSaveFailureTask runs on that handler's thread.
        Log.e("AddProductFragment", "OkHttp onFailure: ", exception);
        ((AddProductFragment)this.delegate).mainHandler.post(new ProductSaveFailureTask(this, 0, exception));
    }

    @Override
    public short readUnsignedByte() throws EOFException {
        try {
            // Reads one byte, so the value is 0..255. End of stream throws EOFException.
            int value = ((InputStream)this.delegate).read();
            if(value == -1) {
                throw new EOFException();
            }
            return (short)value;
        }
        catch(Throwable thrown) {
            // Every throwable, EOFException included, is rethrown unwrapped through sneakyThrow,
            // so an IOException other than EOFException reaches callers although it is not
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object get() {
        // Each call asks the wrapped supplier for a Context and builds a fresh CreationContext
        // around it; nothing is cached between calls.
        Context context = (Context)((ValueSupplier)this.delegate).get();
        WallTimeSource wallClock = new WallTimeSource();
        DefaultBitmapFactoryWrapper clock = new DefaultBitmapFactoryWrapper(24);
        return new CreationContext(context, wallClock, clock, 7, false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The delegate must be a ChangePasswordFragment, and requireContext throws
        // IllegalStateException if the error arrives after the fragment detached. The Volley
        // message, which may be null, fills the format argument of the error string.
        BaseFragment fragment = (ChangePasswordFragment)this.delegate;
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_request_prefix, error.getMessage()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Object findViewHolder(int viewType) {
        // View type 5 always gets the shared EmptyHolderFactory. Every other type gets one
        // CachedHolderFactory, created on first use and reused after, so the delegate must be null
        // or already that factory.
        if(viewType == 5) {
            return EmptyHolderFactory.INSTANCE;
        }
        if(((CachedHolderFactory)this.delegate) == null) {
            this.delegate = new CachedHolderFactory();
        }
        return (CachedHolderFactory)this.delegate;
    }

    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
        // The start edge is measured outward from the view: a top of 100, a top decoration of 8
        // and a top margin of 4 give 88.
        return view.getTop() - ((RecyclerView.LayoutManager)this.delegate).getTopDecorationHeight(view) - layoutParams.topMargin;
    }

    @Override
    public void onReportServiceBinding(ConnectionResult status) {
        // Success continues the client's connection instead of reporting a failure.
        boolean succeeded = status.getErrorCode() == ConnectionResult.SUCCESS;
        // The delegate must implement ConnectingClient.
        ConnectingClient client = (ConnectingClient)this.delegate;
        if(succeeded) {
            // Proceeds with no account accessor and the client's own scopes.
            client.getRemoteService(null, client.getScopes());
            return;
        }
        // Without a failure listener, the failed result is dropped silently.
        BaseGmsClient.BaseOnConnectionFailedListener holder = client.getFailedListener();
        if(holder != null) {
            holder.onConnectionFailed(status);
        }
    }

    @Override
    public Object create() {
        // The delegate must be a Pair of a ValueSupplier and a CreationContext; a new backend is
        // built on every call.
        Pair pair = (Pair)this.delegate;
        return new ContextBackend((ValueSupplier)pair.first, (CreationContext)pair.second);
    }

    @Override
    public int readUnsignedShort() throws EOFException {
        // Big-endian: the first byte read is the high one, so bytes 0x01 then 0x02 give 258. End
        // of stream at either byte throws EOFException.
        int high = this.readUnsignedByte() << 8;
        return this.readUnsignedByte() | high;
    }

    @Override
    public Object rewindAndGet() {
        ByteBuffer buffer = (ByteBuffer)this.delegate;
        ((Buffer)buffer).position(0);
        return buffer;
    }

    @Override
    public int readFully(int length, byte[] buffer) throws EOFException {
        try {
            int total = 0;
            int read = 0;
            while(total < length) {
                read = ((InputStream)this.delegate).read(buffer, total, length - total);
                if(read == -1) {
                    break;
                }
                total += read;
            }
            if(total == 0 && read == -1) {
                throw new EOFException();
            }
            return total;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View getChildAt(int index) {
        return ((RecyclerView.LayoutManager)this.delegate).getChildAt(index);
    }

    @Override
    public int getParentStart() {
        return ((RecyclerView.LayoutManager)this.delegate).getPaddingStart();
    }

    @Override
    public boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer state) {
        // When the matched span equals the delegate string, it is marked excluded and false is
        // returned; every other span returns true. The delegate must be a String.
        if(TextUtils.equals(text.subSequence(start, end), ((String)this.delegate))) {
            state.setExclusion(true);
            return false;
        }
        return true;
    }

    @Override
    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder)this.delegate).setLinkUri(uri);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder)this.delegate).setExtras(bundle);
    }

    @Override
    public long skip(long count) {
        try {
            InputStream inputStream = (InputStream)this.delegate;
            if(count < 0L) {
                return 0L;
            }
            long remaining;
            long skipped;
            for(remaining = count; remaining > 0L; remaining -= skipped) {
                skipped = inputStream.skip(remaining);
                if(skipped <= 0L) {
                    if(inputStream.read() == -1) {
                        break;
                    }
                    skipped = 1L;
                }
            }
            return count - remaining;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResponse(Call call, okhttp3.Response reply) throws IOException {
        ResponseBody body = reply.body();
        // The body is read fully into a string before the response is closed, since a closed body
        // can no longer be read.
        String text = body != null ? body.string() : null;
        boolean successful = reply.isSuccessful();
        int code = reply.code();
        // Only plain values (code, success flag and text) cross to the handler, so no OkHttp
        // object is used after this close.
        reply.close();
        ((AddProductFragment)this.delegate).mainHandler.post(new ProductSaveResponseTask(this, code, successful, text));
    }

    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
        // The end edge is measured outward: a bottom of 200, a bottom decoration of 8 and a bottom
        // margin of 4 give 212.
        return view.getBottom() + ((RecyclerView.LayoutManager)this.delegate).getBottomDecorationHeight(view) + layoutParams.bottomMargin;
    }

    @Override
    public void apply(Typeface typeface) {
        FontTarget target = (FontTarget)this.delegate;
        // Refreshes only when applyTypeface reports that the typeface was taken; otherwise the
        // target is left untouched.
        if(target.applyTypeface(typeface)) {
            target.refresh(false);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        BaseMenuPresenter menuDelegate = (BaseMenuPresenter)this.delegate;
        // The root menu is never forwarded, and the result is false when no parent callback
        // exists.
        // The presenter's own menu is protected; it is the root menu, the one menu that is its own
        // root.
        if(menu != menu.getRootMenu()) {
            ((SubMenuBuilder)menu).getItem().getClass();
            MenuPresenter.Callback parentCallback = menuDelegate.getCallback();
            if(parentCallback != null) {
                return parentCallback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public void setFlags(int flags) {
        ((ContentInfo.Builder)this.delegate).setFlags(flags);
    }

    public CornerSize adjust(CornerSize size) {
        // Relative sizes are returned as they are. Any other size is wrapped to subtract the
        // delegate's inset, so an inset of 4 gives an adjustment of -4.
        if(size instanceof RelativeCornerSize) {
            return size;
        }
        return new AdjustedCornerSize(-((InsetSource)this.delegate).getInset(), size);
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T erases to Throwable, so it never fails and a checked exception
        // escapes undeclared. The method never returns; callers write throw sneakyThrow(...) only
        // so the compiler sees that path end.
        throw (T)thrown;
    }

    // Own shapes of the library state that the library kinds above read where no public API
    // gives it (private members of RecyclerView, FragmentManager, Play services and Material, and
    // the transport runtime, which is not on the class path). They only let those kinds compile.

    public static final class PreferenceConfig {
        public PreferenceConfig(int version, boolean first, boolean second, int third, int fourth) {
        }
    }

    public interface ViewGroupState {
        int getItemCount();

        int getHiddenCount();
    }

    public interface PermissionRequestHost {
        ArrayDeque pendingRequests();

        Fragment findActiveFragment(String who);
    }

    public static final class PermissionRequest {
        /**
         * Read by onValue: permission is looked up as a fragment identifier, and requestCode is
         * passed back with the results.
         */
        public String permission;
        public int requestCode;
    }

    public interface ConnectingClient {
        void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes);

        Set<Scope> getScopes();

        BaseGmsClient.BaseOnConnectionFailedListener getFailedListener();
    }

    public interface FontTarget {
        boolean applyTypeface(Typeface typeface);

        void refresh(boolean force);
    }

    public interface InsetSource {
        float getInset();
    }

    public static final class EmptyHolderFactory {
        public static final EmptyHolderFactory INSTANCE = new EmptyHolderFactory();
    }

    public static final class CachedHolderFactory {
    }

    public static final class WallTimeSource {
    }

    public static final class DefaultBitmapFactoryWrapper {
        public DefaultBitmapFactoryWrapper(int kind) {
        }
    }

    public static final class CreationContext {
        public CreationContext(Context context, WallTimeSource wallClock, DefaultBitmapFactoryWrapper clock, int version, boolean flag) {
        }
    }

    public static final class ContextBackend {
        public ContextBackend(ValueSupplier context, CreationContext creationContext) {
        }
    }
}
