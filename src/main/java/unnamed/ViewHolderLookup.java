package unnamed;

public interface ViewHolderLookup {
    PositionHolder findViewHolder(final int position);
}
