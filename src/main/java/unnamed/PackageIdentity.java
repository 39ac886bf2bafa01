package unnamed;

import java.util.Arrays;

public final class PackageIdentity {
    public final String name;
    public final String packageName;
    public final boolean flag;

    public PackageIdentity(final String name, final boolean flag) {
        Checks.requireNonNull(name);
        this.name = name;
        Checks.requireNonNull("com.google.android.gms");
        // packageName is always this same constant, so in practice equality depends only on name
        // and flag.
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
        return Equals.equal(this.name, other.name) && Equals.equal(this.packageName, other.packageName)
                && Equals.equal(null, null) && this.flag == other.flag;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields equals compares; the null and 4225 add the same amount to every
        // hash, keeping equal objects' hashes equal.
        return Arrays.hashCode(new Object[]{
                this.name, this.packageName, null, 4225, this.flag});
    }

    @Override
    public final String toString() {
        final String name = this.name;
        if (name == null) {
            Checks.checkNotNull(null);
            // throw null raises a NullPointerException, so toString never returns null.
            throw null;
        }
        return name;
    }
}
