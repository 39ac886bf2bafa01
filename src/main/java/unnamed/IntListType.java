/*
 * Captures the full generic type LinkedList<Integer> by subclassing TypeCapture.
 */
package unnamed;

import java.util.LinkedList;

class IntListType extends TypeCapture<LinkedList<Integer>> {}
