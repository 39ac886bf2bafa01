/*
 * Maps a Payload to a Response through a single transform method.
 */
package unnamed;

public interface Transformer {

    Response transform(Payload originalRequest);
}
