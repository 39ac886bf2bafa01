/*
 * Identifies an entry by a required name and a flag, with the package name fixed to one constant.
 * Equality and hashing mix in constant values, so in practice only name and flag tell two
 * instances apart. toString returns the name.
 */
package unnamed;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Arrays;

public final class PackageIdentity {
    public final String name;
    public final String packageName;
    public final boolean flag;

    public PackageIdentity(final String name, final boolean flag) {
        Preconditions.checkNotNull(name);
        this.name = name;
        Preconditions.checkNotNull("com.google.android.gms");
        // Every instance gets this same value, so the package name never decides equality.
        this.packageName = "com.google.android.gms";
        this.flag = flag;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PackageIdentity)) {
            return false;
        }
        final PackageIdentity other = (PackageIdentity) o;
        // The null-to-null comparison always holds and adds no condition.
        return Objects.equal(this.name, other.name) && Objects.equal(this.packageName, other.packageName)
                && Objects.equal(null, null) && this.flag == other.flag;
    }

    @Override
    public final int hashCode() {
        // The null and 4225 are the same in every hash, keeping hashCode consistent with equals,
        // which compares only the other three fields.
        return Arrays.hashCode(new Object[]{
                this.name, this.packageName, null, 4225, this.flag});
    }

    @Override
    public final String toString() {
        final String name = this.name;
        if (name == null) {
            Preconditions.checkNotNull(null);
            throw null;
        }
        return name;
    }
}
