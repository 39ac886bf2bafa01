/*
 * Contract for a handle that exposes a version, a target object and its class, and a release step.
 */
package unnamed;

public interface ProviderHandle {
    int getVersion();

    void release();

    Object get();

    Class getTargetClass();
}
