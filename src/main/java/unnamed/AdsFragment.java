/*
 * Chooses its content from MainActivity's login flag when the view is built. A logged-in user sees
 * one message and a visible button that opens AddProductFragment; anyone else sees another message
 * and no button. The choice is not revisited until the view is created again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * Target of Home's "add product" shortcut. A logged-in user gets a button that opens the
 * add-product form; anyone else is told to log in first.
 */
public class AdsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);
        TextView messageView = view.findViewById(R.id.textViewAdsMessage);
        Button addProductButton = view.findViewById(R.id.buttonAdsAddProduct);
        // The flag is a Boolean that may be null, and null counts as logged out.
        if (MainActivity.isLoggedIn != null && MainActivity.isLoggedIn) {
            messageView.setText(R.string.ads_message_logged_in);
            addProductButton.setVisibility(View.VISIBLE);
            // showFragment gets false here, unlike the tab clicks, which pass true for a root
            // screen, so the form is not opened as a root screen.
            addProductButton.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showFragment(new AddProductFragment(), false);
                }
            });
        } else {
            messageView.setText(R.string.ads_message_logged_out);
            addProductButton.setVisibility(View.GONE);
        }
        return view;
    }

    /** Home opens this screen as a root screen (no back-stack entry), so it gets no up button. */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.ads_title), false);
        }
    }
}
