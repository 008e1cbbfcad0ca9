package app.handlers;

import tv.ralnemex.android.ui.Activity_Live;

/**
 * Error listener for Activity_Live requests; errors are ignored.
 */
public class ActivityErrorListener implements e0.o_2.a_2 {
    public ActivityErrorListener(Activity_Live activity) {
    }

    /**
     * Request errors are dropped; nothing is shown or retried.
     */
    @Override
    public void a(e0.q_2 error) {
    }
}
