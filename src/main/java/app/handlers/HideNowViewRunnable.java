/*
 * Hides the activity's titleContainer whenever this Runnable runs; GONE also removes it from
 * layout, so neighbouring views can take its space.
 */
package app.handlers;

import android.view.View;

import tv.ralnemex.android.ui.Activity_Live;

public class HideNowViewRunnable implements Runnable {

    public final Activity_Live activity;

    public HideNowViewRunnable(Activity_Live activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.titleContainer.setVisibility(View.GONE);
    }
}
