/*
 * Paints a focused view semi-transparent white and clears the background to transparent on blur,
 * with no other state.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;

public class HighlightFocusListener implements View.OnFocusChangeListener {

    public HighlightFocusListener(EventAdapter owner) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String bg = hasFocus ? "#88FFFFFF" : "#00000000";
        v.setBackgroundColor(Color.parseColor(bg));
    }

}
