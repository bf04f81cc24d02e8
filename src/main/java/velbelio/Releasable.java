package velbelio;

/**
 * Something that holds resources which can be released.
 */
public interface Releasable {

  /**
   * What repeated calls do is left to each implementation.
   */
  void release();

}
