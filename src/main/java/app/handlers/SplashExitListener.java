/*
 * Dialog button handler that finishes the splash activity, closing it; the clicked dialog and the
 * button index are ignored.
 */
package app.handlers;

import android.content.DialogInterface;

import tv.ralnemex.android.ui.SplashActivity;

public class SplashExitListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
