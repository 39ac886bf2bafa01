/*
 * Handles a ProfileFragment dialog button: kind 0 starts sign-in through the fragment's helper and
 * launcher, and any other kind opens a new RegisterFragment. The which argument is ignored, so the
 * kind alone decides.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ProfileFragment owner;

    public DialogClickListener(ProfileFragment profileFragment, int kind) {
        this.kind = kind;
        this.owner = profileFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                owner.signInHelper.launchSignInIntent(owner.signInLauncher);
                break;
            default:
                owner.openFragment(new RegisterFragment());
                break;
        }
    }
}
