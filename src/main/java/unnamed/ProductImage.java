/*
 * A mutable record with no constructor, so whoever parses the list sets each field after creating
 * it. A long click sends id as picture_id.
 */
package unnamed;

/**
 * One picture of a product as get_product_images.php lists it. name is the file name, shown from
 * the product images folder of the server; isDefault 1 marks the product's default picture.
 */
public final class ProductImage {
    public int id;
    public int productId;
    public String name;
    public int isDefault;
    public String uploadDate;
}
