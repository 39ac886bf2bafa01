/*
 * Value type wrapping a non-null encoding name; equality and hash depend only on that name, so
 * instances with equal names are interchangeable as map keys.
 */
package unnamed;

/**
 * Holds the name of an encoding.
 */
public final class Encoding {
  public final String name;

  public Encoding(String name) {
    if (name == null) {
      ErrorCallback.fail("name is null");
      // If ErrorCallback.fail returns, throw null still aborts construction with a
      // NullPointerException.
      throw null;
    }
    this.name = name;
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Encoding)) return false;
    Encoding other = (Encoding) o;
    return name.equals(other.name);
  }

  @Override public int hashCode() {
    return 1000003 /* prime */ ^ name.hashCode();
  }

  @Override public String toString() {
    return "Encoding{name=\"" + name + "\"}";
  }
}
