/*
 * Immutable pair of a name and an id whose toString returns only the name, which is what a spinner
 * displays.
 */
package unnamed;

/**
 * A named choice with an id, shown in a spinner (subcategories, sizes). The spinner shows the name; id 0
 * marks the "select ..." hint entry.
 */
public final class SizeItem {
    public final String name;
    public final int id;

    public SizeItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
