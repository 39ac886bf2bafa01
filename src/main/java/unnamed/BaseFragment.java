/*
 * Routes the framework's three-argument onCreateView to a two-argument version and then to
 * createView, so a subclass can override whichever level it likes. It likewise forwards
 * onViewCreated to a no-argument hook. The remaining methods are one-line aliases of Fragment
 * methods, several of which map to the same call, for example three names each for getActivity and
 * getContext.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuHost;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The app's fragments extend this. It gives the real Fragment's members under the names the
 * fragments call them by.
 */
public abstract class BaseFragment extends Fragment {

    /** Request code of askPermissions and the one-argument requestPermissions. */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is dropped on this path, so a subclass that overrides only the two-argument
        // form never sees it.
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // createView returns null by default, so a subclass that overrides neither form has no
        // view.
        return createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hook runs after the framework's own handling, when getView already returns the new
        // view.
        onViewCreated();
    }

    public void onViewCreated() {
    }

    public final void putArguments(Bundle args) {
        setArguments(args);
    }

    public final FragmentActivity requireHostActivity() {
        return requireActivity();
    }

    public final Context requireHostContext() {
        return requireContext();
    }

    public final FragmentActivity hostActivity() {
        return getActivity();
    }

    public final FragmentActivity getHostActivity() {
        return getActivity();
    }

    public final FragmentActivity getActivityOrNull() {
        return getActivity();
    }

    public final Context hostContext() {
        return getContext();
    }

    public final Context getHostContext() {
        return getContext();
    }

    public final Context getContextOrNull() {
        return getContext();
    }

    public final String getStringResource(int resId) {
        return getString(resId);
    }

    public final String stringFor(int resId) {
        return getString(resId);
    }

    public final String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public final MenuHost requireMenuHost() {
        // The host activity serves as the menu host; like requireActivity, this throws when the
        // fragment is not attached.
        return requireActivity();
    }

    public final void askPermissions(String[] permissions) {
        // Both permission helpers use the fixed PERMISSION_REQUEST_CODE, so results come back to
        // onRequestPermissionsResult with 1001 whichever name started the request.
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    public final void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    public final FragmentManager getParentManager() {
        return getParentFragmentManager();
    }

    public final boolean isFragmentActive() {
        // isAdded is true while the fragment is attached to its activity, which is not the same as
        // its view existing.
        return isAdded();
    }

    public final boolean isReady() {
        return isAdded();
    }
}
