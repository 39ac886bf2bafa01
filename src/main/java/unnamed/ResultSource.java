/*
 * Reports whether a result is ready and returns it as Metadata.
 */
package unnamed;

public interface ResultSource {

  boolean isReady();

  Metadata getResult();
}
