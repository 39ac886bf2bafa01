package unnamed;

import java.io.Serializable;

/**
 * Represents a generic pair of two values.
 *
 * <p>There is no meaning attached to values in this class, it can be used for any purpose.
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 */
public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    /**
     * Either component may be null.
     */
    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is always equal to itself, which skips the component checks.
        if (this == other) return true;
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair otherPair = (Pair)other;
        // Both components must match under Objects.equals.
        if (java.util.Objects.equals(this.first,  otherPair.first)) {
            if (java.util.Objects.equals(this.second, otherPair.second)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // A null component counts as 0, and the result is 31*hash(first)+hash(second). Hashes 2
        // and 5 give 67.
        Object first = this.first;
        int result = 0;
        if (first != null) {
            result = first.hashCode();
        }

        int firstHash = result *  31;
        first = this.second;
        result = 0;
        if (first != null) {
            result = first.hashCode();
        }

        return firstHash + result;
    }

    @Override
    public final String toString() {
        // Formats as "(a, b)", with null components printed as "null".
        Object first = this.first;
        Object second = this.second;
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(first);
        builder.append(", ");
        builder.append(second);
        builder.append(")");
        return builder.toString();
    }
}
