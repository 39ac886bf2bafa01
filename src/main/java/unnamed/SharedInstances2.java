package unnamed;

public abstract class SharedInstances2 {
    public static final SharedRegistry INSTANCE = new SharedRegistry();
}
