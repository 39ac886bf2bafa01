/*
 * Immutable pair of a label and a number. ClickListener posts the selected wilaya item's id as
 * wilaya_number, while toString supplies the text an adapter shows.
 */
package unnamed;

/**
 * A named choice with an id, shown in a spinner (categories, wilayas). The spinner shows the name; id 0
 * marks the "select ..." hint entry.
 */
public final class CategoryItem {
    public final String name;
    public final int id;

    public CategoryItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
