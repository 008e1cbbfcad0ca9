package app.handlers;

import android.view.View;
import android.widget.TextView;

import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.liveplayer;

/**
 * Shows the "show next" hint on the label when the view gains focus.
 */
public class ShowNextFocusListener implements View.OnFocusChangeListener {

    public final TextView label;

    /**
     * The player argument is not kept; only the label is updated.
     */
    public ShowNextFocusListener(liveplayer player, TextView label) {
        this.label = label;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Losing focus leaves the hint text as it was.
        if (focused) {
            label.setText(R.string.shownext);
        }
    }
}
