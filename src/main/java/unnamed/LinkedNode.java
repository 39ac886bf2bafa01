/*
 * Circular doubly linked list node holding a value; a new node's prev and next point to itself.
 */
package unnamed;

import java.util.ArrayList;

public final class LinkedNode {
    public final Object value;

    public LinkedNode(Object payload) {
        this.value = payload;
    }

    public LinkedNode prev = this;
    public LinkedNode next = this;

    public ArrayList items = null;
}
