/*
 * Serves several unrelated callback roles chosen by constructor, with target holding the object
 * the role needs and kind recording which role it is. busy is a shared flag whose meaning follows
 * the role: in dispatch and closeMenu it marks work in progress so a nested call is queued or
 * skipped, while other roles set it or store a caller-given value in it. isRtlPrefix also falls
 * back to busy when no text direction can be decided.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class Dispatcher implements SuccessListener, MenuPresenterCallback {
    public final Object target;
    public boolean busy;
    public int kind;

    public boolean isBusy() {
        return this.busy;
    }
    
    /**
     * Scans at most count characters and stops at the first with a strong direction: right-to-left
     * letters, embeddings or overrides give true, left-to-right ones give false; for example "abc"
     * returns false at 'a', while "123" has no strong character and returns busy.
     */
    public boolean isRtlPrefix(CharSequence text, int count) {
        // Rejects a null text and any count outside 0..length, e.g. count 4 on a three-character
        // string.
        if (text == null || count < 0 || text.length() - count < 0) {
            throw new IllegalArgumentException();
        } 
        if (this.target == null) {
            return isBusy();
        } 
        // Decided by the first character with a strong direction; 2 means still undecided
        int state = 2;
        for (int i = 0; i < count && state == 2; i++) {
            switch (Character.getDirectionality(text.charAt(i))) {
                case 1:
                case 2:
                    state = 0;
                    break;
                case 0:
                case 14:
                case 15:
                    state = 1;
                    break;
                case 16:
                case 17:
                    state = 0;
                    break;
            }
        } 
        switch (state) {
            case 0:
                return true;
            case 1:
                return false;
        }
        return isBusy();
    }
    
    public synchronized void dispatch(ProviderHandle providerHandle, boolean postEvent) {
        // A release already running on this thread, or a caller-requested post, sends the handle
        // to the target handler as message 1; otherwise it is released inline with busy set, so a
        // dispatch reached from inside release is queued rather than nested.
        if (this.busy || postEvent) {
            ((Handler) this.target).obtainMessage(1, providerHandle).sendToTarget();
        } else {
            this.busy = true;
            providerHandle.release();
            this.busy = false;
        }
    }
    
    @Override
    public void closeMenu(MenuBuilder menu, boolean clip) {
        ToolbarActionBar callback = (ToolbarActionBar) this.target;
        // Skips the whole close when a close is already in progress.
        if (!this.busy) {
            this.busy = true;
            ActionMenuView actionMenuView = callback.decorToolbar.toolbar.menuView;
            if (actionMenuView != null) {
                ActionMenuPresenter overflowMenuButton = actionMenuView.x;
                if (overflowMenuButton != null) {
                    overflowMenuButton.hideOverflowMenu();
                    MenuPopupHelper actionMenuPopup = overflowMenuButton.overflowPopup;
                    if (actionMenuPopup != null && actionMenuPopup.isShowing()) {
                        actionMenuPopup.popup.dismiss();
                    }
                }
            }
            callback.windowCallback.onPanelClosed(108, menu);
            this.busy = false;
        }
    }
    
    @Override
    public boolean onPanelOpened(MenuBuilder menu) {
        ToolbarActionBar callback = (ToolbarActionBar) this.target;
        callback.windowCallback.onMenuOpened(108, menu);
        return true;
    }
    
    @Override
    public void onSuccess(Object result) {
        this.busy = true;
        SignInCallback callback = (SignInCallback) this.target;
        
        ((SignInHubActivity) callback.host).setResult(((SignInHubActivity) callback.host).F, ((SignInHubActivity) callback.host).G);
        ((SignInHubActivity) callback.host).finish();
    }
    
    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return ((SignInCallback) this.target).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Builds the main-looper Handler that dispatch posts to.
     */
    public Dispatcher() {
        this.kind = 2;
        this.target = new Handler(Looper.getMainLooper(), new RecycleCallback());
    }

    public Dispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    public Dispatcher(SignInTask task, SignInCallback callback) {
        this.kind = 1;
        this.busy = false;
        this.target = callback;
    }
    
    public Dispatcher(BottomSheetBehavior<?> bottomSheetBehavior, boolean back) {
        this.kind = 0;
        this.target = bottomSheetBehavior;
        this.busy = back;
    }
    
    public Dispatcher(ApiLevel apiLevel, boolean updateImageViewSizeOnNextLayout) {
        this(3, apiLevel);
        this.busy = updateImageViewSizeOnNextLayout;
    }
}
