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
        int kind = this.kind;
        ProfileFragment profileFragment = this.owner;
        switch (kind) {
            case 0:
                profileFragment.host.launchSignInIntent(profileFragment.selection);
                break;
            default:
                profileFragment.openFragment(new RegisterFragment());
                break;
        }
    }
}
