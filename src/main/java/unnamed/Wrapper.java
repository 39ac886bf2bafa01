package unnamed;

/**
 * Wraps a value. Values of type {@link DescribedValue} are printed with their own
 * {@code toString()}, all others as {@code Value(...)}.
 */
public final class Wrapper {
  /**
   * One shared UNSET instance for the whole process.
   */
  public static final UnsetMarker UNSET = new UnsetMarker();

  public final Object value;

  public Wrapper(Object val) {
    this.value = val;
  }

  @Override
  public final boolean equals(Object o) {
    // Only another Wrapper can be equal. The wrapped values are compared with
    // HeaderValidator.areEqual.
    if (o instanceof Wrapper) {
      Object observable = ((Wrapper) o).value;
      return HeaderValidator.areEqual(value, observable);
    }

    return false;
  }

  @Override
  public final int hashCode() {
    // A null value hashes to 0, so all wrappers of null share one hash code.
    return value == null ? 0 : value.hashCode();
  }

  @Override
  public final String toString() {
    if (value instanceof DescribedValue) {
      return ((DescribedValue) value).toString();
    }

    return "Value(" + value + ")";
  }
}
