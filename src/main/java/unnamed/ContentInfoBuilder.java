/*
 * Callers set the link URI, extras and flags first and call build last, which turns the collected
 * values into one ContentInfoCompat.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Builds a ContentInfoCompat on top of the platform builder (the compat builder interface is
 * package-private in androidx.core).
 */
public interface ContentInfoBuilder {
    ContentInfoCompat build();

    void setLinkUri(Uri uri);

    void setExtras(Bundle bundle);

    void setFlags(int flags);
}
