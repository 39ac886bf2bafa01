/*
 * Immutable options value holding an enabled flag and a label, read from a ValueHolder's first and
 * second slots and compared by value.
 */
package unnamed;

import java.util.Arrays;

public final class SettingsValue implements ClientOptions {
    public final boolean enabled;
    public final String label;
    public SettingsValue(ValueHolder builder) {
        // first must hold a Boolean; unboxing throws if it is null.
        this.enabled = ((Boolean) builder.first).booleanValue();
        this.label = (String) builder.second;
    }
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SettingsValue)) {
            return false;
        }
        SettingsValue that = (SettingsValue) o;
        return ObjectUtils.equal(null, null) && this.enabled == that.enabled && ObjectUtils.equal(this.label, that.label);
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that equals compares, with a constant null first entry, so equal
        // values get equal hashes.
        return Arrays.hashCode(new Object[]{null, Boolean.valueOf(this.enabled), this.label});
    }

    public static final SettingsValue EMPTY;

    static {
        // EMPTY is disabled, and its label is whatever a fresh holder leaves in second.
        ValueHolder builder = new ValueHolder();
        builder.first = Boolean.FALSE;
        EMPTY = new SettingsValue(builder);
    }
}
