/*
 * Plain data holder for a product, filled from server rows or from a Parcel and read by the list
 * cards and screens. Both public constructors end in the same field assignments. The Parcel
 * constructor and writeToParcel must list the fields in the same order for a product to survive
 * the trip through a Bundle. Beyond its getters it derives three values: the currency with a
 * fallback, whether stock is tracked, and a 0-5 rating from the vote counts. Vote counts and vote
 * status have setters so a vote reply can change a product in place.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product as the server lists it. The long constructor takes a row of a product list reply
 * (home sections, store profile, search); the short one takes a row of "my products". Products
 * travel to the radar in a Bundle, so the class is Parcelable.
 */
public class Product implements Parcelable {

    public int productId;
    public String productName;
    public int categoryId;
    public int subcategoryId;
    public String description;
    public int userId;
    public String ownerName;
    // A negative quantity means the stock is not tracked.
    public int quantity;
    public double price;
    public String currency;
    public String productDate;
    // A file name under base_url + "product_images/", or a full http(s) URL.
    public String imageUrl;
    public int likes;
    public int unlikes;
    public int shares;
    public int views;
    // 1 liked, -1 unliked, 0 no vote by the current user
    public int currentUserVoteStatus;
    // "lat,lon", or "" when the product has no position
    public String position = "";
    /**
     * Both flags start as false. Only the short constructor sets isSold, and isPrivate changes
     * only through setPrivate or a Parcel.
     */
    public boolean isPrivate;
    public boolean isSold;

    public Product(int productId, String productName, int categoryId, int subcategoryId, String description,
                   int userId, String ownerName, int quantity, double price, String currency, String productDate,
                   String imageUrl, int likes, int unlikes, int shares, int views, int currentUserVoteStatus) {
        this.productId = productId;
        this.productName = productName;
        this.categoryId = categoryId;
        this.subcategoryId = subcategoryId;
        this.description = description;
        this.userId = userId;
        this.ownerName = ownerName;
        this.quantity = quantity;
        this.price = price;
        this.currency = currency;
        this.productDate = productDate;
        this.imageUrl = imageUrl;
        this.likes = likes;
        this.unlikes = unlikes;
        this.shares = shares;
        this.views = views;
        this.currentUserVoteStatus = currentUserVoteStatus;
    }

    /** A row of "my products": the price is in the app's base currency, DZD. */
    public Product(int id, String name, String description, double price, int stockLevel, boolean isSold, String imageUrl) {
        // Everything a "my products" row lacks is filled with zero or an empty string. The stock
        // level goes in as the quantity, so a negative stock level marks untracked stock.
        this(id, name, 0, 0, description, 0, "", stockLevel, price, "DZD", "", imageUrl, 0, 0, 0, 0, 0);
        this.isSold = isSold;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; moving or adding a field on
     * one side only would shift every later value.
     */
    protected Product(Parcel in) {
        productId = in.readInt();
        productName = in.readString();
        categoryId = in.readInt();
        subcategoryId = in.readInt();
        description = in.readString();
        userId = in.readInt();
        ownerName = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
        currency = in.readString();
        productDate = in.readString();
        imageUrl = in.readString();
        likes = in.readInt();
        unlikes = in.readInt();
        shares = in.readInt();
        views = in.readInt();
        currentUserVoteStatus = in.readInt();
        position = in.readString();
        // Booleans travel as ints: 1 for true, 0 for false.
        isPrivate = in.readInt() != 0;
        isSold = in.readInt() != 0;
    }

    /**
     * Lets the platform rebuild a Product, or an array of them, from a Parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeInt(categoryId);
        dest.writeInt(subcategoryId);
        dest.writeString(description);
        dest.writeInt(userId);
        dest.writeString(ownerName);
        dest.writeInt(quantity);
        dest.writeDouble(price);
        dest.writeString(currency);
        dest.writeString(productDate);
        dest.writeString(imageUrl);
        dest.writeInt(likes);
        dest.writeInt(unlikes);
        dest.writeInt(shares);
        dest.writeInt(views);
        dest.writeInt(currentUserVoteStatus);
        dest.writeString(position);
        dest.writeInt(isPrivate ? 1 : 0);
        dest.writeInt(isSold ? 1 : 0);
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Same value as getProductId under a second name.
     */
    public int getId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getName() {
        return productName;
    }

    public int getCategory() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public int getUserId() {
        return userId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public double getPrice() {
        return price;
    }

    /** The currency the price is given in; DZD when the server sent none. */
    public String getCurrency() {
        // Null and empty both give the fallback; any other value is returned unchanged.
        return currency == null || currency.isEmpty() ? "DZD" : currency;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isSold() {
        return isSold;
    }

    public boolean isStockTracked() {
        // Zero counts as tracked and means out of stock; -1 means the stock is not tracked.
        return quantity >= 0;
    }

    public int getStockQuantity() {
        return quantity;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getUnlikes() {
        return unlikes;
    }

    public void setUnlikes(int unlikes) {
        this.unlikes = unlikes;
    }

    public int getCurrentUserVoteStatus() {
        return currentUserVoteStatus;
    }

    public void setCurrentUserVoteStatus(int currentUserVoteStatus) {
        this.currentUserVoteStatus = currentUserVoteStatus;
    }

    /** The like share scaled to 0-5, as the vote handler computes it; 0 without votes. */
    public float getRating() {
        int totalVotes = likes + unlikes;
        // The float cast avoids integer division: 3 likes and 1 unlike give 3 / 4.0 * 5 = 3.75,
        // where int division would give 0.
        return totalVotes > 0 ? (likes / (float) totalVotes) * 5.0f : 0.0f;
    }
}
