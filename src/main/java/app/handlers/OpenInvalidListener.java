/*
 * Dialog button handler for the splash screen that opens the Invalid activity; the splash is not
 * finished, so Back returns to it.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import tv.ralnemex.android.ui.Invalid;
import tv.ralnemex.android.ui.SplashActivity;

public class OpenInvalidListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public OpenInvalidListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, Invalid.class));
    }
}
