/*
 * Two outcomes, one method each: the new counts with the vote, or a message.
 */
package unnamed;

/**
 * Receives the outcome of a like/unlike request: the new like and unlike counts and the user's
 * vote status (1 like, -1 unlike, 0 none), or an error message.
 */
public interface VoteCallback {
    void onVoteUpdated(int likes, int unlikes, int status);

    void onError(String message);
}
