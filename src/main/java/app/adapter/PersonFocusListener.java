/*
 * Highlights a focused person card and keeps two Main_Menu flags in step with focus: firstPerson
 * is 1 while the card at position 0 is focused, and blockRightPerson is 1 while the card at
 * Main_Menu.maxPerson is focused. Both drop back to 0 when that same card loses focus.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;

import tv.ralnemex.android.ui.Main_Menu;

public class PersonFocusListener implements View.OnFocusChangeListener {

    public final int position;

    public PersonFocusListener(PersonAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String bg = "#00000000";
        if (hasFocus){
            if(this.position == 0){
                Main_Menu.firstPerson = 1;
            }
            // Compared with maxPerson on each focus change, so the flag follows the current value
            // of Main_Menu.maxPerson. With maxPerson 3, only the fourth card sets it.
            if (this.position == Main_Menu.maxPerson){
                Main_Menu.blockRightPerson = 1;
            }
            bg = "#88FFFFFF";
        }else{
            if(this.position == 0){
                Main_Menu.firstPerson = 0;
            }
            if (this.position == Main_Menu.maxPerson){
                Main_Menu.blockRightPerson = 0;
            }
        }
        v.setBackgroundColor(Color.parseColor(bg));
    }

}
