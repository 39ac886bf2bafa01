/*
 * Adds no members to List, so the full List contract applies unchanged.
 */
package unnamed;

import java.util.List;

public interface ItemList extends List {
}
