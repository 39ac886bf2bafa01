/*
 * Looks up a view holder by position and returns it as a plain Object.
 */
package unnamed;

public interface ViewHolderLookup {
    Object findViewHolder(final int position);
}
