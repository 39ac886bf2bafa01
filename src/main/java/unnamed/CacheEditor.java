/*
 * Packs several unrelated helpers into one class through three Object fields (target, extras,
 * owner) and a flag, whose meanings depend on which constructor built the instance. The
 * DiskLruCache constructor backs abort and getFile, the HttpExchange constructor backs
 * bodyComplete, markFailed, newSink, newSource and getConnection, and the Glide constructor backs
 * get. Each method casts the fields to the types its own constructor stored, so calling it on an
 * instance built by another constructor throws ClassCastException.
 */
package unnamed;

import android.os.Trace;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.List;

public final class CacheEditor implements ValueProvider {
    public final Object owner;
    public final Object extras;
    /**
     * Set by markFailed once an exchange has failed; get also uses it as a re-entry guard, raising
     * it during registry setup and lowering it afterwards.
     */
    public boolean flagged;
    public final Object target;

    public CacheEditor(DiskLruCache diskLruCache, DiskLruCacheEntry diskLruCacheEntry) {
        this.owner = diskLruCache;
        this.target = diskLruCacheEntry;
        // A not-yet-readable entry gets one written flag per cache value, which getFile sets; for
        // a readable entry extras stays null and is never indexed.
        this.extras = diskLruCacheEntry.readable ? null : new boolean[diskLruCache.valueCount];
    }

    public CacheEditor(HttpExchange httpExchange, ExchangeListener exchangeListener, ConnectionHolder connectionHolder) {
        // Calling getClass throws NullPointerException on a null listener before any field is
        // assigned.
        exchangeListener.getClass();
        this.target = httpExchange;
        this.extras = exchangeListener;
        this.owner = connectionHolder;
    }

    public CacheEditor(ContentHost contentHost, ContentKey contentKey) {
        // The owner is a DispatchTask built around this very instance, so the task can reach back
        // to the host and key.
        this.owner = new DispatchTask(2, this);
        this.extras = contentHost;
        this.target = contentKey;
    }

    public CacheEditor(com.bumptech.glide.a glide, List list, AppGlideModule appGlideModule) {
        this.target = glide;
        this.extras = list;
        this.owner = appGlideModule;
    }

    public CacheEditor(Object obj, ResultTarget resultTarget) {
        this.flagged = false;
        this.target = obj;
        this.extras = resultTarget;
        this.owner = null;
    }

    public CacheEditor(Event event) {
        this.flagged = false;
        this.target = null;
        this.extras = null;
        this.owner = event;
    }

    /**
     * Bits 4 and 8 of mask each clear a pair of messageDone flags. Example: isResponse true with
     * mask 4 gives flag4Clear false and flag8Clear true, so messageDone gets false, false, false,
     * true; isResponse false with mask 0 gives true, true, false, false.
     */
    public static IOException bodyComplete(CacheEditor cacheEditor, boolean isResponse, IOException exception, int mask) {
        boolean flag4Clear = !((mask & 4) != 0);
        boolean flag8Clear = !((mask & 8) != 0);
        // The failure is recorded on the connection before messageDone sees the exception.
        if (exception != null) {
            cacheEditor.markFailed(exception);
        }
        HttpExchange httpExchange = (HttpExchange) cacheEditor.target;
        return httpExchange.messageDone(cacheEditor, flag8Clear && !isResponse, flag4Clear && !isResponse, flag4Clear && isResponse, flag8Clear && isResponse, exception);
    }

    public void abort() throws IOException {
        // Ends the edit with the success flag false.
        DiskLruCache.completeEdit((DiskLruCache) this.owner, this, false);
    }

    public RealConnection getConnection() {
        Connection connection = ((ConnectionHolder) this.owner).connection();
        // Only a RealConnection is returned; any other connection type is reported through
        // raiseState, and null is returned if that call comes back.
        RealConnection realConnection = connection instanceof RealConnection ? (RealConnection) connection : null;
        if (realConnection != null) {
            return realConnection;
        }
        Logger2.raiseState("no connection for CONNECT tunnels");
        return null;
    }

    public File getFile() {
        File file;
        // Holding the cache's lock keeps the editor check and the written-flag update together for
        // other code locking the same cache.
        synchronized (this.owner) {
            DiskLruCacheEntry diskLruCacheEntry = (DiskLruCacheEntry) this.target;
            // Throws IllegalStateException when the entry now has a different editor or none.
            if (diskLruCacheEntry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // Only for a new entry, and only value index 0, is marked as written.
            if (!diskLruCacheEntry.readable) {
                ((boolean[]) this.extras)[0] = true;
            }
            file = diskLruCacheEntry.files[0];
            ((DiskLruCache) this.owner).directory.mkdirs();
        }
        return file;
    }

    @Override // unnamed.ValueProvider
    public Object get() {
        // During initialize flagged is true, so a nested get from inside registry setup falls
        // through to the recursion report.
        if (!this.flagged) {
            Trace.beginSection(TraceUtils.sectionName("Glide registry"));
            this.flagged = true;
            try {
                return RegistryInitializer.initialize((com.bumptech.glide.a) this.target, (List) this.extras, (AppGlideModule) this.owner);
            } finally {
                // Reset in finally, so an initialize that throws does not block later calls;
                // endSection pairs with the beginSection above.
                this.flagged = false;
                Trace.endSection();
            }
        }
        Logger2.raiseState("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        return null;
    }

    public void markFailed(IOException exception) {
        // Flags this exchange as failed before handing the error to the connection.
        this.flagged = true;
        ((ConnectionHolder) this.owner).connection().trackFailure((HttpExchange) this.target, exception);
    }

    public ExchangeSink newSink(boolean expectContinue) throws IOException {
        try {
            ExchangeSink sink = ((ConnectionHolder) this.owner).readHeaders(expectContinue);
            // readHeaders may return null; only a non-null sink is linked back to this exchange.
            if (sink != null) {
                sink.exchange = this;
            }
            return sink;
        } catch (IOException e) {
            markFailed(e);
            throw e;
        }
    }

    public ExchangeSource newSource() throws SocketException {
        HttpExchange httpExchange = (HttpExchange) this.target;
        // earlyExit makes this a one-shot call: a second call is reported as a failed check
        // instead of opening another source.
        if (httpExchange.earlyExit) {
            Logger2.raiseState("Check failed.");
            return null;
        }
        httpExchange.earlyExit = true;
        httpExchange.timeout.exit();
        synchronized (httpExchange) {
            if (httpExchange.exchange == null) {
                throw new IllegalStateException("Check failed.");
            }
            // All checks must pass: an exchange is present, neither body is open, it is not closed
            // and it is still active; any failure throws IllegalStateException.
            if (httpExchange.requestBodyOpen || httpExchange.responseBodyOpen) {
                throw new IllegalStateException("Check failed.");
            }
            if (httpExchange.closed) {
                throw new IllegalStateException("Check failed.");
            }
            if (!httpExchange.active) {
                throw new IllegalStateException("Check failed.");
            }
            // Marks the exchange inactive with both bodies open, so later body or exchange
            // operations see the stream as taken over.
            httpExchange.active = false;
            httpExchange.requestBodyOpen = true;
            httpExchange.responseBodyOpen = true;
        }
        Connection connection = ((ConnectionHolder) this.owner).connection();
        connection.getClass();
        RealConnection realConnection = (RealConnection) connection;
        // A socket timeout of 0 disables read timeouts, and noNewExchanges is called on the
        // connection before the source is returned.
        realConnection.socket.setSoTimeout(0);
        realConnection.noNewExchanges();
        return new ExchangeSource(this);
    }
}
