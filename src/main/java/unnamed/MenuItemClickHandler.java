/*
 * Menu click listener with two modes. The no-arg constructor sets mode 0: clicks are sent by
 * reflection to a Method held in target, called on the object in listener, and both fields must be
 * set before the first click. The other constructor sets mode 1: clicks go to a wrapped listener
 * after the item is passed through MenuItemHolder.wrapItem.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    /**
     * Parameter-type array whose only entry is MenuItem, matching the single argument that mode 0
     * passes to the method.
     */
    public static final Class[] menuItemParameterTypes = {MenuItem.class};
    public final int mode;

    public Object target;
    public Object listener;
    public MenuItemClickHandler(MenuItemHolder holder, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        mode = 1;
        this.target = holder;
        this.listener = onMenuItemClickListener;
    }

    public MenuItemClickHandler() {
        mode = 0;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (mode) {
            case 0:
                Method method = (Method) target;
                try {
                    // A method returning boolean decides whether the click is consumed; any other
                    // return type counts as handled and gives true.
                    if (method.getReturnType() == Boolean.TYPE) {
                        Object obj = listener;
                        Object[] items = new Object[]{menuItem};
                        Object result = method.invoke(obj, items);
                        return ((Boolean) result).booleanValue();
                    }
                    Object obj2 = listener;
                    Object[] items2 = new Object[]{menuItem};
                    method.invoke(obj2, items2);
                    return true;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            default:
                return ((MenuItem.OnMenuItemClickListener) listener).onMenuItemClick(((MenuItemHolder) target).wrapItem(menuItem));
        }
    }

}
