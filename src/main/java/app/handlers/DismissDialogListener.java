/*
 * Dialog button handler that only dismisses the dialog; the SplashActivity passed to the
 * constructor is not kept.
 */
package app.handlers;

import android.content.DialogInterface;

import tv.ralnemex.android.ui.SplashActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(SplashActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
