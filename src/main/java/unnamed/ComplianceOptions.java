/*
 * Immutable value of four compliance fields, compared and hashed by all of them. writeToParcel
 * writes it in the safe-parcelable layout, with one numbered header per field inside an object
 * header. Reading back goes through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ComplianceOptions extends SafeParcelableBase {
    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new IndexedParcelCreator(23);
    public final int callerProductId;
    public final int dataOwnerProductId;
    public final boolean isUserData;
    public final int processingReason;

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions complianceOptions = (ComplianceOptions) obj;
        // Equality uses exactly the fields hashCode combines, so equal objects always hash alike.
        if (this.callerProductId == complianceOptions.callerProductId && this.dataOwnerProductId == complianceOptions.dataOwnerProductId && this.processingReason == complianceOptions.processingReason && this.isUserData == complianceOptions.isUserData) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.callerProductId), Integer.valueOf(this.dataOwnerProductId), Integer.valueOf(this.processingReason), Boolean.valueOf(this.isUserData)});
    }

    @Override
    public final String toString() {
        int i = this.callerProductId;
        int i2 = this.dataOwnerProductId;
        int i3 = this.processingReason;
        boolean z = this.isUserData;
        // Capacity is pre-sized from the digit lengths plus fixed counts for the literal text; it
        // is only a hint, so an inexact count still yields the full string.
        StringBuilder sb = new StringBuilder(String.valueOf(i).length() + 55 + String.valueOf(i2).length() + 19 + String.valueOf(i3).length() + 13 + String.valueOf(z).length());
        sb.append("ComplianceOptions{callerProductId=");
        sb.append(i);
        sb.append(", dataOwnerProductId=");
        sb.append(i2);
        sb.append(", processingReason=");
        sb.append(i3);
        sb.append(", isUserData=");
        sb.append(z);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned here is handed back to finishObjectHeader once all fields are
        // written, so every field write must sit between these two calls.
        int start = SafeParcelHelper.beginObjectHeader(parcel, 20293);
        // Field ids 1 to 4 each use header size 4, one int per field.
        SafeParcelHelper.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.callerProductId);
        SafeParcelHelper.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.dataOwnerProductId);
        SafeParcelHelper.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.processingReason);
        SafeParcelHelper.writeHeader(parcel, 4, 4);
        // The boolean is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(this.isUserData ? 1 : 0);
        SafeParcelHelper.finishObjectHeader(parcel, start);
    }
}
