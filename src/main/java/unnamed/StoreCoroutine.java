/*
 * Implements one suspend lambda whose behaviour is chosen by label. Labels 0 and 1 read a value
 * from a ValueSupplier and pass it to a SuspendFunction1. Label 2 runs a Callback as a new
 * coroutine on the dispatcher of the caller's scope and returns its result. invoke first makes a
 * fresh instance through create2, which stores the argument in L$0, and then runs invokeSuspend on
 * that copy.
 */
package unnamed;

public final class StoreCoroutine extends ContinuationImpl2 implements Callback {
    /**
     * Argument stored by create2: a ValueSupplier for labels 0 and 1, or a CoroutineScope for
     * label 2.
     */
    public Object L$0;
    /**
     * Selects the branch in every method; the Callback constructor always sets 2.
     */
    public final int label;
    /**
     * A Callback for label 2 or a SuspendFunction1 otherwise; each method casts it back according
     * to label.
     */
    public final BaseFunction block;

    public StoreCoroutine(Callback callback, Continuation continuation) {
        super(2, continuation);
        this.label = 2;
        this.block = callback;
    }


    
    public StoreCoroutine(Continuation continuation, SuspendFunction1 suspendFunction1, int i) {
        super(2, continuation);
        this.label = i;
        this.block = suspendFunction1;
    }

    /**
     * Cases 0 and 1 behave the same; each case casts the first argument to the type its branch of
     * invokeSuspend expects.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.label) {
            case 0:
                ValueSupplier valueSupplier = (ValueSupplier) obj;
                return ((StoreCoroutine) create2((Continuation) obj2, valueSupplier)).invokeSuspend(unit);
            case 1:
                ValueSupplier valueSupplier2 = (ValueSupplier) obj;
                return ((StoreCoroutine) create2((Continuation) obj2, valueSupplier2)).invokeSuspend(unit);
            default:
                CoroutineScope coroutineScope = (CoroutineScope) obj;
                return ((StoreCoroutine) create2((Continuation) obj2, coroutineScope)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation create2(Continuation continuation, Object obj) {
        switch (this.label) {
            case 0:
                StoreCoroutine storeCoroutine = new StoreCoroutine(continuation, (SuspendFunction1) this.block, 0);
                storeCoroutine.L$0 = obj;
                return storeCoroutine;
            case 1:
                StoreCoroutine storeCoroutine2 = new StoreCoroutine(continuation, (SuspendFunction1) this.block, 1);
                storeCoroutine2.L$0 = obj;
                return storeCoroutine2;
            default:
                StoreCoroutine storeCoroutine3 = new StoreCoroutine((Callback) this.block, continuation);
                storeCoroutine3.L$0 = obj;
                return storeCoroutine3;
        }
    }

    /**
     * Any Throwable from a branch, checked or not, is rethrown unchanged through rethrow$.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.label) {
                case 0:
                    NotificationHelper.throwOnFailure(obj);
                    ValueSupplier valueSupplier = (ValueSupplier) this.L$0;
                    // getClass() here throws NullPointerException when L$0 is null.
                    valueSupplier.getClass();
                    SuppliedValue value = ((ValueSupplier2) valueSupplier).get();
                    return ((SuspendFunction1) this.block).invoke(value);
                case 1:
                    NotificationHelper.throwOnFailure(obj);
                    ValueSupplier valueSupplier2 = (ValueSupplier) this.L$0;
                    valueSupplier2.getClass();
                    SuppliedValue value2 = ((ValueSupplier2) valueSupplier2).get();
                    return ((SuspendFunction1) this.block).invoke(value2);
                default:
                    NotificationHelper.throwOnFailure(obj);
                    CoroutineContext coroutineContext = ((CoroutineScope) this.L$0).getCoroutineContext();
                    ApiLevel interceptorKey = ApiLevel.KEY;
                    // The scope's context must hold an element under ApiLevel.KEY, because
                    // getClass() on a null element throws; that element serves as the dispatcher
                    // for the new context and for the wait below.
                    ContextElement element = coroutineContext.get(interceptorKey);
                    element.getClass();
                    Dispatcher dispatcher = (Dispatcher) element;
                    BaseJob job = new JobImpl(true);
                    Object result = null;
                    job.initParentJob(null);
                    Coroutine lazyCoroutine = new Coroutine(job, (Callback) this.block, null, 5);
                    CoroutineContext newCoroutineContext = CoroutineContexts.newCoroutineContext(Dispatchers.Default, dispatcher, true);
                    DefaultContext defaultSetting = DefaultConfig.defaultSetting;
                    // The default context is added only when the merged context is not already the
                    // default and has no entry under ApiLevel.KEY.
                    if (newCoroutineContext != defaultSetting && newCoroutineContext.get(interceptorKey) == null) {
                        newCoroutineContext = newCoroutineContext.plus(defaultSetting);
                    }
                    BaseCoroutine dispatcherCoroutine = new ScopeCoroutine(newCoroutineContext, true);
                    dispatcherCoroutine.start(CoroutineStart.UNDISPATCHED, dispatcherCoroutine, lazyCoroutine);
                    // Block until the job completes, retrying when the wait is interrupted
                    while (job.getState() instanceof ResultSource) {
                        try {
                            result = Coroutines.withContext(dispatcher, new JobAwaiter(job, null, 3));
                        } catch (InterruptedException e) {
                            // An interrupted wait loops back and checks the job state again
                            // instead of failing.
                            continue;
                        }
                        return result;
                    }
                    // Reached when the job was no longer a ResultSource at the loop check: an
                    // exceptional completion throws its cause, otherwise the completed value is
                    // returned.
                    Object state = job.getState();
                    if (!(state instanceof ResultSource)) {
                        if (state instanceof CompletedExceptionally) {
                            throw ((CompletedExceptionally) state).cause;
                        }
                        result = Coroutines.getCompleted(state);
                    } else {
                        Logger2.warn("This job has not completed yet");
                    }
                    return result;
            }
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    /**
     * Throws th unchanged without wrapping it: the cast to T is erased at runtime, so checked
     * exceptions pass through a method that declares none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }
}
