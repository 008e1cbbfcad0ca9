/*
 * Highlights a focused episode card with semi-transparent white, clears it on blur, and keeps
 * Main_Menu.selectedEpisode at 1 while a card within the adapter's list range has focus and at 0
 * after a card loses focus.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;

import tv.ralnemex.android.ui.Main_Menu;

public class EpisodeFocusListener implements View.OnFocusChangeListener {

    public final int position;
    public final EpisodeAdapter owner;

    public EpisodeFocusListener(EpisodeAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String bg = "#00000000";
        if (hasFocus){
            // The flag is set only when the stored position is a valid index into the owner's
            // current list. Example: with 5 episodes, positions 0 to 4 set it.
            if(this.position >= 0 && this.position <=  owner.episodes.size() -1){
                Main_Menu.selectedEpisode = 1;
            }
            bg = "#88FFFFFF";
        }else{
            Main_Menu.selectedEpisode = 0;
        }
        v.setBackgroundColor(Color.parseColor(bg));
    }

}
