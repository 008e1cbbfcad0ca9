package app.handlers;

import android.view.View;

/**
 * Hides the first overlay once its animation ends.
 */
public class HideFirstOverlayCallback implements h1.c_2 {

    public final InvalidResponseListener owner;

    public HideFirstOverlayCallback(InvalidResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void b() {
        // Runs when the animation ends; GONE removes noMoreText from layout and focus.
        owner.activity.noMoreText.setVisibility(View.GONE);
    }
}
