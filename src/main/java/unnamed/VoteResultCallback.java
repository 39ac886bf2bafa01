/*
 * Writes the reply into the fragment's fields first, and touches views only while the fragment
 * still has a context and its vote views.
 */
package unnamed;

import android.widget.Toast;

/**
 * Vote result of ProductDetailsFragment (kind 27, the only kind built): stores the new counts and
 * the user's vote, redraws the rating and turns the vote icons back on, which voteProduct turned
 * off while the request ran.
 */
public final class VoteResultCallback implements VoteCallback {
    public final int kind;
    public final ProductDetailsFragment fragment;

    public VoteResultCallback(int kind, ProductDetailsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // unnamed.VoteCallback
    public void onVoteUpdated(int likes, int unlikes, int status) {
        ProductDetailsFragment fragment = this.fragment;
        fragment.positiveVotes = likes;
        fragment.negativeVotes = unlikes;
        fragment.userVote = status;
        // The reply may come after the view is gone; then only the values are kept.
        if (fragment.getContext() == null || fragment.voteUpView == null) {
            return;
        }
        // Both icons are turned back on before the redraw, so another vote is possible once the
        // first has been answered.
        fragment.voteUpView.setEnabled(true);
        fragment.voteDownView.setEnabled(true);
        fragment.updateVoteState();
        Toast.makeText(fragment.getContext(), "Vote recorded!", Toast.LENGTH_SHORT).show();
    }

    @Override // unnamed.VoteCallback
    public void onError(String message) {
        ProductDetailsFragment fragment = this.fragment;
        // On error the counts and the vote stay as they were; only the icons come back, and a
        // toast names the error.
        if (fragment.getContext() == null || fragment.voteUpView == null) {
            return;
        }
        fragment.voteUpView.setEnabled(true);
        fragment.voteDownView.setEnabled(true);
        Toast.makeText(fragment.getContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
    }
}
