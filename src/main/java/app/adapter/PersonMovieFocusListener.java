/*
 * Highlights a focused movie card in a person's filmography and updates Main_Menu flags.
 * firstPersonaMovie follows focus on position 0, and blockRightPersonaMovie follows focus on
 * position maxPersonaMovie. blockUpPersonaMovie is recomputed on each focus gain and is left as it
 * is when a card loses focus.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;

import tv.ralnemex.android.ui.Main_Menu;

public class PersonMovieFocusListener implements View.OnFocusChangeListener {

    public final int position;

    public PersonMovieFocusListener(MovieAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String bg = "#00000000";
        if (hasFocus){
            if(this.position == 0){
                Main_Menu.firstPersonaMovie = 1;
            }
            // Set to 1 for positions 0 through maxPersonaMovie and to 0 otherwise. Example: with
            // maxPersonaMovie 4, position 2 gives 1 and position 6 gives 0.
            if (this.position >= 0 && this.position <= Main_Menu.maxPersonaMovie){
                Main_Menu.blockUpPersonaMovie = 1;
            }else{
                Main_Menu.blockUpPersonaMovie = 0;
            }
            if (this.position == Main_Menu.maxPersonaMovie){
                Main_Menu.blockRightPersonaMovie = 1;
            }
            bg = "#88FFFFFF";
        }else{
            // Only firstPersonaMovie and blockRightPersonaMovie are reset on blur, and only by the
            // card that set them.
            if(this.position == 0){
                Main_Menu.firstPersonaMovie = 0;
            }
            if (this.position == Main_Menu.maxPersonaMovie){
                Main_Menu.blockRightPersonaMovie = 0;
            }
        }
        v.setBackgroundColor(Color.parseColor(bg));
    }

}
