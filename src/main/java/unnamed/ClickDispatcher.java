package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pelvalix.app.R;

/**
 * One listener class for several click targets. Kind decides both the target's type and the
 * action.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ToolbarMenuItem menuItem;
        Message message;
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((ActionCallback) obj).run();
                break;
            case 1:
                DialogController dialogController = (DialogController) obj;
                // Sends a copy because a Message cannot be sent twice. The stored one stays
                // reusable for later clicks.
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
                // Posted after every click, including views with no message, handing the dialog to
                // the handler.
                Message mMessage = dialogController.handler.obtainMessage(1, dialogController.dialog);
                mMessage.sendToTarget();
                break;
            case 2:
                String oldPass = EditTextUtils.getText(((ChangePasswordFragment) obj).oldPasswordField);
                String newPass = EditTextUtils.getText(((ChangePasswordFragment) obj).newPasswordField);
                String confirmPass = EditTextUtils.getText(((ChangePasswordFragment) obj).confirmPasswordField);

                // Emptiness is checked before matching, so blank fields never reach the match
                // check or the network.
                if (!oldPass.isEmpty() && !newPass.isEmpty() && !confirmPass.isEmpty()) {
                    if (!newPass.equals(confirmPass)) {
                        Toast mToast = Toast.makeText(((ChangePasswordFragment) obj).requireContext(), ((ChangePasswordFragment) obj).getString(R.string.error_passwords_dont_match), Toast.LENGTH_SHORT);
                        mToast.show();
                        break;
                    } else {
                        // A new request queue is created on every valid submit.
                        NetworkQueue queue = Queues.newRequestQueue(((ChangePasswordFragment) obj).requireContext());
                        String url = ((ChangePasswordFragment) obj).getResources().getString(R.string.base_url) + "app_v1.0.24_php/change_password.php";
                        FormRequest request = new FormRequest(url, new DelegatingHelper(23, ((ChangePasswordFragment) obj)), new MultiCallbackHost(((ChangePasswordFragment) obj)), oldPass, newPass);

                        queue.add(request);
                        break;
                    }
                } else {
                    Toast mToast2 = Toast.makeText(((ChangePasswordFragment) obj).requireContext(), ((ChangePasswordFragment) obj).getString(R.string.fill_all_fields), Toast.LENGTH_SHORT);
                    mToast2.show();
                    break;
                }
            default:
                // Toolbar case: collapses the expanded action view if there is one, and otherwise
                // does nothing.
                ExpandedMenuPresenter expandedMenuPresenter = ((Toolbar) obj).mExpandedMenuPresenter;
                if (expandedMenuPresenter != null) {
                    menuItem = expandedMenuPresenter.currentExpandedItem;
                } else {
                    menuItem = null;
                }
                if (menuItem != null) {
                    menuItem.collapseActionView();
                    break;
                }
                break;
        }
    }
}
