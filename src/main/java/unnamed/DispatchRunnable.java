/*
 * Runs one of many small UI tasks, picked by kind, against target; callers build the pair and post
 * it to a handler, view or choreographer. Most kinds make one call on the target. Kind 0 recreates
 * an activity, with a reflective relaunch on API 26 and 27; kind 2 advances the scheduler's spring
 * animations by one frame and reposts itself while any remain; kind 10 loads emoji font metadata
 * and reports to a callback under a lock. The nested types hold the fields and hooks these kinds
 * read.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;
import android.widget.AutoCompleteTextView;

import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.savedstate.SavedStateRegistryController;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import unnamed.ProgressRunnable.DelayedProgressBar;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); each kind casts target to its own type, so a target of another
     * type fails with ClassCastException when run.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity) this.target;
                if (activity.isFinishing()) return;
                Handler mainHandler = ActivityRecreateHelper.mainHandler;
                // On API 28 and later the platform recreate is used directly; the reflective route
                // below is tried only on older versions.
                if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate();
                    return;
                }
                Method performStopMethod = ActivityRecreateHelper.performStopMethod;
                // Falls back to a plain recreate when the members this route needs are absent: on
                // API 26 or 27 without performStopMethod, or on any version when both stop methods
                // are null.
                if ((Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) && performStopMethod == null ||
                        (ActivityRecreateHelper.stopActivityMethodCompat == null && ActivityRecreateHelper.stopActivityMethod == null)) {
                    activity.recreate();
                    return;
                }
                try {
                    // The activity's token and main thread object are read through the reflected
                    // fields; either being null falls back to a plain recreate.
                    final Object activityToken = ActivityRecreateHelper.tokenField.get(activity);
                    if (activityToken == null) {
                        activity.recreate();
                        return;
                    }
                    final Object mainThread = ActivityRecreateHelper.mainThreadField.get(activity);
                    if (mainThread == null) {
                        activity.recreate();
                        return;
                    }
                    final Application application = activity.getApplication();
                    // Once registered, the callbacks are unregistered by a later post to the main
                    // handler on every path; the token is set by a post queued ahead of that
                    // unregister, so both run in order on the main looper.
                    final ActivityCallbacks activityLifecycleCallbacks = new ActivityCallbacks(activity);
                    application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                    mainHandler.post(() -> activityLifecycleCallbacks.currentlyRecreatingToken = activityToken);
                    boolean useV2;
                    // useV2 is true only on API 26 and 27; other versions below 28 call recreate
                    // inside the same register and unregister bracket.
                    if ((Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27)) {
                        useV2 = false;
                    } else {
                        useV2 = true;
                    }
                    // On API 26/27 the relaunch goes through the main thread object by reflection
                    if (useV2) {
                        try {
                            // The argument list must match the reflected method's parameters, or
                            // invoke throws and the outer catch falls back to recreate.
                            performStopMethod.invoke(mainThread, activityToken, null, null, 0, false, null, null, false, false);
                        } catch (Throwable th) {
                            // The unregister is still queued before rethrowing so the callbacks do
                            // not stay registered; the rethrow reaches the outer catch, which
                            // recreates.
                            mainHandler.post(() -> application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks));
                            throw th;
                        }
                    } else {
                        try {
                            activity.recreate();
                        } catch (Throwable th) {
                            mainHandler.post(() -> application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks));
                            throw th;
                        }
                    }
                    mainHandler.post(() -> application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks));
                } catch (Throwable th) {
                    // Any failure in the reflective route, including IllegalAccessException from
                    // the field reads, ends in a plain recreate.
                    activity.recreate();
                    return;
                }
                return;
            }
            case 1: {
                AdminChatFragment fragment = (AdminChatFragment) this.target;
                // The runnable is posted, so it may run after the fragment detached or its
                // RecyclerView is gone; either case skips the scroll.
                if (fragment.isAdded()) {
                    RecyclerView recyclerView = fragment.recyclerView;
                    if (recyclerView != null) {
                        int messageCount = fragment.chatAdapter.messages.size();
                        // Scrolls to the last index, e.g. 12 messages gives position 11; an empty
                        // list uses 0.
                        recyclerView.scrollToPosition(messageCount > 0 ? fragment.chatAdapter.messages.size() - 1 : 0);
                    }
                }
                return;
            }
            case 2:
                // The target's dispatcher holder yields the scheduler whose callbacks are stepped;
                // frameTime stamps every animation this frame, while currentTime is compared with
                // delayed start times.
                AnimationScheduler animationHandler = (AnimationScheduler) ((AnimationScheduler) this.target).dispatcher.value;
                long frameTime = SystemClock.uptimeMillis();

                ArrayList arrayList = animationHandler.callbacks;
                long currentTime = SystemClock.uptimeMillis();
                float floatValue;
                // size() is read on each pass, and finished animations are set to null rather than
                // removed, so indices stay valid during the walk.
                for (int i = 0;
                     i < arrayList.size(); i++) {
                    SpringAnimator dynamicAnimation = (SpringAnimator) arrayList.get(i);
                    if (dynamicAnimation != null) {
                        SimpleArrayMap activeAnimationMap = animationHandler.delayedStartTimes;
                        // An animation with a delayed start time is skipped until that time has
                        // passed; its entry is then removed so later frames step it normally.
                        Long lastFrameTime = (Long) activeAnimationMap.get(dynamicAnimation);
                        if (lastFrameTime != null) {
                            if (lastFrameTime < currentTime) {
                                activeAnimationMap.remove(dynamicAnimation);
                            } else {
                                continue;
                            }
                        }
                        boolean animationEnded = false;
                        long previousFrameTime = dynamicAnimation.lastFrameTime;
                        // On an animation's first frame there is no previous time to measure from,
                        // so it only records the time and applies its current value.
                        if (previousFrameTime == 0L) {
                            dynamicAnimation.lastFrameTime = frameTime;
                            dynamicAnimation.applyValue(dynamicAnimation.value);
                        } else {
                            dynamicAnimation.lastFrameTime = frameTime;
                            floatValue = SpringAnimator.getScheduler().durationScale;
                            // Elapsed time is divided by the duration scale: a 16 ms frame at
                            // scale 0.5 becomes 32 ms of spring time. Scale 0 gives
                            // Integer.MAX_VALUE instead of dividing by 0.
                            long elapsedTime = floatValue == 0.0f ? Integer.MAX_VALUE : (long) ((frameTime - previousFrameTime) / floatValue);
                            // A requested end skips the physics: a pending final position is
                            // applied first, then the value jumps to the final position with zero
                            // velocity.
                            if (dynamicAnimation.endRequested) {
                                float pending = dynamicAnimation.pendingPosition;
                                if (pending != Float.MAX_VALUE) {
                                    dynamicAnimation.spring.finalPosition = pending;
                                    dynamicAnimation.pendingPosition = Float.MAX_VALUE;
                                }
                                dynamicAnimation.value = (float) dynamicAnimation.spring.finalPosition;
                                dynamicAnimation.velocity = 0.0f;
                                dynamicAnimation.endRequested = false;
                                animationEnded = true;
                            } else {
                                SpringModel springForce = dynamicAnimation.spring;
                                float startValue = dynamicAnimation.value;
                                float startVelocity = dynamicAnimation.velocity;
                                float pendingValue = dynamicAnimation.pendingPosition;
                                if (pendingValue != Float.MAX_VALUE) {
                                    // A pending final position splits the step into integer
                                    // halves: 33 ms becomes 16 ms toward the old target, then 16
                                    // ms toward the new one, dropping the odd millisecond.
                                    ValueState state = springForce.updateValues(startValue, startVelocity, elapsedTime / 2);
                                    SpringModel springForce2 = dynamicAnimation.spring;
                                    springForce2.finalPosition = pendingValue;
                                    dynamicAnimation.pendingPosition = Float.MAX_VALUE;
                                    state = springForce2.updateValues(state.value, state.velocity, elapsedTime / 2);
                                    dynamicAnimation.value = state.value;
                                    dynamicAnimation.velocity = state.velocity;
                                } else {
                                    ValueState state = springForce.updateValues(startValue, startVelocity, elapsedTime);
                                    dynamicAnimation.value = state.value;
                                    dynamicAnimation.velocity = state.velocity;
                                }
                                // Clamping to the finite float range turns an infinite value into
                                // the nearest finite bound.
                                dynamicAnimation.value = Math.max(dynamicAnimation.value, -3.4028235E38f);
                                dynamicAnimation.value = Math.min(dynamicAnimation.value, Float.MAX_VALUE);
                                float currentPosition = dynamicAnimation.value;
                                float currentVelocity = dynamicAnimation.velocity;
                                SpringModel spring = dynamicAnimation.spring;

                                // The end test needs both conditions: with thresholds of 1 for
                                // speed and 0.5 for distance, speed 0.8 and distance 0.3 ends the
                                // animation, while distance 0.6 keeps it running; on end it snaps
                                // exactly to the final position.
                                if (Math.abs(currentVelocity) < spring.velocityThreshold
                                        && Math.abs(currentPosition - (float) spring.finalPosition) < spring.valueThreshold) {
                                    animationEnded = true;
                                    dynamicAnimation.value = (float) dynamicAnimation.spring.finalPosition;
                                    dynamicAnimation.velocity = 0.0f;
                                }
                            }
                            dynamicAnimation.value = Math.min(dynamicAnimation.value, Float.MAX_VALUE);
                            floatValue = Math.max(dynamicAnimation.value, -3.4028235E38f);
                            dynamicAnimation.value = floatValue;
                            // applyValue runs on every stepped frame, including the last, so the
                            // target receives the snapped final value.
                            dynamicAnimation.applyValue(floatValue);
                            if (animationEnded) {
                                ArrayList endListeners = dynamicAnimation.endListeners;
                                // Ending removes the animation from the scheduler: its delayed
                                // entry is dropped, and its callback slot is set to null with
                                // listDirty raised so the list is compacted after the walk.
                                dynamicAnimation.startValueSet = false;
                                AnimationScheduler scheduler = SpringAnimator.getScheduler();
                                SimpleArrayMap delayedStartTimes = scheduler.delayedStartTimes;
                                delayedStartTimes.remove(dynamicAnimation);
                                ArrayList callbacks = scheduler.callbacks;
                                int callbackIndex = callbacks.indexOf(dynamicAnimation);
                                if (callbackIndex >= 0) {
                                    callbacks.set(callbackIndex, null);
                                    scheduler.listDirty = true;
                                }

                                // Resetting lastFrameTime to 0 sends a restarted animation through
                                // the first-frame branch again.
                                dynamicAnimation.lastFrameTime = 0L;
                                dynamicAnimation.running = false;

                                for (int listenerIndex = 0; listenerIndex < endListeners.size(); ++listenerIndex) {
                                    if (endListeners.get(listenerIndex) != null) {
                                        final IndicatorHolder holder = (IndicatorHolder) endListeners.get(listenerIndex);
                                        final DelayedProgressBar progressBar = holder.indicator;
                                        // Each non-null end listener is taken as a progress
                                        // indicator holder; only a drawable at the full Drawable
                                        // level of 10000 leads to hiding.
                                        if (progressBar.getProgressDrawable() != null && progressBar.getProgressDrawable().getLevel() == 10000) {
                                            final ProgressRunnable r = progressBar.hideRunnable;
                                            // 0 is View.VISIBLE. A bar that is not visible only
                                            // has its pending show cancelled; a visible one has
                                            // any pending hide cancelled, then hides now or later.
                                            if (progressBar.getVisibility() != 0) {
                                                progressBar.removeCallbacks(progressBar.showRunnable);
                                            } else {
                                                progressBar.removeCallbacks(r);
                                                long shownAt = progressBar.startTimeMillis;
                                                long elapsedSince = SystemClock.uptimeMillis() - shownAt;
                                                long delay = progressBar.minHideDelay;
                                                // The bar stays visible for at least minHideDelay:
                                                // shown at 1000 ms, now 1300 ms, delay 500 ms gives
                                                // elapsedSince 300, so the hide is posted 200 ms
                                                // later.
                                                if (elapsedSince >= delay) {
                                                    r.run();
                                                } else {
                                                    progressBar.postDelayed(r, delay - elapsedSince);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Null listeners are removed walking backwards so a removal does
                                // not shift indices still to be checked.
                                for (int listenerIndex = endListeners.size() - 1; listenerIndex >= 0; --listenerIndex) {
                                    if (endListeners.get(listenerIndex) == null) {
                                        endListeners.remove(listenerIndex);
                                    }
                                }
                            }
                        }
                    }
                }
                // Null slots left by ended animations are removed backwards after the walk, then
                // the flag is cleared.
                if (animationHandler.listDirty) {
                    for (int index = arrayList.size() - 1; index >= 0; --index) {
                        if (arrayList.get(index) == null) {
                            arrayList.remove(index);
                        }
                    }
                    // When no animations remain on API 33 and later, the duration scale listener
                    // is unregistered and its holder cleared.
                    if (arrayList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ValueHolder listenerHolder = animationHandler.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((ValueAnimator.DurationScaleChangeListener) listenerHolder.value);
                        listenerHolder.value = null;
                    }
                    animationHandler.listDirty = false;
                }
                // While any animation remains, the frame runnable is reposted to the
                // choreographer, so stepping continues once per frame; an empty list ends the
                // cycle.
                if (arrayList.size() > 0) {
                    ValueHolder choreographerHolder = animationHandler.choreographerHolder;
                    DispatchRunnable frameRunnable = animationHandler.frameRunnable;
                    ((Choreographer) choreographerHolder.value).postFrameCallback(frameTimeNanos -> frameRunnable.run());
                }
                break;
            case 3:
                Slider s = (Slider) this.target;
                // Losing focus sets the active thumb to -1, so none is active; the redraw shows that.
                s.clearFocus();
                s.invalidate();
                break;
            case 4:
                ((CarouselLayoutManager) this.target).notifyItemSizeChanged();
                break;
            case 5:
                ((ViewUpdater) this.target).refresh(true);
                break;
            case 6:
                ((Activity) this.target).invalidateOptionsMenu();
                break;
            case 7:
                PendingRunnable pr = (PendingRunnable) this.target;
                // The pending runnable is cleared only after it returns; if it throws, it stays
                // set.
                Runnable r = ((PendingRunnable) this.target).pending;
                if (r != null) {
                    r.run();
                    pr.pending = null;
                }
                break;
            case 8:
                ListHelper.update((ListHelper) this.target);
                break;
            case 9:
                DropdownHelper ddh = (DropdownHelper) this.target;
                // The current popup state goes to updatePopupState before popupShowing is
                // overwritten, so the field still holds the previous value during that call.
                boolean popupShowing = ddh.autoCompleteTextView.isPopupShowing();
                ddh.updatePopupState(popupShowing);
                ddh.popupShowing = popupShowing;
                break;
            case 10:
                FontLoader fl = (FontLoader) this.target;
                synchronized (fl.lock) {
                    // With no callback set, nothing is fetched; the check uses the same lock that
                    // guards delivery below.
                    if (fl.callback == null) {
                        return;
                    }
                }
                try {
                    FontsContractCompat.FontInfo fetchResult = fl.fetchFont();
                    int resultCode = fetchResult.getResultCode();

                    // For result code 2 the thread only takes and releases the lock, waiting for
                    // any thread inside a locked block; the code is still non-zero and throws
                    // below.
                    if (resultCode == 2) {
                        // Waits until no other thread holds the lock
                        synchronized (fl.lock) {
                        }
                    }
                    // Every non-zero code, 2 included, fails the load through the catch, which
                    // reports onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }

                    MetadataRepo metadata;
                    try {
                        // The trace sections are nested and each endSection sits in a finally, so
                        // they stay balanced even when building fails.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fl.context;
                        Trace.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = TypefaceCompat.createFromFontInfo(context, null, new FontsContractCompat.FontInfo[]{fetchResult}, 0);
                        } finally {
                            Trace.endSection();
                        }
                        // The font file is memory-mapped from the fetched URI; metadata needs both
                        // the typeface and these bytes, and a null from either fails the load.
                        ByteBuffer bb = TypefaceCompatUtil.mmap(fl.context, null, fetchResult.getUri());
                        if (bb == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = MetadataRepo.create(typeface, bb);
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because the fetch ran unlocked; a
                    // cleared callback gets no result, but release still runs.
                    synchronized (fl.lock) {
                        EmojiCompat.MetadataRepoLoaderCallback fc = fl.callback;
                        if (fc != null) {
                            fc.onLoaded(metadata);
                        }
                    }
                    fl.release();
                    return;

                } catch (Throwable th) {
                    // Any throwable from fetch, build or onLoaded goes to onFailed under the same
                    // lock, then release runs.
                    synchronized (fl.lock) {
                        EmojiCompat.MetadataRepoLoaderCallback callback = fl.callback;
                        if (callback != null) {
                            callback.onFailed(th);
                        }
                    }
                    fl.release();
                }
                break;
            case 11:
                FragmentViewState bf = (FragmentViewState) this.target;
                // Restores the view's saved registry state, then drops the bundle so a later run
                // cannot restore it again.
                bf.viewLifecycleOwner.savedStateController.performRestore(bf.savedViewRegistryState);
                bf.savedViewRegistryState = null;
                break;
            case 12:
                ResultCallback rc = (ResultCallback) this.target;
                // A null callback is skipped; otherwise onResult receives null rather than a
                // result object.
                if (rc != null) {
                    rc.onResult(null);
                }
                break;
            case 13:
                DelegatingHelper helper = (DelegatingHelper) this.target;
                Log.d("MainActivity", "Currency rates fetched. Notifying fragments.");
                // Only a HomeFragment currently in fragmentContainer is told of the new rates; any
                // other fragment, or none, gets nothing.
                Fragment current = ((MainActivity) helper.getDelegate()).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (current instanceof HomeFragment)
                    ((HomeFragment) current).onCurrencyRatesUpdated();
                break;
            case 14:
                ((MaterialButton) this.target).invalidate();
                break;
            case 15:
                (((MyStoreFragment) this.target).uploadStatusContainer).setVisibility(8);
                break;
            case 16:
                LifecycleObserverState state = (LifecycleObserverState) this.target;
                LifecycleRegistry registry = state.registry;
                // ON_PAUSE is dispatched when resumedCount is 0 and recorded in pauseSent; ON_STOP
                // follows only when startedCount is 0 and the pause was sent, keeping pause before
                // stop.
                if (state.resumedCount == 0) {
                    state.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }

                if (state.startedCount == 0 && state.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    state.stopSent = true;
                }
                break;
            case 17:
                SideSheetCallback sc = (SideSheetCallback) this.target;
                // The flag is cleared first so postSettle can schedule the next step; while the
                // drag helper is still settling the step is reposted, and once it stops a sheet
                // still in STATE_SETTLING takes the target state.
                sc.settlePosted = false;
                SideSheetBehavior sb = (SideSheetBehavior) sc.behavior;

                ViewDragHelper vd = sc.dragHelper;
                if (vd != null && vd.continueSettling(true))
                    sc.postSettle(sc.targetState);
                else if (sb.getState() == SideSheetBehavior.STATE_SETTLING)
                    sb.setState(sc.targetState);
                break;
            case 18:
                // Requests a new layout pass for the layout's edit text.
                TextInputLayout layout = (TextInputLayout) this.target;
                (layout.getEditText()).requestLayout();
                break;
            default:
                EmojiMetadata emojiMetadata = (EmojiMetadata) this.target;
                ClosableResource resource = (ClosableResource) emojiMetadata.resource;
                // The default kind wraps the same target in a kind 12 runnable and hands it to the
                // target's own queue instead of running anything now.
                DispatchRunnable task = new DispatchRunnable(12, emojiMetadata);
                resource.enqueue(task);
        }
    }

    // The library kinds above read state that their libraries keep private (or in classes that
    // are not public). These declarations hold just what those kinds read, so that they compile;
    // the app builds none of them.

    /** androidx.core ActivityRecreator's reflected members (kind 0). None is looked up here. */
    static final class ActivityRecreateHelper {
        /**
         * Handler on the main looper; kind 0 posts its lifecycle bookkeeping here so it runs in
         * order on the UI thread.
         */
        static final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * A null member steers kind 0 to its plain recreate fallbacks.
         */
        static Method performStopMethod, stopActivityMethodCompat, stopActivityMethod;
        static Field tokenField, mainThreadField;
    }

    /** ActivityRecreator's LifecycleCheckCallbacks (kind 0): notes the token being recreated. */
    static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        final Activity activity;
        /**
         * Set by a post on the main handler in kind 0; no callback method here reads it.
         */
        Object currentlyRecreatingToken;
        ActivityCallbacks(Activity activity) { this.activity = activity; }
        @Override public void onActivityCreated(Activity a, Bundle state) {}
        @Override public void onActivityStarted(Activity a) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
        @Override public void onActivityDestroyed(Activity a) {}
    }

    /** dynamicanimation AnimationHandler's frame state (kind 2). */
    static final class AnimationScheduler {
        /**
         * dispatcher holds the scheduler stepped by kind 2; scaleListenerHolder and
         * choreographerHolder hold the duration scale listener and the Choreographer.
         */
        ValueHolder dispatcher, scaleListenerHolder, choreographerHolder;
        ArrayList callbacks;
        /**
         * Maps an animation to the time before which kind 2 does not step it.
         */
        SimpleArrayMap delayedStartTimes;
        /**
         * Raised when a callback slot is set to null; tells kind 2 to compact the list after its
         * walk.
         */
        boolean listDirty;
        float durationScale;
        DispatchRunnable frameRunnable;
    }

    /** A SpringAnimation's step state (kind 2). */
    abstract static class SpringAnimator {
        static AnimationScheduler scheduler;
        long lastFrameTime;
        /**
         * A pendingPosition of Float.MAX_VALUE means no pending final position.
         */
        float value, velocity, pendingPosition;
        boolean endRequested, startValueSet, running;
        SpringModel spring;
        ArrayList endListeners;
        abstract void applyValue(float value);
        static AnimationScheduler getScheduler() { return scheduler; }
    }

    /** A SpringForce's state (kind 2). */
    abstract static class SpringModel {
        /**
         * The two thresholds bound the end test in kind 2: speed and distance must both fall under
         * them.
         */
        double finalPosition, velocityThreshold, valueThreshold;
        abstract ValueState updateValues(double value, double velocity, long elapsedMillis);
    }

    /** DynamicAnimation's MassState (kind 2). */
    static final class ValueState { float value, velocity; }

    /** A holder of one value (kind 2). */
    static final class ValueHolder { Object value; }

    /** BaseProgressIndicator's end listener of the progress spring (kind 2). */
    static final class IndicatorHolder { DelayedProgressBar indicator; }

    /** A view that refreshes itself (kind 5). */
    interface ViewUpdater { void refresh(boolean animate); }

    /** A runnable to run once (kind 7). */
    static final class PendingRunnable { Runnable pending; }

    /** A list that updates itself (kind 8). */
    interface ListHelper {
        void update();
        static void update(ListHelper helper) { helper.update(); }
    }

    /** Material's dropdown end icon state (kind 9). */
    abstract static class DropdownHelper {
        AutoCompleteTextView autoCompleteTextView;
        boolean popupShowing;
        abstract void updatePopupState(boolean showing);
    }

    /** emoji2 FontRequestEmojiCompatConfig's metadata loader (kind 10). */
    abstract static class FontLoader {
        /**
         * Guards callback in kind 10 for the early check, the delivery and the failure report.
         */
        final Object lock = new Object();
        EmojiCompat.MetadataRepoLoaderCallback callback;
        Context context;
        abstract FontsContractCompat.FontInfo fetchFont() throws Exception;
        abstract void release();
    }

    /** A Fragment's saved view state (kind 11). */
    static final class FragmentViewState { ViewOwnerState viewLifecycleOwner; Bundle savedViewRegistryState; }

    /** A fragment view lifecycle owner's saved state controller (kind 11). */
    static final class ViewOwnerState { SavedStateRegistryController savedStateController; }

    /** ProcessLifecycleOwner's counters (kind 16). */
    static final class LifecycleObserverState {
        LifecycleRegistry registry;
        /**
         * Read by kind 16; a count of 0 lets the pause or stop event be dispatched.
         */
        int resumedCount, startedCount;
        boolean pauseSent, stopSent;
    }

    /** SideSheetBehavior's StateSettlingTracker (kind 17). */
    abstract static class SideSheetCallback {
        /**
         * Cleared at the start of each kind 17 run so a new settle step can be posted.
         */
        boolean settlePosted;
        Object behavior;
        ViewDragHelper dragHelper;
        int targetState;
        abstract void postSettle(int targetState);
    }

    /** The target of the default kind: an object with a queue of its own. */
    static final class EmojiMetadata { Object resource; }

    /** A queue that runs tasks (default kind). */
    interface ClosableResource { void enqueue(Runnable task); }
}
