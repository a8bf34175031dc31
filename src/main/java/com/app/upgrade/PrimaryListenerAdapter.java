/*
 * Passes a confirm action from the dialog's view to the UpdateDialog's primaryListener. It reads
 * the listener at click time and does nothing while it is null.
 */
package com.app.upgrade;

final class PrimaryListenerAdapter implements UpgradeView.ActionListener {

    @Override
    public final void onAction() {
        if(dialog.primaryListener != null) {
            dialog.primaryListener.onAction();
        }
    }

    private UpdateDialog dialog;

    PrimaryListenerAdapter(UpdateDialog updateDialog) {
        super();
        dialog = updateDialog;
    }
}
