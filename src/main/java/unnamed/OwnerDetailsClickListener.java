/*
 * Handles the two buttons of the seller-details screen; the action given at construction picks
 * which branch a tap runs. Both branches navigate through the fragment's parent FragmentManager,
 * either popping back to the chat or pushing the storefront screen.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * Buttons of OwnerDetailsFragment. action 0 "Message seller" goes back to the product chat the
 * seller's details were opened from (a guest is asked to log in first); any other action opens
 * the seller's storefront.
 */
public final class OwnerDetailsClickListener implements View.OnClickListener {
    public final OwnerDetailsFragment fragment;
    public final int action;

    public OwnerDetailsClickListener(OwnerDetailsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        OwnerDetailsFragment fragment = this.fragment;
        // A tap that arrives after the fragment left its activity does nothing, because the
        // navigation below needs an attached fragment.
        if (!fragment.isAdded()) {
            return;
        }
        switch (this.action) {
            case 0:
                // isLoggedIn is a Boolean, so a null value counts as logged out, the same as
                // false.
                if (!Boolean.TRUE.equals(MainActivity.isLoggedIn)) {
                    Toast.makeText(fragment.getContext(), "Please log in to send messages.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Popping rather than pushing returns to the chat the details were opened from,
                // instead of stacking a second copy of it.
                fragment.getParentManager().popBackStack();
                break;
            default: {
                // storeImageFilename may already hold the storefront image from
                // OwnerResponseListener's storefront reply; otherwise the profile gets whatever
                // value the fragment held before.
                StoreProfileFragment storeProfileFragment = StoreProfileFragment.newInstance(fragment.ownerName, fragment.storeImageFilename, fragment.ownerId);
                FragmentManager fragmentManager = fragment.getParentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragmentContainer, storeProfileFragment, null);
                // Back then returns from the storefront to these seller details.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
        }
    }
}
