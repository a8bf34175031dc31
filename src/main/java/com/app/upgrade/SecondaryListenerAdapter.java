/*
 * Passes a cancel action from the dialog's view to the UpdateDialog's secondaryListener. It reads
 * the listener at click time, so one set later still applies, and null means nothing happens.
 */
package com.app.upgrade;

final class SecondaryListenerAdapter implements UpgradeView.ActionListener {

    @Override
    public final void onAction() {
        if(dialog.secondaryListener != null) {
            dialog.secondaryListener.onAction();
        }
    }

    private UpdateDialog dialog;

    SecondaryListenerAdapter(UpdateDialog updateDialog) {
        super();
        dialog = updateDialog;
    }
}
