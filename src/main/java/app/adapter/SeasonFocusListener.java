/*
 * Sets Main_Menu season flags from the focused card's position and highlights that card. On focus
 * loss both flags are cleared and the highlight is removed.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;

import tv.ralnemex.android.ui.Main_Menu;

public class SeasonFocusListener implements View.OnFocusChangeListener {

    public final int position;
    public final SeasonAdapter seasonAdapter;

    public SeasonFocusListener(SeasonAdapter seasonAdapter, int position) {

        this.seasonAdapter = seasonAdapter;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The listed positions are every multiple of three from 0 to 42. A later multiple such
            // as 45 falls to the else branch and clears blockLeftSeason.
            if (position==0 || position==3 || position==6 || position==9 || position==12 || position==15 || position==18 || position==21 || position==24 || position==27 || position==30 || position==33 || position==36 || position==39 || position==42) {
                Main_Menu.blockLeftSeason=1;
            } else {
                Main_Menu.blockLeftSeason=0;
            }
            // blockRightSeason is set only when the single season in the list has focus.
            if (position==0 && seasonAdapter.seasons.size()==1) {
                Main_Menu.blockRightSeason = 1;
            } else {
                Main_Menu.blockRightSeason=0;
            }
            v.setBackgroundColor(Color.parseColor("#88FFFFFF"));
        } else {
            Main_Menu.blockLeftSeason=0;
            Main_Menu.blockRightSeason=0;
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
