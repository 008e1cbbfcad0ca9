/*
 * Dialog button listener that calls SplashActivity.animateSplashIn with its activity. Which button
 * was pressed is ignored, so any button bound to it takes the same path.
 */
package handlers;

import android.content.DialogInterface;

import tv.ralnemex.android.ui.SplashActivity;

/**
 * Close button of the system message dialog: start-up goes on into the app.
 */
public class SplashSystemMessageListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashSystemMessageListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.animateSplashIn(activity);
    }
}
