/*
 * Immutable pair of a location session and its credential; note the constructor takes the session
 * first.
 */
package unnamed;

public final class HandlePair {
    public final Credential credential;
    public final LocationServiceClient session;

    public HandlePair(final LocationServiceClient session, final Credential credential) {
        this.credential = credential;
        this.session = session;
    }
}
