/*
 * Immutable name and id pair; toString returns the name, so an adapter that shows toString lists
 * the names.
 */
package unnamed;

/**
 * A subcategory shown in the search filter's spinner. The spinner shows the name; id 0 is the
 * "all subcategories" entry.
 */
public final class SubCategoryItem {
    public final String name;
    public final int id;

    public SubCategoryItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
