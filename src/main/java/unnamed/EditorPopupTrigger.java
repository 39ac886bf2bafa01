/*
 * Popup forwarder anchored on a spinner. When forwarding starts it shows the spinner's own popup,
 * with the spinner's text direction and alignment, unless it is already showing, and it always
 * returns true to accept the gesture.
 */
package unnamed;

public final class EditorPopupTrigger extends PopupForwarder {
    public final DropdownSpinner editor;
    public final SpinnerDropdown popup;

    public EditorPopupTrigger(DropdownSpinner spinner, DropdownSpinner anchor, SpinnerDropdown dropdown) {
        super(anchor);
        this.editor = spinner;
        this.popup = dropdown;
    }

    @Override
    public final ShowablePopup getPopup() {
        return this.popup;
    }

    @Override
    public final boolean onForwardingStarted() {
        DropdownSpinner spinner = this.editor;
        if (!spinner.getInternalPopup().isShowing()) {
            spinner.spinnerPopup.show(spinner.getTextDirection(), spinner.getTextAlignment());
        }
        return true;
    }
}
