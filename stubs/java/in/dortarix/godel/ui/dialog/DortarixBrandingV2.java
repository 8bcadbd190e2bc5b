/*
 * Stand-in for the payment SDK's branding interface: the merchant app's own waiting dialogs.
 */
package in.dortarix.godel.ui.dialog;

import android.app.Dialog;

/**
 * Gives the layouts of the waiting dialogs the browser shows while the bank's pages load, and is
 * told when each dialog has been made.
 */
public interface DortarixBrandingV2 {

    /** @return the layout of the dialog shown while the bank's page first loads. */
    int createStartWaitingDialogWithLayout();

    /** @return the layout of the dialog shown while the bank's page hands back to the merchant. */
    int createEndWaitingDialogWithLayout();

    /** Called once the start dialog is shown. */
    void onStartWaitingDialogCreated(Dialog dialog);

    /** Called once the end dialog is shown. */
    void onEndWaitingDialogCreated(Dialog dialog);
}
