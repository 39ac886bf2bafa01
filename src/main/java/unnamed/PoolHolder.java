package unnamed;

public abstract class PoolHolder {
    /**
     * One ObjectPool shared by all users, created when the class loads.
     */
    public static final ObjectPool POOL = new ObjectPool(16);
}
