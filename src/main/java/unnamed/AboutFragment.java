/*
 * Inflates the about layout, asks the package manager for the app's own version name and shows it
 * through the about_version format string; onResume sets the toolbar title with an up arrow when
 * the host is MainActivity.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * The "About" screen of the home menu: app name, installed version and a short description.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView versionView = view.findViewById(R.id.textViewAboutVersion);
        String versionName = null;
        try {
            PackageInfo info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed; the version line then stays empty.
        }
        // When no version name was obtained, by exception or because the package has none, the
        // line is left blank rather than formatting null.
        versionView.setText(versionName != null ? getString(R.string.about_version, versionName) : "");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only MainActivity's toolbar is configured; any other host gets no title change.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.about_title), true);
        }
    }
}
