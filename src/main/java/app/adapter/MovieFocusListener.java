/*
 * Mirrors which compact movie card has focus into Main_Menu flags, highlights the focused card,
 * and clears the highlight when focus leaves.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;

import tv.ralnemex.android.ui.Main_Menu;

public class MovieFocusListener implements View.OnFocusChangeListener {
    public final int position;
    public MovieFocusListener(CompactMovieAdapter compactMovieAdapter, int position) {
        this.position = position;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (position==0) {
                Main_Menu.firstMovie=1;
            }
            // Positions 0 through maxMovie inclusive set blockUpMovie. With maxMovie 5, position 3
            // sets it and position 6 clears it.
            if (position>=0 && position<=Main_Menu.maxMovie) {
                Main_Menu.blockUpMovie=1;
            } else {
                Main_Menu.blockUpMovie=0;
            }
            if (position == Main_Menu.maxMovie) {
                Main_Menu.blockRightMovie=1;
            }
            v.setBackgroundColor(Color.parseColor("#88FFFFFF"));
        } else {
            // On focus loss only firstMovie and blockRightMovie are reset; blockUpMovie keeps its
            // value until another card gains focus.
            if (position==0) {
                Main_Menu.firstMovie=0;
            }
            if (position == Main_Menu.maxMovie) {
                Main_Menu.blockRightMovie=0;
            }
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
