/*
 * Implements pn0 by handing each of its four menu callbacks to the z40 given at construction,
 * returning o's result for item clicks and passing menus and the inflater through.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public final class MenuHostDelegate implements pn0 {
    public final z40 delegate;

    public MenuHostDelegate(z40 fragmentManager) {
        this.delegate = fragmentManager;
    }

    @Override
    public final boolean d(MenuItem menuItem) {
        return this.delegate.o(menuItem);
    }

    @Override
    public final void e(Menu menu) {
        // The menu argument is not forwarded here, since p takes no arguments.
        this.delegate.p();
    }

    @Override
    public final void g(Menu menu, MenuInflater inflater) {
        this.delegate.j(menu, inflater);
    }

    @Override
    public final void h(Menu menu) {
        this.delegate.s(menu);
    }
}
