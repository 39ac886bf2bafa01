/*
 * Immutable pair of a name and an id; toString gives the name, which an ArrayAdapter-backed
 * spinner displays, while the id stays available to the code.
 */
package unnamed;

/**
 * A named choice with an id, shown in a spinner (communes, brands). The spinner shows the name.
 */
public final class BrandItem {
    public final String name;
    public final int id;

    public BrandItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
