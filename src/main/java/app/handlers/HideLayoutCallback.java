/*
 * Callback registered by InvalidResponseListener in its failure branch; b() hides the activity's
 * wrongLoginText, reaching it through the owning listener.
 */
package app.handlers;

import android.view.View;

public class HideLayoutCallback implements h1.c_2 {
    public final InvalidResponseListener owner;

    public HideLayoutCallback(InvalidResponseListener owner) {
        this.owner = owner;
    }

    // Called when the animation stops
    @Override
    public void b() {
        owner.activity.wrongLoginText.setVisibility(View.GONE);
    }
}
