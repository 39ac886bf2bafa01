/*
 * One-method interface, so a lambda can implement it; create returns an untyped Object on each
 * call.
 */
package unnamed;

/**
 * Creates one value from the providers it holds.
 */
public interface BackendFactory {
    Object create();
}
