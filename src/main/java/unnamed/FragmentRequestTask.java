/*
 * Deferred action that registers an activity-result launcher for a fragment. The key is unique to
 * that fragment and call, and the launcher is handed back through the shared AtomicReference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FragmentRequestTask extends FragmentAction {
    public final BaseFragment fragment;
    public final ValueHolder holder;
    public final AtomicReference result;
    public final ResultContract contract;
    public final ValueListener callback;

    public FragmentRequestTask(BaseFragment fragment, ValueHolder holder, AtomicReference result, ResultContract contract, ValueListener callback) {
        this.fragment = fragment;
        this.holder = holder;
        this.result = result;
        this.contract = contract;
        this.callback = callback;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder("fragment_");
        BaseFragment baseFragment = this.fragment;
        sb.append(baseFragment.id);
        sb.append("_rq#");
        // The counter increments on each run, so keys do not repeat within a fragment. With id abc
        // the keys are fragment_abc_rq#0, then fragment_abc_rq#1.
        sb.append(baseFragment.requestCounter.getAndIncrement());
        String key = sb.toString();
        BaseFragment owner = (BaseFragment) this.holder.value;
        FragmentHost host = owner.host;
        // The registry comes from the host's activity when a host is attached. Otherwise
        // requireActivity is used, which throws if there is no activity.
        ResultLauncher launcher = (host != null ? host.activity : owner.requireActivity()).resultRegistry.register(key, baseFragment, this.contract, this.callback);
        this.result.set(launcher);
    }
}
