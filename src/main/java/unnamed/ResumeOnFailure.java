package unnamed;

public final class ResumeOnFailure implements ResultFunction {
    public final Resumable continuation;

    public ResumeOnFailure(Resumable continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable cause = (Throwable) obj;
        this.continuation.resume(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }
}
