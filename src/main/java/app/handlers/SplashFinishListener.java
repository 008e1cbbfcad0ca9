/*
 * Finishes the SplashActivity when its dialog button is pressed, the same as SplashExitListener;
 * neither the dialog nor which is read.
 */
package app.handlers;

import android.content.DialogInterface;

import tv.ralnemex.android.ui.SplashActivity;

public class SplashFinishListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashFinishListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
