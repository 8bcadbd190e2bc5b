package com.amazon.anow.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.amazon.anow.R;

/**
 * A subclass of {@link DialogFragment} that will be used to show
 * alert when the user's device is not connected to internet for
 * push notification service.
 */
public class ConnectionLostPushDialogFragment extends DialogFragment {
    /**
     * Creates a dialog object to show alert when user is not connected to Internet.
     *
     * @param savedInstanceState The last saved instance state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Builds the dialog directly so that its buttons can be rewired once it is shown.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        final AlertDialog alert = builder.create();
        // The back key and outside touches do not dismiss the dialog, so the user has to leave
        // through the settings button.
        this.setCancelable(false);
        alert.setTitle(getActivity().getString(R.string.connection_lost_title));
        alert.setMessage(getActivity().getString(R.string.connection_lost_push_message));

        // This listener is empty on purpose. The real handler is attached in onShow, because
        // AlertDialog's own button handler dismisses the dialog after a click.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.connection_lost_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // getButton returns null until the dialog has been shown, which is why this runs
                // in onShow.
                Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Replacing the view's click listener keeps the dialog open, so it is
                        // still showing when the user returns from settings.
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
            }
        });
        return alert;
    }

    /**
     * Finish the activity when the dialog is cancelled
     * @param dialog An interface indicating that a dialog is cancelled. same as
     *               {@link DialogInterface}
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also closes the hosting activity.
        getActivity().finish();
    }

    /**
     * A static method that will be used to show connection lost push dialog.
     * The dialog should not be shown if it's already shown once.
     * @param fragmentManager {@link FragmentManager} for displaying dialog fragment
     */
    public static void show(FragmentManager fragmentManager){
        // Callers that share this manager run the tag check and the add one at a time.
        synchronized(fragmentManager) {
            if (!isShowing(fragmentManager)) {
                final ConnectionLostPushDialogFragment connectionLostPushDialogFragment = new ConnectionLostPushDialogFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The tag must match the one isShowing looks up.
                fragmentTransaction.add(connectionLostPushDialogFragment, ConnectionLostPushDialogFragment.class.getName());
                // Unlike commit(), this does not throw after the activity has saved its state. The
                // added dialog may then be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returns true whenever a fragment with this tag is attached, whether or not its dialog is
     * visible.
     */
    public static boolean isShowing(FragmentManager fragmentManager) {
        Fragment frag = fragmentManager.findFragmentByTag(ConnectionLostPushDialogFragment.class.getName());
        return frag != null;
    }

}
