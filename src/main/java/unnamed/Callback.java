/*
 * Single-method interface, so a lambda or a method reference can receive the result.
 */
package unnamed;

/**
 * Receives one result of type T.
 */
public interface Callback<T> {
    void invoke(T value);
}
