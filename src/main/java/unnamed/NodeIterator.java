/*
 * Walks a doubly linked NodeList from its start, with first marking that no node has been returned
 * yet. When the current node is removed, removeNode steps back to the previous node, or to the
 * not-started state if there is none. The next call to next then continues from that node's next
 * link or from list.start.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeIteratorBase implements Iterator {
    public Node current;
    public final NodeList list;
    public boolean first;

    public NodeIterator(NodeList list) {
        this.list = list;
        this.first = true;
    }

    @Override
    public final void removeNode(Node node) {
        if(node == this.current) {
            Node previous = this.current.previous;
            this.current = previous;
            this.first = previous == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if(this.first) {
            return this.list.start != null;
        }
        return this.current != null ? this.current.next != null : false;
    }

    @Override
    public final Object next() {
        if(this.first) {
            this.first = false;
            this.current = this.list.start;
        }
        else {
            // Past the end, next returns null instead of throwing NoSuchElementException.
            this.current = this.current != null ? this.current.next : null;
        }
        return this.current;
    }
}
