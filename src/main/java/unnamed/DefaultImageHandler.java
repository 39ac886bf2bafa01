/*
 * Plays one of two roles, chosen by the target passed in. As an accessibility command it moves a
 * SideSheetBehavior to the state held in index. As a Volley listener it handles the reply to
 * setting an EditProductFragment's default picture, and there index is the picture id. Calling the
 * method for the other role fails on its cast.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.volley.Response;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultImageHandler implements Response.Listener, AccessibilityViewCommand {
    public final Object target;
    public final int index;

    public DefaultImageHandler(int index, Object target) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        boolean deferred;
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int state = this.index;
        // States 1 and 2 are rejected with an exception naming them before anything changes. For
        // example, index 2 gives "STATE_SETTLING should not be set externally."
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException("STATE_" + (state == 1 ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }
        // The command is registered on the sheet view itself, so view stands for the sheet.
        Reference reference = new WeakReference<>(view);
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.setState(state);
        } else {
            View sheetView = (View) reference.get();
            Runnable stateRunnable = () -> sideSheetBehavior.setState(state);
            ViewParent parent = sheetView.getParent();
            // The change is posted only when the parent still has a layout pending and the sheet
            // is attached, so it runs after that layout. Otherwise it is applied at once.
            if (parent == null || !parent.isLayoutRequested() || !sheetView.isAttachedToWindow()) {
                deferred = false;
            } else {
                deferred = true;
            }
            if (deferred) {
                sheetView.post(stateRunnable);
            } else {
                stateRunnable.run();
            }
        }
        return true;
    }

    @Override
    public final void onResponse(Object obj) {
        Toast makeText;
        EditProductFragment editProductFragment = (EditProductFragment) this.target;
        int pictureId = this.index;
        String response = (String) obj;
        try {
            Log.d("EditProductFragment", "Set Default Image Response: " + response);
            // The reply must be JSON with a boolean success field. A missing key or an unreadable
            // body goes to the JSONException branch.
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            // This message is shown whether or not success is true. The default text is used when
            // the message is missing.
            String message = jsonObject.optString("message", "Set default status unknown.");
            Toast.makeText(editProductFragment.getContext(), message, 0).show();
            if (success) {
                // The id is stored on the fragment before the adapter check, so it is kept even
                // when imagesAdapter is null.
                editProductFragment.defaultPictureId = pictureId;
                ProductImagesAdapter productImagesAdapter = editProductFragment.imagesAdapter;
                if (productImagesAdapter != null) {
                    productImagesAdapter.setDefaultImage(pictureId);
                    return;
                }
                return;
            }
            // When success is false, a second toast follows the first, with the server message
            // appended or empty text when it is absent.
            makeText = Toast.makeText(editProductFragment.getContext(), "Failed to set default image: " + jsonObject.optString("message"), 0);
        } catch (JSONException e) {
            Log.e("EditProductFragment", "JSON error setting default image: " + e.getMessage(), e);
            makeText = Toast.makeText(editProductFragment.getContext(), "Error parsing server response.", 0);
        }
        // This show call serves both the failure path and the parse-error path, since the success
        // path returns earlier.
        makeText.show();
    }
}
