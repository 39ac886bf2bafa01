package unnamed;

public abstract class DataSource {
    /**
     * NONE is assigned in the static block, so first use also initializes Constants.
     */
    public static final int NONE;

    static {
        NONE = 0;
        // Reading the field makes sure Constants is initialized first
        int defaultValue = Constants.DEFAULT_VALUE;
    }

    public abstract void bindValue(DataSink sink, int index);
    public abstract long getTimestamp();
    public abstract void putLong(String key, long value);
    public abstract long getLongValue();
}
