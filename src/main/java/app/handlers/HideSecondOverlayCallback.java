package app.handlers;

import android.view.View;

/**
 * Hides the second overlay once its animation ends.
 */
public class HideSecondOverlayCallback implements h1.c_2 {

    public final InvalidResponseListener owner;

    public HideSecondOverlayCallback(InvalidResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void b() {
        // Runs when the animation ends; GONE removes wasDemoText from layout and focus.
        owner.activity.wasDemoText.setVisibility(View.GONE);
    }
}
