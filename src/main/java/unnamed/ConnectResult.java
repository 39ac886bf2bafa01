/*
 * Value object holding a routing plan, an optional next plan and an optional failure, compared
 * field by field with HeaderValidator.areEqual.
 */
package unnamed;

public final class ConnectResult {
    public final RoutingPlan nextPlan;
    public final RoutingPlan plan;
    public final Throwable throwable;

    public ConnectResult(RoutingPlan plan, ConnectionPlan nextPlan, Throwable th) {
        this.plan = plan;
        this.nextPlan = nextPlan;
        this.throwable = th;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectResult)) {
            return false;
        }
        ConnectResult other = (ConnectResult) obj;
        return HeaderValidator.areEqual(this.plan, other.plan) && HeaderValidator.areEqual(this.nextPlan, other.nextPlan) && HeaderValidator.areEqual(this.throwable, other.throwable);
    }

    @Override
    public final int hashCode() {
        // plan is dereferenced directly, while a null nextPlan or throwable adds 0, so only plan
        // must be non-null for hashing.
        int hashCode = this.plan.hashCode() * 31;
        RoutingPlan next = this.nextPlan;
        int i = 0;
        int hashCode2 = (hashCode + (next == null ? 0 : next.hashCode())) * 31;
        Throwable th = this.throwable;
        if (th != null) {
            i = th.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        return "ConnectResult(plan=" + this.plan + ", nextPlan=" + this.nextPlan + ", throwable=" + this.throwable + ')';
    }

    /**
     * This constructor never sets nextPlan. When mask has bit 4 set the throwable is dropped, so
     * mask 4 gives throwable null and mask 0 keeps it.
     */
    public ConnectResult(RoutingPlan plan, Throwable th, int mask) {
        this(plan, null, (mask & 4) != 0 ? null : th);
    }
}
