package unnamed;

import android.accounts.Account;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.pelvalix.app.R;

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

/**
 * Each method casts delegate to the type it expects, so an instance answers only the calls that
 * match what was stored there; other calls throw ClassCastException, or NullPointerException when
 * delegate is null.
 */
public final class PreferencesHelper implements MenuCallback, ItemCounter, Resettable, ContentReadable, FailureListener, ConnectionListener, ProviderFactory, BufferReader, ViewHolderLookup, TextInputFilter, ValueSupplier, ValueListener, ErrorCallback, ContentInfoBuilder {
    public static final PreferenceConfig DEFAULT_CONFIG;
    public static PreferencesHelper instance;
    public Object delegate;

    static {
        DEFAULT_CONFIG = new PreferenceConfig(0, false, false, 0, 0);
    }

    /**
     * Mode 11 stores an ArrayDeque and mode 19 stores null. Any other mode stores the
     * LinkedHashMap that putAll casts delegate to.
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

    public PreferencesHelper(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts from the default sign-in options and copies them with this app's client id and
     * adjusted scopes.
     */
    public PreferencesHelper(Context context) {
        String clientId = context.getString(R.string.google_web_client_id);
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.o;
        new HashSet();
        new HashMap();
        Checks.checkNotNull(defaultOptions);
        ArrayList scopes = defaultOptions.f;
        HashSet scopeSet = new HashSet(scopes);
        boolean firstFlag = defaultOptions.i;
        boolean secondFlag = defaultOptions.j;
        String existingClientId = defaultOptions.k;
        Account account = defaultOptions.g;
        String extraValue = defaultOptions.l;
        HashMap extensions = GoogleSignInOptions.c(defaultOptions.m);
        String tagValue = defaultOptions.n;
        scopeSet.add(GoogleSignInOptions.p);
        Checks.checkNotEmpty(clientId);
        // Throws if the defaults already carry a client id that differs from the one in resources.
        Checks.checkArgument("two different server client ids provided", existingClientId == null || existingClientId.equals(clientId));
        // Scope r is dropped whenever scope s is present.
        if(scopeSet.contains(GoogleSignInOptions.s)) {
            Scope scope = GoogleSignInOptions.r;
            if(scopeSet.contains(scope)) {
                scopeSet.remove(scope);
            }
        }
        // Scope q is added unless an account is set and no scopes remain.
        if(account == null || !scopeSet.isEmpty()) {
            scopeSet.add(GoogleSignInOptions.q);
        }
        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList(scopeSet), account, true, firstFlag, secondFlag, clientId, extraValue, extensions, tagValue);
        int apiCode = FusedLocationClient.apiCode;
        ExceptionMapper mapper = new ExceptionMapper(22);
        Looper mainLooper = Looper.getMainLooper();
        ClientSettings settings = new ClientSettings(mapper, mainLooper);
        ExchangeSource signInApi = SignInApis.signInApi;
        this.delegate = new FusedLocationClient(context, null, signInApi, signInOptions, settings);
    }

    public PreferencesHelper(ClipData data, int source) {
        this.delegate = ContentInfoCompatApi.newBuilder(data, source);
    }

    public PreferencesHelper() {
    }

    /**
     * Lazily creates the shared instance under the class lock. Its delegate is null, so only
     * findViewHolder works on it until delegate is set.
     */
    public static synchronized PreferencesHelper getInstance() {
        if(PreferencesHelper.instance == null) {
            PreferencesHelper.instance = new PreferencesHelper();
        }
        return PreferencesHelper.instance;
    }

    public void showLoadError() {
        BaseFragment fragment = (FilterFragment)this.delegate;
        // A detached fragment has no context to show the toast, so a late result is dropped
        // silently.
        if(fragment.isAdded()) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_loading_communes), 0).show();
        }
    }

    public void showDeleteError(String message) {
        Toast.makeText(((MyStoreFragment)this.delegate).getContext(), "Delete failed: " + message, 1).show();
    }

    public void showCommunes(ArrayList communes) {
        FilterFragment fragment = (FilterFragment)this.delegate;
        if(!fragment.isAdded()) {
            return;
        }
        // Works on a copy, so the caller's list never gets the extra entry.
        fragment.communes = new ArrayList(communes);
        // The "all communes" entry always sits at index 0 with id 0, ahead of the loaded items.
        fragment.communes.add(0, new BrandItem(fragment.getString(R.string.all_communes), 0));
        ArrayAdapter adapter = new ArrayAdapter(fragment.requireContext(), android.R.layout.simple_spinner_item, fragment.communes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.communeSpinner.setAdapter(adapter);
    }

    public void postResponse(QueuedRequest request, RequestResult result, ResultHook hook) {
        // The delivered flag is set under the request's lock before the runnable is queued, so
        // other threads see it before delivery runs.
        synchronized(request.lock) {
            request.responseDelivered = true;
        }
        request.addMarker("post-response");
        ((DeliveryExecutor)this.delegate).execute(new DeliveryRunnable(request, result, hook, 0));
    }

    // Copies the entries, boxing primitive arrays; other non-supported types are rejected.
    public void putAll(HashMap values) {
        // Throws NullPointerException on a null map before any entry is copied.
        values.getClass();
        for(Map.Entry entry : (Set<Map.Entry>)values.entrySet()) {
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            // A null key fails here, and the entries before it have already been stored.
            key.getClass();
            Map target = (LinkedHashMap)this.delegate;
            if(value == null) {
                // Null values are stored as null.
                value = null;
            }
            else {
                ClassRef type = ClassRefs.of(value.getClass());
                // Values of these types are stored unchanged.
                if(!type.equals(ClassRefs.of(boolean.class)) && !type.equals(ClassRefs.of(byte.class)) && !type.equals(ClassRefs.of(int.class))
                        && !type.equals(ClassRefs.of(long.class)) && !type.equals(ClassRefs.of(float.class))
                        && !type.equals(ClassRefs.of(double.class)) && !type.equals(ClassRefs.of(String.class))
                        && !type.equals(ClassRefs.of(Boolean[].class)) && !type.equals(ClassRefs.of(Byte[].class))
                        && !type.equals(ClassRefs.of(Integer[].class)) && !type.equals(ClassRefs.of(Long[].class))
                        && !type.equals(ClassRefs.of(Float[].class)) && !type.equals(ClassRefs.of(Double[].class))
                        && !type.equals(ClassRefs.of(String[].class))) {
                    // Primitive arrays are boxed element by element. For example, int[]{1, 2} is
                    // stored as Integer[]{1, 2}.
                    boolean isBooleanArray = type.equals(ClassRefs.of(boolean[].class));
                    int i = 0;
                    Object[] boxed;
                    if(isBooleanArray) {
                        boolean[] array = (boolean[])value;
                        String tag = DataTypes.tag;
                        int length = array.length;
                        Boolean[] result = new Boolean[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(ClassRefs.of(byte[].class))) {
                        byte[] array = (byte[])value;
                        String tag = DataTypes.tag;
                        int length = array.length;
                        Byte[] result = new Byte[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(ClassRefs.of(int[].class))) {
                        int[] array = (int[])value;
                        String tag = DataTypes.tag;
                        int length = array.length;
                        Integer[] result = new Integer[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(ClassRefs.of(long[].class))) {
                        long[] array = (long[])value;
                        String tag = DataTypes.tag;
                        int length = array.length;
                        Long[] result = new Long[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else if(type.equals(ClassRefs.of(float[].class))) {
                        float[] array = (float[])value;
                        String tag = DataTypes.tag;
                        int length = array.length;
                        Float[] result = new Float[length];
                        boxed = result;
                        for(; i < length; i++) {
                            result[i] = array[i];
                        }
                    }
                    else {
                        if(!type.equals(ClassRefs.of(double[].class))) {
                            // After an unsupported type the method returns, so earlier entries
                            // stay in the map and later ones are never copied.
                            Failures.invalidType("Key ", key, " has invalid type ", type);
                            return;
                        }
                        double[] array = (double[])value;
                        String tag = DataTypes.tag;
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

    public void launchSignInIntent(IntentCallback callback) {
        FusedLocationClient client = (FusedLocationClient)this.delegate;
        ClientOptions clientOptions = client.apiOptions;
        Context context = client.context;
        int mode = client.getSignInMode();
        if(mode == 0) {
            // Mode 0 throws NullPointerException.
            throw null;
        }
        Intent intent;
        // Modes are 1-based. Mode 3 gives the fallback intent and mode 4 the plain intent; every
        // other mode gives the no-implementation action.
        switch(mode - 1) {
            case 2: {
                GoogleSignInOptions options = (GoogleSignInOptions)clientOptions;
                SignInIntents.logger.log("getFallbackSignInIntent()");
                intent = SignInIntents.createIntent(context, options);
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            }
            case 3: {
                intent = SignInIntents.createIntent(context, (GoogleSignInOptions)clientOptions);
                break;
            }
            default: {
                GoogleSignInOptions options = (GoogleSignInOptions)clientOptions;
                SignInIntents.logger.log("getNoImplementationSignInIntent()");
                intent = SignInIntents.createIntent(context, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            }
        }
        callback.launch(intent);
    }

    @Override
    public int getItemCount() {
        ViewGroupState state = (ViewGroupState)this.delegate;
        // Hidden children are excluded. For example, 10 items with 3 hidden counts as 7.
        return state.itemCount - state.getHiddenCount();
    }

    @Override
    public void onCloseMenu(MenuItemHolder menu, boolean closeAll) {
        // A submenu closes its whole root menu, without closing all, before the parent callback is
        // told.
        if(menu instanceof SubMenuItem) {
            ((SubMenuItem)menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback parentCallback = ((MenuDelegate)this.delegate).parentCallback;
        if(parentCallback != null) {
            parentCallback.onCloseMenu(menu, closeAll);
        }
    }

    @Override
    public ContentHolder build() {
        return new ContentHolder(new ContentWrapper(((ContentInfo.Builder)this.delegate).build()));
    }

    @Override
    public void onReset() {
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public void onValue(Object result) {
        Map map = (Map)result;
        FragmentStackManager manager = (FragmentStackManager)this.delegate;
        // Permissions and grant results both follow the map's iteration order, so index i in one
        // array matches index i in the other.
        String[] permissions = (String[])map.keySet().toArray(new String[0]);
        ArrayList granted = new ArrayList(map.values());
        int[] grantResults = new int[granted.size()];
        for(int i = 0; i < granted.size(); i++) {
            // Granted maps to 0 and denied to -1, the Android PERMISSION_GRANTED and
            // PERMISSION_DENIED values.
            grantResults[i] = ((Boolean)granted.get(i)).booleanValue() ? 0 : -1;
        }
        // Results are matched to the oldest pending request. If none is pending, the result is
        // logged and dropped.
        PermissionRequest request = (PermissionRequest)manager.pendingRequests.pollFirst();
        if(request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = request.permission;
        int requestCode = request.requestCode;
        BaseFragment fragment = manager.fragmentStore.findActiveFragment(who);
        if(fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        }
        else {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFailure(IOException exception) {
        Log.e("AddProductFragment", "OkHttp onFailure: ", exception);
        ((AddProductFragment)this.delegate).mainHandler.post(new ProductSaveFailureTask(this, 0, exception));
    }

    @Override
    public short readShort() throws EndOfDataException {
        try {
            // Reads one byte, not two, so the value is 0..255. End of stream becomes
            // EndOfDataException.
            int value = ((InputStream)this.delegate).read();
            if(value == -1) {
                throw new EndOfDataException();
            }
            return (short)value;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object get() {
        Context context = (Context)((ContextProvider)this.delegate).value;
        WallTimeSource wallClock = new WallTimeSource();
        DefaultBitmapFactoryWrapper clock = new DefaultBitmapFactoryWrapper(24);
        return new CreationContext(context, wallClock, clock, 7, false);
    }

    @Override
    public void onEvent(Event error) {
        BaseFragment fragment = (ChangePasswordFragment)this.delegate;
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_request_prefix, new Object[]{error.getMessage()}), 0).show();
    }

    @Override
    public HolderFactory findViewHolder(int viewType) {
        // View type 5 always gets the shared empty factory. All other types share one factory,
        // created on first use.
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
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams)view.getLayoutParams();
        // The start edge includes the item's decoration and margin. For example, top 100, inset 8
        // and margin 4 give 88.
        return view.getTop() - ((ItemLayoutParams)view.getLayoutParams()).decorInsets.top - layoutParams.topMargin;
    }

    @Override
    public void onConnectionFailed(ConnectionStatus status) {
        // Code 0 means success, which continues the client's connection instead of reporting a
        // failure.
        boolean succeeded = status.code == 0;
        com.google.android.gms.common.internal.a client = (com.google.android.gms.common.internal.a)this.delegate;
        if(succeeded) {
            client.i(null, client.x);
            return;
        }
        FailedListenerHolder holder = client.o;
        // Without a registered listener the failure is ignored.
        if(holder != null) {
            ((FailedListener)holder.listener).onConnectionFailed(status);
        }
    }

    @Override
    public Object create() {
        ProviderPair pair = (ProviderPair)this.delegate;
        return new ContextBackend((ContextSupplier)pair.first, (CreationContext)pair.second);
    }

    @Override
    public int readUnsignedShort() throws EndOfDataException {
        // Big-endian order: the first byte read is the high one. For example, 0x12 then 0x34 give
        // 0x1234 (4660).
        int high = this.readShort() << 8;
        return this.readShort() | high;
    }

    @Override
    public Object rewind() {
        ByteBuffer buffer = (ByteBuffer)this.delegate;
        ((Buffer)buffer).position(0);
        return buffer;
    }

    @Override
    public int readFully(int length, byte[] buffer) throws EndOfDataException {
        try {
            int total = 0;
            int read = 0;
            // Stops early at end of stream, so the return value can be less than length.
            while(total < length) {
                read = ((InputStream)this.delegate).read(buffer, total, length - total);
                if(read == -1) {
                    break;
                }
                total += read;
            }
            // Throws only when the stream was already at its end. A length of 0 returns 0 without
            // reading.
            if(total == 0 && read == -1) {
                throw new EndOfDataException();
            }
            return total;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View getChildAt(int index) {
        return ((ViewGroupState)this.delegate).getChildAt(index);
    }

    @Override
    public int getParentStart() {
        return ((ViewGroupState)this.delegate).getPaddingStart();
    }

    @Override
    public boolean filter(CharSequence text, int start, int end, ProcessState state) {
        if(TextUtils.equals(text.subSequence(start, end), ((String)this.delegate))) {
            // A matching span keeps bits 0-1, sets bit 2 and clears the rest. For example, 11
            // becomes 3 | 4 = 7.
            state.flags = state.flags & 3 | 4;
            return false;
        }
        return true;
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoCompatApi.setLinkUri(((ContentInfo.Builder)this.delegate), uri);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoCompatApi.setExtras(((ContentInfo.Builder)this.delegate), bundle);
    }

    @Override
    public long skip(long count) {
        try {
            InputStream inputStream = (InputStream)this.delegate;
            // A negative count skips nothing.
            if(count < 0L) {
                return 0L;
            }
            long remaining;
            long skipped;
            for(remaining = count; remaining > 0L; remaining -= skipped) {
                skipped = inputStream.skip(remaining);
                // When skip makes no progress, one byte is read to tell a stalled stream from its
                // end.
                if(skipped <= 0L) {
                    if(inputStream.read() == -1) {
                        break;
                    }
                    skipped = 1L;
                }
            }
            // Returns the bytes actually skipped. For example, asking for 10 with 6 left returns
            // 6.
            return count - remaining;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResponse(HttpReply reply) {
        HttpReplyBody body = reply.body;
        // Body, status and code are read before close, because the task posted to the main handler
        // runs after the reply is released.
        String text = body != null ? body.readText() : null;
        boolean successful = reply.successful;
        int code = reply.code;
        reply.close();
        ((AddProductFragment)this.delegate).mainHandler.post(new ProductSaveResponseTask(this, code, successful, text));
    }

    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams)view.getLayoutParams();
        return view.getBottom() + ((ItemLayoutParams)view.getLayoutParams()).decorInsets.bottom + layoutParams.bottomMargin;
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        FontTarget target = (FontTarget)this.delegate;
        // The target is refreshed only when the new typeface was actually applied.
        if(target.applyTypeface(typeface)) {
            target.refresh(false);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuItemHolder menu) {
        MenuDelegate menuDelegate = (MenuDelegate)this.delegate;
        // The root menu is never forwarded, and the result is false when no parent callback
        // exists.
        if(menu != menuDelegate.rootMenu) {
            ((SubMenuItem)menu).item.getClass();
            MenuCallback parentCallback = menuDelegate.parentCallback;
            if(parentCallback != null) {
                return parentCallback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoCompatApi.setFlags(((ContentInfo.Builder)this.delegate), flags);
    }

    public CornerMeasure adjust(CornerMeasure size) {
        if(size instanceof RelativeCornerMeasure) {
            return size;
        }
        // Relative measures pass through unchanged. Others are shifted inward by the inset, for
        // example inset 6 gives -6.
        return new AdjustedCornerMeasure(-((InsetSource)this.delegate).getInset(), size);
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)"; the method
        // itself never returns normally.
        throw (T)thrown;
    }
}
