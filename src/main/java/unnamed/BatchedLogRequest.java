/*
 * Value object wrapping a list of log requests; its equality, hash and string forms all come from
 * that list.
 */
package unnamed;

import java.util.ArrayList;

public final class BatchedLogRequest extends LogRequest {
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList arrayList) {
        this.logRequests = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LogRequest)) {
            return false;
        }
        // Equality defers to ArrayList.equals, so two batches match when their lists hold equal
        // elements in the same order.
        ArrayList arrayList = ((BatchedLogRequest) ((LogRequest) obj)).logRequests;
        return this.logRequests.equals(arrayList);
    }

    @Override
    public final int hashCode() {
        // The hash comes only from the list's hash XORed with a fixed constant, so equal batches
        // hash alike.
        return this.logRequests.hashCode() ^ 0xf4243;
    }

    @Override
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + String.valueOf(this.logRequests) + "}";
    }
}
