/*
 * Holds two constant int arrays, of two and seven entries, shared as static tables.
 */
package unnamed;

public abstract class StyleableAttributes {
    public static final int[] pairAttributes = {2130969371, 2130969859};
    public static final int[] groupAttributes = {16842931, 2130969386, 2130969387, 2130969388, 2130969437, 2130969447, 2130969448};
}
