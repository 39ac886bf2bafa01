/*
 * Routes a View click to one of four behaviours chosen by the int kind given at construction. The
 * target field holds the object each behaviour needs: a Runnable, a DialogController, a
 * ChangePasswordFragment or a Toolbar. onClick casts target to the type its kind expects, so a
 * mismatched pair fails with a ClassCastException when clicked, not when the listener is built.
 * Kind 1 forwards dialog button presses as Messages, and kind 2 checks the change-password form
 * and queues a FormRequest. Any kind other than 0, 1 or 2 collapses an expanded toolbar action
 * view.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.pelvalix.app.R;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, 2, or any other value for the toolbar branch.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Message message;
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((Runnable) obj).run();
                break;
            case 1:
                DialogController dialogController = (DialogController) obj;
                // Buttons are matched by identity, and a matched button with a null message falls
                // through to the next check. The stored template is copied with Message.obtain
                // because the Looper recycles a message after dispatching it, and copying lets the
                // same template be sent on every click.
                if (view == dialogController.positiveButton && (message = dialogController.positiveMessage) != null) {
                    message = Message.obtain(message);
                } else if (view == dialogController.negativeButton && (message = dialogController.negativeMessage) != null) {
                    message = Message.obtain(message);
                } else if (view == dialogController.neutralButton && (message = dialogController.neutralMessage) != null) {
                    message = Message.obtain(message);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every kind-1 click, even when no button message was found. It carries
                // what code 1 and the dialog as obj to the controller's handler.
                Message mMessage = dialogController.handler.obtainMessage(1, dialogController.dialog);
                mMessage.sendToTarget();
                break;
            case 2:
                String oldPass = String.valueOf(((ChangePasswordFragment) obj).oldPasswordField.getText());
                String newPass = String.valueOf(((ChangePasswordFragment) obj).newPasswordField.getText());
                String confirmPass = String.valueOf(((ChangePasswordFragment) obj).confirmPasswordField.getText());

                // All three fields must be non-empty before anything else is checked. For example,
                // old "a", new "b" and confirm "" shows the fill-all-fields toast and sends
                // nothing.
                if (!oldPass.isEmpty() && !newPass.isEmpty() && !confirmPass.isEmpty()) {
                    // Comparison is exact String equality, so "pass1" and "pass1 " count as a
                    // mismatch and stop here without a request.
                    if (!newPass.equals(confirmPass)) {
                        Toast mToast = Toast.makeText(((ChangePasswordFragment) obj).requireContext(), ((ChangePasswordFragment) obj).getString(R.string.error_passwords_dont_match), Toast.LENGTH_SHORT);
                        mToast.show();
                        break;
                    } else {
                        // Every valid submit goes through the app's one request queue.
                        RequestQueue queue = RequestQueueProvider.newRequestQueue(((ChangePasswordFragment) obj).requireContext());
                        // The endpoint path is appended directly to the base_url resource, so
                        // base_url must end with a slash.
                        String url = ((ChangePasswordFragment) obj).getResources().getString(R.string.base_url) + "app_v1.0.24_php/change_password.php";
                        // The request carries the old and new password text as read above. Both
                        // helpers wrap this same fragment, so whatever they do on completion acts
                        // on it.
                        FormRequest request = new FormRequest(url, new DelegatingHelper(23, ((ChangePasswordFragment) obj)), new PreferencesHelper(((ChangePasswordFragment) obj)), oldPass, newPass);

                        queue.add(request);
                        break;
                    }
                } else {
                    Toast mToast2 = Toast.makeText(((ChangePasswordFragment) obj).requireContext(), ((ChangePasswordFragment) obj).getString(R.string.fill_all_fields), Toast.LENGTH_SHORT);
                    mToast2.show();
                    break;
                }
            default:
                // Reached for every kind other than 0, 1 and 2. If the toolbar has no expanded
                // action view, the click does nothing.
                Toolbar toolbar = ((Toolbar) obj).hasExpandedActionView() ? (Toolbar) obj : null;
                if (toolbar != null) {
                    toolbar.collapseActionView();
                    break;
                }
                break;
        }
    }

    // AlertController keeps its buttons, their messages, its handler and its dialog
    // package-private; these fields let the dialog-button kind compile.
    static final class DialogController {
        /**
         * Compared by identity against the clicked view in kind 1.
         */
        View positiveButton;
        View negativeButton;
        View neutralButton;
        /**
         * Templates copied and sent when the matching button is clicked; null means that button
         * sends no message of its own.
         */
        Message positiveMessage;
        Message negativeMessage;
        Message neutralMessage;
        /**
         * Receives the what-1 message carrying the dialog after every kind-1 click.
         */
        Handler handler;
        DialogInterface dialog;
    }
}
