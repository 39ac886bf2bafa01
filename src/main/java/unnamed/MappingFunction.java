/*
 * Single function object whose behaviour is chosen by kind: 0 renders an element for a
 * collection's string form, 1 looks up an Integer, 2 completes a sink, 3 stores a state value, and
 * any other kind runs a task.
 */
package unnamed;

public final class MappingFunction implements SuspendFunction1 {
    public final int kind;
    public final Object target;

    /**
     * The handle is not stored; this constructor always builds the kind 2 completion function.
     */
    public MappingFunction(ResultSink sink, DisposeHandle handle) {
        this.kind = 2;
        this.target = sink;
    }

    public MappingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0:
                // The collection itself renders as "(this Collection)" rather than through
                // String.valueOf, which avoids recursing into its own string form.
                return obj == (AbstractCollectionBase) target ? "(this Collection)" : String.valueOf(obj);
            case 1:
                return ((IntLookup) target).lookup((Integer) obj);
            case 2:
                ResultSink sink = (ResultSink) target;
                Throwable cause = (Throwable) obj;
                // The throwable is ignored and the sink is completed with null.
                sink.complete(null);
                return unit;
            case 3:
                StateHolder holder = (StateHolder) target;
                ((StateValue) obj).getClass();
                // The getClass call above throws NullPointerException on a null value before it is
                // stored.
                holder.current = (StateValue) obj;
                return unit;
            default:
                // Reached for every kind other than 0 to 3; the signal is only null-checked and
                // the task's result is returned.
                Task task = (Task) target;
                ((Signal) obj).getClass();
                return task.execute();
        }
    }
}
