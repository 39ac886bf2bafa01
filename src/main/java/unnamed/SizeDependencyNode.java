/*
 * Dependency graph node that settles to one value and then notifies its dependents; its type is 2
 * for a HorizontalRun and 3 for any other run.
 */
package unnamed;

import java.util.ArrayList;

public class SizeDependencyNode extends GraphNode {
    public int pendingCount;

    public SizeDependencyNode(LayoutRun task) {
        super(task);
        if (task instanceof HorizontalRun) {
            type = 2;
        } else {
            type = 3;
        }
    }

    @Override
    public final void resolve(int i) {
        // Only the first call takes effect: it stores the value and notifies dependents, and later
        // calls do nothing.
        if (!resolved) {
            resolved = true;
            value = i;
            ArrayList list = dependents;
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                DependencyListener listener = (DependencyListener) item;
                // Each listener is passed itself as the argument.
                listener.update(listener);
            }
        }
    }
}
