/*
 * A Runnable that hides the live activity's favTextContainer; because it touches a view, it has to
 * run on the main thread.
 */
package app.handlers;

import android.view.View;

import tv.ralnemex.android.ui.Activity_Live;

public class HideFavoriteTextRunnable implements Runnable {

    public final Activity_Live activity;

    public HideFavoriteTextRunnable(Activity_Live activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GONE hides favTextContainer and frees its layout space.
        activity.favTextContainer.setVisibility(View.GONE);
    }
}
