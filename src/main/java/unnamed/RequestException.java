/*
 * Runtime exception carrying a message and the BaseFragment it concerns; a null fragment throws
 * NullPointerException from getClass.
 */
package unnamed;

public final class RequestException extends RuntimeException {
    public final BaseFragment request;

    public RequestException(BaseFragment baseFragment, String str) {
        super(str);
        baseFragment.getClass();
        this.request = baseFragment;
    }
}
