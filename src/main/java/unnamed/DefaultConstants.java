package unnamed;

public abstract class DefaultConstants extends ConstantsBase {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }
}
