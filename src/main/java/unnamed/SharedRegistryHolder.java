/*
 * Gives static access to one SharedRegistry, created when this class is initialized.
 */
package unnamed;

public abstract class SharedRegistryHolder {
    public static final SharedRegistry INSTANCE = new SharedRegistry();
}
