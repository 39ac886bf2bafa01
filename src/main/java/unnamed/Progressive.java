/*
 * Declares a float check, a float progress reading and a reset.
 */
package unnamed;

public interface Progressive {
    boolean accepts(float f);

    float getProgress();

    void reset();
}
