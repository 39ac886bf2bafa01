/*
 * A single-method callback that tells the radar which Product to show, without the caller knowing
 * who displays it.
 */
package unnamed;

/**
 * Receives the product that should be shown on the radar map.
 */
public interface ProductRadarListener {
    void showProductOnRadar(Product product);
}
