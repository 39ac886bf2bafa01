/*
 * List item animator that records moves and changes first, then tracks items by lifecycle:
 * pending, grouped in per-batch lists, or currently animating. animateMove and animateChange
 * offset views so they stay where they were and queue an entry. clearAnimationState and
 * endAnimations snap views back to translation 0 and alpha 1 and report each cancelled item as
 * finished. All methods share the eleven lists that hasPendingAnimations checks, and a list of
 * lists loses a batch as soon as that batch becomes empty.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public final class TranslateItemAnimator extends ItemAnimatorBase {
    /**
     * Static, so every instance shares the interpolator taken lazily from a new ValueAnimator.
     */
    public static TimeInterpolator sharedInterpolator;
    /**
     * Each entry of these three lists is itself an ArrayList holding one batch.
     */
    public ArrayList additionsByItem;
    public ArrayList changesByItem;
    public ArrayList movesByItem;
    /**
     * Queued work: moves hold ViewBounds, changes hold PendingChange, additions and removals hold
     * view holders.
     */
    public ArrayList pendingAdditions;
    public ArrayList pendingChanges;
    public ArrayList pendingMoveChanges;
    public ArrayList pendingRemovals;
    /**
     * Holders whose animations are running; cancelAll stops their animators.
     */
    public ArrayList removalsAnimating;
    public ArrayList addAnimations;
    public ArrayList removeAnimations;
    public ArrayList changeAnimations;
    public boolean animationPending;

    /**
     * Removes one holder from every pending, batched and running list, cancelling its animator and
     * resetting translation or alpha for each entry it held, reports it finished per entry, and
     * checks whether the animator is now idle.
     */
    @Override
    public final void clearAnimationState(ListViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        // Walking from the end lets remove(i) run without skipping unvisited entries.
        int i = pendingMoveChanges.size() - 1;
        while(true) {
            if(i < 0) {
                break;
            }

            if(((ViewBounds)pendingMoveChanges.get(i)).holder == holder) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchAnimationFinished(holder);
                pendingMoveChanges.remove(i);
            }
            i--;
        }

        // Detaches the holder from pending changes and drops any change left without holders.
        endChangeAnimationForItem(pendingChanges, holder);
        if(pendingRemovals.remove(holder)) {
            view.setAlpha(1);
            dispatchAnimationFinished(holder);
        }
        if(pendingAdditions.remove(holder)) {
            view.setAlpha(1);
            dispatchAnimationFinished(holder);
        }
        // Batches left empty are dropped so hasPendingAnimations stops counting them.
        for(i = changesByItem.size() - 1; i >= 0; i--) {
            ArrayList changeList = (ArrayList)changesByItem.get(i);

            endChangeAnimationForItem(changeList, holder);
            if(changeList.isEmpty()) {
                changesByItem.remove(i);
            }
        }
        // Within one batch only the first matching move is cleared, then the next batch is
        // checked.
        for(i = movesByItem.size() - 1; i >= 0; i--) {
            ArrayList list = (ArrayList)movesByItem.get(i);
            int j = list.size() - 1;
            do {
                if(j < 0) {
                    break;
                }
                if(((ViewBounds)list.get(j)).holder == holder) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    dispatchAnimationFinished(holder);
                    list.remove(j);
                    if(!list.isEmpty()) {
                        break;
                    }
                    movesByItem.remove(i);
                    break;
                }
                --j;
            }
            while(true);
        }
        int j = additionsByItem.size() - 1;
        do {
            if(j < 0) {
                break;
            }
            ArrayList stack = (ArrayList)additionsByItem.get(j);
            if(stack.remove(holder)) {
                view.setAlpha(1);
                dispatchAnimationFinished(holder);
                if(stack.isEmpty()) {
                    additionsByItem.remove(j);
                }
            }
            --j;
        }
        while(true);
        // Running lists only forget the holder here; their animators were cancelled at the top of
        // the method.
        removeAnimations.remove(holder);
        removalsAnimating.remove(holder);
        changeAnimations.remove(holder);
        addAnimations.remove(holder);
        dispatchFinishedWhenDone();
    }
    @Override
    public final boolean hasPendingAnimations() {
        // True while any of the eleven tracking lists is non-empty.
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoveChanges.isEmpty() || !pendingRemovals.isEmpty() || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !removalsAnimating.isEmpty() || !changeAnimations.isEmpty() || !movesByItem.isEmpty() || !changesByItem.isEmpty() || !additionsByItem.isEmpty();
    }

    /**
     * Only cancels each view's animator; it removes nothing from the list passed in.
     */
    public static void cancelAll(ArrayList viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            ListViewHolder holder = (ListViewHolder) viewHolders.get(i);
            View view = holder.itemView;
            final ViewPropertyAnimator animator = view.animate();
            animator.cancel();
        }
    }
    /**
     * Snaps every tracked item to its end state: pending work is cleared first, and batches and
     * running animations only when something is still tracked.
     */
    @Override
    public final void endAnimations() {
        int count;

        // Cancel all pending animation operations
        count = pendingMoveChanges.size();
        for (int i = count - 1; i >= 0; i--) {
            ViewBounds item = (ViewBounds) pendingMoveChanges.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchAnimationFinished(item.holder);
            pendingMoveChanges.remove(i);
        }
        count = pendingRemovals.size();
        // Pending removals are only reported; their views were never changed, so nothing is reset.
        for (int i = count - 1; i >= 0; i--) {
            ListViewHolder item = (ListViewHolder) pendingRemovals.get(i);
            dispatchAnimationFinished(item);
            pendingRemovals.remove(i);
        }
        count = pendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            ListViewHolder item = (ListViewHolder) pendingAdditions.get(i);
            item.itemView.setAlpha(1);
            dispatchAnimationFinished(item);
            pendingAdditions.remove(i);
        }
        count = pendingChanges.size();
        // Changes are ended on both holders but not removed one by one, so the list is cleared
        // once after the loop.
        for (int i = count - 1; i >= 0; i--) {
            PendingChange item = (PendingChange) pendingChanges.get(i);
            ListViewHolder oldHolder = item.oldHolder;
            if (oldHolder != null) {
                endChangeAnimation(item, oldHolder);
            }
            ListViewHolder newHolder = item.newHolder;
            if (newHolder != null) {
                endChangeAnimation(item, newHolder);
            }
        }
        pendingChanges.clear();
        // Returns early when the pending lists were all that was tracked.
        if (!hasPendingAnimations()) {
            return;
        }

        // Iterate over animation lists and cancel them
        count = movesByItem.size();
        for (int i = count - 1; i >= 0; i--) {
            ArrayList moves = (ArrayList) movesByItem.get(i);
            int moveCount = moves.size();
            for (int j = moveCount - 1; j >= 0; j--) {
                ViewBounds moveInfo = (ViewBounds) moves.get(j);
                View view = moveInfo.holder.itemView;
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchAnimationFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    // remove(Object) drops the emptied batch itself, so indexes of outer entries
                    // already visited do not matter.
                    movesByItem.remove(moves);
                }
            }
        }
        count = additionsByItem.size();
        for (int i = count - 1; i >= 0; i--) {
            ArrayList additions = (ArrayList) additionsByItem.get(i);
            int additionCount = additions.size();
            for (int j = additionCount - 1; j >= 0; j--) {
                ListViewHolder holder = (ListViewHolder) additions.get(j);
                holder.itemView.setAlpha(1);
                dispatchAnimationFinished(holder);
                additions.remove(j);
                if (additions.isEmpty()) {
                    additionsByItem.remove(additions);
                }
            }
        }
        count = changesByItem.size();
        for (int i = count - 1; i >= 0; i--) {
            ArrayList changes = (ArrayList) changesByItem.get(i);
            int changeCount = changes.size();
            for (int j = changeCount - 1; j >= 0; j--) {
                PendingChange change = (PendingChange) changes.get(j);
                ListViewHolder oldHolder = change.oldHolder;
                if (oldHolder != null) {
                    endChangeAnimation(change, oldHolder);
                }
                ListViewHolder newHolder = change.newHolder;
                if (newHolder != null) {
                    endChangeAnimation(change, newHolder);
                }
                if (changes.isEmpty()) {
                    changesByItem.remove(changes);
                }
            }
        }
        // Running animations are cancelled last, after every batched item has been reset.
        cancelAll(removeAnimations);
        cancelAll(addAnimations);
        cancelAll(removalsAnimating);
        cancelAll(changeAnimations);
        ArrayList li = finishedListeners;
        // With no finished listeners the list is cleared and the method returns.
        if (li.size() <= 0) {
            li.clear();
            return;
        }
        li.get(0).getClass();
        Logger2.fail();
    }

    public final void dispatchFinishedWhenDone() {
        // Acts only once every tracking list is empty.
        if (!hasPendingAnimations()) {
            ArrayList li = finishedListeners;
            if (li.size() <= 0) {
                li.clear();
                return;
            }
            li.get(0).getClass();
            Logger2.fail();
        }
    }

    /**
     * Ends the item's part in each change and removes a change once both of its holders are
     * cleared.
     */
    public final void endChangeAnimationForItem(ArrayList changes, ListViewHolder item) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            PendingChange change = (PendingChange) changes.get(i);
            if (endChangeAnimation(change, item)) {
                if (change.oldHolder == null && change.newHolder == null) {
                    changes.remove(change);
                }
            }
        }
    }
    /**
     * Every animation starts through here, so each holder gets the shared interpolator and loses
     * any earlier tracked state.
     */
    public final void prepareForAnimation(ListViewHolder holder) {
        if (sharedInterpolator == null) {
            // setup shared interpolator on first access
            ValueAnimator anim = new ValueAnimator();
            sharedInterpolator = anim.getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sharedInterpolator);
        clearAnimationState(holder);
    }

    /**
     * Queues a move, offsetting the view so it appears not to have moved yet. The start includes
     * the current translation: fromX 100, translation 20, toX 150 gives startX 120 and dx 30, so
     * translationX becomes -30 and the view still shows at 120. Returns false and reports the
     * holder finished when nothing moves.
     */
    public final boolean animateMove(ListViewHolder holder, int fromX, int fromY, int toX, int toY) {
        int startY;
        int dy;
        int dx;
        int startX;
        View view;

        view = holder.itemView;
        startX = (fromX + ((int) view.getTranslationX()));
        startY = (fromY + ((int) holder.itemView.getTranslationY()));
        // Translation is read before this call because clearing state can reset it to 0.
        prepareForAnimation(holder);
        dx = (toX - startX);
        dy = (toY - startY);
        if(dx == 0 && dy == 0) {
            dispatchAnimationFinished(holder);
            return false;
        }
        if(dx != 0) {
            view.setTranslationX((-dx));
        }
        if(dy != 0) {
            view.setTranslationY((-dy));
        }
        ViewBounds move = new ViewBounds();
        move.holder = holder;
        move.left = startX;
        move.top = startY;
        move.right = toX;
        move.bottom = toY;
        pendingMoveChanges.add(move);
        return true;
    }

    @Override
    public final boolean animateChange(ListViewHolder oldHolder, ListViewHolder newHolder, ItemPosition preInfo, ItemPosition postInfo) {
        int toX;
        int toY;
        int fromX = preInfo.left;
        int fromY = preInfo.top;
        // An ignored new holder gets no movement: its target is the old position.
        if (newHolder.shouldIgnore()) {
            toX = preInfo.left;
            toY = preInfo.top;
        } else {
            toX = postInfo.left;
            toY = postInfo.top;
        }
        // The same holder on both sides is animated as a plain move.
        if (oldHolder == newHolder) {
            // Animating to same view holder
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // The old view's translation and alpha are saved because prepareForAnimation may reset
        // them, then they are restored.
        float prevTranslationX = oldHolder.itemView.getTranslationX();
        float prevTranslationY = oldHolder.itemView.getTranslationY();
        float prevAlpha = oldHolder.itemView.getAlpha();
        prepareForAnimation(oldHolder);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        prepareForAnimation(newHolder);
        // The new view starts where the old one was shown: fromX 0, toX 50 and old translation 10
        // give -40, so it shows at 10, hidden at alpha 0.
        newHolder.itemView.setTranslationX(-(int) (toX - fromX - prevTranslationX));
        newHolder.itemView.setTranslationY(-(int) (toY - fromY - prevTranslationY));
        newHolder.itemView.setAlpha(0);
        PendingChange change = new PendingChange();
        change.oldHolder = oldHolder;
        change.newHolder = newHolder;
        change.fromX = fromX;
        change.fromY = fromY;
        change.toX = toX;
        change.toY = toY;
        pendingChanges.add(change);
        return true;
    }

    /**
     * Detaches the item from the change, checking newHolder first, resets its alpha and
     * translation and reports it finished; returns false when the item is in neither slot.
     */
    public final boolean endChangeAnimation(PendingChange changeInfo, ListViewHolder item) {
        View view;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
        } else {
            return false;
        }
        View view1 = item.itemView;
        view = item.itemView;
        view1.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        dispatchAnimationFinished(item);
        return true;
    }
}
