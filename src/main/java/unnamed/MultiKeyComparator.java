package unnamed;

import java.util.Comparator;

/**
 * Type 0 orders byte arrays, shorter first and then by the first differing byte. Any other type
 * orders stores by descending best ratio (the rating the store list parses).
 */
public final class MultiKeyComparator implements Comparator {
    public final int type;

    public MultiKeyComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                byte[] first = (byte[]) obj;
                byte[] second = (byte[]) obj2;
                if (first.length != second.length) {
                    // Length decides before content, so {9} sorts before {0, 0}.
                    return first.length - second.length;
                }
                for (int i = 0; i < first.length; i++) {
                    byte b = first[i];
                    byte b2 = second[i];
                    if (b != b2) {
                        // Bytes compare as signed, so (byte) 0x80 (-128) sorts before 0x00.
                        return b - b2;
                    }
                }
                return 0;
            default:
                // Highest score first
                Store store = (Store) obj;
                return Double.compare(((Store) obj2).bestRatio, store.bestRatio);
        }
    }
}
