/*
 * Makes int-array sets that compare members by identity, not contents.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySetFactory {
  public static Set<int[]> newIntArraySet() {
    return java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
  }
}
